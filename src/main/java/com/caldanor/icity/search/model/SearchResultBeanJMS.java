/*
 * Holds the grouped search answer, a list of groups each with a title and its item list, stored
 * and returned by reference without checks.
 */
package com.caldanor.icity.search.model;

import java.util.List;

/**
 * The grouped search result (searchCommon): groups, each with its title and its items.
 */
public class SearchResultBeanJMS {
    /**
     * Public as well as behind the getter and setter, so code may read or replace it either way.
     */
    public List<SearchResult> result;

    public List<SearchResult> getResult() {
        return result;
    }

    public void setResult(List<SearchResult> result) {
        this.result = result;
    }


    public static class SearchResult {
        private String title;
        private List<HzSearchValue> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<HzSearchValue> getList() {
            return list;
        }

        public void setList(List<HzSearchValue> list) {
            this.list = list;
        }
    }
}
