package com.caldanor.icity.message.manager;

import android.text.TextUtils;

import com.caldanor.icity.base.eventbus.MessageEvent;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.message.config.MessageConfig;
import com.caldanor.icity.message.model.MessageBean;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MessageManager {

    public static final String TAG = "MessageManager";

    private MessageManager() {

    }

    private static class INSTANCE {
        private static final MessageManager sInstance = new MessageManager();
    }

    public static MessageManager getInstance() {
        return INSTANCE.sInstance;
    }

    public interface OnUnReadMessageCallback {
        void onGetUnReadMsg(int count);
    }

    public void getUnreadMessageCount(OnUnReadMessageCallback callback) {
        new ICityHttpOperation.ICityRequestBuilder()
                .url(MessageConfig.GET_UNREAD_MESSAGE_COUNT).post()
                .params(new JSONObject()).isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        MessageBean messageBean = FastJsonUtils.getObject(jsonObject.optJSONObject("data").toString(), MessageBean.class);
                        if (callback != null) {
                            callback.onGetUnReadMsg(messageBean.getAllUnReadCount());
                        }
                    }
                }, error -> {
                    if (callback != null) {
                        callback.onGetUnReadMsg(0);
                    }
                });
    }

    public static void updateUnReadMsgCount(int count) {
        LogProxy.d(TAG, "updateUnReadMsgCount = " + count);
        MessageEvent messageEvent = new MessageEvent(1000, String.valueOf(count));
        EventBus.getDefault().post(messageEvent);
    }
}
