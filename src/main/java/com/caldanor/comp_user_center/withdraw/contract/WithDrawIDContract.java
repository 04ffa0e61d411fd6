/*
 * Pairs a view and a presenter for account cancellation. The presenter takes the name and ID
 * number, and the view's onWithDrawID carries the outcome with a message.
 */
package com.caldanor.comp_user_center.withdraw.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

/**
 * Account cancellation by name and ID number.
 */
public interface WithDrawIDContract {

    interface View extends BaseView<Presenter> {
        void onWithDrawID(boolean isSuccess, String message);
    }

    interface Presenter extends BasePresenter<View> {
        void withDrawID(String name, String id);
    }
}
