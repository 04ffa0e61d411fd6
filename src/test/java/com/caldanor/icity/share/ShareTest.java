package com.caldanor.icity.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.caldanor.icity.test.AppTest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W11: the share sheet shares the link to a platform and copies it; the screenshot popup shares the picture. */
public class ShareTest extends AppTest {

    @Test
    public void sheetAndScreenshotShare() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        ShareBean bean = new ShareBean();
        bean.setId("301");
        bean.setType("app");
        bean.setTitle("社保查询");
        bean.setShareUrl("https://city-portal.example/s.html");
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
        assertEquals("https://city-portal.example/s.html", ((UMWeb) ShareAction.last().getMedia()).toUrl());

        new SharePopWindows(activity, bean).getContentView().findViewById(R.id.detail_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://city-portal.example/s.html", clipboard.getText().toString());

        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new ShareFullPopUtil().showSharePop(shot.getPath(), activity);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.detail_share_sina).performClick();
        settle(100);
        assertEquals(SHARE_MEDIA.SINA, ShareAction.last().getPlatform());
        assertTrue(((UMImage) ShareAction.last().getMedia()).getSource() instanceof Bitmap);
    }
}
