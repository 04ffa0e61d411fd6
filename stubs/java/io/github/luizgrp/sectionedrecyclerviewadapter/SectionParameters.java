/*
 * Stand-in for SectionedRecyclerViewAdapter (luizgrp) in the 1.x form the square calls, which no
 * registry serves with AndroidX types: the layouts a section inflates for its header and items.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * The item layout of a section and, optionally, its header layout.
 */
public class SectionParameters {
    final int itemResourceId;
    final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        this.itemResourceId = builder.itemResourceId;
        this.headerResourceId = builder.headerResourceId;
    }

    public static class Builder {
        private final int itemResourceId;
        private Integer headerResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
