/*
 * Robolectric tests of push handling: uploading the registration id to the portal after privacy
 * consent, broadcasting arrived notifications locally, and routing opened ones. Notifications are
 * built by notification() from the WEB_NOTICE template, and String.format fills in only the msgId.
 * Notices 9001 and 9002 therefore differ only in that id, and the tests expect 9002 to open
 * nothing. An opened message is observed either as a route recorded by RouteAssert or as the next
 * activity start seen by the application's shadow.
 */
package com.caldanor.icity.jmshlj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.IcityApplication;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.jmshlj.modules.main.view.PermissionRemindActivity;
import com.caldanor.icity.jmshlj.modules.splash.view.SplashActivity;
import com.caldanor.icity.msa.IcityDeviceUtil;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.test.RouteAssert;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The registration id reaches the portal; a notification that arrives is broadcast; one that
 * is opened jumps after the recall check, or restarts the app through the splash screen.
 */
public class PushTest extends AppTest {

    /**
     * The result value is itself a JSON string inside the outer JSON, which is why the quotes are
     * escaped twice. The single %s slot is the msgId.
     */
    private static final String WEB_NOTICE = "{\"result\":\"{\\\"open\\\":\\\"web\\\",\\\"value\\\":{\\\"msgId\\\":\\\"%s\\\","
            + "\\\"id\\\":\\\"77\\\",\\\"title\\\":\\\"办事指南\\\","
            + "\\\"url\\\":\\\"https://city-portal.example/icity/apps/guide/index.html\\\"}}\"}";

    private static List<Object> pushTokens() {
        // The records are copied while holding the store's lock, so size and index reads in the
        // tests work on a snapshot.
        synchronized (portal.store) {
            return new ArrayList<>(portal.store.records("pushTokens"));
        }
    }

    private static NotificationMessage notification(String extras) {
        NotificationMessage message = new NotificationMessage();
        message.notificationId = 1;
        message.notificationExtras = extras;
        return message;
    }

    private static Intent nextStartedByApp() {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // start, or null when none is left.
        return shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
    }

    @Test
    public void registrationIdIsUploadedOnceAfterConsent() {
        // This runs before consent so that a device id exists for the deviceToken comparison
        // below.
        IcityDeviceUtil.getDeviceUniqueId(BaseApplication.getInstance(), false, null);
        SpHelper.getInstance().writeToPreferences("privacy_Agree_5.2.1", true);
        // The count is taken before init so the new record is found at index before, whatever the
        // store already held.
        int before = pushTokens().size();

        // The next process start, with the consent given, starts push.
        ((IcityApplication) BaseApplication.getInstance()).initWorkThread();
        waitFor(() -> pushTokens().size() == before + 1);
        Map<?, ?> record = (Map<?, ?>) pushTokens().get(before);
        assertEquals(SpHelper.getInstance().readStringPreference("DEVICE_ID"), record.get("deviceToken"));
        assertEquals(JPushInterface.getRegistrationID(BaseApplication.getInstance()), record.get("pushToken"));

        // The same id at a later start is not sent again.
        ((IcityApplication) BaseApplication.getInstance()).initWorkThread();
        // A second init with the same registration id must add no record. settle gives a stray
        // upload time to land before the count is checked.
        settle(500);
        assertEquals(before + 1, pushTokens().size());
    }

    @Test
    public void arrivedIsBroadcastAndOpenedJumpsUnlessRecalled() {
        Context app = BaseApplication.getInstance();
        // setupService creates the receiver and runs onCreate, so its callbacks can be called
        // directly.
        JPushMessageReceiver receiver = Robolectric.setupService(JPushMessageReceiver.class);
        List<Intent> updates = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("action.msg.updateUI"));
        // Arrival alone must produce exactly one action.msg.updateUI local broadcast.
        receiver.onNotifyMessageArrived(app, notification(String.format(WEB_NOTICE, "9001")));
        waitFor(() -> updates.size() == 1);

        // In the foreground: a recalled message opens nothing, a live one its page.
        ARouter.openDebug();
        // A foreground activity is set up so the opened callback takes the in-app path rather than
        // the splash restart.
        Robolectric.buildActivity(PermissionRemindActivity.class).setup();
        receiver.onNotifyMessageOpened(app, notification(String.format(WEB_NOTICE, "9002")));
        settle(1000);
        // For msgId 9002, after a second of settling there is no started activity and no toast, so
        // the message is dropped silently.
        assertNull(nextStartedByApp());
        assertNull(ShadowToast.getTextOfLatestToast());

        receiver.onNotifyMessageOpened(app, notification(String.format(WEB_NOTICE, "9001")));
        // assertNavigated returns the matched intent, so its icityBean extra can be checked
        // against the template's URL.
        Intent page = RouteAssert.assertNavigated("/web/WebviewActivity");
        assertEquals("https://city-portal.example/icity/apps/guide/index.html",
                ((IcityBean) page.getParcelableExtra("icityBean")).getGotoUrl());
    }

    @Test
    public void openedWithoutResultOrValueDoesNotBreak() {
        Context app = BaseApplication.getInstance();
        JPushMessageReceiver receiver = Robolectric.setupService(JPushMessageReceiver.class);
        receiver.onNotifyMessageOpened(app, notification(String.format(WEB_NOTICE, "9001")));
        // This discards the first open's start so the null check below cannot pick it up.
        nextStartedByApp();
        // No result: nothing to open (not the previous notification's target).
        receiver.onNotifyMessageOpened(app, notification("{}"));
        assertNull(nextStartedByApp());
        // "launch" only opens the app and may carry no value.
        receiver.onNotifyMessageOpened(app, notification("{\"result\":\"{\\\"open\\\":\\\"launch\\\"}\"}"));
        // launch with no value must still start SplashActivity.
        assertEquals(SplashActivity.class.getName(), nextStartedByApp().getComponent().getClassName());
    }

    @Test
    public void openedInBackgroundRestartsThroughSplash() {
        Context app = BaseApplication.getInstance();
        JPushMessageReceiver receiver = Robolectric.setupService(JPushMessageReceiver.class);
        receiver.onNotifyMessageOpened(app, notification(String.format(WEB_NOTICE, "9001")));
        // No activity is set up in this test, so the open goes through SplashActivity and carries
        // the parsed notice as a JPushBean extra with msgId 9001.
        Intent splash = nextStartedByApp();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        JPushBean bean = splash.getParcelableExtra("JPushBean");
        assertEquals("9001", bean.getMsgId());
        assertEquals("https://city-portal.example/icity/apps/guide/index.html", bean.getIcityBean().getGotoUrl());
    }
}
