/*
 * Fixed absolute addresses used by the web module. The first six, except the share page, are
 * endpoints that WebviewPresenter posts to. APPS_SHARE_URL ends in "?" so that query parameters
 * can be appended directly, and the last entry is a page address.
 */
package com.caldanor.icity.busiweb.config;

public class WebConfig {
    public static final String GET_APPLICATION= "https://icity.example/icityapp/app.v.2.0/getApplicationByGotoUrl";
    public static final String GET_APP_INFO="https://icity.example/icityapp/app.v.2.0/getAppInfoById";
    public static final String GET_THIRD_APP_INFO="https://icity.example/icityapp/app.v.2.0/getThirdApplicationInfo";
    public static final String COLLECT_THIRD_APP= "https://icity.example/icityapp/appUsr/collectOneApplication";
    public static final String GET_APP_ICON="https://icity.example/icityapp/innerInterface/getAppTitleAndImgById";
    public static final String APPS_SHARE_URL = "https://icity.example/icity/apps/appShare/index.html?";
    public static final String SEND_MSG_AFTER_SHARE = "https://icity.example/operation-activity-share/share/share";
    public static final String INVITE_RECORD = "https://icity.example/icity/apps/invitationFriends/invitationRecord.html";
}
