/*
 * Declares the contract between the "mine" tab view and its presenter. The presenter's six
 * abstract loaders each answer through a matching view callback, and most of them carry a success
 * flag.
 */
package com.caldanor.comp_user_center.mine;

import com.caldanor.comp_user_center.userinfo.model.AppPersonalBean;
import com.caldanor.comp_user_center.userinfo.model.UserPersonalBean;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.el.IcityBasePresenter;

import java.util.ArrayList;

/**
 * The "mine" tab: the profile header, the modules of the user's city and the user's operation data.
 */
public interface MineContract {

    interface UserProfileView extends BaseView {
        /**
         * The list is meaningful only when success is true.
         */
        void onGetModulesInfo(boolean success, ArrayList<ModuleInfoBean> moduleInfos);

        void onGetUserInviteQrCode(boolean success, String qrCodeUrl);

        void onCheckIfForeignerVerifyResult(boolean success, String foreignerCode);

        void showRedPoint(boolean show);

        void showPersonalDataOfUser(boolean success, UserPersonalBean userPersonalBean);

        void showPersonalDataOfApp(boolean success, AppPersonalBean appPersonalBean);

        /**
         * All three values come as strings and carry no success flag.
         */
        void onOpenLicenseGet(String isOpen, String gotoUrl, String isNeedPasswd);

        void updateMine();
    }

    /**
     * An abstract class rather than an interface, so implementations inherit IcityBasePresenter's
     * handling of the bound UserProfileView.
     */
    abstract class UserProfilePresenter extends IcityBasePresenter<UserProfileView> {
        public abstract void getModulesInfo();

        public abstract void getPersonalDataOfUser();

        public abstract void getPersonalDataOfApp();

        public abstract void getIsOpenLicense();

        public abstract void getUserInviteQrCode();

        public abstract void checkIfForeignerVerify();
    }
}
