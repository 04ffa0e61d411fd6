/*
 * Keeps the app's login state in one shared instance. doLogin turns the server's data object into
 * a user bean, caches it through SpHelper, installs the access token in ICityHttpOperation and
 * tells the login watchers; doLogOut swaps in a guest token and tells them the opposite.
 * checkToken posts the current token and reports through a listener on the main thread. updateAuth
 * rewrites the cached user as verified. The watcher lists have no locking.
 */
package com.caldanor.icity.ib.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.LoginUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityServerUrl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The login state: logging in from a server answer, logging out to a guest token, the token
 * check, the real-name update, and the watchers told of each change.
 */
public class LoginUtil {
    private static final String TAG = "LoginUtil";
    private static final LoginUtil instance = new LoginUtil();
    /**
     * Told true by doLogin and false by doLogOut, which checkToken also reaches on a guest scope.
     */
    private final List<LoginStateWatcher> loginWatchers = new ArrayList<>();
    /**
     * Only updateAuth notifies these, and always with true.
     */
    private final List<AuthStateWatcher> authWatchers = new ArrayList<>();

    public interface LoginStateWatcher {
        void onLoginStateChanged(boolean isLogin);
    }

    public interface AuthStateWatcher {
        void onAuthStateChanged(boolean isAuth);
    }

    public interface ICheckTokenLisenter {
        void onLoginSuccess();

        void onLoginOut();

        void onLoginFail();
    }

    public static LoginUtil getInstance() {
        return instance;
    }

    public static void logEvent(String event) {
        CountlyUtil.getInstance().markPointWithoutMap(event);
    }

    /**
     * Reads the cached user on every call; this class keeps no login flag of its own.
     */
    public boolean isLogin() {
        return SpHelper.getInstance().getUserInfoBean().isLogin();
    }

    public void doLogin(Context context, JSONObject response, boolean isRegister, String comefrom) {
        doLogin(response, isRegister, comefrom);
    }

    /**
     * Logs in with a server answer {code, message, data}: data carries access_token and the user
     * (custId, phoneNum, nickName, imgUrl, cityCode, statue; with statue 2 also realName, idNum,
     * realPhoneNum). The user is cached, the token stored and the login watchers told.
     */
    public void doLogin(JSONObject response, boolean isRegister, String comefrom) {
        // optJSONObject gives null when data is missing or is not an object; then nothing is
        // cached, the token stays and no watcher is told.
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            LogProxy.e(TAG, "doLogin: no data in " + response);
            return;
        }
        // Read before the new bean replaces it, so the city and location fields below carry over
        // from the previous user rather than from the answer.
        UserInfoBean old = SpHelper.getInstance().getUserInfoBean();
        LoginUserInfoBean user;
        // Only statue 2 builds the verified subclass; a missing statue reads as 0 and gives a
        // plain login bean without real-name fields.
        if (data.optInt("statue") == 2) {
            AuthUserInfoBean auth = new AuthUserInfoBean();
            auth.realName = data.optString("realName");
            auth.idNum = data.optString("idNum");
            auth.realPhoneNum = data.optString("realPhoneNum");
            auth.faceRealNameCheck = data.optBoolean("faceRealNameCheck");
            auth.phoneRealNameCheck = data.optBoolean("phoneRealNameCheck");
            user = auth;
        } else {
            user = new LoginUserInfoBean();
        }
        // Missing fields read as 0, empty text or false rather than failing the login.
        user.custId = data.optLong("custId");
        user.statue = data.optInt("statue");
        user.phoneNum = data.optString("phoneNum");
        user.nickName = data.optString("nickName");
        user.imgUrl = data.optString("imgUrl");
        user.sex = data.optString("sex");
        user.cityAccount = data.optString("cityAccount");
        user.registerCityCode = data.optString("registerCityCode");
        user.cityCode = old.cityCode;
        user.cityName = old.cityName;
        user.lastRealCityCode = old.lastRealCityCode;
        user.realLocationBean = old.realLocationBean;
        // The user is cached before the token is set and the watchers are told, so a watcher
        // reading either one sees the new login.
        SpHelper.getInstance().refreshUserInfo(user);
        SpHelper.getInstance().writeToPreferences("custId", (int) user.custId);
        ICityHttpOperation.getInstance().setAccessToken(data.optString("access_token"));
        notifyLogin(true);
    }

    /**
     * Logs out to a guest holding the given (guest) token.
     */
    public void doLogOut(String accessToken) {
        // The guest token goes in first; then the cached user is reset, the stored custId removed
        // and the watchers told false.
        ICityHttpOperation.getInstance().setAccessToken(accessToken);
        UserInfoBean.logout(SpHelper.getInstance().getUserInfoBean());
        SpHelper.getInstance().removeValueForKey("custId");
        notifyLogin(false);
    }

    public void toLogin(String comefrom) {
        ARouter.getInstance().build("/login/LoginActivity").withString("comefrom", comefrom).navigation();
    }

    /**
     * The parameters of the token check: the token to check (the check-token calls of the HTTP
     * layer send no headers) and isSwitch, which asks the server for the city switch flag.
     */
    public JSONObject getCheckTokenParams(String isSwitch) {
        JSONObject params = new JSONObject();
        // A failing put is swallowed, so the params may lack that key and the ones after it.
        try {
            params.put("access_token", ICityHttpOperation.getInstance().getAccessToken());
            params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
            params.put("isSwitch", isSwitch);
        } catch (Exception ignored) {
        }
        return params;
    }

    /**
     * Asks the server whether the stored token still belongs to the user: a user scope is a
     * success, a guest scope logs a logged-in user out.
     */
    public void checkToken(String isSwitch, ICheckTokenLisenter lisenter) {
        new ICityHttpOperation.ICityRequestBuilder()
                .url(IcityServerUrl.CHECK_TOKEN)
                .post()
                .params(getCheckTokenParams(isSwitch))
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // A body that is not JSON throws here; RxJava hands that to the error
                    // consumer, which reports onLoginFail.
                    JSONObject object = new JSONObject(s);
                    JSONObject data = object.optJSONObject("data");
                    // Any code other than "0000", or no data, counts as a failure and leaves the
                    // token untouched.
                    if (!"0000".equals(object.optString("code")) || data == null) {
                        lisenter.onLoginFail();
                    } else if (TextUtils.equals("guest", data.optString("scope"))) {
                        // A logged-in user gets a full logout with the returned guest token, while
                        // a guest only has its token replaced; both cases report onLoginOut.
                        if (isLogin()) {
                            doLogOut(data.optString("access_token"));
                        } else {
                            ICityHttpOperation.getInstance().setAccessToken(data.optString("access_token"));
                        }
                        lisenter.onLoginOut();
                    } else {
                        // Any other scope counts as a valid login, and the returned token replaces
                        // the stored one.
                        ICityHttpOperation.getInstance().setAccessToken(data.optString("access_token"));
                        lisenter.onLoginSuccess();
                    }
                }, throwable -> lisenter.onLoginFail());
    }

    /**
     * Caches the user as real-name verified with the given data and tells the auth watchers.
     */
    public void updateAuth(UserInfoBean userInfoBean, String idCard, String custName, String checkPhone,
                           boolean faceRealNameCheck, boolean phoneRealNameCheck, String nickName) {
        // A fresh verified bean copies the given user's profile and location rather than changing
        // that object in place.
        AuthUserInfoBean auth = new AuthUserInfoBean();
        auth.custId = userInfoBean.custId;
        auth.cityCode = userInfoBean.cityCode;
        auth.cityName = userInfoBean.cityName;
        auth.registerCityCode = userInfoBean.registerCityCode;
        auth.phoneNum = userInfoBean.phoneNum;
        auth.imgUrl = userInfoBean.imgUrl;
        auth.sex = userInfoBean.sex;
        auth.cityAccount = userInfoBean.cityAccount;
        auth.lastRealCityCode = userInfoBean.lastRealCityCode;
        auth.realLocationBean = userInfoBean.realLocationBean;
        // A null or empty nickName keeps the current one.
        auth.nickName = TextUtils.isEmpty(nickName) ? userInfoBean.nickName : nickName;
        auth.statue = 2;
        auth.idNum = idCard;
        auth.realName = custName;
        auth.realPhoneNum = checkPhone;
        auth.faceRealNameCheck = faceRealNameCheck;
        auth.phoneRealNameCheck = phoneRealNameCheck;
        // Only the cached user changes; the token and the stored custId stay as they are.
        SpHelper.getInstance().refreshUserInfo(auth);
        // Iterating a copy lets a watcher unregister itself inside the callback without a
        // ConcurrentModificationException.
        for (AuthStateWatcher watcher : new ArrayList<>(authWatchers)) {
            watcher.onAuthStateChanged(true);
        }
    }

    private void notifyLogin(boolean isLogin) {
        for (LoginStateWatcher watcher : new ArrayList<>(loginWatchers)) {
            watcher.onLoginStateChanged(isLogin);
        }
    }

    public void registerLoginStateWatcher(LoginStateWatcher watcher) {
        // contains uses equals, so registering the same watcher twice still notifies it only once
        // per change.
        if (!loginWatchers.contains(watcher)) {
            loginWatchers.add(watcher);
        }
    }

    public void unReginsterLoginStateWatcher(LoginStateWatcher watcher) {
        loginWatchers.remove(watcher);
    }

    public void registerAuthStateWatcher(AuthStateWatcher watcher) {
        if (!authWatchers.contains(watcher)) {
            authWatchers.add(watcher);
        }
    }

    public void unReginsterAuthStateWatcher(AuthStateWatcher watcher) {
        authWatchers.remove(watcher);
    }
}
