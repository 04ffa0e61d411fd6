/*
 * Pushes app-side data into the page loaded in a NewBridgeWebview through the JS bridge handler
 * named by WEB_HANDLER_NAME. Most senders wrap a DataBean in a LifeJSBean whose type names the
 * kind of message, turn it into JSON with fastjson and call the handler. City, login state, token
 * and location are read from BaseApplication's user info and preferences when each message is
 * sent, so a message carries the state of that moment. Replies from the page are discarded.
 */
package com.caldanor.icity.web;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.web.module.DataBean;
import com.caldanor.icity.web.module.LifeJSBean;

import java.util.List;

public class Bridge2WebManager implements IBridge2Web {

    private static final String TAG = "Bridge2WebManager";
    /**
     * Handler name the page must register in order to receive these messages.
     */
    public static final String WEB_HANDLER_NAME = "bridgeToWeb";
    private NewBridgeWebview newBridgeWebview;

    public Bridge2WebManager(NewBridgeWebview newBridgeWebview) {
        this.newBridgeWebview = newBridgeWebview;
    }

    /**
     * Builds the "common" message: user and city state, the access token, a real-name check flag,
     * a module code and, when icityBean is given, the content's id, code, name and type. With a
     * null icityBean the content fields stay unset.
     */
    public void sendCommonDataToWeb(IcityBean icityBean, String moduleCode) {
            LifeJSBean lifeJsonBean = new LifeJSBean();
            lifeJsonBean.setType("common");
            lifeJsonBean.setReqid("");
            DataBean resultData = new DataBean();
        resultData.setCitycode(BaseApplication.getUserInfo().getCityCode());
        resultData.setVersion("5.2.7");
        resultData.setState(BaseApplication.getUserInfo().getStatue());
        resultData.setBuild("287");
        resultData.setToken(ICityHttpOperation.getInstance().getAccessToken());
        // The flag is "1" only for an authenticated user whose info object is an AuthUserInfoBean
        // with faceRealNameCheck set. A failed cast is caught and sends "0", the same as for an
        // unauthenticated user.
        if (BaseApplication.getUserInfo().isAuthenticate()) {
            try {
                AuthUserInfoBean authUserInfoBean = (AuthUserInfoBean) BaseApplication.getUserInfo();
                resultData.setFaceRealNameCheck(authUserInfoBean.faceRealNameCheck ? "1" : "0");
            } catch (Exception e) {
                LogProxy.e(TAG, "user info trans error");
                resultData.setFaceRealNameCheck("0");
            }
        } else {
            resultData.setFaceRealNameCheck("0");
        }

        resultData.setPlatformCode("jmshlj");
        resultData.setModuleCode(StringUtil.isValidate(moduleCode) ? "other" : moduleCode);
        if (icityBean != null) {
            resultData.setContentId(String.valueOf(icityBean.getId()));
            resultData.setContentCode(icityBean.getCode());
            resultData.setContentName(icityBean.getName());
            resultData.setContentType(icityBean.getType());
        }
        lifeJsonBean.setData(resultData);
            LogProxy.d(TAG, "WEB_HANDLER_NAME");
        // The empty callback discards whatever the page returns; every sender here does the same.
        newBridgeWebview.callHandler(WEB_HANDLER_NAME, JSON.toJSONString(lifeJsonBean), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    @Override
    public void sendCommonDataToWeb() {

    }

    @Override
    public void sendImageToWeb(List<String> icityImages) {
        // Sends picked image paths tagged "image", with the current latitude, longitude and the
        // address stored in preferences under "address".
        LifeJSBean lifeJsonBean = new LifeJSBean();
        DataBean resultData = new DataBean();
        resultData.setImg(icityImages);
        resultData.setLatitude(BaseApplication.getUserInfo().getLatitude());
        resultData.setLongitude(BaseApplication.getUserInfo().getLongitude());
        resultData.setLocation(BaseApplication.getmSpHelper().readStringPreference("address"));
        lifeJsonBean.setType("image");
        lifeJsonBean.setReqid("");
        lifeJsonBean.setData(resultData);
        newBridgeWebview.callHandler(WEB_HANDLER_NAME, JSON.toJSONString(lifeJsonBean), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    @Override
    public void sendCropImageToWeb(List<String> icityImages) {
        LifeJSBean lifeJsonBean = new LifeJSBean();
        DataBean resultData = new DataBean();
        resultData.setImg(icityImages);
        resultData.setLatitude(BaseApplication.getUserInfo().getLatitude());
        resultData.setLongitude(BaseApplication.getUserInfo().getLongitude());
        resultData.setLocation(BaseApplication.getmSpHelper().readStringPreference("address"));
        // Same payload as sendImageToWeb; only the type "cut_avatar" differs, which lets the page
        // tell cropped avatars apart from ordinary images.
        lifeJsonBean.setType("cut_avatar");
        lifeJsonBean.setReqid("");
        lifeJsonBean.setData(resultData);
        newBridgeWebview.callHandler(WEB_HANDLER_NAME, JSON.toJSONString(lifeJsonBean), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    @Override
    public void sendRemindMsgToWeb(String isOpen) {
        // Sends the notification switch state as a "remind" message with a fixed remind type.
        LifeJSBean lifeJsonBean = new LifeJSBean();
        DataBean resultData = new DataBean();
        lifeJsonBean.setType("remind");
        resultData.setIsnoticeopen(isOpen);
        resultData.setRemindtype("noctic");
        lifeJsonBean.setData(resultData);
        newBridgeWebview.callHandler(WEB_HANDLER_NAME, JSON.toJSONString(lifeJsonBean), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    @Override
    public void sendData2Web(String sendString) {
        // Forwards the caller's string unchanged, so the caller must build whatever JSON the page
        // expects.
        newBridgeWebview.callHandler(WEB_HANDLER_NAME, sendString, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }
}
