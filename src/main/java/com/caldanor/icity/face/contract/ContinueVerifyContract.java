/*
 * Pairs a presenter and a view for a face-verification flow: the presenter first asks for a biz
 * token for a name and ID card, then sends face data with that token, either to verify identity or
 * to confirm a face. Each request ends in the matching view callback with a success flag and a
 * token, result beans or a tip.
 */
package com.caldanor.icity.face.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.face.model.MarkBean;
import com.caldanor.icity.face.model.VerifyBean;

public interface ContinueVerifyContract {

    interface ContinueVerifyView extends BaseView<ContinueVerifyPrensenter> {
        /**
         * On success reason holds the biz token; on failure it holds a tip, which may be empty.
         */
        void onGetBizToken(boolean succ, String reason);

        void onVerify(boolean succ, VerifyBean verifyBean, MarkBean markBean, String tips);

        void confirmFace(boolean succ, String toast);
    }

    interface ContinueVerifyPrensenter extends BasePresenter<ContinueVerifyView> {
        /**
         * 获取BizToken
         */
        void getBizToken(String realName, String idCard);

        /**
         * 再次认证
         *
         * @param mobilePhone  mobilePhone 新账号的手机号
         * @param biz_token biz_token
         * @param megliveData megliveData
         * @param realName     新账号实名
         * @param idCard       新账号身份证
         */
        void verify(String mobilePhone, String biz_token, String megliveData, String realName, String idCard);

        /**
         * Only the phone, token and face data are sent here, with no name or ID card.
         */
        void confirmFace(String mobilePhone, String biz_token, String megliveData);
    }
}
