/*
 * Passes a clicked home page item bean to its listener.
 */
package com.caldanor.busi_home.callback;

import com.caldanor.busi_home.model.HomePageItemBean;

/**
 * desc: 查找某个模块下的点击item
 */
public interface OnItemClickListener {
    void onItemClick(HomePageItemBean itemBean);
}
