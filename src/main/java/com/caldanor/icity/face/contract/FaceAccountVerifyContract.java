/*
 * Defines the calls between a face-verification screen and its presenter: a token request,
 * verification, face confirmation, a cash-side check and a lookup by ID card, each answered by one
 * view callback. Both sides extend the raw base types.
 */
package com.caldanor.icity.face.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.face.model.MarkBean;
import com.caldanor.icity.face.model.VerifyBean;

public interface FaceAccountVerifyContract {
    interface Presenter extends BasePresenter {
        /**
         * encrypt chooses whether the ID card is encrypted before it is sent.
         */
        void getBizToken(boolean encrypt, String realName, String idCard);

        void verify(String mobilePhone, String key, String megliveData, String realName, String idCard);

        void confirmFace(String mobilePhone, String key, String megliveData);

        void verifyForCash(String key, String megliveData, String realName, String idCard);

        void getCustPhoneByIdCard(String idCard);
    }

    interface View extends BaseView {
        void onGetBizToken(boolean succ, String reason);

        void onVerify(boolean succ, VerifyBean verifyBean, MarkBean markBean, String tips);

        void confirmFace(boolean succ, String toast);

        /**
         * In FaceAccountVerifyPresenter, image is a memory-cache key rather than image data.
         */
        void onVerifyForCash(boolean succ, double confidence, String image, String tips);

        void ongetCustPhoneByIdCard(boolean succ, String mobilePhone, String imgUrl, String isExist);
    }
}
