/*
 * Holds server addresses for the search feature as compile-time constants; each is a full absolute
 * URL that callers hand to a request builder unchanged.
 */
package com.caldanor.icity.search;

public interface ServerUrl {
    /**
     * 天气
     */
    String GET_WEATHER_INFO = "https://portal.example/weather/homeWeather/getWeatherInfo";
    /**
     * 查询搜索热词
     */
    String GET_SUGGEST_BY_NAME_AND_CITY = "https://portal.example/integrated/search/getSuggest";
    /**
     * 首页搜索
     */
    String SEARCH = "https://portal.example/integrated/search/homeSearchAll";

    /**
     * A page address rather than an API endpoint; its parameters sit after the # fragment.
     */
    String SEARCH_AI = "https://portal.example/icity/apps/areas/neimenggu/IQAS/index.html#/?code=230800_gov&name=政府办事智能问答小助手";

    // 查询更多新闻数据
    String SEARCH_MORE_NEWS = "https://portal.example/news/news/elasticSearchNews";

}
