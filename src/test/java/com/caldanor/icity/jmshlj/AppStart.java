package com.caldanor.icity.jmshlj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.caldanor.icity.jmshlj.modules.guide.GuideActivity;
import com.caldanor.icity.jmshlj.modules.privacy.PrivacyRemindActivity;
import com.caldanor.icity.jmshlj.modules.splash.view.SplashActivity;
import com.caldanor.icity.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's run (./start), not a test: launches the launcher activity on the host, as
 * a user would after installing the app, and follows the app to the screen it settles on; prints
 * that screen's texts and writes target/start/screen.png. start.action "agree" accepts the
 * privacy consent and goes through the guide; "again" then starts the app a second time.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    private final String action = System.getProperty("start.action", "");
    private final List<Activity> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        if (action.equals("again")) {
            System.out.println("== second start ==");
            launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        }
        Activity top = top();
        System.out.println("== " + top.getClass().getSimpleName() + " ==");
        View root = top.getWindow().getDecorView();
        for (String text : texts(root)) {
            System.out.println(text);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, "screen.png").getAbsolutePath());
    }

    /** Starts the intent and follows every activity the app starts until it settles. */
    private void launch(Intent intent) throws Exception {
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            stack.add(activity);
            System.out.println("-> " + cls.getSimpleName());
            if (activity instanceof PrivacyRemindActivity && !action.isEmpty()) {
                activity.findViewById(R.id.btn_privacy_agree).performClick();
            } else if (activity instanceof GuideActivity && !action.isEmpty()) {
                activity.findViewById(R.id.btn_guide_start).performClick();
            }
            intent = follow();
        }
    }

    /** Runs the app until it starts another activity (returned) or stays put for 4 s (null). */
    private Intent follow() {
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            settle(50);
            View skip = top().findViewById(R.id.text_ad_time);
            if (top() instanceof SplashActivity && action.equals("again") && skip != null && skip.isShown()) {
                System.out.println("   splash ad: " + texts(top().getWindow().getDecorView()) + ", tap skip");
                skip.performClick();
            }
            for (Activity activity : new ArrayList<>(stack)) {
                if (activity.isFinishing()) {
                    stack.remove(activity);
                    Activity caller = top();
                    try {
                        shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // the caller did not start it for a result
                    }
                }
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }
}
