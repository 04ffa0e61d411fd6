/*
 * Orders HzSearchValue items by createTime, oldest first; Long.compare returns the sign without
 * subtracting two long values.
 */
package com.caldanor.icity.search;

import com.caldanor.icity.search.model.HzSearchValue;

import java.util.Comparator;

public class SortClass implements Comparator<HzSearchValue> {
        @Override
        public int compare(HzSearchValue o1, HzSearchValue o2) {
            return Long.compare(o1.getCreateTime(), o2.getCreateTime());
        }
}
