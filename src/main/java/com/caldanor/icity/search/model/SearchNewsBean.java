/*
 * Holds one answer of the news search as nested plain fields: a code and a message at the top,
 * then data with one page of news rows and a next-page flag. SearchNewsFragment reads only data. A
 * null data or a null row list counts there as a failed page, and hasNextPage decides whether
 * scrolling asks for more.
 */
package com.caldanor.icity.search.model;

import java.util.List;

/**
 * The answer of the news search (elasticSearchNews): code, and in data one page of news.
 */
public class SearchNewsBean {
    /**
     * The fragment shown here does not check this; it relies on the success flag it is given.
     */
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    public static class DataBean {
        private List<DataBeanX> data;
        /**
         * False when absent, which stops further page loads in the fragment.
         */
        private boolean hasNextPage;

        public List<DataBeanX> getData() {
            return data;
        }

        public void setData(List<DataBeanX> data) {
            this.data = data;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }


        /**
         * One found news row, kept as received; pageView and createTime are numbers, and no unit
         * is set for them here.
         */
        public static class DataBeanX {
            /**
             * 0 when the answer lacks it.
             */
            private int id;
            private String type;
            private String title;
            private String source;
            private String imgUrl;
            private long createTime;
            private int pageView;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getPageView() {
                return pageView;
            }

            public void setPageView(int pageView) {
                this.pageView = pageView;
            }
        }
    }
}
