/*
 * Stand-in for the JPush Android SDK, which no registry serves: the outcome of a tag, alias or
 * mobile number operation, as JPushInterface hands it to the app's JPushMessageService.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Result of a tag / alias / mobile number operation; the sequence is the one the app passed.
 */
public class JPushMessage {

    private int sequence;
    private int errorCode;
    private Set<String> tags;
    private String alias;
    private String mobileNumber;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", tags=" + tags
                + ", alias='" + alias + "', mobileNumber='" + mobileNumber + "'}";
    }
}
