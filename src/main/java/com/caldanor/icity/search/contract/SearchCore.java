/*
 * Endpoint constants for search requests: hot words, associate-word suggestions, two search
 * variants and paged news. SearchDataSource uses all of them except SEARCH, which it takes from
 * ServerUrl instead.
 */
package com.caldanor.icity.search.contract;

public interface SearchCore {
    /**
     * 查询搜索热词
     */
    String GET_SUGGEST_BY_NAME_AND_CITY = "https://portal.example/integrated/search/getSuggest";
    /**
     * 搜索联想
     */
    String GETASSOCIATEWORDS = "https://portal.example/integrated/search/getAssociateWords";
    /**
     * 搜索
     */

    String SEARCH = "https://portal.example/integrated/search/searchAppAndNews.v.3.0";

    String SEARCH_NEIMENGGU = "https://portal.example/integrated/search/searchCommon";
    /**
     * 查询更多新闻数据
     */
    String SEARCH_MORE_NEWS = "https://portal.example/news/news/elasticSearchNews";
}
