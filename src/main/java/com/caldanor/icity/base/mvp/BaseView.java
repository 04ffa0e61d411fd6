package com.caldanor.icity.base.mvp;

/**
 * The view side of an MVP contract.
 */
public interface BaseView<P> {
}
