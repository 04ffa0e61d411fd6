/*
 * Stand-in for the JPush Android SDK, which no registry serves: the push service is a device and
 * vendor service, so this keeps a registration id per app (made at the first init and kept in
 * SharedPreferences) and calls back the app's JPushMessageService subclass (declared in the
 * manifest with the action SERVICE_ACTION) on the main thread, as the real SDK does once its server
 * answers. No message is ever pushed.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.service.JPushMessageService;

import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Entry points of the push SDK.
 */
public class JPushInterface {

    /** Action of the manifest {@code <service>} that receives the callbacks. */
    public static final String SERVICE_ACTION = "cn.jpush.android.intent.SERVICE";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Registers the app: the first call makes its registration id, later calls reuse it. The
     * service's onRegister gets the id.
     */
    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        SharedPreferences prefs = prefs(app);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            // Real ids are 19 hex-like characters; this one is random per app install.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        log("registered: " + id);
        final String registrationId = id;
        callService(app, service -> service.onRegister(app, registrationId));
    }

    /** The registration id, or "" before the first init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** Push is never stopped in this stand-in, so there is nothing to resume. */
    public static void resumePush(Context context) {
        log("resumePush");
    }

    public static void clearAllNotifications(Context context) {
        notificationManager(context).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        notificationManager(context).cancel(notificationId);
    }

    /** There is no launcher here to show the badge. */
    public static void setBadgeNumber(Context context, int number) {
    }

    /** The service's onTagOperatorResult gets the outcome. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        final Context app = context.getApplicationContext();
        callService(app, service -> service.onTagOperatorResult(app, new JPushMessage()));
    }

    /** The service's onAliasOperatorResult gets the outcome. */
    public static void setAlias(Context context, int sequence, String alias) {
        final Context app = context.getApplicationContext();
        callService(app, service -> service.onAliasOperatorResult(app, new JPushMessage()));
    }

    /**
     * Finds the app's callback service through its manifest action, makes it and hands it to the
     * call on the main thread. An app that declares none gets no callbacks.
     */
    private static void callService(final Context context, final ServiceCall call) {
        Intent intent = new Intent(SERVICE_ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty()) {
            log("no service with action " + SERVICE_ACTION);
            return;
        }
        final String className = found.get(0).serviceInfo.name;
        new Handler(Looper.getMainLooper()).post(() -> {
            JPushMessageService service;
            try {
                service = (JPushMessageService) Class.forName(className, true, context.getClassLoader())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + className, e);
            }
            call.on(service);
        });
    }

    private interface ServiceCall {
        void on(JPushMessageService service);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void log(String text) {
        if (debugMode) {
            Log.d(TAG, text);
        }
    }
}
