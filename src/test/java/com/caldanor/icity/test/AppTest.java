package com.caldanor.icity.test;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.el.ELPublicApiHelper;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.ib.util.PermissionResult;
import com.caldanor.icity.jmshlj.core.ShellActivityLifecycleListener;
import com.caldanor.icity.jmshlj.core.ShellIcityService;
import com.iflytek.cloud.SpeechUtility;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.Portal;

import static org.robolectric.Shadows.shadowOf;

/**
 * The base of the app's tests: the portal stand-in runs in-process (once per JVM) and the setting
 * icity.server points the HTTP layer at it; the real Application and manifest are used.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    /** The in-process portal stand-in, for asserting what it recorded. */
    public static Portal portal;

    @BeforeClass
    public static void startPortal() {
        if (System.getProperty("icity.server") == null) {
            portal = Portal.start(0);
            System.setProperty("icity.server", portal.url());
        }
        if (System.getProperty("icity.location") == null) {
            System.setProperty("icity.location", "46.80,130.32,230800,佳木斯市,前进区,佳木斯市前进区长安路");
        }
    }

    /**
     * Each test is a new process for the app, but the JVM keeps the app's static singletons: the
     * cached user (SpHelper) and the count of started activities (foreground or not) are cleared.
     * The portal starts each test from its seed, at its own address.
     */
    @Before
    public void freshProcess() throws Exception {
        if (portal != null) {
            portal.reset();
            System.setProperty("icity.server", portal.url());
        }
        Field user = SpHelper.class.getDeclaredField("userInfoBean");
        user.setAccessible(true);
        user.set(SpHelper.getInstance(), null);
        Field started = ShellActivityLifecycleListener.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        started.set(ShellActivityLifecycleListener.getInstance(), 0);
        // the watchers and module apis that screens of earlier tests registered
        clear(LoginUtil.getInstance(), "loginWatchers");
        clear(LoginUtil.getInstance(), "authWatchers");
        clear(PermissionResult.getInstance(), "watchers");
        clear(null, ELPublicApiHelper.class, "moduleApi");
        // EventBus posts to the main looper it first saw; each test has a new one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // the speech SDK started by an earlier test's consent
        Field speech = SpeechUtility.class.getDeclaredField("utility");
        speech.setAccessible(true);
        speech.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // ARouter keeps its context in statics, which outlive the application of the test that
        // first ran its init: bound again to this test's application (destroy needs debug mode).
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app);
        // The host's part: binding hands the client the running service's binder.
        ShellIcityService service = Robolectric.buildService(ShellIcityService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ShellIcityService.class),
                service.onBind(new Intent(app, ShellIcityService.class)));
    }

    private static void clear(Object owner, String field) throws Exception {
        clear(owner, owner.getClass(), field);
    }

    private static void clear(Object owner, Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        Object value = f.get(owner);
        if (value instanceof java.util.Collection) ((java.util.Collection<?>) value).clear();
        else ((java.util.Map<?, ?>) value).clear();
    }

    /** Runs the main looper until the condition holds (requests come back on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, for work that has no visible end. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
