/*
 * Models one home page item that is built from a JSON object, copied across Android Parcels and
 * compared field by field. The JSON constructor reads a type string, maps it to an AppType number,
 * and takes most fields from a nested detail object when that object is present. writeToParcel and
 * the Parcel constructor move the same fields in the same order, so the two must change together.
 * getImageUrl turns relative image paths into absolute ones, and equals compares a subset of the
 * fields.
 */
package com.caldanor.busi_home.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * Desc:  首页单个item对应的Bean
 */

public class HomePageItemBean implements Parcelable {

    private final static String TAG = "HomePageItemBean";


    /**
     * Holds an AppType number, and stays 0 when the JSON constructor meets an unknown type string.
     */
    public int type;//类型
    public String name;//每个模块的名称
    public String imageUrl;//首页中的图片
    public String icon;//图标地址
    public String title;//跳转文件中的标题
    public String goToUrl;//gotoUrl
    public String nameColor;//跳转文件中的nameColor
    public String alias;//别名
    public int level;//在跳转文件模块中的level
    public int id;//在跳转文件模块中的id
    public String comment;//在跳转文件模块中的comment
    public String isShare;//在跳转文件模块中的isShare
    public String description;//在跳转文件模块中的description
    public String shareUrl;//在跳转文件模块中的shareUrl
    public String code;//在跳转文件模块中的code
    public String infoSource;
    public double pageView;
    /**
     * Stays 0 unless detail supplies createTime, since optLong also returns 0 for a missing key.
     */
    public long createTime = 0;

    /**
     * The JSON constructor never sets this, so it stays -1 unless assigned directly or restored
     * from a Parcel.
     */
    public int number = -1;//顶部导航栏个数
    /**
     * Empty by default, and overwritten only when a detail object is present.
     */
    public String isSupportShortcut = "";

    //安全等级
    public String security;
    //是否显示顶部导航
    public String isShowTopTitle = "";
    //广告是否开启
    public String advertState;
    //Tag摘要
    public String iconUrl;
    //Tag摘要标题
    public String iconContent;
    public String appletId;//小程序originalId
    public String path;//小程序path
    public String tag;//透传参数
    public String tip;//绩效打分模块使用，跳转H5页面提示无权访问。
    public String appType;//模块类型
    public String style;//广告的服务
    public String isHomeGuide;//导航栏是否显示
    public String guideLocation;//导航栏位置
    public String guideSequence;//导航排序
    public String guideText;//导航别名
    public String levelJson;//权限信息
    public String hintJson;//权限信息


    /**
     * Leaves most String fields null, with type 0, number -1 and createTime 0.
     */
    public HomePageItemBean() {
    }

    /**
     * optString returns an empty string for a missing key, optInt returns 0 and optDouble returns
     * NaN. Fields read from jsonObj are therefore never null, while fields read only from detail
     * stay null when detail is absent.
     */
    public HomePageItemBean(JSONObject jsonObj) {
        // A missing type key gives "", which matches no case and yields -1.
        String inTypeStr = jsonObj.optString("type");
        int inType;
        switch (inTypeStr) {
            case "app":
                inType = AppType.APP;
                break;
            case "web":
                inType = AppType.WEB;
                break;
            case "native":
                inType = AppType.NATIVE;
                break;
            case "news":
                inType = AppType.NEWS;
                break;
            case "applet":
                inType = AppType.WXAPPLET;
                break;
            case "news_tuji":
                inType = AppType.NEWS_TUJI;
                break;
            case "news_common":
                inType = AppType.NEWS_COMMON;
                break;
            case "news_special":
                inType = AppType.NEWS_SPECIAL;
                break;
            default:
                inType = -1;
                break;
        }

        // For -1, AD or any other value no case matches, so type keeps its default 0.
        switch (inType) {
            // web 条目与 app 同样按 APP 处理
            case AppType.APP:
            case AppType.WEB:
                type = AppType.APP;
                break;

            case AppType.NATIVE:
            case AppType.NEWS:
                type = inType;
                break;

            // The three article types read a top-level id here; when a detail object is present,
            // its id overwrites this one below.
            case AppType.NEWS_TUJI:
                type = inType;
                id = jsonObj.optInt("id");
                break;

            case AppType.NEWS_COMMON:
                type = inType;
                id = jsonObj.optInt("id");
                break;
            case AppType.NEWS_SPECIAL:
                type = inType;
                id = jsonObj.optInt("id");
                break;

            case AppType.WXAPPLET:
                type = inType;
                break;

        }

        name = jsonObj.optString("name");
        imageUrl = jsonObj.optString("imageUrl");
        nameColor = jsonObj.optString("nameColor");
        comment = jsonObj.optString("comment");
        icon = jsonObj.optString("image");

        iconUrl = jsonObj.optString("iconUrl");//Tag摘要
        iconContent = jsonObj.optString("iconContent");//Tag

        alias = jsonObj.optString("alias");
        style = jsonObj.optString("style");
        // optJSONObject returns null when detail is missing or is not an object, and all detail
        // fields then keep their defaults.
        JSONObject detailObj = jsonObj.optJSONObject("detail");
        if (detailObj != null) {
            // title and goToUrl come only from detail; without it they stay null, which equals
            // tolerates through TextUtils.equals.
            title = detailObj.optString("title");
            goToUrl = detailObj.optString("gotoUrl");
            level = detailObj.optInt("level");
            // For NEWS items the id comes from newsId and the source from source, while other
            // types use id and infoSource. This depends on the type switch above having already
            // set type.
            if (type == AppType.NEWS) {
                id = detailObj.optInt("newsId");
            } else {
                id = detailObj.optInt("id");
            }
            isShare = detailObj.optString("isShare");
            description = detailObj.optString("description");
            shareUrl = detailObj.optString("shareUrl");
            code = detailObj.optString("code");
            if (type == AppType.NEWS) {
                infoSource = detailObj.optString("source");
            } else {
                infoSource = detailObj.optString("infoSource");
            }
            // A missing pageView yields NaN.
            pageView = detailObj.optDouble("pageView");
            createTime = detailObj.optLong("createTime");
            isSupportShortcut = detailObj.optString("isSupportShortcut");
            security = detailObj.optString("security");
            isShowTopTitle = detailObj.optString("isShowTopTitle");
            advertState = detailObj.optString("advertState");
            appletId = detailObj.optString("appletId");//小程序
            path = detailObj.optString("path");
            tag = detailObj.optString("tag");
            tip = detailObj.optString("tip");
            // The raw detail string, separate from the int type set above.
            appType = detailObj.optString("appType");
            isHomeGuide = detailObj.optString("isHomeGuide");//导航栏是否显示
            guideLocation = detailObj.optString("guideLocation");//导航栏位置
            guideSequence = detailObj.optString("guideSequence");//导航排序
            guideText = detailObj.optString("guideText");//导航别名
            levelJson = detailObj.optString("levelJson");//权限信息
            hintJson = detailObj.optString("hintJson");//权限信息
        }

    }

    /**
     * Leaves out several fields, such as alias and the applet and guide fields.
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

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * The order here is the wire format: each value is read back at the same position in the
     * Parcel constructor, so adding, removing or reordering a field must be mirrored there. For
     * example alias is written fourth, right after imageUrl, which is not its declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(alias);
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
        dest.writeString(icon);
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
        dest.writeString(style);
        dest.writeString(isHomeGuide);
        dest.writeString(guideLocation);
        dest.writeString(guideSequence);
        dest.writeString(guideText);
        dest.writeString(levelJson);
        dest.writeString(hintJson);
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * value, for example reading alias into title.
     */
    protected HomePageItemBean(Parcel in) {
        // The type is read back exactly as it was written.
        type = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        alias = in.readString();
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
        icon = in.readString();
        infoSource = in.readString();
        pageView = in.readDouble();
        createTime = in.readLong();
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
        style = in.readString();
        isHomeGuide = in.readString();
        guideLocation = in.readString();
        guideSequence = in.readString();
        guideText = in.readString();
        levelJson = in.readString();
        hintJson = in.readString();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single items and arrays of items from a
     * Parcel.
     */
    public static final Parcelable.Creator<HomePageItemBean> CREATOR = new Parcelable.Creator<HomePageItemBean>() {
        @Override
        public HomePageItemBean createFromParcel(Parcel in) {
            return new HomePageItemBean(in);
        }

        @Override
        public HomePageItemBean[] newArray(int size) {
            return new HomePageItemBean[size];
        }
    };

    /**
     * True only for type AD. The JSON constructor never assigns AD, so this holds only for beans
     * whose type was set directly or restored from a Parcel.
     */
    public boolean isAdItem() {
        return type == AppType.AD;
    }

    /**
     * Returns "" for a null or empty imageUrl, and the value unchanged when it starts with http,
     * which also covers https. Otherwise it prepends the fixed portal host, so "/img/a.png"
     * becomes that host followed by "/img/a.png".
     */
    public String getImageUrl() {
        String tmpImageUrl = "";
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.startsWith("http")
                    || imageUrl.startsWith("https")) {
                tmpImageUrl = imageUrl;
            } else {
                tmpImageUrl = "https://portal.example" + imageUrl;
            }
        }
        return tmpImageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        // Compares type, code, id, level, name, icon, comment, imageUrl, title, goToUrl,
        // nameColor, isShare, description, shareUrl, infoSource, pageView, createTime, number and
        // security, and returns false at the first difference.
        if (obj != null && obj instanceof HomePageItemBean) {

            HomePageItemBean otherBean = (HomePageItemBean) obj;

            if (type != otherBean.type) {
                return false;
            }

            if (!TextUtils.equals(code, otherBean.code)) {
                return false;
            }

            if (id != otherBean.id) {
                return false;
            }

            if (level != otherBean.level) {
                return false;
            }

            // name, icon, comment, imageUrl and nameColor use String.equals, so they must be
            // non-null on this bean; the other strings use null-tolerant TextUtils.equals.
            if (!name.equals(otherBean.name)) {
                return false;
            }

            if (!icon.equals(otherBean.icon)) {
                return false;
            }

            if (!comment.equals(otherBean.comment)) {
                return false;
            }

            if (!imageUrl.equals(otherBean.imageUrl)) {
                return false;
            }

            if (!TextUtils.equals(title, otherBean.title)) {
                return false;
            }

            if (!TextUtils.equals(goToUrl, otherBean.goToUrl)) {
                return false;
            }

            if (!nameColor.equals(otherBean.nameColor)) {
                return false;
            }

            if (!TextUtils.equals(isShare, otherBean.isShare)) {
                return false;
            }

            if (!TextUtils.equals(description, otherBean.description)) {
                return false;
            }

            if (!TextUtils.equals(shareUrl, otherBean.shareUrl)) {
                return false;
            }

            if (!TextUtils.equals(infoSource, otherBean.infoSource)) {
                return false;
            }

            // Double.compare makes two NaN pageView values compare equal, and treats 0.0 and -0.0
            // as different.
            if (Double.compare(pageView, otherBean.pageView) != 0) {
                return false;
            }

            if (createTime != otherBean.createTime) {
                return false;
            }

            if (number != otherBean.number) {
                return false;
            }

            if (!TextUtils.equals(security, otherBean.security)) {
                return false;
            }

            flag = true;
        }
        return flag;
    }

    /**
     * A source-only annotation whose int constants serve as the item type codes; JumpHelper maps
     * them back to the same strings the JSON constructor reads.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType {
        int APP = 1;
        int NATIVE = 3; // 原生模块
        int AD = 5; // 广告条目
        int NEWS = 4; // 资讯条目
        int WEB = 2; // 链接，直接打开对应的详情
        int WXAPPLET = 6; // 小程序
        int NEWS_TUJI = 7;
        //图集
        int NEWS_COMMON = 8;
        //普通新闻
        int NEWS_SPECIAL = 9;
        //专题
    }

}
