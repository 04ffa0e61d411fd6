/*
 * Connects a view that receives the parsed business modules with a presenter that loads them;
 * calling getBusinessData on the presenter ends in onGetBusinessData on the view.
 */
package com.caldanor.icity.busi_msb_banshi.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.busi_msb_banshi.model.MsbBusinessModuleBean;

import java.util.List;

public interface MsbBusinessContract {
    interface MsbBusinessView extends BaseView<MsbBusinessPresenter> {
        /**
         * success is true only when the response code matched; on failure analyzeData is null.
         */
        void onGetBusinessData(boolean success, List<MsbBusinessModuleBean> analyzeData);
    }

    interface MsbBusinessPresenter extends BasePresenter<MsbBusinessView> {
        void getBusinessData();
    }
}
