/*
 * Checks real-name verification by face and holds helpers that FaceStepsTest also uses: logging in
 * a fresh portal user, answering the permission reminder, waiting for a screen started for result
 * and filling the form. The form is reached either through the click dispatcher's native code or
 * built directly from an intent. The name is typed and the ID number is tapped on the form's own
 * keypad; next then starts the face step. A mismatch shows a toast, and an ID held by another
 * account leads to the continue screen, whose result is fed back to the form. Outcomes are checked
 * on screen, in SpHelper's user info and in the portal store maps, which the server side updates
 * in place.
 */
package com.caldanor.icity.face;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.ib.BasePermissionRemindActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.face.activity.ContinueVerifyActivity;
import com.caldanor.icity.face.activity.FaceAccountVerifyActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.test.AppTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import portal.Portal;

import static com.caldanor.icity.test.RouteAssert.assertNavigated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name verification by face, on the form and on the continue screen. */
public class FaceVerifyTest extends AppTest {

    @Before
    public void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A new portal user, logged in; with a real name when name is given. */
    public static Map<String, Object> logInNewUser(String phone, String name, String idCard) throws Exception {
        // The user is added without a real name. realName and idCard are then put into the
        // returned map, and later assertions on it show that the server side reads and writes this
        // same map.
        Map<String, Object> u = portal.store.addUser(Portal.map("phone", phone, "nickName", "新用户",
                "cityCode", "230800", "blacklisted", 0));
        if (name != null) {
            u.put("realName", name);
            u.put("idCard", idCard);
        }
        int custId = (Integer) u.get("custId");
        // The token comes from a store session for this custId. statue is 2 when a name was given
        // and 0 otherwise, so the login data matches the user's real-name state.
        LoginUtil.getInstance().doLogin(new JSONObject().put("data", new JSONObject()
                .put("access_token", portal.store.newSession(custId).token).put("custId", custId)
                .put("phoneNum", phone).put("statue", name == null ? 0 : 2)), false, "");
        return u;
    }

    /** The permission reminder a face step opens: the camera is granted, so it answers at once. */
    public static void permissionGranted() {
        // assertNavigated fails the test if no reminder was routed. The reminder is built from the
        // routed intent so it can answer the waiting step.
        Robolectric.buildActivity(BasePermissionRemindActivity.class,
                assertNavigated("/base/BasePermissionRemindActivity")).setup();
    }

    /** The real-name entry of the native code table opens the form. */
    static FaceAccountVerifyActivity openForm() {
        IcityBean entry = new IcityBean();
        entry.setType("native");
        entry.setCode("N_FaceAuthentication");
        // The native code N_FaceAuthentication is dispatched for city 230800. The form is then
        // built from the routed intent.
        ClickHelperUtil.getInstance().doJumpWithCheck(entry, "230800", false);
        return Robolectric.buildActivity(FaceAccountVerifyActivity.class,
                assertNavigated("/direct/FaceAccountVerifyActivity")).setup().get();
    }

    /** Waits for the activity to start a screen of that class for a result. */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> screen) {
        // A one-element array lets the lambda hand the match out, because locals captured by a
        // lambda must be effectively final.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult next;
            // Each poll drains the queue of intents started for result and drops those of other
            // classes. The first intent whose component class matches wins, and drained entries
            // are gone for later calls.
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (screen.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Types the name, then the ID number on the form's own keypad, and taps next. */
    public static void fillAndNext(FaceAccountVerifyActivity form, String name, String idCard) {
        // One second of looper time is idled first, so main-thread work the form posted with a
        // delay has run before the fields are touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // typed: the edits go into the field's own text, as the keyboard's do
        EditText nameField = form.findViewById(R.id.et_card_name);
        nameField.getText().clear();
        nameField.getText().append(name);
        EditText id = form.findViewById(R.id.et_card_no);
        // On a second fill, the delete icon empties the ID field, so the keys below start from an
        // empty field.
        if (id.getText().length() > 0) form.findViewById(R.id.iv_normal_idcard_delete).performClick();
        // Focusing the ID field shows the keypad. settle(50) lets it lay out, and its visibility
        // is asserted before any key is looked for.
        id.requestFocus();
        RecyclerView board = form.findViewById(R.id.rv_idcard_num_board);
        settle(50);
        assertEquals(View.VISIBLE, board.getVisibility());
        // For each character, the key whose label equals it is clicked. A character with no key is
        // skipped silently, and the full-text assert below catches that. An 18-character number
        // takes 18 clicks.
        for (char c : idCard.toCharArray()) {
            for (int i = 0; i < board.getChildCount(); i++) {
                View key = board.getChildAt(i);
                if (((TextView) key.findViewById(R.id.idcard_board_text)).getText().toString().equals(String.valueOf(c))) {
                    key.performClick();
                    break;
                }
            }
        }
        assertEquals(idCard, id.getText().toString());
        View next = form.findViewById(R.id.bt_next);
        // Checking clickable first makes the test fail here if the form did not accept the input,
        // rather than at a later wait.
        assertTrue(next.isClickable());
        next.performClick();
    }

    /** A name that does not go with the ID number is refused; the right one gets the real name. */
    @Test
    public void realNameOnTheForm() throws Exception {
        Map<String, Object> user = logInNewUser("13900000901", null, null);
        FaceAccountVerifyActivity form = openForm();

        fillAndNext(form, "孙丽", "230804198807221137");
        permissionGranted();
        // The mismatched name brings the toast, the form stays open and the stored user info stays
        // unauthenticated.
        waitFor(() -> ShadowToast.showedToast("姓名与身份证号码不一致，请核对后重试"));
        assertFalse(form.isFinishing());
        assertFalse(SpHelper.getInstance().getUserInfoBean().isAuthenticate());

        // Both looper time and real time advance a second before the retry tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000);
        EditText name = form.findViewById(R.id.et_card_name);
        // Replaces only the second character of the name, giving the name the portal ties to this
        // ID number. The ID field keeps its text.
        name.getText().replace(1, 2, "伟");
        form.findViewById(R.id.bt_next).performClick();
        permissionGranted();
        // Success finishes the form with RESULT_OK and updates SpHelper's user info. The store map
        // now holds the ID number.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(SpHelper.getInstance().getUserInfoBean().isAuthenticate());
        assertEquals("孙伟", SpHelper.getInstance().getUserInfoBean().getRealName());
        assertEquals("230804198807221137", user.get("idCard"));
    }

    /** An ID number held by another account goes on to the continue screen, which moves it here. */
    @Test
    public void idOfAnotherAccountContinues() throws Exception {
        // holder owns the ID number. The new user, logged in without a real name, enters the
        // holder's name and number.
        Map<String, Object> holder = portal.store.addUser(Portal.map("phone", "13900000902", "realName", "赵丽",
                "idCard", "230802199503150028", "cityCode", "230800", "blacklisted", 0));
        Map<String, Object> user = logInNewUser("13900000903", null, null);
        FaceAccountVerifyActivity form = openForm();
        fillAndNext(form, "赵丽", "230802199503150028");

        ShadowActivity.IntentForResult started = startedForResult(form, ContinueVerifyActivity.class);
        ContinueVerifyActivity next = Robolectric.buildActivity(ContinueVerifyActivity.class, started.intent).setup().get();
        // The holder's phone is masked to its first three and last four digits, so 13900000902
        // shows as 139****0902.
        assertEquals("139****0902", ((TextView) next.findViewById(R.id.tv_verified_account)).getText().toString());
        next.findViewById(R.id.btn_continue_verify).performClick();
        permissionGranted();
        // Continuing moves the real name: the logged-in user's map gains it and the holder's map
        // loses the key.
        waitFor(next::isFinishing);
        Intent result = shadowOf(next).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
        assertEquals("赵丽", user.get("realName"));
        assertFalse(holder.containsKey("realName"));

        // Feeding the continue screen's result back makes the form finish with RESULT_OK as well.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    /** For a payment: the continue screen makes the payment check and the form hands its result on. */
    @Test
    public void paymentCheckOnTheContinueScreen() throws Exception {
        Map<String, Object> holder = portal.store.addUser(Portal.map("phone", "13900000904", "realName", "钱明",
                "idCard", "230802199001010017", "cityCode", "230800", "blacklisted", 0));
        Map<String, Object> user = logInNewUser("13900000905", null, null);
        // Built directly with verifyForCash true rather than through the dispatcher.
        FaceAccountVerifyActivity form = Robolectric.buildActivity(FaceAccountVerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaceAccountVerifyActivity.class)
                        .putExtra("verifyForCash", true)).setup().get();
        fillAndNext(form, "钱明", "230802199001010017");

        ShadowActivity.IntentForResult started = startedForResult(form, ContinueVerifyActivity.class);
        ContinueVerifyActivity next = Robolectric.buildActivity(ContinueVerifyActivity.class, started.intent).setup().get();
        next.findViewById(R.id.btn_continue_verify).performClick();
        permissionGranted();
        waitFor(next::isFinishing);
        // The form passes on verifyForCash, the confidence 96.5 and the image cache key from the
        // face answer. Here the real name stays with the holder and the logged-in user gets none.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(next).getResultIntent());
        Intent result = shadowOf(form).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(result.getBooleanExtra("verifyForCash", false));
        assertEquals(96.5, result.getDoubleExtra(FaceAccountVerifyActivity.FACE_VERIFY_CONFIDENCE, 0), 0);
        assertEquals("base64_user_face", result.getStringExtra(FaceAccountVerifyActivity.FACE_VERIFY_IMG_CACHE_KEY));
        assertEquals("钱明", holder.get("realName"));
        assertFalse(user.containsKey("realName"));
    }
}
