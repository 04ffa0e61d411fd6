/*
 * Drives QRCodeActivity under Robolectric and checks its QR code by decoding the rendered bitmap
 * with zxing, as a scanner would. Each test opens the screen through open, which sets the access
 * token before setup, and close resets the screen, the cached user and the token for the next
 * test. Renewal is checked by advancing the main looper's clock, and polling by watching for
 * message 0 on the fragment's handler.
 */
package com.caldanor.busi_cert.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.ui.activity.QRCodeActivity;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.test.AppTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My QR code, drawn from the stand-in's code, renewed, reloaded and polled until scanned. */
public class QRCodeTest extends AppTest {
    private ActivityController<QRCodeActivity> screen;

    @After
    public void close() {
        // screen stays null when a test fails before open has built the activity.
        if (screen != null) screen.pause().stop().destroy();
        SpHelper.getInstance().refreshUserInfo(new UserInfoBean());
        ICityHttpOperation.getInstance().setAccessToken("");
    }

    /**
     * The token goes in before setup so the first load during setup already carries it; hasCardBag
     * is added only when cardBag is true, which the third test uses to turn polling on.
     */
    private QRCodeFragment open(String token, boolean cardBag) {
        ICityHttpOperation.getInstance().setAccessToken(token);
        Intent intent = new Intent().putExtra("nickname", "小张").putExtra("imgpath", "");
        if (cardBag) intent.putExtra("hasCardBag", true);
        screen = Robolectric.buildActivity(QRCodeActivity.class, intent).setup();
        return (QRCodeFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.cert_qrcode_container);
    }

    /** What the QR code on screen holds, read back with zxing as a scanner would. */
    private String scanScreen() throws Exception {
        ImageView qr = screen.get().findViewById(R.id.qrcode);
        // Returns null rather than throwing while the view holds no bitmap yet.
        if (!(qr.getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // decode throws when the bitmap holds no readable QR code; readableCode treats that as not
        // ready yet.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    @Test
    public void myCodeIsDrawnFromTheServerAndRenewedEvery180Seconds() throws Exception {
        open("seed-token-1001", false);
        String first = readableCode(null);
        assertTrue(first, first.contains("/operation/qrCode/scan?code="));

        // Advancing 181 s passes the 180 s renewal interval, so a new code different from first
        // must appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        readableCode(first);
    }

    /** Waits until the screen shows a readable code other than the one given, and returns it. */
    private String readableCode(String other) {
        // A one-element array lets the lambda store the decoded text for return.
        String[] code = new String[1];
        waitFor(() -> {
            try {
                code[0] = scanScreen();
            } catch (Exception notYetACode) {
                return false;
            }
            // With other null any readable code passes; otherwise the same code seen again keeps
            // waiting.
            return code[0] != null && !code[0].equals(other);
        });
        return code[0];
    }

    @Test
    public void withoutLoginTheReloadViewShowsAndReloads() {
        // An empty token makes the first load fail and the fail layout show; the token is set
        // before the reload so the second load succeeds.
        open("", false);
        View fail = screen.get().findViewById(R.id.qrcode_fail_layout);
        waitFor(fail::isShown);
        ICityHttpOperation.getInstance().setAccessToken("seed-token-1001");
        screen.get().findViewById(R.id.reload).performClick();
        waitFor(() -> screen.get().findViewById(R.id.qrcode_success_layout).isShown());
        assertEquals(View.GONE, fail.getVisibility());
    }

    @Test
    public void withTheCardBagTheCodeIsPolledUntilScanned() throws Exception {
        QRCodeFragment fragment = open("seed-token-1001", true);
        String code = readableCode(null);
        // not scanned yet: the poll answers false and the next one is a second away
        waitFor(() -> fragment.handler.hasMessages(0));

        // Fetching the decoded URL plays the scanner: the answer names the code's owner, and the
        // next poll then sees the code as scanned.
        HttpURLConnection scanner = (HttpURLConnection) new URL(code).openConnection();
        JSONObject answer = new JSONObject(new String(scanner.getInputStream().readAllBytes(), "UTF-8"));
        assertEquals("小张", answer.getJSONObject("data").getString("nickName"));

        // One second runs the pending poll, which now answers true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the poll after the scan answers true and no further poll is made
        settle(1000);
        // No message 0 left means the fragment stopped re-posting its poll.
        assertFalse(fragment.handler.hasMessages(0));
    }
}
