/*
 * Holds the markInfo part of a successful verify response.
 */
package com.caldanor.icity.face.model;

public class MarkBean {
    public int isPop;
    public int mark;
    /*
     * 标记处理记录ID
     */
    public int markRecordId;
}
