/*
 * Opens the safe center on its set-password page through SetWalletPasswordTest.open and takes the
 * secure keyboard as the last child of the activity's content view. A single test drives it: the
 * window must carry FLAG_SECURE, and focusing the password field must show the panel. Keypad taps
 * must then type into the field and delete from it, and the done key must hide the panel while
 * keeping the text. The two helpers advance the main looper and tap adapter positions of the
 * panel's key grid.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.ib.R;
import com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity;
import com.caldanor.icity.ib.wallet.SetWalletPasswordTest;
import com.caldanor.icity.test.AppTest;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The secure keyboard on the wallet password screen: focus shows it, keys type, done hides. */
public class SafeKeyBoardTest extends AppTest {

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every task posted or delayed
        // within that time; the panel is shown and hidden by work on this looper, so visibility is
        // checked only after idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the key at the keypad position (digits 1-9 at 0-2 and 4-9, delete 3, done 10, 0 at 11). */
    private static void key(SafeKeyBoardView panel, int position) {
        // The key grid must be the panel's first child. findViewHolderForAdapterPosition returns
        // null for a position that is not laid out, so tapping an unbound key throws here.
        RecyclerView keys = (RecyclerView) panel.getChildAt(0);
        keys.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void focusShowsThePanelKeysTypeDeleteErasesAndDoneHides() {
        SafeCenterActivity host = SetWalletPasswordTest.open();
        ViewGroup content = host.findViewById(android.R.id.content);
        // The panel is found only by position, so it has to be the last view added to the content
        // frame.
        SafeKeyBoardView panel = (SafeKeyBoardView) content.getChildAt(content.getChildCount() - 1);
        SafeEditText field = host.findViewById(R.id.edit_wallet_new_password);
        // FLAG_SECURE is one bit of the window flags; a nonzero result after masking means the
        // screen is secured.
        assertNotEquals(0, host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        field.requestFocus();
        // Robolectric's Activity.getCurrentFocus answers only what the test told it.
        shadowOf(host).setCurrentFocus(field);
        // A full second of looper time lets the delayed work from the focus change run before the
        // check.
        idle(1000);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // With the layout in key's comment, positions 0, 4, 11 and 9 are the digits 1, 4, 0 and 9,
        // giving "1409".
        key(panel, 0);
        key(panel, 4);
        key(panel, 11);
        key(panel, 9);
        assertEquals("1409", field.getText().toString());
        // Position 3 is delete, which removes only the last character: "1409" becomes "140".
        key(panel, 3);
        assertEquals("140", field.getText().toString());

        // Position 10 is done; after half a second the panel is GONE and the field still holds
        // "140".
        key(panel, 10);
        idle(500);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("140", field.getText().toString());
    }
}
