/*
 * Wraps one private SharedPreferences file as a process-wide singleton for typed reads and writes
 * and for the cached user. The preferences object is looked up from BaseApplication on every call,
 * so the application instance must exist first. The user bean is kept in memory and loaded lazily
 * from JSON, together with the stored class name, so a subclass of UserInfoBean round-trips as
 * that subclass. Writes use apply, so they reach disk asynchronously while later reads in the same
 * process already see them.
 */
package com.caldanor.icity.base.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;

/**
 * The app's preferences, on SharedPreferences. The cached user is kept as JSON with its class.
 */
public class SpHelper {
    private static final String FILE = "icity_preferences";
    private static final String KEY_USER = "user_info_bean";
    private static final String KEY_USER_CLASS = "user_info_bean_class";
    private static final String KEY_DARK_MODE = "dark_mode";
    /**
     * Created lazily under the class lock by getInstance.
     */
    private static SpHelper instance;
    /**
     * The in-memory user. It stays null until the first get or refresh. Once set, it is returned
     * without rereading preferences until refreshUserInfo replaces it.
     */
    private UserInfoBean userInfoBean;

    public static synchronized SpHelper getInstance() {
        if (instance == null) {
            instance = new SpHelper();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public synchronized UserInfoBean getUserInfoBean() {
        if (userInfoBean == null) {
            // With no stored JSON, an empty new UserInfoBean is cached and returned.
            String json = sp().getString(KEY_USER, null);
            try {
                // The class name defaults to UserInfoBean when absent. The parsed object must be
                // UserInfoBean or a subclass for the cast to succeed.
                userInfoBean = json == null ? new UserInfoBean()
                        : (UserInfoBean) JSON.parseObject(json, Class.forName(sp().getString(KEY_USER_CLASS, UserInfoBean.class.getName())));
            } catch (ClassNotFoundException e) {
                // An unknown stored class name falls back to an empty bean, and that empty bean
                // then stays cached.
                userInfoBean = new UserInfoBean();
            }
        }
        return userInfoBean;
    }

    public synchronized void refreshUserInfo(UserInfoBean bean) {
        // The memory copy is replaced before the asynchronous write, so getUserInfoBean sees the
        // new bean at once.
        userInfoBean = bean;
        // bean must not be null, because its runtime class name is stored alongside its JSON for
        // later parsing.
        sp().edit().putString(KEY_USER, JSON.toJSONString(bean)).putString(KEY_USER_CLASS, bean.getClass().getName()).apply();
    }

    public String readStringPreference(String key) {
        // A missing key yields an empty string rather than null.
        return sp().getString(key, "");
    }

    public String readStringPreference(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public boolean readBooleanPreferences(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public int readIntPreference(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public long readLongPreferences(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void writeToPreferences(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void writeToPreferences(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void writeToPreferences(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void writeToPreferences(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void removeValueForKey(String key) {
        sp().edit().remove(key).apply();
    }

    public boolean isDarkMode() {
        // False until setDarkMode has stored a value.
        return sp().getBoolean(KEY_DARK_MODE, false);
    }

    public void setDarkMode(boolean darkMode) {
        sp().edit().putBoolean(KEY_DARK_MODE, darkMode).apply();
    }
}
