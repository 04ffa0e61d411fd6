package com.caldanor.icity.test;

import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.DefaultLogger;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Tells which ARouter paths the app navigated to, whether the path has a target in the tree or
 * belongs to the larger program: ARouter reports a path without a target through its logger's
 * warning (recorded here), and starts the activity of a path with one. install() puts the logger
 * in place, uninstall() puts ARouter's own back.
 */
public class Routes extends DefaultLogger {
    private static final Pattern LOST = Pattern.compile("no route match the path \\[([^\\]]*)\\]");

    private final List<String> lost = new CopyOnWriteArrayList<>();
    private final List<Intent> started = new ArrayList<>();

    public static Routes install() {
        Routes routes = new Routes();
        ARouter.setLogger(routes);
        return routes;
    }

    public static void uninstall() {
        ARouter.setLogger(new DefaultLogger("ARouter::"));
    }

    @Override
    public void warning(String tag, String message) {
        Matcher m = LOST.matcher(String.valueOf(message));
        if (m.find()) {
            lost.add(m.group(1));
        }
        super.warning(tag, message);
    }

    /** Whether a navigation to path was made (its started activities are taken off the queue). */
    public boolean reached(String path) {
        if (lost.contains(path)) return true;
        Postcard postcard = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(postcard);
        } catch (NoRouteFoundException e) {
            return false;
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent);
        }
        for (Intent i : started) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(postcard.getDestination().getName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether any navigation was made to a path without a target. */
    public boolean anyLost() {
        return !lost.isEmpty();
    }
}
