/*
 * Holds the search home answer as nested plain fields: a list of groups, each with a title, a type
 * and a provalue whose core list carries the entries. Each setter stores the reference it is given
 * and each getter returns it, with no copying or checks. A list can therefore be null when the
 * answer leaves it out, and changes made through a returned list show in the bean.
 */
package com.caldanor.icity.search.model;

import java.util.List;

/**
 * The search home answer: groups of recommended entries (core), each opened as an app.
 */
public class SearchHomeBean {
    /**
     * Null until set, so callers check it before walking the groups.
     */
    private List<SearchResult> result;

    public List<SearchResult> getResult() {
        return result;
    }

    public void setResult(List<SearchResult> result) {
        this.result = result;
    }


    /**
     * One group whose title and type are kept as received; neither is required to be set.
     */
    public static class SearchResult {
        private String title;
        private String type;
        /**
         * Wraps the group's entries and is null when the group carries none, so reaching the
         * entries through getProvalue().getCore() needs two null checks.
         */
        private ProvalueBean provalue;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public ProvalueBean getProvalue() {
            return provalue;
        }

        public void setProvalue(ProvalueBean provalue) {
            this.provalue = provalue;
        }


        /**
         * Holds nothing but the core list, nesting it one level below the group.
         */
        public static class ProvalueBean {
            private List<CoreBean> core;

            public List<CoreBean> getCore() {
                return core;
            }

            public void setCore(List<CoreBean> core) {
                this.core = core;
            }


            /**
             * One entry whose fields are kept exactly as received. Flags such as isShare,
             * isSupportShortcut and isShowTopTitle are strings rather than booleans, and nothing
             * in this class parses levelJson or hintJson.
             */
            public static class CoreBean {
                /**
                 * Stays 0 when the answer has no id, so 0 cannot tell a missing id from a real
                 * one.
                 */
                private int id;
                /**
                 * imageUrl, title and description are display text, and each stays null when
                 * absent.
                 */
                private String imageUrl;
                private String title;
                private String type;
                /**
                 * Kept as received; this class neither checks nor builds the URL.
                 */
                private String gotoUrl;
                /**
                 * code is a string apart from id, and nothing here relates the two.
                 */
                private String code;
                private String description;
                private String isShare;
                /**
                 * Text like the other flags; any meaning of its values is left to the callers.
                 */
                private String security;
                private String appType;
                private String levelJson;
                private String hintJson;
                /**
                 * level and levelJson are separate fields, and no link between them is kept here.
                 */
                private String level;
                private String isSupportShortcut;
                private String isShowTopTitle;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public String getGotoUrl() {
                    return gotoUrl;
                }

                public void setGotoUrl(String gotoUrl) {
                    this.gotoUrl = gotoUrl;
                }

                public String getCode() {
                    return code;
                }

                public void setCode(String code) {
                    this.code = code;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getIsShare() {
                    return isShare;
                }

                public void setIsShare(String isShare) {
                    this.isShare = isShare;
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

                public String getLevelJson() {
                    return levelJson;
                }

                public void setLevelJson(String levelJson) {
                    this.levelJson = levelJson;
                }

                public String getHintJson() {
                    return hintJson;
                }

                public void setHintJson(String hintJson) {
                    this.hintJson = hintJson;
                }

                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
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
            }
        }
    }
}
