/*
 * Declares two presenter and view pairs and one data-source contract for the square screen.
 * SquarePresenter and SquareView are implemented by SquarePresenterImpl, which works on whole
 * lists of groups. Presenter and NewTypeView work on single items and positions. SquareDataSource
 * hands back raw JSON response strings as Observables for the presenter to parse.
 */
package com.caldanor.icity.square.contract;

import android.content.Context;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.square.model.SquareBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface SquareContract {

    interface SquarePresenter extends BasePresenter {

        void getAppListByCityForSquare();

        void collectApp(boolean isCollect);

        void addToCollection(SquareBean.SquareItemBean squareItemBean);

        void removeFromCollection(SquareBean.SquareItemBean squareItemBean);

        void putFirstPosition(SquareBean.SquareItemBean squareItemBean);
    }

    interface SquareView extends BaseView {
        /**
         * On failure the presenter passes a null list along with a message, so implementations
         * must handle null when success is false.
         */
        void showAppListByCityForSquare(boolean success, List<SquareBean> squareBeans, String errMsg);

        void refreshSquareList(List<SquareBean> squareBeans);

        void showCollectApp(boolean success, String msg);

        /**
         * Called after an item moves to the front of the first group. The list passed in is the
         * presenter's own instance, already edited in place.
         */
        void refreshTopView(List<SquareBean> squareBeans);
    }

    /**
     * Unlike SquarePresenter, this presenter is typed to its view through the generic
     * BasePresenter.
     */
    interface Presenter extends BasePresenter<NewTypeView> {

        void getAppLstByCityForSquare();

        void collectApp(String appList);

        void addToCollection(SquareBean.SquareItemBean squareItemBean);

        void removeFromCollection(SquareBean.SquareItemBean squareItemBean);

        SquareBean.SquareItemBean exchangeApp(int position);

        void getAppListFromNet();
    }

    interface NewTypeView extends BaseView{

        Context getViewContext();

        void showAppLstByCityForSquare(boolean showSuccess, ArrayList<SquareBean> squareBeans, String msg);

        void showCollectApp(boolean showSuccess, String msg);

        void refreshSquareList(SquareBean.SquareItemBean squareItemBean, boolean isCollectItem);

        void refreshTopView(SquareBean.SquareItemBean squareItemBean);
    }

    /**
     * Each method emits the unparsed response body or cached text. The caller checks the "code"
     * field itself.
     */
    interface SquareDataSource {

        Observable<String> getAppLstByCityForSquare();

        Observable<String> getListFromDisk();

        Observable<String> collectApp(String appList);

        Observable<String> getMessageCount();
    }
}
