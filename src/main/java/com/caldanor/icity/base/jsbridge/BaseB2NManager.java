package com.caldanor.icity.base.jsbridge;

/**
 * A link of the chain that handles the page's bridge messages: a manager that does not know a
 * message hands it to the next one (noDeal).
 */
public abstract class BaseB2NManager {

    protected BaseB2NManager mNextManager;

    public BaseB2NManager(BaseB2NManager nextManager) {
        mNextManager = nextManager;
    }

    /** The message was not this manager's: the next one gets it, if there is one. */
    public abstract BaseB2NManager noDeal(int type, CallBackFunction function);

    /** Handles a message of the page; type is the page's trust level. */
    public abstract BaseB2NManager findMessage(int type, String data, CallBackFunction function, BridgeWebView webView);
}
