/*
 * Records analytics through the shared Countly instance behind a singleton facade. Every public
 * method checks isReady before touching Countly, so calls made before Countly is initialised are
 * silently dropped, not queued. The point methods build a String-to-Object segmentation map and
 * funnel it through record. userInfo adds "from", "userId" and "timestamp", with the user taken
 * from the int preference "custId" in SpHelper. startEvent and endEvent must be paired by key for
 * timed events, and onStart and onStop follow the activity lifecycle.
 */
package com.caldanor.icity.base.util;

import android.app.Activity;

import com.caldanor.icity.base.mmkv.SpHelper;

import java.util.HashMap;
import java.util.Map;

import ly.count.android.sdk.Countly;

/**
 * Analytics points recorded through Countly. Every call does nothing while Countly is not
 * initialised.
 */
public class CountlyUtil {

    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static final CountlyUtil instance = new CountlyUtil();

    /**
     * Values of the page a "mine" function was clicked on.
     */
    public static final class ParamValue {
        /**
         * Values for a segmentation entry; the methods here do not insert them themselves.
         */
        public static final String FUN_FAVOURITE = "fun_favourite";
        public static final String FUN_RECENT_USE = "fun_recent_use";
        public static final String FUN_ALL = "fun_all";
    }

    /**
     * The clicked app or module item a point is recorded for.
     */
    public static class MarkPointBean {
        /**
         * Fields are copied into segmentation by markHomePagePoint; index stays a number while the
         * rest are turned into text.
         */
        private String type;
        private String name;
        private String id;
        private String code;
        private int index;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public static CountlyUtil getInstance() {
        return instance;
    }

    private CountlyUtil() {
    }

    /**
     * Checked on every call instead of once, so the facade works whether Countly is initialised
     * before or after first use.
     */
    private boolean isReady() {
        return Countly.sharedInstance().isInitialized();
    }

    public void onStart(Activity activity) {
        if (isReady()) {
            Countly.sharedInstance().onStart(activity);
        }
    }

    public void onStop() {
        if (isReady()) {
            Countly.sharedInstance().onStop();
        }
    }

    public void recordView(String viewName) {
        if (isReady()) {
            Countly.sharedInstance().views().recordView(viewName);
        }
    }

    /**
     * Starts a timed event; endEvent with the same key records it with its duration.
     */
    public void startEvent(String key) {
        if (isReady()) {
            Countly.sharedInstance().events().startEvent(key);
        }
    }

    public void endEvent(String key, Map<String, ?> segmentation) {
        if (isReady()) {
            // The caller's map is copied into the HashMap<String, Object> type Countly takes, with
            // count 1 and sum 0. A null map throws from the HashMap constructor.
            Countly.sharedInstance().events().endEvent(key, new HashMap<String, Object>(segmentation), 1, 0);
        }
    }

    public void setLocation(String countryCode, String city, String gpsCoordinates, String ipAddress) {
        if (isReady()) {
            Countly.sharedInstance().location().setLocation(countryCode, city, gpsCoordinates, ipAddress);
        }
    }

    public void buriedPoint(String key) {
        // Same as markPointWithoutMap: an event with no segmentation.
        markPointWithoutMap(key);
    }

    public void buriedPointWithPlatForm(String key) {
        Map<String, Object> segmentation = new HashMap<>();
        // Every event recorded here carries platform "android" and nothing else.
        segmentation.put("platform", "android");
        record(key, segmentation);
    }

    public void markPointWithoutMap(String key) {
        if (isReady()) {
            Countly.sharedInstance().events().recordEvent(key);
        }
    }

    /**
     * Records the point with the user info: the source, the user (the stored token, "-1" when
     * none) and the time.
     */
    public void markPointWithInfo(String key) {
        record(key, userInfo());
    }

    public void markPointWithMap(String key, Map<String, ?> segmentation) {
        // Copied because record takes Map<String, Object> while callers may pass any value type.
        record(key, new HashMap<String, Object>(segmentation));
    }

    public void markPointWithMap(String key, Map<String, ?> segmentation, boolean withUserInfo) {
        Map<String, Object> all = new HashMap<String, Object>(segmentation);
        if (withUserInfo) {
            // User info is added after the caller's entries, so its keys win. For example,
            // {"timestamp":"1"} with withUserInfo true is recorded with the current time instead.
            all.putAll(userInfo());
        }
        record(key, all);
    }

    public void markNormalPoint(String key, Map<String, ?> segmentation) {
        // Behaves exactly like the two-argument markPointWithMap.
        record(key, new HashMap<String, Object>(segmentation));
    }

    public void keyWordPoint(String key, String keyWord) {
        Map<String, Object> segmentation = new HashMap<>();
        segmentation.put("keyword", keyWord);
        record(key, segmentation);
    }

    public void markTimeStamp(String key, String timestamp) {
        Map<String, Object> segmentation = new HashMap<>();
        segmentation.put("timestamp", timestamp);
        record(key, segmentation);
    }

    /**
     * A click on a home page item; tag names the home module it belongs to.
     */
    public void markHomePagePoint(String point, MarkPointBean bean, String tag) {
        Map<String, Object> segmentation = new HashMap<>();
        // String.valueOf turns a null field into the text "null" instead of leaving the entry
        // null. For example, a bean without a name records name "null".
        segmentation.put("type", String.valueOf(bean.getType()));
        segmentation.put("name", String.valueOf(bean.getName()));
        segmentation.put("id", String.valueOf(bean.getId()));
        segmentation.put("code", String.valueOf(bean.getCode()));
        segmentation.put("index", bean.getIndex());
        segmentation.put("module", tag);
        record(point, segmentation);
    }

    /**
     * An action ("click", "delete") on a message of the message center.
     */
    public void markMsgCenterPoint(String action, String msgId) {
        Map<String, Object> segmentation = new HashMap<>();
        segmentation.put("action", action);
        segmentation.put("msgId", msgId);
        // The event key is fixed, so all message-center actions share one event and differ by the
        // action segment.
        record("Countly_MsgCenter", segmentation);
    }

    public void markNotificationMsgPoint(String msgId) {
        Map<String, Object> segmentation = new HashMap<>();
        segmentation.put("msgId", msgId);
        record("Countly_NotificationClicked", segmentation);
    }

    /**
     * The single place segmented events reach Countly; every point method with a map ends here.
     */
    private void record(String key, Map<String, Object> segmentation) {
        if (isReady()) {
            Countly.sharedInstance().events().recordEvent(key, segmentation);
        }
    }

    /**
     * A fresh map on each call, so callers may add to it freely.
     */
    private Map<String, Object> userInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("from", "mobile");
        // A missing custId gives "-1"; the int is stored as text, so 42 becomes "42".
        info.put("userId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", -1)));
        // Milliseconds since the epoch as text, e.g. "1700000000000".
        info.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return info;
    }
}
