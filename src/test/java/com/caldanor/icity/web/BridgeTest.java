/*
 * Drives the bridge of a logged-in web screen through each group of page messages: data and
 * storage, account and real name, password check, container UI, status bar, sharing, gallery,
 * navigation, payment and absent modules, and device setup. Each test sends a JSON message through
 * Page as the page would, then reads the app's reply with Page.last, the screens queued in
 * Robolectric's shadows, or the activity's views. The setup logs the seed user in and opens a
 * level-2 app before each test, so every test starts on a loaded page.
 */
package com.caldanor.icity.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.icity.busiweb.R;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.share.SharePopWindows;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.test.RouteAssert;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page of a level-2 app sends one message of each group of the bridge. */
public class BridgeTest extends AppTest {
    /**
     * Both are set again by openPage before each test.
     */
    private WebviewActivity activity;
    private NewBridgeWebview web;

    @Before
    public void openPage() throws Exception {
        // The login comes before the screen opens, so the page loads with the seed user's token.
        WebviewActivityTest.login();
        activity = WebviewActivityTest.open(WebviewActivityTest.app(301, "社保查询",
                "https://city-portal.example/icity/apps/social/index.html", 2, "1"));
        web = activity.findViewById(R.id.bridge_web);
        // The load has to finish first: answer compares against the last script the app ran, which
        // after loading is the app's "common" message.
        Page.loaded(web);
    }

    /**
     * Takes a snapshot of the last message, sends, and waits until the last message differs from
     * it, because replies can come back later on other threads; the result is the reply as JSON.
     */
    private JSONObject answer(String message) {
        JSONObject before = Page.last(web);
        Page.sends(web, message);
        // String.valueOf turns a null snapshot into "null", so the first reply after nothing also
        // ends the wait; a reply equal in text to the previous message would not end it.
        waitFor(() -> Page.last(web) != null && !String.valueOf(Page.last(web)).equals(String.valueOf(before)));
        return Page.last(web);
    }

    /** The next screen started, waiting for navigations that pass the interceptors first. */
    private Intent nextStarted() {
        // A one-element array, because the lambda can only capture effectively final locals but
        // has to hand out the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each call of this method
        // consumes exactly one started screen.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The page's request through the app, its cache and its key-value store. */
    @Test
    public void dataNetworkAndStorage() throws Exception {
        // A POST with parameters passed through the app; source "network" marks that the answer
        // came from a request, and the body carries the portal's record for appId 302.
        JSONObject network = answer("{\"type\":\"WebHTTPRequest\",\"data\":{\"isPost\":\"1\","
                + "\"url\":\"https://portal.example/icityapp/app.v.2.0/getAppInfoById\",\"paraDic\":{\"appId\":\"302\"}}}");
        assertEquals("network", network.getString("source"));
        assertEquals("公积金", new JSONObject(network.getString("body")).getJSONObject("data").getString("name"));

        // Sent twice with the same url and parameters: the first answer must come from the network
        // and the second from the cache, so the order of the two asserts is what checks the
        // caching.
        String cached = "{\"type\":\"dateCache\",\"data\":{\"isPost\":\"1\","
                + "\"url\":\"https://portal.example/icityapp/app.v.2.0/getAppInfoById\",\"paraDic\":{\"appId\":\"3101\"}}}";
        assertEquals("network", answer(cached).getString("source"));
        assertEquals("cache", answer(cached).getString("source"));

        // The put is sent without waiting for a reply; the get after it must return the stored
        // value.
        Page.sends(web, "{\"type\":\"sqlite\",\"data\":{\"type\":\"put\",\"key\":\"draft\",\"value\":\"北京路\"}}");
        JSONObject get = answer("{\"type\":\"sqlite\",\"data\":{\"type\":\"get\",\"key\":\"draft\"}}");
        assertEquals("北京路", get.getJSONObject("data").getString("value"));

        // A request the test expects to fail: its answer must carry state "0" rather than a body.
        JSONObject error = answer("{\"type\":\"WebHTTPRequest\",\"data\":{\"isPost\":\"0\",\"url\":\"http://127.0.0.1:1/none\"}}");
        assertEquals("0", error.getString("state"));
    }

    /** The user's data for the page, and the screens of real name and login. */
    @Test
    public void accountAndRealName() throws Exception {
        // The phone is the phoneNum of the login in WebviewActivityTest.login.
        JSONObject base = answer("{\"type\":\"reqdata\",\"data\":{\"type\":\"baseInfo\"}}");
        assertEquals("13800000001", base.getJSONObject("data").getString("phone"));
        JSONObject openId = answer("{\"type\":\"open_id\"}");
        // Only the length of the openId is checked, not its value.
        assertEquals(32, openId.getJSONObject("data").getString("openId").length());

        Page.sends(web, "{\"type\":\"realname\",\"data\":{\"callback\":\"1\"}}");
        // Lets the screen the realname message starts be queued; the face result is then handed
        // directly to the web screen under request code 107 with a confidence extra.
        settle(200);
        Intent face = new Intent().putExtra("face_verify_confidence", "0.98");
        activity.onWebViewActivityResult(107, Activity.RESULT_OK, face);
        assertEquals("realname", Page.last(web).getString("type"));
        assertEquals("1", Page.last(web).getJSONObject("data").getString("state"));
    }

    /** The page's password check: the right password on the check screen tells the page "1". */
    @Test
    public void passwordCheck() throws Exception {
        Page.sends(web, "{\"type\":\"check_password\"}");
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // The page's own start (from setUp) may still be queued ahead of the check screen.
        waitFor(() -> (asked[0] = shadowOf(activity).getNextStartedActivityForResult()) != null && asked[0].requestCode == 133);
        // Built from the very intent the web screen started, so the check screen gets its extras.
        CheckPwdActivity check = Robolectric.buildActivity(CheckPwdActivity.class, asked[0].intent).setup().get();
        ((EditText) check.findViewById(R.id.et_pwd)).setText("a1234567");
        check.findViewById(R.id.tv_commit).performClick();
        waitFor(check::isFinishing);
        // Robolectric passes no results between activities on its own: the check screen's result
        // code goes back to the web screen with the original request intent.
        shadowOf(activity).receiveResult(asked[0].intent, shadowOf(check).getResultCode(), null);
        // Filters by type, since the last message before the reply is some other message.
        waitFor(() -> Page.last(web) != null && "check_password".equals(Page.last(web).optString("type")));
        assertEquals("1", Page.last(web).getJSONObject("data").getString("state"));
    }

    /** Title, title bar and closing, as the page asks. */
    @Test
    public void containerAndUi() throws Exception {
        Page.sends(web, "{\"type\":\"webtitle\",\"data\":{\"title\":\"缴费\"}}");
        // The title is read right after the send, so the change has to happen during the send.
        assertEquals("缴费", ((TextView) activity.findViewById(R.id.tv_common_title)).getText().toString());
        Page.sends(web, "{\"type\":\"hideTitleBar\",\"data\":{}}");
        // hideTitleBar hides the whole title row, not only the text.
        assertEquals(View.GONE, activity.findViewById(R.id.title_rl).getVisibility());
        Page.sends(web, "{\"type\":\"close\"}");
        // close finishes the screen during the send.
        assertTrue(activity.isFinishing());
    }

    /** The status bar the page hid comes back when the page shows it with a short colour code. */
    @Test
    public void statusBarShownAgain() throws Exception {
        Page.sends(web, "{\"type\":\"hide_status_bar\",\"data\":{}}");
        Page.sends(web, "{\"type\":\"show_status_bar\",\"data\":{\"opacity\":\"1\",\"bgcolor\":\"#fff\"}}");
        // With the fullscreen bit cleared the masked flags are 0; a three-digit colour like "#fff"
        // must not stop the bar from coming back.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The page's share: the sheet, the platform, the share record, the page told. */
    @Test
    public void sharing() throws Exception {
        Page.sends(web, "{\"type\":\"share\",\"data\":{\"title\":\"社保\",\"url\":\"https://city-portal.example/s\",\"id\":\"301\"}}");
        // The latest popup window of the application is the share sheet the message opened.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet instanceof SharePopWindows);
        // Picking the friends platform of the sheet; the page is then told state "1", which the
        // wait looks for.
        sheet.getContentView().findViewById(com.caldanor.icity.share.R.id.detail_share_wx_friends_ll).performClick();
        waitFor(() -> Page.last(web) != null && Page.last(web).optJSONObject("data") != null
                && "1".equals(Page.last(web).optJSONObject("data").optString("state")));
    }

    /** Photos picked in the gallery go to the page as images. */
    @Test
    public void galleryPhotos() throws Exception {
        // Storage permissions are granted first; the next line then expects the picker to be
        // started at once, with no permission step between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Page.sends(web, "{\"type\":\"photolib\",\"data\":{\"imgnum\":\"1\"}}");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A real 4x4 JPEG in the cache directory, so the path in the result names a readable image
        // file.
        File photo = new File(activity.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The result carries one path under PhotoPicker's key, so the page's data.img must have
        // exactly one entry.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        JSONObject image = Page.last(web);
        assertEquals("image", image.getString("type"));
        assertEquals(1, image.getJSONObject("data").getJSONArray("img").length());
    }

    /** Another app of the city opened from the page, by its record and by its address. */
    @Test
    public void navigation() throws Exception {
        Page.sends(web, "{\"type\":\"openApp\",\"data\":{\"id\":302,\"title\":\"公积金\",\"level\":1,"
                + "\"gotoUrl\":\"https://city-portal.example/icity/apps/fund/index.html\",\"code\":\"H_fund\"}}");
        // openApp carries a full record; the started screen gets a bean with the same id, 302.
        IcityBean opened = nextStarted().getParcelableExtra("icityBean");
        assertEquals(302, opened.getId());

        Page.sends(web, "{\"type\":\"openWebView\",\"data\":{\"url\":\"https://city-portal.example/icity/apps/fund/index.html?from=social\",\"title\":\"公积金\"}}");
        // peekNextStartedActivity waits without consuming, so nextStarted then takes the same
        // screen; the bean found by the address is again app 302.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(302, ((IcityBean) nextStarted().getParcelableExtra("icityBean")).getId());
    }

    /** Payment goes to the cashier and its result to the page; types of absent modules are logged and the page goes on. */
    @Test
    public void paymentAndOtherModules() throws Exception {
        Page.sends(web, "{\"type\":\"WebType_iCityPay\",\"data\":{\"total_amount\":\"12.00\",\"trade_no\":\"T1\"}}");
        // the cashier is not in this shell: ARouter names its route as lost
        assertNull(RouteAssert.assertNavigated("/pay/CashierActivity"));
        // The payment result is handed to the web screen under
        // Bridge2NativeManager.PAYREQUESTCODE, and the page must get WebType_iCityPay with state
        // "1".
        activity.onWebViewActivityResult(Bridge2NativeManager.PAYREQUESTCODE, Activity.RESULT_OK, null);
        assertEquals("WebType_iCityPay", Page.last(web).getString("type"));
        assertEquals("1", Page.last(web).getJSONObject("data").getString("state"));
        // Messages of modules not in this shell: no reply is checked, only that the screen goes
        // on, asserted at the end.
        Page.sends(web, "{\"type\":\"socialCard\",\"data\":{}}");
        Page.sends(web, "{\"type\":\"friendChat\",\"data\":{}}");
        Page.sends(web, "{\"type\":\"WebType_iCityPay_WeChatPay\",\"data\":{}}");
        // The open_token answer must carry the openToken key; its value is not checked.
        JSONObject token = answer("{\"type\":\"open_token\"}");
        assertTrue(token.has("openToken"));
        assertTrue(!activity.isFinishing());
    }

    /** The device setup over Wi-Fi (EspTouch): the page gets the round's result. */
    @Test
    public void iot() throws Exception {
        // One device asked for; the round's result is false, which the test expects.
        JSONObject result = answer("{\"type\":\"IOT\",\"data\":{\"ssid\":\"home\",\"password\":\"12345678\","
                + "\"bssid\":\"aa:bb:cc:dd:ee:ff\",\"devicecount\":\"1\",\"brocast\":\"1\"}}");
        assertEquals("IOT", result.getString("type"));
        assertEquals(false, result.getJSONObject("data").getBoolean("result"));
    }
}
