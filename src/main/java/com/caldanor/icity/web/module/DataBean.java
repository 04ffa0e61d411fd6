/*
 * Carries every value a message to the page may hold, as one flat set of optional fields, each
 * with a getter and a setter. A caller creates one, sets only the fields that one message needs
 * and hands it on as the data of a LifeJSBean; every field left alone stays null. Numbers are kept
 * in boxed fields so that an unset number is null rather than 0, which keeps it apart from a real
 * zero when the bean is turned into JSON.
 */
package com.caldanor.icity.web.module;

import java.util.List;

/**
 * The data part of a message to the page. Serialised with fastjson: only the fields set are sent
 * (unset ones are null and left out).
 */
public class DataBean {
    /**
     * fastjson takes the key from the getter name, so this goes out as "citycode", a separate key
     * from "registerCityCode" further down.
     */
    private String citycode;
    private String version;
    /**
     * state and status both exist as separate keys; setting one leaves the other null.
     */
    private Integer state;
    private String build;
    private String token;
    private String faceRealNameCheck;
    private String platformCode;
    private String moduleCode;
    private String contentId;
    private String contentCode;
    private String contentName;
    private String contentType;
    private List<String> img;
    /**
     * Null until setLatitude is called; that setter takes a primitive double, so once set the
     * field can be changed but never cleared back to null through it.
     */
    private Double latitude;
    private Double longitude;
    private String location;
    private String isnoticeopen;
    private String remindtype;
    private String openId;
    private Integer status;
    private String phone;
    private String nickname;
    private String sex;
    private String logo;
    private String registerCityCode;
    private String realphone;
    private String realname;
    private String realid;
    private Integer level;
    private String description;
    private String code;
    private String url;
    private String name;
    private String size;

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getState() {
        return state;
    }

    /**
     * Takes a primitive int, so an Integer argument is unboxed first: a null Integer throws
     * NullPointerException instead of clearing the field, and once set the field cannot return to
     * null this way.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFaceRealNameCheck() {
        return faceRealNameCheck;
    }

    public void setFaceRealNameCheck(String faceRealNameCheck) {
        this.faceRealNameCheck = faceRealNameCheck;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentCode() {
        return contentCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the stored reference, or null when unset; a caller that adds to the returned list
     * changes what the bean will send.
     */
    public List<String> getImg() {
        return img;
    }

    /**
     * Keeps the caller's own list rather than a copy, so later changes to that list still show
     * when the bean is serialised.
     */
    public void setImg(List<String> img) {
        this.img = img;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    /**
     * Boxed into the Double field, so even 0.0 counts as set and is sent.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIsnoticeopen() {
        return isnoticeopen;
    }

    public void setIsnoticeopen(String isnoticeopen) {
        this.isnoticeopen = isnoticeopen;
    }

    public String getRemindtype() {
        return remindtype;
    }

    public void setRemindtype(String remindtype) {
        this.remindtype = remindtype;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Same as setState: because the argument is primitive, status can only ever hold a number once
     * it is set.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRegisterCityCode() {
        return registerCityCode;
    }

    public void setRegisterCityCode(String registerCityCode) {
        this.registerCityCode = registerCityCode;
    }

    public String getRealphone() {
        return realphone;
    }

    public void setRealphone(String realphone) {
        this.realphone = realphone;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealid() {
        return realid;
    }

    public void setRealid(String realid) {
        this.realid = realid;
    }

    public Integer getLevel() {
        return level;
    }

    /**
     * Like setState and setStatus, level can be set to any number but never cleared back to null.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    /**
     * size is held as text, so a value set here goes out as a JSON string, never as a number,
     * whatever digits it holds.
     */
    public void setSize(String size) {
        this.size = size;
    }
}
