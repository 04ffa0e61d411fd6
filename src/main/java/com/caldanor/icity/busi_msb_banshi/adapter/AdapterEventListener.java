/*
 * Callback that receives the bean behind a tapped banner page.
 */
package com.caldanor.icity.busi_msb_banshi.adapter;

import com.caldanor.icity.busi_msb_banshi.model.BusinessAppBean;

public interface AdapterEventListener {
    void onBannerClick(BusinessAppBean bannerBean);
}
