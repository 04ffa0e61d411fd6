/*
 * Pairs the home page view with its presenter: the view renders a home page bean and handles back
 * presses, and the presenter offers two ways to fetch home data.
 */
package com.caldanor.busi_home.contract;

import com.caldanor.busi_home.model.HomePageBean;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.el.IcityBasePresenter;

/**
 * desc: 首页模块视图，进行显示模块以及详细服务页面
 */
public interface HomePageContract {
    interface HomepageView extends BaseView {
        /**
         * 进行显示首页的所有模板
         *
         * @param bean     返回来对象
         * @param isUpdate 是否需要进行更新
         */
        void showDynamicHome(boolean isUpdate, HomePageBean bean);

        boolean onBackPressed();
    }


    /**
     * Bound to HomepageView through the IcityBasePresenter type parameter.
     */
    abstract class HomepagePresenter extends IcityBasePresenter<HomepageView> {

        /**
         * 从网络和本地获取显示首页信息
         */
        public abstract void getDynamicHomeData();

        /**
         * 只从网络获取首页数据
         */
        public abstract void getDynamicHomeOnlyNet();
    }
}
