/*
 * Handles push-service callbacks for the app. It keeps the push registration id in preferences and
 * uploads it when it changes, sends an in-process UI refresh broadcast when a notification
 * arrives, and turns a tapped notification into navigation. A tap flows from onNotifyMessageOpened
 * through goTo, which parses the "result" extra into the jPushBean field. It then reaches doOpen,
 * which jumps directly in the foreground or otherwise restarts from the splash screen with that
 * same field as an extra. Tag, alias and mobile-number results go to TagAliasOperatorHelper before
 * the superclass runs, and most remaining callbacks only log.
 */
package com.caldanor.icity.jmshlj.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jiguang.api.JCoreManager;
import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.jmshlj.core.ShellActivityLifecycleListener;
import com.caldanor.icity.jmshlj.modules.splash.view.SplashActivity;
import com.caldanor.icity.jmshlj.util.ShellClickHelperUtil;
import com.caldanor.icity.message.manager.MessageManager;

import io.reactivex.functions.Consumer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushMessageReceiver extends JPushMessageService {
    private static final String TAG = "JPushMessageReceiver";
    /**
     * Holds the bean from the last tapped notification. goTo resets it to null first, so a tap
     * without a usable "result" cannot reuse an earlier bean. gotoSplash reads this field rather
     * than a parameter, so it must be set before doOpen runs.
     */
    private JPushBean jPushBean;

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogProxy.e(TAG, "[onMessage] " + customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        try {
            // Any JSONException, from these extras or from the nested "result" value parsed in
            // goTo, is swallowed, so a malformed payload opens nothing.
            JSONObject object = new JSONObject(message.notificationExtras);
            LogProxy.d(TAG, "onReceive: " + object.toString());
            goTo(context, message.notificationId, object);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {

    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {

        LogProxy.e(TAG, "[onNotifyMessageArrived] " + message);

        // LocalBroadcastManager delivers only within this process, so only in-app receivers
        // registered for "action.msg.updateUI" see this.
        sendBroadCast(context);

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        LogProxy.e(TAG, "[onNotifyMessageDismiss] " + message);
        // Dismissing one notification clears every notification of the app, not just this one.
        JPushInterface.clearAllNotifications(context);
    }

    @Override
    public void onRegister(Context context, String s) {
        LogProxy.i(TAG, "onRegister: " + s);
        // An empty id marks the token as not received and drops the stored id. A non-empty id is
        // uploaded only when it differs from the stored one: with "abc" stored, a callback with
        // "abc" sends nothing, while "xyz" sends one request and stores "xyz".
        if (!TextUtils.isEmpty(s)) {
            if (!TextUtils.equals(s, SpHelper.getInstance().readStringPreference("jPushRegisterId"))) {
                updatePushToken(s);
            }
            // The new id is stored at once, as the request headers carry it; a failed upload
            // forgets it again, so a later callback with the same id retries the upload.
            SpHelper.getInstance().writeToPreferences("jPushRegisterId", s);
            SpHelper.getInstance().writeToPreferences("IS_RECEIVE_PUSHTOKEN", true);
        } else {
            SpHelper.getInstance().writeToPreferences("IS_RECEIVE_PUSHTOKEN", false);
            SpHelper.getInstance().removeValueForKey("jPushRegisterId");
        }
        LogProxy.e(TAG, "getDeviceId: " + getDeviceId(context));
    }

    private void updatePushToken(String pushToken) {
        ICityHttpOperation.ICityRequestBuilder mRequestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // Pairs the stored DEVICE_ID preference, as deviceToken, with the new registration id, as
        // pushToken.
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("pushToken", pushToken);
        // The request retries once on failure. On failure the error is logged and the stored id
        // forgotten.
        mRequestBuilder.url("https://city-portal.example/usercenter/access/updatePushTokenByDeviceToken.v.2.0").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        mRequestBuilder.execute()
                .subscribe(new Consumer<String>() {
                    // The response body is ignored; success leaves the id that onRegister stored
                    // in place.
                    @Override
                    public void accept(String s) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogProxy.e(TAG, "updatePushToken failed: " + throwable);
                        SpHelper.getInstance().removeValueForKey("jPushRegisterId");
                    }
                });
    }

    /**
     * Only the "result" extra is used. Its value must itself be a JSON object string, or
     * JSONException propagates and nothing opens. Without it the notification is cleared and
     * nothing opens.
     */
    private void goTo(Context context, int nid, JSONObject object) throws JSONException {
        //获取传递参数
        jPushBean = null;
        // A JSONObject holds each key once, so at most one "result" entry is parsed. optString
        // turns a nested object into its JSON text, so both a nested object and a JSON string
        // reach the JSONObject constructor.
        Iterator<String> iterator = object.keys();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            if (TextUtils.equals("result", key)) {
                String string = object.optString(key);
                LogProxy.d(TAG, "goTo: " + string);
                jPushBean = new JPushBean(new JSONObject(string));
            }
        }
        if (jPushBean == null) {
            // Only the tapped notification is cleared here, whereas doOpen clears all of them.
            JPushInterface.clearNotificationById(context, nid);
            return;
        }
        doOpen(context, jPushBean);
    }

    /**
     * 发送广播
     *
     * @param context
     */
    private void sendBroadCast(Context context) {
        LogProxy.d(TAG, "sendBroadCast:[PushReceiver]  ");
        Intent intent = new Intent("action.msg.updateUI");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 打开功能
     *
     * @param context
     */
    private void doOpen(Context context, JPushBean bean) {
        // Opening any parsed notification resets the unread count to zero and clears every
        // notification, before the foreground check decides where to go.
        MessageManager.updateUnReadMsgCount(0);
        JPushInterface.clearAllNotifications(context);

        // In the foreground the bean picks the target directly. In the background the app restarts
        // through the splash screen, which receives the bean as an extra.
        if (ShellActivityLifecycleListener.getInstance().isAppForeground()) {
            if (bean == null) {
                return;
            }
            // The two friend targets return early, so they skip the tracking point below. Every
            // other open value goes through the recall check in ShellClickHelperUtil.
            if (bean.getOpen().equals("fmessage")) {
                ClickHelperUtil.doJumpMyFriends();
                return;
            } else if (bean.getOpen().equals("frequest")) {
                ClickHelperUtil.doJumpFriendsReq();
                return;
            } else {
                ShellClickHelperUtil.getInstance().doJumpWithCheckNoticeState(bean);
            }
        } else {
            gotoSplash(context);
        }

        // Reached by the background path and by foreground targets other than the friend screens;
        // records the message id through CountlyUtil.
        if (bean != null) {
            CountlyUtil.getInstance().markNotificationMsgPoint(bean.getMsgId());
        }

    }

    public static String getDeviceId(Context ctx) {
        // Any result that is not a String, null included, yields an empty string.
        Object object = JCoreManager.onEvent(ctx, null, 8, null, null);
        if (object instanceof String) {
            return (String) object;
        } else {
            return "";
        }
    }

    @Override
    public void onConnected(Context context, boolean connected) {
        LogProxy.e(TAG, "[onConnected] " + connected);
        LogProxy.e(TAG, "[onConnected] " + JPushInterface.getRegistrationID(context));
    }


    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogProxy.e(TAG, "[onCommandResult] " + cmdMessage);
        Log.e("JPushMessageReceiver", "[onCommandResult]" + cmdMessage);

        if (null != cmdMessage) {
            if (cmdMessage.cmd == 10000 && cmdMessage.extra != null) { //通过极光应用内 api 查询厂商的 RegID 返回值
                // Bundle getters return null for a missing token and 0 for a missing platform, and
                // 0 keeps the fallback name.
                String token = cmdMessage.extra.getString("token");
                int platform = cmdMessage.extra.getInt("platform");
                String platformName = "unkown";

                // Codes 1 to 8 map to vendor display names; any other code leaves "unkown".
                switch (platform) {
                    case 1:
                        platformName = "小米";
                        break;
                    case 2:
                        platformName = "华为";
                        break;
                    case 3:
                        platformName = "魅族";
                        break;
                    case 4:
                        platformName = "OPPO";
                        break;
                    case 5:
                        platformName = "VIVO";
                        break;
                    case 6:
                        platformName = "ASUS";
                        break;
                    case 7:
                        platformName = "荣耀";
                        break;
                    case 8:
                        platformName = "FCM";
                        break;
                }
                Log.e(TAG, "获取到" + platformName + "的 token:" + token);

            }
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper sees each result before the superclass handler runs; the three handlers below
        // follow the same order.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        LogProxy.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    private void  gotoSplash(Context context){
        try {
            Intent intent = new Intent(context, SplashActivity.class);
            // Starting an activity from a non-Activity context needs NEW_TASK. CLEAR_TASK also
            // removes the app's existing activities, so the splash screen starts the task fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle bundle = new Bundle();
            // The key is JPushBean's simple class name, which the splash screen has to use to read
            // the bean back.
            bundle.putParcelable(JPushBean.class.getSimpleName(),jPushBean);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start is only printed, so the tap then opens nothing.
            e.printStackTrace();
        }
    }
}
