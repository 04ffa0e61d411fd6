/*
 * Pairs the H5 screen (View) with its presenter. The screen asks the Presenter for third-party app
 * details, collection changes, app records, icons and sharing, and the answers come back through
 * the View's on... callbacks. Alongside those, calls set up the title bar, sharing and the failure
 * view. The generic types tie the two together: BaseView<Presenter> and BasePresenter<View>.
 */
package com.caldanor.icity.busiweb.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.busiweb.model.ThirdAppInfoBean;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.web.NewBridgeWebview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contract of the H5 screens (WebviewActivity, WebviewFragment) and WebviewPresenter.
 */
public interface NewWebViewContract {

    interface View extends BaseView<Presenter> {

        void initView();

        void initIntent();

        NewBridgeWebview getBridgeWebView();

        void onGetThirdAppInfo(boolean isExist, boolean isPossibleToCollect, boolean isCollected, ThirdAppInfoBean thirdAppInfoBean);

        /**
         * isCollect is a String here, as in collectOrDisCollectApp, not a boolean.
         */
        void onCollectAppResult(boolean isSuccess, String isCollect, String msg);

        /** data is the app record of the page's address (raw JSON), or null; json the page's message data. */
        void onGetApplicationInfo(String data, JSONObject json);

        void onAppIconGot(boolean isSuccess, String base64, String title);

        void onAppOutOfDate(String name);

        void onAppInfoGot(boolean isSuccess, IcityBean icityBean);

        void goShare(String shareUrl, String title, String content, String description, String img, String h5id, boolean isAllIn);

        void h5GoBack();

        void setShareIsToShow();

        void setUrlTitle();

        void setClose();

        void setIvShare(String shareUrl, String title, String content, String description, String img, String h5id);

        void setTitleName(String name);

        void setRightTitle();

        void showFail(String errMsg);

        void hideFail();
    }

    interface Presenter extends BasePresenter<View> {

        void getThirdAppInfo(String appId);

        void collectOrDisCollectApp(String appId, String isCollect);

        void getApplicationByGotoUrl(String url, JSONObject paramsJson);

        /**
         * Unlike getThirdAppInfo and collectOrDisCollectApp, the icon and app-info requests take
         * the app id as an int.
         */
        void getAppIcon(int appId);

        void getAppInfo(String returnFun, int appId);

        /**
         * Declares JSONException, so a caller must catch it or pass it on.
         */
        void sharedToServer(JSONObject json, String state) throws JSONException;
    }
}
