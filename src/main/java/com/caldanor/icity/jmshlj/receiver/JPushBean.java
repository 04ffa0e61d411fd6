/*
 * Parcelable model of one push message. The JSON constructor reads the "open" type and the nested
 * "value" object. Depending on the type, it fills id, the live phone number and an IcityBean with
 * target details, while msgId is read for every type. The Parcel constructor and writeToParcel
 * carry the same five fields in the same order. toJsonStr rebuilds only part of the message:
 * "open", plus the id for news or the IcityBean JSON for web and app.
 */
package com.caldanor.icity.jmshlj.receiver;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.model.IcityBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushBean implements Parcelable {
    private static final String TAG = "JPushBean";
    /**
     * Type selector that chooses which fields the JSON constructor fills; compared against the
     * TYPE_ constants and a few literal types.
     */
    private String open;
    private String id;
    /**
     * Target details for the app, web, notice, operation, applet and live types; the constructors
     * other than the Parcel one always create it.
     */
    private IcityBean mIcityBean;
    private String msgId;
    private String liveUserPhone;

    public static final String TYPE_LAUNCH = "launch"; //启动
    public static final String TYPE_APP = "app"; //应用页
    public static final String TYPE_NOTICE = "notice"; //资讯详情
    public static final String TYPE_WEB = "web"; //网页详情
    public static final String TYPE_FEEDBACK = "feedBack"; //投诉建议
    public static final String TYPE_LIVE = "live"; //演播厅
    public static final String TYPE_NEWS = "news"; //正文页

    /**
     * Field names inside the "value" object, apart from KEY_OPEN, which is read from the top
     * level.
     */
    private final String KEY_OPEN = "open";
    private final String KEY_ID = "id";
    private final String KEY_IS_SHARE = "isShare";
    private final String KEY_SHARED_URL = "shareUrl";
    private final String KEY_TITLE = "title";
    private final String KEY_URL = "url";
    private final String KEY_DESCRIPTION = "description";
    private final String KEY_VALUE = "value";
    private final String KEY_LEVEL = "level";
    private final String KEY_SECURITY = "security";
    private final String KEY_MSG_ID = "msgId";
    private final String KEY_MOBILE = "mobile";

    public JPushBean() {
        mIcityBean = new IcityBean();
    }

    /**
     * The read order must match writeToParcel exactly: open, id, IcityBean, msgId, liveUserPhone.
     */
    protected JPushBean(Parcel in) {
        open = in.readString();
        id = in.readString();
        mIcityBean = in.readParcelable(IcityBean.class.getClassLoader());
        msgId = in.readString();
        liveUserPhone = in.readString();
    }


    public JPushBean(JSONObject jsonObject) {
        mIcityBean = new IcityBean();
        open = jsonObject.optString(KEY_OPEN);
        JSONObject value = jsonObject.optJSONObject(KEY_VALUE);
        // A missing "value" object becomes an empty one, so the optString calls below return ""
        // instead of failing.
        if (value == null) value = new JSONObject();
        msgId = value.optString(KEY_MSG_ID);
        // The launch type carries nothing beyond open and msgId.
        if (TextUtils.equals(open, TYPE_LAUNCH)) {

        } else if (TextUtils.equals(open, TYPE_APP)
                || TextUtils.equals(open, TYPE_WEB)
                || TextUtils.equals(open, TYPE_NOTICE)
                || TextUtils.equals(open, "operation")) {
            LogProxy.i(TAG, "JPushBean: " + value);
            mIcityBean.setType(open);
            mIcityBean.setDescription(value.optString(KEY_DESCRIPTION));
            id = value.optString(KEY_ID);
            // The id is converted only when non-empty, for example "42" to 42. A non-numeric id
            // makes Integer.valueOf throw NumberFormatException out of the constructor.
            if(!TextUtils.isEmpty(id)) {
                mIcityBean.setId(Integer.valueOf(id));
            }
            mIcityBean.setGotoUrl(value.optString(KEY_URL));
            mIcityBean.setIsShare(value.optString(KEY_IS_SHARE));
            mIcityBean.setName(value.optString(KEY_TITLE));
            mIcityBean.setContent("");
            mIcityBean.setShareUrl(value.optString(KEY_SHARED_URL));
            mIcityBean.setSecurity(value.optString(KEY_SECURITY));
            // Level defaults to 2 when absent; a present but non-numeric level becomes 0 through
            // optInt.
            if (value.has(KEY_LEVEL)) {
                mIcityBean.setLevel(value.optInt(KEY_LEVEL));
            } else {
                mIcityBean.setLevel(2);
            }
            mIcityBean.setHintJson(value.optString("hintJson"));
            mIcityBean.setLevelJson(value.optString("levelJson"));
        } else if (TextUtils.equals(open, TYPE_NEWS)) {
            id = value.optString(KEY_ID);
        } else if (TextUtils.equals(open, "applet")) {
            mIcityBean.setAppletId(value.optString("appletId"));
            mIcityBean.setPath(value.optString("path"));
            mIcityBean.setTag(value.optString("tag"));
            // Reads the id from the top-level object's "value" directly rather than from the local
            // value fallback.
            id = jsonObject.optJSONObject(KEY_VALUE).optString(KEY_ID);
        } else if (TextUtils.equals(open, "news_common")
                || TextUtils.equals(open, "news_tuji")
                || TextUtils.equals(open, "news_special")) {
            id = value.optString(KEY_ID);
        } else if (TextUtils.equals(open, TYPE_LIVE)) {
            // The phone number is kept both here and on the IcityBean.
            liveUserPhone = value.optString(KEY_MOBILE);
            mIcityBean.mobile = liveUserPhone;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeString(open);
        dest.writeString(id);
        dest.writeParcelable(mIcityBean, flags);
        dest.writeString(msgId);
        dest.writeString(liveUserPhone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; it rebuilds beans through the protected Parcel constructor.
     */
    public static final Creator<JPushBean> CREATOR = new Creator<JPushBean>() {
        @Override
        public JPushBean createFromParcel(Parcel in) {
            return new JPushBean(in);
        }

        @Override
        public JPushBean[] newArray(int size) {
            return new JPushBean[size];
        }
    };

    /**
     * News keeps only its id, and web or app store the IcityBean's JSON string under "value".
     * Other types keep only "open": for example, open "news" with id "7" gives
     * {"open":"news","id":"7"}. putOpt skips a null value.
     */
    public String toJsonStr() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_OPEN, open);
            if (TextUtils.equals(open, TYPE_NEWS)) {
                jsonObject.put(KEY_ID, id);
            } else if (TextUtils.equals(open, TYPE_WEB)
                    || TextUtils.equals(open, TYPE_APP)) {
                jsonObject.putOpt("value", mIcityBean.toJsonStr());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public IcityBean getIcityBean() {
        return mIcityBean;
    }

    public void setIcityBean(IcityBean icityBean) {
        mIcityBean = icityBean;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * There is no setter, so this value comes only from the JSON or Parcel constructor.
     */
    public String getLiveUserPhone() {
        return liveUserPhone;
    }
}
