/*
 * Plain data classes for one page of messages. ResultBean holds the page's items and whether
 * another page follows, and each ItemsBean holds one message with a nested MessageBody and
 * ValueBean. Nothing here parses, checks or derives values: each field has one getter and one
 * setter, and the outer class has no fields of its own.
 */
package com.caldanor.icity.message.model;

import java.util.List;

/**
 * A page of a message type's list: "data.msgList" of showMsgNew. Each message has its style of
 * display (msgBody), how it opens (open, value) and whether it has expired ("1").
 */
public class MessageListBean {

    /**
     * Unset fields keep Java defaults: items stays null and hasNextPage false, so a page that
     * lacks the flag reads as the last one.
     */
    public static class ResultBean {
        private List<ItemsBean> items;
        private boolean hasNextPage;

        /**
         * Returns the stored list itself, not a copy, so changes made through it change this page.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * Stores the given list by reference; passing null makes getItems return null.
         */
        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * Named isHasNextPage because a boolean getter puts the is prefix before the property name
         * hasNextPage.
         */
        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }


        /**
         * One message. Its fields are independent, and nothing ties the open field here to the
         * open field of ValueBean.
         */
        public static class ItemsBean {
            /**
             * No equals or hashCode is defined, so two items with the same msgId are still
             * distinct objects.
             */
            private String msgId;
            /**
             * Kept as a long; 0 when never set.
             */
            private long pushTime;
            private String msgName;
            /**
             * A String rather than a boolean, so callers compare its text; null when unset.
             */
            private String expire;
            private String open;
            /**
             * Primitive, so a missing value reads as 0 and cannot be told apart from a real 0.
             */
            private int relatedId;
            /**
             * Both nested objects stay null when unset, so callers must check them before reading
             * their fields.
             */
            private MessageBody msgBody;
            private ValueBean value;

            public String getMsgId() {
                return msgId;
            }

            public void setMsgId(String msgId) {
                this.msgId = msgId;
            }

            public long getPushTime() {
                return pushTime;
            }

            public void setPushTime(long pushTime) {
                this.pushTime = pushTime;
            }

            public String getMsgName() {
                return msgName;
            }

            public void setMsgName(String msgName) {
                this.msgName = msgName;
            }

            public String getExpire() {
                return expire;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            public int getRelatedId() {
                return relatedId;
            }

            public void setRelatedId(int relatedId) {
                this.relatedId = relatedId;
            }

            public MessageBody getMsgBody() {
                return msgBody;
            }

            public void setMsgBody(MessageBody msgBody) {
                this.msgBody = msgBody;
            }

            public ValueBean getValue() {
                return value;
            }

            public void setValue(ValueBean value) {
                this.value = value;
            }


            /**
             * Display data of a message. Every field is a String, so URLs are not checked and
             * height must be parsed by whoever needs it as a number.
             */
            public static class MessageBody {
                /**
                 * Free text; no fixed set of styles is enforced here.
                 */
                private String msgStyle;
                private String imageUrl;
                private String mainTitle;
                private String subTitle;
                /**
                 * A String, not a number; parsing it and handling a null or non-numeric value is
                 * left to the reader.
                 */
                private String height;
                private String contentUrl;

                public String getMsgStyle() {
                    return msgStyle;
                }

                public void setMsgStyle(String msgStyle) {
                    this.msgStyle = msgStyle;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public void setImageUrl(String imageUrl) {
                    this.imageUrl = imageUrl;
                }

                public String getMainTitle() {
                    return mainTitle;
                }

                public void setMainTitle(String mainTitle) {
                    this.mainTitle = mainTitle;
                }

                public String getSubTitle() {
                    return subTitle;
                }

                public void setSubTitle(String subTitle) {
                    this.subTitle = subTitle;
                }

                public String getHeight() {
                    return height;
                }

                public void setHeight(String height) {
                    this.height = height;
                }

                public String getContentUrl() {
                    return contentUrl;
                }

                public void setContentUrl(String contentUrl) {
                    this.contentUrl = contentUrl;
                }
            }

            /**
             * Target data of a message: each field is held as given, and none is required.
             */
            public static class ValueBean {
                private String id;
                /**
                 * Primitive like relatedId, so an absent level reads as 0.
                 */
                private int level;
                private String open;
                private String title;
                private String shareUrl;
                private String description;
                /**
                 * appletId, gotoUrl and tag are independent Strings; nothing here says which of
                 * them must be set.
                 */
                private String appletId;
                private String gotoUrl;
                private String tag;
                private String codeX;
                /**
                 * A String property whose getter is getIsShare, not a boolean with an is getter.
                 */
                private String isShare;
                /**
                 * Stored unchecked like the other URL fields, and may be null.
                 */
                private String imgUrl;
                /**
                 * Both are plain Strings; nothing in this class parses their contents.
                 */
                private String levelJson;
                private String hintJson;
                private String mobile;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public String getOpen() {
                    return open;
                }

                public void setOpen(String open) {
                    this.open = open;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getShareUrl() {
                    return shareUrl;
                }

                public void setShareUrl(String shareUrl) {
                    this.shareUrl = shareUrl;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public String getAppletId() {
                    return appletId;
                }

                public void setAppletId(String appletId) {
                    this.appletId = appletId;
                }

                public String getGotoUrl() {
                    return gotoUrl;
                }

                public void setGotoUrl(String gotoUrl) {
                    this.gotoUrl = gotoUrl;
                }

                public String getTag() {
                    return tag;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }

                public String getCodeX() {
                    return codeX;
                }

                public void setCodeX(String codeX) {
                    this.codeX = codeX;
                }

                public String getIsShare() {
                    return isShare;
                }

                public void setIsShare(String isShare) {
                    this.isShare = isShare;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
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

                public String getMobile() {
                    return mobile;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }
            }
        }
    }
}
