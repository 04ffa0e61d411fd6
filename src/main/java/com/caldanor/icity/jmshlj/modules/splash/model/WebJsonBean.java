/*
 * Holds the "data" object of a deep link, each field a String with a getter and setter so a JSON
 * parser can fill it by name. Its keys match the ones ShortcutUtil writes; the "cityCode" key it
 * also writes has no field here.
 */
package com.caldanor.icity.jmshlj.modules.splash.model;

/**
 * The "data" JSON of a jmshlj:// deep link: the page to open after the splash.
 */
public class WebJsonBean {
    private String type;
    /**
     * Text even for numeric ids: ShortcutUtil writes the id with String.valueOf, so 42 arrives as
     * "42".
     */
    private String id;
    private String isShare;
    /**
     * The flags are kept as text too, so callers compare strings rather than booleans.
     */
    private String isShowTopTitle;
    private String title;
    private String isSupportShortcut;
    private String code;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsSupportShortcut() {
        return isSupportShortcut;
    }

    public void setIsSupportShortcut(String isSupportShortcut) {
        this.isSupportShortcut = isSupportShortcut;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
