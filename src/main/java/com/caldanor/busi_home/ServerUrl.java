/*
 * Holds the endpoint address constants for home module requests: the dynamic home layout, shortcut
 * items, app version, weather and the news list, all on one host.
 */
package com.caldanor.busi_home;

public interface ServerUrl {

    /**
     * 获取动态首页数据接口
     */
    String GET_DYNAMIC_HOME = "https://gov-portal.example/operation/home.v.2.0/getDynamicHome.v.2.0";

    /**
     * 获取应用3D touch
     */
    String GET_DYNAMIC_SHORTCUT = "https://gov-portal.example/operation/app/get3DTouchItems";


    /**
     * 版本管理
     */
    String MOBILE_APP_VERSION = "https://gov-portal.example/icityapp/mobileAppVersion/version.v.2.0";

    /**
     * 获取首页天气信息
     */
    String GET_WEATHER_INFO = "https://gov-portal.example/weather/homeWeather/getWeatherInfo";

    /**
     * 获取新闻列表
     */
    String NEWS_LIST = "https://gov-portal.example/news/news/list";
}
