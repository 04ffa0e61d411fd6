/*
 * Parcelable model of one home-page item, filled either from a JSON object or from a Parcel. The
 * JSON constructor maps the string "type" onto an AppType code and reads most display and jump
 * fields from the nested "detail" object, with optString turning missing keys into empty strings.
 * writeToParcel and the Parcel constructor share one fixed field order, so a new field must be
 * written and read at the same position in both. getImageUrl completes relative image paths, and
 * equals compares a chosen subset of fields.
 */
package com.caldanor.comp_user_center.mine;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * 主页 item 的 bean 类
 */
public class HomePageItemBean implements Parcelable {

    private static final String TAG = "HomePageItemBean";

    /**
     * 类型
     */
    public int type;
    /**
     * 服务标题
     * servicePlaza服务名字
     */
    public String name;
    /**
     * servicePlaza小图标
     */
    public String imageUrl;
    /**
     * banner  图片
     * servicePlaza 中 image 是service的图标在app listview里面会显示第一个字符
     * banner--image是banner的图片路径
     */
    public String icon;
    /**
     * 项目描述
     * titleInfo的简介,联系电话
     */
    public String comment;
    /**
     * 文章标题 or 网址名称
     */
    public String title;
    /**
     * 跳转地址
     */
    public String goToUrl;
    /**
     * 文章和图集的 title 的样式
     */
    public String nameColor;

    public int level;

    public int id;

    public String isShare;

    public String description;

    public String shareUrl;

    public String code;

    public String infoSource;

    /**
     * When read from JSON, a missing "pageView" gives NaN; equals uses Double.compare, which
     * treats two NaN values as equal.
     */
    public double pageView;

    /**
     * Stays 0 unless detail supplies it; optLong also returns 0 for a missing key.
     */
    public long createTime = 0;
    /**
     * Recyclerview的Index
     */
    public int number = -1;
    /**
     * true支持长按快捷功能
     */
    public String isSupportShortcut = "";

    /**
     * 是否为脱敏信息或限免信息,普通的信息为""
     */
    public String security;

    /**
     * 是否展示页面标题栏
     */
    public String isShowTopTitle = "";

    /**
     * 广告状态
     */
    public String advertState;

    /**
     * 动态iconUrl地址
     */
    public String iconUrl;

    /**
     * 动态iconContent编码
     */
    public String iconContent;

    /**
     * 移动端 JSON
     */
    public String levelJson;

    /**
     * PC端 JSON
     */
    public String hintJson;
    /**
     * 小程序的Id
     */
    public String appletId;
    /**
     * 页面路径
     */
    public String path;

    /**
     * icityAppTag 自定义标签
     */
    public String tag;

    /**
     * 角标，有的话就显示
     */
    public String tip;

    /**
     * 小程序类型
     */
    public String appType;

    /**
     * Integer codes for type, kept only in source. AD has no JSON string, so the JSON constructor
     * never yields it; isAdItem is true only for items whose type is set directly or read from a
     * Parcel.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType {
        int APP = 1;
        int WEB = 2;
        int NATIVE = 3;
        int NEWS = 4;
        int AD = 5;
        int WXAPPLET = 6;
        int NEWS_TUJI = 7;
        int NEWS_COMMON = 8;
        int NEWS_SPECIAL = 9;
    }

    /**
     * Leaves all fields at their defaults: strings null except isSupportShortcut and
     * isShowTopTitle, which are empty, number -1 and createTime 0.
     */
    public HomePageItemBean() {

    }

    /**
     * 首页 资讯里面的 bean 转 HomePageItemBean
     */
    public HomePageItemBean(JSONObject jsonObject) {
        // A missing key gives "", which matches no case, so type keeps its default 0, a value
        // outside AppType; "news_common", for example, gives 8 and also reads the top-level id.
        String jsonType = jsonObject.optString("type");
        switch (jsonType) {
            case "app":
                type = AppType.APP;
                break;
            case "web":
                type = AppType.WEB;
                break;
            case "native":
                type = AppType.NATIVE;
                break;
            case "news":
                type = AppType.NEWS;
                break;
            case "applet":
                type = AppType.WXAPPLET;
                break;
            case "news_tuji":
                type = AppType.NEWS_TUJI;
                // The top-level id read here survives only when there is no detail object;
                // otherwise the detail branch overwrites it, with 0 if the key is missing there.
                id = jsonObject.optInt("id");
                break;
            case "news_common":
                type = AppType.NEWS_COMMON;
                id = jsonObject.optInt("id");
                break;
            case "news_special":
                type = AppType.NEWS_SPECIAL;
                id = jsonObject.optInt("id");
                break;
            default:
                break;
        }
        name = jsonObject.optString("name");
        imageUrl = jsonObject.optString("imageUrl");
        nameColor = jsonObject.optString("nameColor");
        comment = jsonObject.optString("comment");
        icon = jsonObject.optString("image");
        iconUrl = jsonObject.optString("iconUrl");
        iconContent = jsonObject.optString("iconContent");
        // Without a detail object, title, goToUrl, level and every field read below keep their
        // defaults.
        JSONObject detail = jsonObject.optJSONObject("detail");
        if (detail != null) {
            title = detail.optString("title");
            goToUrl = detail.optString("gotoUrl");
            level = detail.optInt("level");
            // News items keep their id under "newsId" and their source under "source"; every other
            // type uses "id" and "infoSource".
            if (type == AppType.NEWS) {
                id = detail.optInt("newsId");//资讯
            } else {
                id = detail.optInt("id");
            }
            isShare = detail.optString("isShare");
            description = detail.optString("description");
            shareUrl = detail.optString("shareUrl");
            code = detail.optString("code");
            if (type == AppType.NEWS) {
                infoSource = detail.optString("source");//资讯
            } else {//图集
                infoSource = detail.optString("infoSource");
            }
            pageView = detail.optDouble("pageView");
            createTime = detail.optLong("createTime");
            isSupportShortcut = detail.optString("isSupportShortcut");
            security = detail.optString("security");
            isShowTopTitle = detail.optString("isShowTopTitle");
            advertState = detail.optString("advertState");
            appletId = detail.optString("appletId");
            path = detail.optString("path");
            tag = detail.optString("tag");
            tip = detail.optString("tip");
            appType = detail.optString("appType");
            levelJson = detail.optString("levelJson");
            hintJson = detail.optString("hintJson");
        }
    }

    @Override
    public String toString() {
        // Lists only part of the fields: number, iconUrl, iconContent and the applet, tag, tip and
        // JSON fields are left out.
        return "HomePageItemBean{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", image='" + icon + '\'' +
                ", comment='" + comment + '\'' +
                ", title='" + title + '\'' +
                ", goToUrl='" + goToUrl + '\'' +
                ", nameColor='" + nameColor + '\'' +
                ", level=" + level +
                ", id=" + id +
                ", isShare='" + isShare + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", description='" + description + '\'' +
                ", code='" + code + '\'' +
                ", infoSource='" + infoSource + '\'' +
                ", pageView='" + pageView + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isSupportShortcut='" + isSupportShortcut + '\'' +
                ", security='" + security + '\'' +
                ", isShowTopTitle='" + isShowTopTitle + '\'' +
                ", advertState='" + advertState + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes; level and id come before comment here,
     * unlike the declaration order.
     */
    protected HomePageItemBean(Parcel in) {
        type = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        icon = in.readString();
        title = in.readString();
        goToUrl = in.readString();
        nameColor = in.readString();
        level = in.readInt();
        id = in.readInt();
        comment = in.readString();
        isShare = in.readString();
        description = in.readString();
        shareUrl = in.readString();
        code = in.readString();
        infoSource = in.readString();
        pageView = in.readDouble();
        createTime = in.readLong();
        // number travels through the Parcel although the JSON constructor never sets it, so it
        // survives being passed between screens.
        number = in.readInt();
        isSupportShortcut = in.readString();
        security = in.readString();
        isShowTopTitle = in.readString();
        advertState = in.readString();
        iconUrl = in.readString();
        iconContent = in.readString();
        appletId = in.readString();
        path = in.readString();
        tag = in.readString();
        tip = in.readString();
        appType = in.readString();
        levelJson = in.readString();
        hintJson = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(goToUrl);
        dest.writeString(nameColor);
        dest.writeInt(level);
        dest.writeInt(id);
        dest.writeString(comment);
        dest.writeString(isShare);
        dest.writeString(description);
        dest.writeString(shareUrl);
        dest.writeString(code);
        dest.writeString(infoSource);
        dest.writeDouble(pageView);
        dest.writeLong(createTime);
        dest.writeInt(number);
        dest.writeString(isSupportShortcut);
        dest.writeString(security);
        dest.writeString(isShowTopTitle);
        dest.writeString(advertState);
        dest.writeString(iconUrl);
        dest.writeString(iconContent);
        dest.writeString(appletId);
        dest.writeString(path);
        dest.writeString(tag);
        dest.writeString(tip);
        dest.writeString(appType);
        dest.writeString(levelJson);
        dest.writeString(hintJson);
    }

    /**
     * Lets Android rebuild items from a Parcel, for example from Intent extras or a Bundle.
     */
    public static final Creator<HomePageItemBean> CREATOR = new Creator<HomePageItemBean>() {
        @Override
        public HomePageItemBean createFromParcel(Parcel in) {
            return new HomePageItemBean(in);
        }

        @Override
        public HomePageItemBean[] newArray(int size) {
            return new HomePageItemBean[size];
        }
    };

    public boolean isAdItem() {
        return type == AppType.AD;
    }

    /**
     * Null or empty gives "", never null. A value not starting with "http" gets a fixed host put
     * in front, so "/img/a.png" becomes that host followed by "/img/a.png"; "http" and "https"
     * values come back unchanged.
     */
    public String getImageUrl() {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }

        if (!imageUrl.startsWith("http") && !imageUrl.startsWith("https")) {
            return "https://city.example" + imageUrl;
        }
        return imageUrl;
    }

    /**
     * name, icon, comment, imageUrl and nameColor are dereferenced on this object, so they must be
     * non-null here; the JSON constructor always sets them. The other strings are compared
     * null-safely.
     */
    @Override
    public boolean equals(Object obj) {
        // Fields not listed below (iconUrl, iconContent, appletId, path, tag, tip, appType,
        // levelJson, hintJson, isSupportShortcut, isShowTopTitle, advertState) do not affect
        // equality.
        boolean isEqual = true;
        // instanceof already rejects null, and an instance of a subclass also passes this check.
        if (obj == null || !(obj instanceof HomePageItemBean)) {
            isEqual = false;
        } else {
            HomePageItemBean other = (HomePageItemBean) obj;
            // number is compared too, so the same item held at two different indexes is not equal.
            if (this.type != other.type
                    || !TextUtils.equals(this.code, other.code)
                    || this.id != other.id
                    || this.level != other.level
                    || !this.name.equals(other.name)
                    || !this.icon.equals(other.icon)
                    || !this.comment.equals(other.comment)
                    || !this.imageUrl.equals(other.imageUrl)
                    || !TextUtils.equals(this.title, other.title)
                    || !TextUtils.equals(this.goToUrl, other.goToUrl)
                    || !this.nameColor.equals(other.nameColor)
                    || !TextUtils.equals(this.isShare, other.isShare)
                    || !TextUtils.equals(this.description, other.description)
                    || !TextUtils.equals(this.shareUrl, other.shareUrl)
                    || !TextUtils.equals(this.infoSource, other.infoSource)
                    || Double.compare(this.pageView, other.pageView) != 0
                    || this.createTime != other.createTime
                    || this.number != other.number
                    || !TextUtils.equals(this.security, other.security)) {
                isEqual = false;
            }
        }
        return isEqual;
    }

}
