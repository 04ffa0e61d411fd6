package com.caldanor.icity.busi_msb_banshi.model;

/**
 * One app of a business hall module, filled by FastJsonUtils from a module's apps array. The jump
 * target of an app that is not a plain H5 page is in its detail.
 */
public class BusinessAppBean {
    /** 1: an H5 app opened straight at appUrl; otherwise the jump comes from detail. */
    private int appType;
    private String appUrl;
    private String appName;
    private String appIcon;
    /** Short text shown under the name in the lists. */
    private String tag;
    private AppItemBean detail;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public AppItemBean getDetail() {
        return detail;
    }

    public void setDetail(AppItemBean detail) {
        this.detail = detail;
    }

    /**
     * The app as the jump dispatcher sees it.
     */
    public static class AppItemBean {
        private String gotoUrl;
        /** Login level as text; empty means 1. */
        private String level;
        private String name;
        /** internal or thirdParty. */
        private String appType;
        private String code;
        private String isSupportShortcut;
        private String description;
        /** normal, fingerprint or password. */
        private String security;
        private String isShare;
        private int id;
        private String isShowTopTitle;

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getIsSupportShortcut() {
            return isSupportShortcut;
        }

        public void setIsSupportShortcut(String isSupportShortcut) {
            this.isSupportShortcut = isSupportShortcut;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSecurity() {
            return security;
        }

        public void setSecurity(String security) {
            this.security = security;
        }

        public String getIsShare() {
            return isShare;
        }

        public void setIsShare(String isShare) {
            this.isShare = isShare;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIsShowTopTitle() {
            return isShowTopTitle;
        }

        public void setIsShowTopTitle(String isShowTopTitle) {
            this.isShowTopTitle = isShowTopTitle;
        }
    }
}
