/*
 * Item actions on a SquareBean.SquareItemBean: remove, jump to, add to the collection, or move to
 * the first position.
 */
package com.caldanor.icity.square.widget;

import com.caldanor.icity.square.model.SquareBean;

public interface IJumpCallback {

    void remove(SquareBean.SquareItemBean itemBean);

    void toJump(SquareBean.SquareItemBean itemBean);

    void addToCollection(SquareBean.SquareItemBean itemBean);

    void putFirstPosition(SquareBean.SquareItemBean itemBean);
}
