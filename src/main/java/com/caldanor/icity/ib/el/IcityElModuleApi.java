package com.caldanor.icity.ib.el;

import com.caldanor.icity.base.el.ElModuleApi;

/**
 * The APIs the shell and the tabs offer each other through ELPublicApiHelper.
 */
public interface IcityElModuleApi {

    interface MainMessageApi extends ElModuleApi {
        void changeBottomTab(int index);

        void showRedPoint(boolean isShow);
    }

    interface MainHomeApi extends ElModuleApi {
        /** True when the home tab handled the back key itself. */
        boolean onBackPressed();
    }

    interface MainMineApi extends ElModuleApi {
        void showRedPoint(boolean isShow);

        void updateMine();
    }
}
