package com.caldanor.icity.search.view;

import com.caldanor.icity.search.model.HomePageItemBean;

/**
 * Taps on the search result rows.
 */
public interface AdapterEventListener {
    void onOperationVerticalClick(HomePageItemBean bean);
}
