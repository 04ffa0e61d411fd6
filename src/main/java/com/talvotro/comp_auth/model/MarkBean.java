package com.talvotro.comp_auth.model;

/**
 * The points the verification earned (markInfo): shown when isPop is 1.
 */
public class MarkBean {
    public int isPop;
    public int mark;
}
