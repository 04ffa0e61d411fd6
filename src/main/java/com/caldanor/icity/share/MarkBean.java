package com.caldanor.icity.share;

/**
 * The points a share earned, parsed from the markInfo JSON of the share record's answer. Field
 * names must match its keys.
 */
public class MarkBean {
    public int isPop;
    public int mark;
    /*
     * 标记处理记录ID
     */
    public int markRecordId;
}
