/*
 * Runs the face steps reached from flows other than real-name verification: find-password, the web
 * bridge's face messages and account cancellation. The camera is granted before each test, so each
 * permission reminder that permissionGranted builds can answer at once. A typical step makes the
 * caller start a face screen for result and builds that screen from the captured intent. The test
 * then waits for the face screen to finish and hands its result back with receiveResult, checking
 * what the caller shows next. Users are added to the portal store first, so the server side finds
 * their phone, name and ID number.
 */
package com.caldanor.icity.face;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.caldanor.comp_user_center.forgetpassword.activity.FindPasswordActivity;
import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.comp_user_center.settings.activity.SettingNewActivity;
import com.caldanor.icity.busiweb.WebviewActivity;
import com.caldanor.icity.face.activity.DirectFaceRecognitionActivity;
import com.caldanor.icity.face.activity.HuangGangDirectFaceVerifyActivity;
import com.caldanor.icity.face.activity.WithDrawFaceActivity;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.web.NewBridgeWebview;
import com.caldanor.icity.web.Page;
import com.caldanor.icity.web.WebviewActivityTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;

import portal.Portal;

import static com.caldanor.icity.face.FaceVerifyTest.logInNewUser;
import static com.caldanor.icity.face.FaceVerifyTest.permissionGranted;
import static com.caldanor.icity.face.FaceVerifyTest.startedForResult;
import static com.caldanor.icity.test.RouteAssert.assertNavigated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The face steps of other flows: find password, the bridge's pages, account cancellation. */
public class FaceStepsTest extends AppTest {

    @Before
    public void camera() {
        // permissionGranted relies on this grant. The reminder it builds answers at once only when
        // the camera is already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Reads the private presenter field by reflection, so a test can call presenter steps directly
     * instead of tapping through the screen. It throws NoSuchFieldException if the field name
     * changes.
     */
    private static FindPasswordContract.Presenter presenterOf(FindPasswordActivity find) throws Exception {
        Field f = FindPasswordActivity.class.getDeclaredField("presenter");
        f.setAccessible(true);
        return (FindPasswordContract.Presenter) f.get(find);
    }

    private static FindPasswordActivity findPasswordOf(String phone, String name, String idCard) {
        // The user is real-named, with city 230800 and blacklisted 0, and is not logged in.
        // find-password then opens with an empty intent.
        portal.store.addUser(Portal.map("phone", phone, "realName", name, "idCard", idCard,
                "cityCode", "230800", "blacklisted", 0));
        return Robolectric.buildActivity(FindPasswordActivity.class, new Intent()).setup().get();
    }

    /** A real-named account's phone passes the direct face screen, then a new password is asked. */
    @Test
    public void findPasswordByDirectFace() throws Exception {
        FindPasswordActivity find = findPasswordOf("13900000911", "吴昊", "230805198001010011");
        // The presenter's phone-status step, with HAS_PHONE and the code 123456, makes the
        // activity start DirectFaceRecognitionActivity for result. startedForResult waits for that
        // start.
        presenterOf(find).getNamedOrEmailedStatus(FindPasswordActivity.HAS_PHONE, "13900000911", "123456");
        ShadowActivity.IntentForResult face = startedForResult(find, DirectFaceRecognitionActivity.class);
        DirectFaceRecognitionActivity direct = Robolectric.buildActivity(DirectFaceRecognitionActivity.class, face.intent).setup().get();
        permissionGranted();
        waitFor(direct::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(direct).getResultCode());
        Intent result = shadowOf(direct).getResultIntent();
        assertEquals(FindPasswordActivity.ONLY_FACE, result.getIntExtra("face_type", -1));
        assertNotNull(result.getStringExtra("token"));

        // The face screen's result is returned against the same request intent. The new-password
        // field appearing is the sign that the screen moved on to its last step, and it appears
        // asynchronously, hence waitFor.
        shadowOf(find).receiveResult(face.intent, Activity.RESULT_OK, result);
        waitFor(() -> find.findViewById(R.id.et_pwd) != null);
    }

    /** The find-password presenter's face token goes through FaceAgentUtil and back to its screen. */
    @Test
    public void findPasswordByFaceAgent() throws Exception {
        FindPasswordActivity find = findPasswordOf("13900000912", "郑洁", "230802197506060037");
        // Skips the direct face screen. The presenter asks for a face token with ONLY_FACE and the
        // user's data, and the flow still ends on the password step.
        presenterOf(find).getFaceToken(FindPasswordActivity.ONLY_FACE, "123456", "13900000912", "郑洁", "230802197506060037");
        permissionGranted();
        waitFor(() -> find.findViewById(R.id.et_pwd) != null);
    }

    /** The bridge's anyone-face check and the Huanggang face page answer the page. */
    @Test
    public void facePagesOfTheBridge() throws Exception {
        WebviewActivityTest.login();
        WebviewActivity activity = WebviewActivityTest.open(WebviewActivityTest.app(301, "社保查询",
                "https://city-portal.example/icity/apps/social/index.html", 2, "1"));
        NewBridgeWebview web = activity.findViewById(R.id.bridge_web);
        // Page.loaded runs the page's load before any bridge message below is sent.
        Page.loaded(web);

        // The outer type mulface_verification carries the inner type anyoneface_verification, with
        // a name and ID number not tied to a logged-in account.
        Page.sends(web, "{\"type\":\"mulface_verification\",\"data\":{\"type\":\"anyoneface_verification\","
                + "\"name\":\"孙伟\",\"idCard\":\"230804198807221137\"}}");
        permissionGranted();
        // Earlier messages to the page may lack data or the faceVerification key. The wait
        // therefore checks each level before reading it.
        waitFor(() -> Page.last(web) != null && Page.last(web).optJSONObject("data") != null
                && Page.last(web).optJSONObject("data").has("faceVerification"));
        assertEquals("1", Page.last(web).getJSONObject("data").getString("faceVerification"));

        // The sessionid hg-1 must come back unchanged in the face page's result data, as asserted
        // below.
        Page.sends(web, "{\"type\":\"faceRecognition\",\"data\":{\"realName\":\"孙伟\","
                + "\"idCard\":\"230804198807221137\",\"sessionid\":\"hg-1\"}}");
        ShadowActivity.IntentForResult started = startedForResult(activity, HuangGangDirectFaceVerifyActivity.class);
        HuangGangDirectFaceVerifyActivity page = Robolectric.buildActivity(HuangGangDirectFaceVerifyActivity.class, started.intent).setup().get();
        permissionGranted();
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The face page returns its answer as a JSON string in the response extra, not as separate
        // extras.
        JSONObject response = new JSONObject(shadowOf(page).getResultIntent().getStringExtra("response"));
        assertEquals("0000", response.getString("code"));
        assertEquals("hg-1", response.getJSONObject("data").getString("sessionid"));
    }

    /**
     * Cancellation by face from the settings, which offers the ID-card way: another
     * person's name is refused; the holder's own ends the account.
     */
    @Test
    public void withdrawByFace() throws Exception {
        // Logging in with a name and ID number gives a real-named account. The returned store map
        // is kept to check at the end that the account was removed.
        Map<String, Object> user = logInNewUser("13900000913", "冯涛", "370102198309090058");
        SettingNewActivity settings = Robolectric.buildActivity(SettingNewActivity.class).setup().get();
        settings.findViewById(R.id.rl_setting_withdraw).performClick();
        WithDrawFaceActivity withdraw = Robolectric.buildActivity(WithDrawFaceActivity.class,
                assertNavigated("/withdraw/WithDrawFaceActivity")).setup().get();
        assertTrue(withdraw.findViewById(R.id.ll_phone_verify).isShown());
        // The ID-card way routes to WithDrawIDCardActivity, while the test goes on filling the
        // name and number fields of the face screen it already built.
        withdraw.findViewById(R.id.ll_phone_verify).performClick();
        assertNavigated("/withdraw/WithDrawIDCardActivity");
        SafeEditText name = withdraw.findViewById(R.id.et_card_name);
        SafeEditText id = withdraw.findViewById(R.id.et_card_no);
        // The text is appended into the SafeEditText's Editable rather than set, the way typed
        // input arrives.
        name.getText().append("周敏");
        id.getText().append("370102199911080041");
        withdraw.findViewById(R.id.tv_ok).performClick();
        permissionGranted();
        // A name that does not match the account's real-name data only brings the toast. The
        // account stays.
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("姓名或身份证号与当前账号的实名信息不一致"));

        // A second of real time passes before the next tap, so it does not follow the first within
        // a second.
        Thread.sleep(1000);
        name.getText().clear();
        name.getText().append("冯涛");
        id.getText().clear();
        id.getText().append("370102198309090058");
        withdraw.findViewById(R.id.tv_ok).performClick();
        permissionGranted();
        // Matching data ends the account. The result screen is routed, the store no longer has the
        // customer id and the app is logged out.
        assertNavigated("/withdraw/WithDrawResultActivity");
        assertNull(portal.store.user((Integer) user.get("custId")));
        assertFalse(LoginUtil.getInstance().isLogin());
    }
}
