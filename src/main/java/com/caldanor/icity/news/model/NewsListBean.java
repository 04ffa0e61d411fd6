/*
 * Holds one page of a news list, its items and whether a further page exists, as plain fields that
 * the presenter's JSON mapping fills from the answer's data and the view then reads.
 */
package com.caldanor.icity.news.model;

import java.util.List;

/**
 * One page of a news list: the "data" of news/list.
 */
public class NewsListBean {
    private List<ItemsEntity> items;
    /**
     * Stays false when the answer omits it, which reads as no further page.
     */
    private boolean hasNextPage;

    public List<ItemsEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemsEntity> items) {
        this.items = items;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * One news row holding its id, title, source and creation time, kept as the answer gives them
     * with no conversion.
     */
    public static class ItemsEntity {
        private int id;
        private String title;
        private String source;
        private long createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
