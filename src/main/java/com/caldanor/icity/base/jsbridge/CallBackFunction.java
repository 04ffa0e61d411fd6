package com.caldanor.icity.base.jsbridge;

/**
 * One answer of the bridge: to the page for a message it sent, or from the page for a message
 * sent to it.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
