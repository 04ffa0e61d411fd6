/*
 * Covers the consent flow a third-party web app goes through when it is opened through
 * ClickHelperUtil. The first test logs in a fresh user, opens the parking app, confirms on the
 * consent screen and checks that the web view opens, that the portal stores an auth record whose
 * URL carries the city code, and that a second open goes straight to the web view. The second test
 * opens an app from the square that asks for a real name, so the user passes the real-name prompt
 * and the face-verification form before the web view opens. started connects the two halves by
 * turning recorded launches into activities.
 */
package com.caldanor.icity.oauth;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.face.activity.FaceAccountVerifyActivity;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.square.SquareTest;
import com.caldanor.icity.square.view.SquareActivity;
import com.caldanor.icity.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static com.caldanor.icity.face.FaceVerifyTest.fillAndNext;
import static com.caldanor.icity.face.FaceVerifyTest.logInNewUser;
import static com.caldanor.icity.face.FaceVerifyTest.permissionGranted;
import static com.caldanor.icity.test.RouteAssert.assertNavigated;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A third-party app asks for the user's consent (and a real name first when it needs one). */
public class OauthTest extends AppTest {
    private static final String WEB = "/web/WebviewActivity";

    /**
     * Builds a third-party app entry; the first test passes an empty levelJson and meets only the
     * consent screen, with no real-name prompt.
     */
    private static IcityBean parking(String levelJson) {
        IcityBean bean = new IcityBean();
        bean.setType("app");
        bean.setCode("H_park");
        bean.setName("城市停车");
        bean.setAppType("thirdParty");
        bean.setGotoUrl("https://park.example/h5/index.html");
        bean.setLevelJson(levelJson);
        return bean;
    }

    /** Waits for a screen of that class started from the application. */
    private static Intent started(Class<?> screen) {
        // A one-element array lets the lambda hand back the match, since captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Drains the queue of started activities: intents for other screens before the match
            // are discarded, while those after it stay queued.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void consentRecordedThenTheAppOpens() throws Exception {
        Map<String, Object> user = logInNewUser("13900000921", null, null);
        // City code 230800 is the value that later shows up as cityCode on the recorded gotoUrl.
        ClickHelperUtil.getInstance().doJumpWithCheck(parking(""), "230800", false);
        // The launch only records an intent, so the test builds the consent activity from it
        // itself.
        OauthActivity consent = Robolectric.buildActivity(OauthActivity.class, started(OauthActivity.class)).setup().get();
        assertEquals("将授权城市停车获取您的以下信息", ((TextView) consent.findViewById(R.id.tv_oauth_hint01)).getText().toString());
        // The user's phone number loads asynchronously and is shown masked, 139****0921 for
        // 13900000921.
        waitFor(() -> "139****0921".contentEquals(((TextView) consent.findViewById(R.id.tv_oauth_hint04)).getText()));

        consent.findViewById(R.id.tv_ouath_ok).performClick();
        assertNavigated(WEB);
        // The consent screen closes itself once the web view has been launched.
        assertTrue(consent.isFinishing());
        // The auth record reaches the user's map after the click, so the test waits for it before
        // reading it.
        waitFor(() -> user.get("authRecords") != null);
        assertEquals("https://park.example/h5/index.html?cityCode=230800",
                ((Map<?, ?>) ((List<?>) user.get("authRecords")).get(0)).get("gotoUrl"));

        // With consent now on record, opening the same app again skips the consent screen.
        ClickHelperUtil.getInstance().doJumpWithCheck(parking(""), "230800", false);
        assertNavigated(WEB);
    }

    /** The square's 燃气缴费 asks for a real name (its levelJson): a user without one meets it first. */
    @Test
    public void realNameFirstWhenTheAppNeedsIt() throws Exception {
        // The face step below runs with the camera permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This new user has no real name, which is what makes the square's 燃气缴费 ask for one.
        logInNewUser("13900000922", null, null);
        SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
        RecyclerView grid = square.findViewById(R.id.recycler_view_application_newtype);
        waitFor(() -> grid.getChildCount() > 0);
        SquareTest.row(grid, "燃气缴费").findViewById(R.id.relative_layout_item).performClick();
        AutonymActivity autonym = Robolectric.buildActivity(AutonymActivity.class, started(AutonymActivity.class)).setup().get();
        assertEquals("燃气缴费需要获取您的实名身份信息", ((TextView) autonym.findViewById(R.id.tv_real_hint02)).getText().toString());

        autonym.findViewById(R.id.tv_real_ok).performClick();
        FaceAccountVerifyActivity form = Robolectric.buildActivity(FaceAccountVerifyActivity.class,
                assertNavigated("/direct/FaceAccountVerifyActivity")).setup().get();
        // The face-verification form is built from the intent the real-name prompt routed to, then
        // filled and submitted.
        fillAndNext(form, "周敏", "370102199911080041");
        permissionGranted();
        // Once verification completes, the real-name screen finishes and the app opens in the web
        // view.
        waitFor(autonym::isFinishing);
        assertNavigated(WEB);
    }
}
