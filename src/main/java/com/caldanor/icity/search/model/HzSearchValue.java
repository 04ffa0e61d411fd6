/*
 * Holds one search result, with app fields such as appName and gotoUrl and article fields such as
 * title, content and source, and can be passed between Android components as a Parcel. Its private
 * fields are reached through plain getters and setters, and createTime is the key used by
 * SortClass and InvertedSortClass. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order. The public classification fields from contentType to itemCode are not
 * parcelled, so they do not survive a trip through CREATOR.
 */
package com.caldanor.icity.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HzSearchValue implements Parcelable {


    /**
     * Rebuilds items through the Parcel constructor; newArray only allocates the array, leaving
     * every slot null.
     */
    public static final Parcelable.Creator<HzSearchValue> CREATOR = new Creator<HzSearchValue>() {
        @Override
        public HzSearchValue createFromParcel(Parcel source) {
            return new HzSearchValue(source);
        }

        @Override
        public HzSearchValue[] newArray(int size) {
            return new HzSearchValue[size];
        }
    };
    /**
     * Declared first but read from and written to a Parcel last among the ints, after pageView.
     */
    private int level;
    private String imgUrl;
    private String appName;
    private String code;
    private String type;
    private String isShare;
    private String shareUrl;
    private String description;
    private String gotoUrl;
    /**
     * Kept as text, unlike the int id in HomePageItemBean.
     */
    private String id;
    private String title;
    private String content;
    private String source;
    /**
     * Compared with Long.compare by SortClass for ascending order and by InvertedSortClass for
     * descending order.
     */
    private long createTime;
    private int commentCount;
    /**
     * Stored as an int here, while HomePageItemBean keeps pageView as a double.
     */
    private int pageView;
    private String isSupportShortcut;
    private String security;
    private String isShowTopTitle;
    private String appType;
    private String levelJson;
    private String hintJson;

    /**
     * Plain accessor with no range check; any int, including a negative one, is stored and
     * returned as is.
     */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * contentType through itemCode are public and absent from writeToParcel, so a copy made
     * through CREATOR has all of them null.
     */
    public String contentType;
    public String scope;
    //    分类
    public String name;
    //分类地址
    public String url;
    public String classType;
    //一级分类
    public String msgName;
    //二级分类
    public String deptName;
    //三级分类
    public String itemName;
    //事项码
    public String itemCode;

    /**
     * Leaves every field at its default: strings null and numbers 0.
     */
    public HzSearchValue() {
    }

    /**
     * Reads the 22 parcelled fields in writeToParcel's order: source comes before content, and
     * level follows pageView instead of coming first.
     */
    protected HzSearchValue(Parcel in) {
        this.imgUrl = in.readString();
        this.appName = in.readString();
        this.code = in.readString();
        this.type = in.readString();
        this.isShare = in.readString();
        this.shareUrl = in.readString();
        this.description = in.readString();
        this.gotoUrl = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        this.source = in.readString();
        this.content = in.readString();
        this.createTime = in.readLong();
        this.commentCount = in.readInt();
        this.pageView = in.readInt();
        this.level = in.readInt();
        this.isSupportShortcut = in.readString();
        this.security = in.readString();
        this.isShowTopTitle = in.readString();
        this.appType = in.readString();
        this.levelJson = in.readString();
        this.hintJson = in.readString();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPageView() {
        return pageView;
    }

    public void setPageView(int pageView) {
        this.pageView = pageView;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Read by both comparators; two items with equal times compare as 0.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getIsSupportShortcut() {
        return isSupportShortcut;
    }

    public void setIsSupportShortcut(String isSupportShortcut) {
        this.isSupportShortcut = isSupportShortcut;
    }

    public String getIsShowTopTitle() {
        return isShowTopTitle;
    }

    public void setIsShowTopTitle(String isShowTopTitle) {
        this.isShowTopTitle = isShowTopTitle;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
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

    /**
     * Returns 0 because writeToParcel writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order fixes the Parcel layout: twelve strings, the long, three ints, then six strings.
     * A new field must be inserted at the same position in the Parcel constructor, or every later
     * field will be read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        dest.writeString(this.appName);
        dest.writeString(this.code);
        dest.writeString(this.type);
        dest.writeString(this.isShare);
        dest.writeString(this.shareUrl);
        dest.writeString(this.description);
        dest.writeString(this.gotoUrl);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.source);
        dest.writeString(this.content);
        dest.writeLong(this.createTime);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.pageView);
        dest.writeInt(this.level);
        dest.writeString(this.isSupportShortcut);
        dest.writeString(this.security);
        dest.writeString(this.isShowTopTitle);
        dest.writeString(this.appType);
        dest.writeString(this.levelJson);
        dest.writeString(this.hintJson);
    }
}
