/*
 * Declares a two-step flow: request a biz token for a name and ID card, then send face data with
 * it to withdraw, each reported back with a success flag.
 */
package com.caldanor.icity.face.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface WithDrawFaceContract {

    interface Presenter extends BasePresenter<View> {
        void getBizToken(String realName, String idCard);

        void withDrawFace(String idCard, String bizToken, String megliveData, String mobilePhone);
    }

    interface View extends BaseView<Presenter> {
        void onGetBizToken(boolean succ, String reason);

        void onWithDrawFace(boolean succ, String tips);
    }
}
