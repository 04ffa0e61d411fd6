/*
 * Combines a type string and a reqid string with one DataBean, which is nested as an object under
 * the data key; any of the three may be left null.
 */
package com.caldanor.icity.web.module;

/**
 * A message to the page: {"type", "reqid", "data"}.
 */
public class LifeJSBean {
    private String type;
    private String reqid;
    private DataBean data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
