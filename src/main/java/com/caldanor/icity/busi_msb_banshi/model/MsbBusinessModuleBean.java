/*
 * Holds one node of a business module tree parsed from the response's data array by
 * MsbBusinessPresenter. A node can nest child nodes through modules and list its apps, and
 * MsbBusinessCore reads the name and apps to draw one block. The remaining fields carry the other
 * values of the same JSON object through plain getters and setters.
 */
package com.caldanor.icity.busi_msb_banshi.model;

import java.util.List;

public class MsbBusinessModuleBean {
    /**
     * 子模板数据
     */
    private List<MsbBusinessModuleBean> modules;

    /**
     * app数据
     */
    private List<BusinessAppBean> apps;
    private String parent;
    private String infoImg;
    /**
     * Numeric fields keep Java's default 0 when the response leaves them out.
     */
    private int moduleOrder;
    private String cityCode;
    /**
     * 种类中文名
     */
    private String moduleName;
    /**
     * 用于区分模块类型
     */
    private int isLeaf;
    private String typeCode;
    /**
     * 模块图标
     */
    private String moduleIcon;
    private int id;
    /**
     * 标签
     */
    private String tag;
    /**
     * 描述
     */
    private String info;

    public List<MsbBusinessModuleBean> getModules() {
        return modules;
    }

    public void setModules(List<MsbBusinessModuleBean> modules) {
        this.modules = modules;
    }

    public List<BusinessAppBean> getApps() {
        return apps;
    }

    public void setApps(List<BusinessAppBean> apps) {
        this.apps = apps;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getInfoImg() {
        return infoImg;
    }

    public void setInfoImg(String infoImg) {
        this.infoImg = infoImg;
    }

    public int getModuleOrder() {
        return moduleOrder;
    }

    public void setModuleOrder(int moduleOrder) {
        this.moduleOrder = moduleOrder;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(int isLeaf) {
        this.isLeaf = isLeaf;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getModuleIcon() {
        return moduleIcon;
    }

    public void setModuleIcon(String moduleIcon) {
        this.moduleIcon = moduleIcon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
