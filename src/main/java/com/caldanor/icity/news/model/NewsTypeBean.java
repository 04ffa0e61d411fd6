package com.caldanor.icity.news.model;

import java.util.List;

/**
 * The news types (tabs) of the city: the "data" of getNewsType.
 */
public class NewsTypeBean {
    private List<result> result;

    public List<NewsTypeBean.result> getResult() {
        return result;
    }

    public void setResult(List<NewsTypeBean.result> result) {
        this.result = result;
    }

    /**
     * One tab: its type code (sent back for the list) and its name.
     */
    public static class result {
        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
