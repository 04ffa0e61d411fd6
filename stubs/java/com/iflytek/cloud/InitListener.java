/*
 * Stand-in for iFlytek MSC speech (com.iflytek.cloud): told when an engine has started (code 0).
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
