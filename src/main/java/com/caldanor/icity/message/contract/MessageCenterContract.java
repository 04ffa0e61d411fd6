package com.caldanor.icity.message.contract;

import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.el.IcityBasePresenter;
import com.caldanor.icity.message.model.MessageBean;
import com.caldanor.icity.message.model.MessageListBean;

import org.json.JSONObject;

/**
 * @description: MVP 契约类
 */
public interface MessageCenterContract {

    interface MessageListView extends BaseView<MessageListPresenter> {

        void onGetMessageListData(MessageListBean.ResultBean data, int pos);

        void onGetMessageTab(MessageBean data);

        void onDeleteItemsResult(boolean success);

        void onDeleteAllMsgResult(boolean success);

        void updateUnReadCount(int[] count);

        void onGetNotificationRemindTime(String timeFormat, String remindContent);

        void deleteChosePreCheck(boolean result);

        void onDeleteAllClick();

        void onDeleteChosenClick();

        void cancel();

        void hideAndResetState();

        void onGetApplicationInfo(String data, JSONObject jsonObject);
    }

    abstract class MessageListPresenter extends IcityBasePresenter<MessageListView> {

        public abstract void getMessageListData(int pos, int result, String prefix);

        public abstract void getMessageTab();

        public abstract void refreshLocalMessage(int pos, String msgType);

        public abstract void deleteMsgItems(String msgId);

        public abstract void deleteAllMsg(String msgType);

        public abstract boolean removeMsgAllLocal(String msgType);

        public abstract void getNotificationRemindTime();

        public abstract void getApplicationByGotoUrl(String gotoUrl, JSONObject jsonObject);
    }
}
