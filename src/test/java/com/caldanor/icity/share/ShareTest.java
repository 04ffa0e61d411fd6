/*
 * Shows the share sheet on a bare activity, taps the QQ friends entry and checks through the
 * listener that QQ is reported as the platform and the state is success. It then taps copy on a
 * second sheet and reads the share URL back from the clipboard.
 */
package com.caldanor.icity.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.FrameLayout;

import com.caldanor.icity.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The share sheet shares the link to a platform and copies it. */
public class ShareTest extends AppTest {

    @Test
    public void sheetSharesAndCopies() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        ShareBean bean = new ShareBean();
        bean.setId("301");
        bean.setType("app");
        bean.setTitle("社保查询");
        bean.setShareUrl("https://city-portal.example/s.html");
        // Index 0 receives the platform and index 1 the state; the test waits on the state because
        // the listener fires after the click.
        String[] result = new String[2];
        SharePopWindows sheet = new SharePopWindows(activity, bean);
        sheet.setOnSharedListener((json, state) -> {
            result[0] = json.optString("platform");
            result[1] = state;
        });
        sheet.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        sheet.getContentView().findViewById(R.id.detail_share_qq_friends_ll).performClick();
        waitFor(() -> result[1] != null);
        assertEquals("QQ", result[0]);
        assertEquals(SharePopWindows.SUCCESS_STATE, result[1]);

        // Copy works without showing this sheet, since only its content view's button is clicked.
        new SharePopWindows(activity, bean).getContentView().findViewById(R.id.detail_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://city-portal.example/s.html", clipboard.getText().toString());
    }
}
