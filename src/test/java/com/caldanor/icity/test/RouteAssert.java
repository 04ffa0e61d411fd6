package com.caldanor.icity.test;

import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a navigation leaves to observe: the started screen of the path's route, or, for a path
 * whose screen is not in the tree, ARouter's lost-route toast (shown in ARouter's debug mode,
 * which AppTest turns on).
 */
public final class RouteAssert {
    private RouteAssert() {
    }

    /**
     * Waits for the navigation to path: returns the intent of its started screen, or null when
     * the route is not in the tree and ARouter reported it lost.
     */
    public static Intent assertNavigated(String path) {
        String target = target(path);
        if (target == null) {
            String lost = lostText(ARouter.getInstance().build(path));
            AppTest.waitFor(() -> ShadowToast.showedToast(lost));
            ShadowToast.reset();
            return null;
        }
        Intent[] found = new Intent[1];
        AppTest.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && target.equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Asserts that no navigation to path was made (neither its screen nor its lost route). */
    public static void assertNotNavigated(String path) {
        assertFalse(ShadowToast.showedToast(lostText(ARouter.getInstance().build(path))));
        String target = target(path);
        Intent i;
        while (target != null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(target, i.getComponent() == null ? null : i.getComponent().getClassName());
        }
    }

    /** The screen class of the path's route, or null when no route has that path. */
    private static String target(String path) {
        Postcard card = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(card);
            return card.getDestination().getName();
        } catch (NoRouteFoundException e) {
            return null;
        }
    }

    private static String lostText(Postcard card) {
        return "There's no route matched!\n Path = [" + card.getPath() + "]\n Group = [" + card.getGroup() + "]";
    }
}
