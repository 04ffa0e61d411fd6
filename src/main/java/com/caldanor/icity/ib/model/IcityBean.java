/*
 * Carries a target's settings as public fields with plain getters and setters, plus two getters
 * that pick single texts out of the nested hintJson. The Parcelable side writes and reads the
 * fields by position only, so writeToParcel and the Parcel constructor must list them in the same
 * order and with the same types. The JSON side goes through fastjson in both directions. Only id,
 * level and isScreenShot are ints, which default to 0. Every other field is a string that stays
 * null until set.
 */
package com.caldanor.icity.ib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a jump opens: a web app, a native page, news, an applet... ClickHelperUtil dispatches it by
 * type. Passed between screens as a Parcelable and kept as JSON (toJsonStr/toBean).
 */
public class IcityBean implements Parcelable {
    /**
     * A new field needs a read and a write at the same position in both Parcel methods. One
     * missing or misplaced entry shifts every later field into the wrong slot.
     */
    public int id;
    public int level;
    public String type;
    public String code;
    public String name;
    public String gotoUrl;
    public String security;
    public String closePre;
    public String disableTip;
    public String appletId;
    public String path;
    public String tag;
    public String comment;
    public String mobile;
    public String isShare;
    public String isShowTopTitle;
    public String isSupportShortcut;
    public String comefrom;
    public String fromPage;
    public String appType;
    public String imgUrl;
    public String description;
    public String content;
    public String shareUrl;
    /**
     * A JSON object held as text and read by jsonText. It is parsed again on every getRealHint or
     * getAuthHint call, not cached.
     */
    public String hintJson;
    public String levelJson;
    public int isScreenShot;
    public String location;
    public String isH5Oauth;

    /**
     * Leaves every field at its default: null for the strings and 0 for the ints.
     */
    public IcityBean() {
    }

    /**
     * Maps the JSON keys onto the fields by name through fastjson; keys that match no field are
     * not stored.
     */
    public static IcityBean toBean(String json) {
        return JSON.parseObject(json, IcityBean.class);
    }

    /**
     * Serialises through fastjson; the result is the text toBean reads back.
     */
    public String toJsonStr() {
        return JSON.toJSONString(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getClosePre() {
        return closePre;
    }

    public void setClosePre(String closePre) {
        this.closePre = closePre;
    }

    public String getDisableTip() {
        return disableTip;
    }

    public void setDisableTip(String disableTip) {
        this.disableTip = disableTip;
    }

    public String getAppletId() {
        return appletId;
    }

    public void setAppletId(String appletId) {
        this.appletId = appletId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getIsShowTopTitle() {
        return isShowTopTitle;
    }

    public void setIsShowTopTitle(String isShowTopTitle) {
        this.isShowTopTitle = isShowTopTitle;
    }

    public String getIsSupportShortcut() {
        return isSupportShortcut;
    }

    public void setIsSupportShortcut(String isSupportShortcut) {
        this.isSupportShortcut = isSupportShortcut;
    }

    public String getComefrom() {
        return comefrom;
    }

    public void setComefrom(String comefrom) {
        this.comefrom = comefrom;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getHintJson() {
        return hintJson;
    }

    public void setHintJson(String hintJson) {
        this.hintJson = hintJson;
    }

    public String getLevelJson() {
        return levelJson;
    }

    public void setLevelJson(String levelJson) {
        this.levelJson = levelJson;
    }

    /** The text shown before an app that needs a real name: hintJson's "realHint". */
    public String getRealHint() {
        // For example, a hintJson of {"realHint":"a","authHint":"b"} gives "a" here and "b" from
        // getAuthHint.
        return jsonText(hintJson, "realHint");
    }

    /** The text shown on the consent screen of a third-party app: hintJson's "authHint". */
    public String getAuthHint() {
        return jsonText(hintJson, "authHint");
    }

    /**
     * Returns "" for null or empty text, and for text that is not a JSON object (the
     * JSONException). Through optString it also returns "" for a missing key; otherwise it returns
     * the key's value as a string.
     */
    private static String jsonText(String json, String key) {
        try {
            return TextUtils.isEmpty(json) ? "" : new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    public int getIsScreenShot() {
        return isScreenShot;
    }

    public void setIsScreenShot(int isScreenShot) {
        this.isScreenShot = isScreenShot;
    }

    /** Why the app wants the position, shown when it asks for the location permission. */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /** "1" when the consent was asked for by a page (bridge "oauth"), not by opening the app. */
    public String getIsH5Oauth() {
        return isH5Oauth;
    }

    public void setIsH5Oauth(String isH5Oauth) {
        this.isH5Oauth = isH5Oauth;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two ints, twenty-four
     * strings, isScreenShot, then location and isH5Oauth. readString returns null where null was
     * written, so unset strings survive the trip.
     */
    protected IcityBean(Parcel in) {
        id = in.readInt();
        level = in.readInt();
        type = in.readString();
        code = in.readString();
        name = in.readString();
        gotoUrl = in.readString();
        security = in.readString();
        closePre = in.readString();
        disableTip = in.readString();
        appletId = in.readString();
        path = in.readString();
        tag = in.readString();
        comment = in.readString();
        mobile = in.readString();
        isShare = in.readString();
        isShowTopTitle = in.readString();
        isSupportShortcut = in.readString();
        comefrom = in.readString();
        fromPage = in.readString();
        appType = in.readString();
        imgUrl = in.readString();
        description = in.readString();
        content = in.readString();
        shareUrl = in.readString();
        hintJson = in.readString();
        levelJson = in.readString();
        // isScreenShot sits between levelJson and location here, matching its place in
        // writeToParcel.
        isScreenShot = in.readInt();
        location = in.readString();
        isH5Oauth = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 29 values. The order is the only contract with the Parcel constructor, which has
        // no field names to go by.
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeString(type);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(gotoUrl);
        dest.writeString(security);
        dest.writeString(closePre);
        dest.writeString(disableTip);
        dest.writeString(appletId);
        dest.writeString(path);
        dest.writeString(tag);
        dest.writeString(comment);
        dest.writeString(mobile);
        dest.writeString(isShare);
        dest.writeString(isShowTopTitle);
        dest.writeString(isSupportShortcut);
        dest.writeString(comefrom);
        dest.writeString(fromPage);
        dest.writeString(appType);
        dest.writeString(imgUrl);
        dest.writeString(description);
        dest.writeString(content);
        dest.writeString(shareUrl);
        dest.writeString(hintJson);
        dest.writeString(levelJson);
        dest.writeInt(isScreenShot);
        dest.writeString(location);
        dest.writeString(isH5Oauth);
    }

    @Override
    public int describeContents() {
        // The fields hold no file descriptors, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this field by its name to recreate beans from a Parcel, and to make arrays
     * of them through newArray.
     */
    public static final Creator<IcityBean> CREATOR = new Creator<IcityBean>() {
        @Override
        public IcityBean createFromParcel(Parcel in) {
            // Delegates to the protected constructor, so all the reading stays in one place.
            return new IcityBean(in);
        }

        @Override
        public IcityBean[] newArray(int size) {
            return new IcityBean[size];
        }
    };
}
