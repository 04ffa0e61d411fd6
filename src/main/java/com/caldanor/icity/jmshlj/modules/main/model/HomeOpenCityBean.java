package com.caldanor.icity.jmshlj.modules.main.model;

import java.util.List;

/**
 * One group of the open-city list (getOpenSiteCityLstForSwitchSite, data.open[]).
 */
public class HomeOpenCityBean {
    public List<CitysBean> citys;

    /**
     * An open city: its code, name and logo.
     */
    public static class CitysBean {
        public String code;
        public String name;
        public String imgUrl;
    }
}
