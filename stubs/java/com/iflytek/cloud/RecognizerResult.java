/*
 * Stand-in for iFlytek MSC speech (com.iflytek.cloud): one result of a dictation, as JSON.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
