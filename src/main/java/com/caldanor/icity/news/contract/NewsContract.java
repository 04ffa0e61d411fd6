package com.caldanor.icity.news.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.news.model.NewsListBean;
import com.caldanor.icity.news.model.NewsTypeBean;

import io.reactivex.Observable;

/**
 * MVP contract of the news tab: the tabs (news types) and each type's paged list, from the network
 * with the last good answer kept as a local copy.
 */
public interface NewsContract {

    interface View extends BaseView<Presenter> {
        /**
         * The news types; null when they could not be had.
         */
        void showNewsPage(NewsTypeBean newsTypeBean);

        /**
         * One page of the list of the tab at tabPosition; null when it could not be had.
         */
        void showNewsList(NewsListBean newsListBean, int tabPosition);
    }

    interface Presenter extends BasePresenter<View> {
        void getNewsPage();

        void getNewsPageFromSp();

        void getNewsList(int position, int page, String type);

        void getNewsListFromDb(String cityCode, String type, int position);
    }

    interface NewsPageDataSource {
        Observable<String> getNewsPageFromNet();

        Observable<String> getNewsPageFromLocal();

        Observable<String> getNewsListFromNet(int position, int page, String newsType);

        Observable<String> getNewsListFromLocal(int position, int page, String newsType);
    }
}
