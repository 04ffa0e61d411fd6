package com.caldanor.icity.jmshlj.modules.splash.model;

import com.caldanor.icity.ib.model.IcityBean;

/**
 * A splash ad as the server sends it (findAdvert), plus the path of its downloaded image. Stored
 * as JSON in the pref "icity_splash_ad_download".
 */
public class AdImageBean {
    public int id;
    /**
     * news, app, web, advert, applet, news_tuji, news_special, news_common or none.
     */
    public String type;
    public String cityCode;
    /**
     * "1" when an ad of type advert is on.
     */
    public String advertState;
    /**
     * 1 when an ad of any other type is on.
     */
    public int online;
    public String appType;
    /**
     * The app or applet the ad opens.
     */
    public IcityBean value;
    public String gotoUrl;
    public String imgUrl;
    public String relTitle;
    public int level;
    private String adImagePath;

    /**
     * @return the local file of the ad image
     */
    public String getAdImagePath() {
        return adImagePath;
    }

    public void setAdImagePath(String adImagePath) {
        this.adImagePath = adImagePath;
    }
}
