/*
 * A single-value wrapper: the token string sits under the one key openToken and stays null until
 * set.
 */
package com.caldanor.icity.web.module;

/**
 * The page's open token: {"openToken": ...}.
 */
public class OpenTokenBean {
    private String openToken;

    public String getOpenToken() {
        return openToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }
}
