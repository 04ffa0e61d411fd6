/*
 * Declares the contract between a main screen view and its presenter. The View extends BaseView
 * typed on the Presenter, and the Presenter is an abstract IcityBasePresenter typed on the View,
 * so each side refers to the other. Every Presenter operation returns void, so any result has to
 * reach the screen through View methods such as the update dialog, shortcut and notice callbacks.
 */
package com.caldanor.icity.jmshlj.modules.main.contract;

import android.content.Context;

import com.caldanor.comp_update.AppVersionBean;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.el.IcityBasePresenter;

import org.json.JSONArray;

public interface MainContract {

    interface View extends BaseView<Presenter> {

        /**
         * 显示更新dialog
         *
         * @param isUpdate  true 更新
         * @param isForce   true 强制更新
         * @param jsonArray
         */
        void showUpdateDialog(boolean isUpdate, boolean isForce, AppVersionBean jsonArray);

        void changeBottomTab(int position);

        /**
         * 获取上下文
         *
         * @return
         */
        Context getViewContext();

        /**
         * 获取快捷方式数据
         *
         * @param jsonArray
         */
        void onShortcutGot(JSONArray jsonArray);

        /**
         * 获取公告消息
         * @param unread
         */
        void onCheckNoticeStateResult(boolean unread);
    }

    abstract class Presenter extends IcityBasePresenter<View> {
        /**
         * 检查是否有新版本
         */
        public abstract void checkNewVersion();

        /**
         * Takes an area code, the same kind of value that checkNoticeState takes.
         */
        public abstract void updateCurrentCityCode(String areaCode);

        public abstract void getCityList(boolean isShowLoading);

        /**
         * 更具经纬度定位获取当前城市的区域编码
         */
        public abstract void getLocation();

        /**
         * 获取快捷方式
         */
        public abstract void getDynamicShortcut();

        public abstract void checkNoticeState(String areaCode);
    }
}
