/*
 * Holds the home page module data as parallel lists indexed by module position. moduleType gives
 * each module's string key, and the title, URL, subtitle and image getters look that key up to
 * read the matching entry. Item lists are kept separately in modulesArray under int keys.
 */
package com.caldanor.busi_home.model;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * desc: 首页模块返回的Bean
 */
public class HomePageBean {

    public int advertising;//广告开关
    public ArrayList<String> moduleType;//模块标识
    public ArrayList<String> moduleTitle;//模块标题
    public ArrayList<String> moduleGotoUrl;//模块跳转地址
    public ArrayList<String> moduleSubtitle;//模块子标题
    public ArrayList<String> moduleImgUrl; //模块图片地址
    public SparseArray<ArrayList<HomePageItemBean>> modulesArray;//具体模块对应的内容
    public ArrayList<String> moduleTitleColor; //模块标题颜色
    public ArrayList<String> bgColor; //模块背景颜色

    /**
     * Not read from JSON; only the constructors set it.
     */
    private boolean isCache;//是否来自缓存，这个参数和json返回数据没有任何关系，只是内部自行处理


    private String serverTime;

    public HomePageBean() {
        moduleType = new ArrayList<>();
        moduleTitle = new ArrayList<>();
        moduleGotoUrl = new ArrayList<>();
        moduleSubtitle = new ArrayList<>();
        modulesArray = new SparseArray<>();
        moduleTitleColor = new ArrayList<>();
        bgColor = new ArrayList<>();
        moduleImgUrl = new ArrayList<>();
        isCache = false;
    }

    /**
     * Only sets the cache flag; this constructor does not create the lists or modulesArray, so
     * they stay null.
     */
    public HomePageBean(boolean isCache) {
        this.isCache = isCache;
    }

    public boolean isCache() {
        return isCache;
    }

    /**
     * SparseArray.get returns null when no list is stored under the key.
     */
    public ArrayList<HomePageItemBean> getItemList(int type) {
        return modulesArray.get(type);
    }

    public String getItemTitle(String section) {
        // If section is not in moduleType, indexOf gives -1 and get throws
        // IndexOutOfBoundsException; the other section getters behave the same way.
        int index = moduleType.indexOf(section);
        return moduleTitle.get(index);
    }

    public String getItemGotoUrl(String section) {
        int index = moduleType.indexOf(section);
        return moduleGotoUrl.get(index);
    }

    /**
     * 获取模块图片地址
     */
    public String getModuleImgUrl(String section) {
        int index = moduleType.indexOf(section);
        return moduleImgUrl.get(index);
    }

    public String getItemSubTitle(String section) {
        int index = moduleType.indexOf(section);
        return moduleSubtitle.get(index);
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public interface ModuleType {
        String BANNER = "common_banner";
        String HOT_SERVICE = "icon_box_newtype";
        String REGION_SERVICE = "common_county_service";
        String SPECIAL_TOPIC = "common_special_service";
        String TOP = "common_top_notice_big";
    }
}
