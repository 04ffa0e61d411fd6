/*
 * Carries a popup item parsed from a JSON reply: top-level message, error, time and interval, plus
 * a nested icityBean object whose type decides which fields are copied into an IcityBean. It also
 * travels as a Parcelable and can be turned back into JSON through toJson. Neither of those forms
 * carries cityName, place or advertState, so those exist only on an instance built from JSON.
 */
package com.caldanor.icity.jmshlj.modules.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.model.IcityBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPopupBean implements Parcelable {

    public String error;
    public String message;
    public String time;
    public int mInterval;
    /**
     * Created eagerly so the JSON constructor can call setters on it directly and toJson can write
     * it even when no branch filled it; the parcel constructor replaces it with what was read.
     */
    public IcityBean mIcityBean = new IcityBean();
    public String cityName;
    public String place;
    public String advertState;
    public String type;

    public static final String KEY_error = "error";
    public static final String KEY_message = "message";
    public static final String KEY_server_time = "time";
    public static final String KEY_interval = "interval";
    public static final String KEY_icityBean = "icityBean";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_IMG_URL = "imageUrl";
    public static final String KEY_GOTO_URL = "gotoUrl";
    public static final String KEY_IS_SHARE = "isShare";
    public static final String KEY_SHARED_URL = "shareUrl";
    public static final String KEY_IS_SHOW_TOP_TITLE = "isShowTopTitle";
    public static final String KEY_SECURITY = "security";
    private static final String KEY_IS_SUPPORT_SHORTCUT = "isSupportShortcut";

    public ActivityPopupBean() {

    }

    /**
     * A missing top-level field yields an empty string or 0 from the opt calls rather than an
     * exception. Only parsing the nested icityBean can throw, and a JSONException is printed and
     * swallowed, leaving the fields read so far set.
     */
    public ActivityPopupBean(JSONObject result) {
        try {
            message = result.optString(KEY_message);
            error = result.optString(KEY_error);
            time = result.optString(KEY_server_time);
            mInterval = result.optInt(KEY_interval);

            // Keeps the text before the first space, so "a b" becomes "a". An empty time stays
            // empty, since split always yields at least one element.
            time = time.split(" ")[0];

            cityName = SpHelper.getInstance().getUserInfoBean().getCityName();

            // The nested object is read as a string and parsed again. When the key is absent,
            // optString gives an empty string and the parse throws, ending the constructor with
            // mIcityBean unfilled.
            JSONObject icityBean = new JSONObject(result.optString(KEY_icityBean));
            type = icityBean.optString("type");
            // When StringUtil.isValidate accepts the type, the constructor returns here and none
            // of the branches below run.
            if (StringUtil.isValidate(type))
                return;

            // Each type fills its own subset of fields. Advert and news_common force level 2,
            // activity takes its level from the data, and only the activity branch copies the
            // share, security and shortcut flags.
            if (TextUtils.equals(type, "advert")) {
                place = icityBean.optString("place");
                advertState = icityBean.optString("advertState");
                mIcityBean.setImgUrl(icityBean.optString(KEY_IMG_URL));
                mIcityBean.setName(icityBean.optString(KEY_NAME));
                mIcityBean.setGotoUrl(icityBean.optString(KEY_GOTO_URL));
                mIcityBean.setLevel(2);
                mIcityBean.setId(icityBean.optInt(KEY_ID));
                mIcityBean.setComefrom("HomePage");

            } else if (TextUtils.equals(type, "activity")) {
                mIcityBean.setDescription(icityBean.optString(KEY_DESCRIPTION));
                mIcityBean.setId(icityBean.optInt(KEY_ID));
                mIcityBean.setGotoUrl(icityBean.optString(KEY_GOTO_URL));
                mIcityBean.setIsShare(icityBean.optString(KEY_IS_SHARE));
                mIcityBean.setName(icityBean.optString(KEY_NAME));
                mIcityBean.setLevel(icityBean.optInt(KEY_LEVEL));
                mIcityBean.setShareUrl(icityBean.optString(KEY_SHARED_URL));
                mIcityBean.setImgUrl(icityBean.optString(KEY_IMG_URL));
                mIcityBean.isSupportShortcut = icityBean.optString(KEY_IS_SUPPORT_SHORTCUT);
                mIcityBean.setSecurity(icityBean.optString(KEY_SECURITY));
                mIcityBean.setComefrom("HomePage");
                mIcityBean.isShowTopTitle = icityBean.optString(KEY_IS_SHOW_TOP_TITLE);
            } else if (TextUtils.equals(type, "applet")) {
                place = icityBean.optString("place");
                mIcityBean.setAppletId(icityBean.optString("appletId"));
                mIcityBean.setPath(icityBean.optString("path"));
                mIcityBean.setTag(icityBean.optString("tag"));
                mIcityBean.setName(icityBean.optString(KEY_NAME));
                mIcityBean.setId(icityBean.optInt(KEY_ID));
                mIcityBean.setImgUrl(icityBean.optString(KEY_IMG_URL));
                mIcityBean.setType("applet");
            } else if (TextUtils.equals(type, "news_common")) {//公共新闻
                mIcityBean.setId(icityBean.optInt("id"));
                // The goto URL is built by appending the item id to a fixed page address, so id 42
                // ends the URL with "#/42".
                mIcityBean.setGotoUrl("https://news-host.example/icity/apps/areas/jinan/h5-news/index.html#/" + icityBean.optInt("id"));
                mIcityBean.setLevel(2);
                mIcityBean.isShowTopTitle = "0";
                mIcityBean.setComefrom("H_ad");
                mIcityBean.setType(ActivityPopupBean.this.type);
                mIcityBean.setImgUrl(icityBean.optString(KEY_IMG_URL));
            } else if (TextUtils.equals(type, "news_special") || TextUtils.equals(type, "news_tuji")) {//专题新闻和图集
                mIcityBean.setId(icityBean.optInt("id"));
                mIcityBean.setComefrom("H_ad");
                mIcityBean.setType(ActivityPopupBean.this.type);
                mIcityBean.setImgUrl(icityBean.optString(KEY_IMG_URL));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in the same order that writeToParcel writes; cityName, place and advertState are not
     * part of the parcel and stay null.
     */
    protected ActivityPopupBean(Parcel in) {
        message = in.readString();
        error = in.readString();
        time = in.readString();
        mInterval = in.readInt();
        mIcityBean = in.readParcelable(IcityBean.class.getClassLoader());
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(error);
        dest.writeString(time);
        dest.writeInt(mInterval);
        dest.writeParcelable(mIcityBean, flags);
        dest.writeString(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivityPopupBean> CREATOR = new Creator<ActivityPopupBean>() {
        @Override
        public ActivityPopupBean createFromParcel(Parcel in) {
            return new ActivityPopupBean(in);
        }

        @Override
        public ActivityPopupBean[] newArray(int size) {
            return new ActivityPopupBean[size];
        }
    };

    /**
     * Builds an object with the same top-level keys the JSON constructor reads, with icityBean
     * stored as the string from toJsonStr, which that constructor parses again. Type is not
     * written at the top level. Any exception is printed, and the object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(ActivityPopupBean.KEY_error, error);
            result.put(ActivityPopupBean.KEY_message, message);
            result.put(ActivityPopupBean.KEY_server_time, time);
            result.put(ActivityPopupBean.KEY_interval, mInterval);
            result.put(ActivityPopupBean.KEY_icityBean, mIcityBean.toJsonStr());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
