package com.caldanor.icity.square.model;

import java.util.ArrayList;

/**
 * One entry of the square list: entry 0 is the user's collection (type "commonApp", with its quota
 * appCount), the others are the app categories. Filled by fastjson from the server's data array.
 */
public class SquareBean {
    public String type;
    public String name;
    /** How many apps the collection may hold; the server may leave it out. */
    public String appCount;
    public ArrayList<SquareItemBean> list = new ArrayList<>();

    /**
     * One app of the square, with the fields a jump needs (see IcityBean).
     */
    public static class SquareItemBean {
        public int id;
        public String name;
        public String imgUrl;
        /** Label image shown over the icon; iconContent is the label text when there is no image. */
        public String iconUrl;
        public String iconContent;
        /** app, web or native. */
        public String type;
        /** internal or thirdParty. */
        public String appType;
        public String code;
        public String gotoUrl;
        public String isShare;
        public int level;
        public String description;
        public String isSupportShortcut;
        public String security;
        public String isShowTopTitle;
        /** When set, the app is disabled and this text is shown instead of opening it. */
        public String tip;
        public String levelJson;
        public String hintJson;
        /** "1" when the app is in the user's collection. */
        public String isCollection;
    }
}
