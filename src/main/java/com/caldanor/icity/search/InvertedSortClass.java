/*
 * Orders HzSearchValue items by createTime, newest first, by comparing the second argument's time
 * against the first's.
 */
package com.caldanor.icity.search;

import com.caldanor.icity.search.model.HzSearchValue;

import java.util.Comparator;

public class InvertedSortClass implements Comparator<HzSearchValue> {
        @Override
        public int compare(HzSearchValue o1, HzSearchValue o2) {
            return Long.compare(o2.getCreateTime(), o1.getCreateTime());
        }
}
