/*
 * Constants holding the endpoint addresses for the news module. The data sources post to the API
 * entries, while the page entries are base addresses that callers extend with query text.
 */
package com.caldanor.icity.news.config;

public interface NewsConfig {
    /**
     * 获取新闻栏目
     */
    String GET_NEWS_TYPE = "https://news-portal.example/news/news/getNewsType";
    /**
     * Every request that the data sources below send to these API entries goes out as a POST with
     * a header and is retried once on failure.
     */
    String NEWS_LIST = "https://news-portal.example/news/news/list";
    String FAVORITE = "https://news-portal.example/news/news/favorite";
    String CANCEL_FAVORITE = "https://news-portal.example/news/news/cancelFavorite";
    String FIND_NEWS_DETAILS = "https://news-portal.example/news/news/findNewsDetails";
    String ADD_COMMENT = "https://news-portal.example/news/news/addComment";
    String PRAISE = "https://news-portal.example/news/news/praise";
    String COMMENTS_FOR_NES = "https://news-portal.example/news/news/commentsForNew";
    String SHOW_ALL_REPLAY_COMMENTS = "https://news-portal.example/news/news/showAllReplayComments";
    String DELETE_COMMENTS = "https://news-portal.example/news/news/delComments";

    /**
     * Ends in "?", so callers append the query string directly after it.
     */
    String NEWS_DETAIL = "https://news-portal.example/icity/apps/news/news.html?";
    /**
     * Ends in "id=", so the news id is appended directly after it.
     */
    String NEWS_SHARE = "https://news-portal.example/icity/apps/news/newsShare.html?id=";

    String NEWS_URL1 = "https://gov-apps.example/icity/apps/areas/aop/important-government-affairs/index.html#/xinxiye?VNK=ba98d4d7";
    String NEWS_URL2 = "https://gov-apps.example/icity/apps/areas/aop/aishandong-jiamiusi-governmentdocuments/index.html#/xinxiye?VNK=1d03eae3";
}
