package com.caldanor.icity.base.mvp;

/**
 * The presenter side of an MVP contract: subscribe when the view starts, unSubscribe when it goes.
 */
public interface BasePresenter<V> {
    void subscribe();

    void unSubscribe();
}
