/*
 * Holds the server addresses as string constants. Most are built by appending a path to BASE_URL,
 * so changing BASE_URL moves every service, endpoint and page derived from it. The socket and
 * self-sign addresses carry their own hosts. CHECK_TOKEN is where ICityHttpOperation posts both to
 * refresh the token after a token error and to fetch a guest token during logout. The agreement
 * and H5 page addresses select their view after a # fragment, which browsers keep on the client
 * and do not send to the server.
 */
package com.caldanor.icity.ib;

public class IcityServerUrl {
    /**
     * Has no trailing slash, so each derived address appends a path that begins with /.
     */
    public static final String BASE_URL = "https://portal.example";

    /**
     * The two socket addresses use plain http with explicit ports and do not derive from BASE_URL.
     */
    public static final String BASE_SOCKET = "http://socket.example:5848";
    //自助签约地址
    public static final String SELF_SIGN = "https://sign.example";
    public static final String BASE_BUS_SOCKET = "http://bus-socket.example:30020";
    //小米方渠道号
    public static final String XIAOMI_CONVERT = BASE_URL + "/operation/channel/channelConvert";
    //调用权限接口
    public static final String CHECK_TOKEN = BASE_URL + "/usercenter/access/checkToken.v.2.0";

    public static final String FETCH_HOTFIX_LIST = BASE_URL + "/icityapp/mobileAppVersion/versionPatch";
    public static final String GET_APPLICATION = BASE_URL + "/icityapp/app.v.2.0/getApplicationByGotoUrl";

    // 服务地址
    public static final String USER_CENTER = BASE_URL + "/usercenter";
    /**
     * Service roots, each BASE_URL plus one path with no trailing slash, so any path added to them
     * must also start with /.
     */
    public static final String APPS_CENTER = BASE_URL + "/icity/apps";
    public static final String ICITYAPP_CENTER = BASE_URL + "/icityapp";
    public static final String NEWS_CENTER = BASE_URL + "/news";
    public static final String MESSAGE_CENTER = BASE_URL + "/message";
    public static final String OPERATION_CENTER = BASE_URL + "/operation";
    public static final String FINANCE_CENTER = BASE_URL + "/finance";
    public static final String USER_PAY = BASE_URL + "/icitypay";
    public static final String USER_AUTH = BASE_URL + "/auth";
    public static final String LIVE_VIDEO_CENTER = BASE_URL + "/icitylivecenter";
    public static final String SCAN_CENTER = BASE_URL + "/scancode";
    public static final String BUS_CENTER = BASE_URL + "/colorfulstonebus";
    public static final String UNION_CENTER = BASE_URL + "/icitypay/unionPayCode";
    public static final String BOTTOM_CENTER = BASE_URL + "/bottomcenter";
    public static final String HJNEWS_CENTER = BASE_URL + "/m2o-news/news";
    public static final String FOREIGNER_AUTH_CENTER = BASE_URL + "/foreignersauthentication";
    public static final String INTEGRATED_CENTER = BASE_URL + "/integrated";
    public static final String SOCIAL_SECURITY_CENTER = BASE_URL + "/socialinsurance-ecard";
    public static final String MY_FRIENDS = BASE_URL + "/comunicationcenter";

    // 注册用户协议
    public static final String USER_AGREEMENT_REGISTER = BASE_URL + "/icity/apps/areas/jiamusi/agreememts/index.html#/user";
    // 实名注册用户协议
    public static final String USER_AGREEMENT_ICITY = BASE_URL + "/icity/apps/areas/jiamusi/agreememts/index.html#/real";
    // 港澳台居民验证
    public static final String CHECK_IF_FOREIGNER_VERIFY = BASE_URL + "/foreignersauthentication/foreignerAuthentic/judgeForeigner";
    //通用新闻地址
    public static final String COMMON_NEWS = BASE_URL + "/icity/apps/areas/jinan/h5-news/index.html#/";
    //通用AIassistant
    public static final String AI_ASSISTANT = BASE_URL + "/aiassistant/customerServiceCenter";

    //港澳台居民认证页面
    public static final String GANGAOTAI_VERIFY_H5_PAGE = BASE_URL + "/icity/apps/areas/jinan/alien-identification/index.html";

    //获取通知提醒的上次或默认起始天数
    public static final String GET_NOTIFICATION_REMIND_TIME = BASE_URL + "/baseinfo/dictionary/getDictByTypeAndCode.v.2.0";
}
