/*
 * Holds one item that may be an app, web link, native feature, news article or advert, and moves
 * it between JSON, Android Parcels and display code. The JSON constructor reads top-level fields
 * such as name and image, then, when present, a nested detail object for links, ids and
 * statistics. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, and CREATOR relies on that constructor to unpack a Parcel. getImageUrl turns relative
 * image paths into absolute ones, and equals compares most fields but not all of them.
 */
package com.caldanor.icity.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class HomePageItemBean implements Parcelable {
    private static final String TAG = "HomePageItemBean";


    //申明类型，加上int类型，不用枚举
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType {
        int APP = 1;
        int WEB = 2;
        int NATIVE = 3;
        int AD = 5;
        int NEWS = 4;
    }

    /**
     * Android uses this to rebuild items from a Parcel; it delegates to the Parcel constructor, so
     * the field order is defined there and in writeToParcel.
     */
    public static final Parcelable.Creator<HomePageItemBean> CREATOR = new Creator<HomePageItemBean>() {
        @Override
        public HomePageItemBean createFromParcel(Parcel source) {
            return new HomePageItemBean(source);
        }

        @Override
        public HomePageItemBean[] newArray(int size) {
            return new HomePageItemBean[size];
        }
    };
    //APP类型 1，web类型 2，native应用类型 3，新闻类型 4，广告类型 5
    @AppType
    public int type;
    public String name;
    public String imageUrl;
    public String title;
    /**
     * Filled from the detail key gotoUrl, spelled with a lower-case t.
     */
    public String goToUrl;
    public String nameColor;
    public int level;
    public int id;
    public String comment;
    public String isShare;
    public String description;
    public String shareUrl;//分享得url
    public String code;
    public String infoSource;//下面的来源信息
    /**
     * optDouble yields NaN when the detail object has no pageView key, so this can be NaN rather
     * than 0.
     */
    public double pageView;
    /**
     * Stays 0 when the JSON has no detail object or that object has no createTime.
     */
    public long createTime = 0;
    /**
     * The JSON constructor never sets this, so it keeps -1 unless it is assigned directly or read
     * back from a Parcel.
     */
    public int number = -1;
    /**
     * Read from the JSON key image, while imageUrl comes from the key imageUrl.
     */
    public String icon;
    /**
     * Starts as an empty string, so items built without a detail object hold "" here rather than
     * null; isShowTopTitle works the same way.
     */
    public String isSupportShortcut = "";
    public String security;
    public String isShowTopTitle = "";
    public String advertState;
    public String levelJson;//可用可不可用访问规则
    public String hintJson;//不可用时提示提示信息

    public HomePageItemBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with icon after code and before
     * infoSource; a new field must go into the same position in both methods.
     */
    protected HomePageItemBean(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.goToUrl = in.readString();
        this.nameColor = in.readString();
        this.level = in.readInt();
        this.id = in.readInt();
        this.comment = in.readString();
        this.isShare = in.readString();
        this.description = in.readString();
        this.shareUrl = in.readString();
        this.code = in.readString();
        this.icon = in.readString();
        this.infoSource = in.readString();
        this.pageView = in.readDouble();
        this.createTime = in.readLong();
        this.number = in.readInt();
        this.isSupportShortcut = in.readString();
        this.security = in.readString();
        this.isShowTopTitle = in.readString();
        this.advertState = in.readString();
        this.levelJson = in.readString();
        this.hintJson = in.readString();
    }

    /**
     * A missing or unrecognised type string matches no case and leaves type at 0, which equals no
     * AppType constant.
     */
    public HomePageItemBean(JSONObject json) {

        switch (json.optString("type")) {
            case "native":
                type = AppType.NATIVE;
                break;
            case "web":
                type = AppType.WEB;
                break;
            case "app":
                type = AppType.APP;
                break;
            case "news":
                type = AppType.NEWS;
                break;
        }
        // Collapses web into app: an input of "web" is first set to 2 and then becomes 1 here, so
        // no item built from JSON keeps WEB; the NATIVE and NEWS branches reassign the same value.
        if (type == AppType.APP || type == AppType.WEB) {
            type = AppType.APP;
        } else if (type == AppType.NATIVE) {
            type = AppType.NATIVE;
        } else if (type == AppType.NEWS){
            type = AppType.NEWS;
        }
        // optString returns an empty string, not null, for a missing key, so these five fields are
        // non-null after this constructor.
        name = json.optString("name");
        imageUrl = json.optString("imageUrl");
        nameColor = json.optString("nameColor");
        comment = json.optString("comment");
        icon = json.optString("image");

        //以下是详情
        JSONObject detail = json.optJSONObject("detail");
        // Without a detail object, title, goToUrl and the other detail strings stay null, and
        // level, id, pageView and createTime stay 0.
        if (detail != null) {
            title = detail.optString("title");
            goToUrl = detail.optString("gotoUrl");
            level = detail.optInt("level");
            // News items carry their id under newsId; every other type uses the key id.
            if (type == AppType.NEWS){
                id = detail.optInt("newsId");
            }else{
                id = detail.optInt("id");
            }
            isShare = detail.optString("isShare");
            description = detail.optString("description");
            shareUrl = detail.optString("shareUrl");
            code = detail.optString("code");
            // News items likewise take their source line from source rather than infoSource.
            if (type == AppType.NEWS) {
                infoSource = detail.optString("source");
            } else {
                infoSource = detail.optString("infoSource");
            }
            pageView = detail.optDouble("pageView");
            createTime = detail.optLong("createTime");
            isSupportShortcut = detail.optString("isSupportShortcut");
            security = detail.optString("security");
            isShowTopTitle = detail.optString("isShowTopTitle");
            advertState = detail.optString("advertState");
            levelJson = detail.optString("levelJson");
            hintJson = detail.optString("hintJson");
        }
    }

    /**
     * Omits number, levelJson and hintJson; the entry labelled image prints the icon field.
     */
    @Override
    public String toString() {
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

    /**
     * Returns 0 because writeToParcel writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must mirror the Parcel constructor's read order; a mismatch would shift every later field
     * into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.goToUrl);
        dest.writeString(this.nameColor);
        dest.writeInt(this.level);
        dest.writeInt(this.id);
        dest.writeString(this.comment);
        dest.writeString(this.isShare);
        dest.writeString(this.description);
        dest.writeString(this.shareUrl);
        dest.writeString(this.code);
        dest.writeString(this.icon);
        dest.writeString(this.infoSource);
        dest.writeDouble(this.pageView);
        dest.writeLong(this.createTime);
        dest.writeInt(this.number);
        dest.writeString(this.isSupportShortcut);
        dest.writeString(this.security);
        dest.writeString(this.isShowTopTitle);
        dest.writeString(this.advertState);
        dest.writeString(this.levelJson);
        dest.writeString(this.hintJson);
    }

    /**
     * 功能描述: 是否为广告类型
     */
    public boolean isAdItem() {
        // True only when type is 5; the JSON constructor never assigns AD, so such items come from
        // direct assignment or from a Parcel.
        return this.type == AppType.AD;
    }

    /**
     * 功能描述: 处理宫格应用大图
     */
    public String getImageUrl() {
        // A null or empty imageUrl gives "", so callers never receive null.
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        } else if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
            return imageUrl;
        } else {
            return "https://portal.example" + imageUrl;
        }
    }

    /**
     * Compares type, code, id, level, the display and link strings, pageView, createTime, number
     * and security. isSupportShortcut, isShowTopTitle, advertState, levelJson and hintJson are
     * ignored, so two items that differ only in those fields are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof HomePageItemBean) {
            // Double.compare treats two NaN pageView values as equal, which matters for items
            // whose detail object lacked pageView.
            HomePageItemBean bean = (HomePageItemBean) obj;
            // Compared String fields may be null; two nulls count as equal.
            return type == bean.type
                    && TextUtils.equals(code, bean.code)
                    && id == bean.id
                    && level == bean.level
                    && TextUtils.equals(name, bean.name)
                    && TextUtils.equals(icon, bean.icon)
                    && TextUtils.equals(comment, bean.comment)
                    && TextUtils.equals(imageUrl, bean.imageUrl)
                    && TextUtils.equals(title, bean.title)
                    && TextUtils.equals(goToUrl, bean.goToUrl)
                    && TextUtils.equals(nameColor, bean.nameColor)
                    && TextUtils.equals(isShare, bean.isShare)
                    && TextUtils.equals(description, bean.description)
                    && TextUtils.equals(shareUrl, bean.shareUrl)
                    && TextUtils.equals(infoSource, bean.infoSource)
                    && Double.compare(pageView, bean.pageView) == 0
                    && createTime == bean.createTime
                    && number == bean.number
                    && TextUtils.equals(security, bean.security);
        } else {
            return false;
        }
    }
}
