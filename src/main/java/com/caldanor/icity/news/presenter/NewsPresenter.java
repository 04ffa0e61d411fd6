package com.caldanor.icity.news.presenter;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.news.contract.NewsContract;
import com.caldanor.icity.news.data.NewsPageDataSource;
import com.caldanor.icity.news.model.NewsListBean;
import com.caldanor.icity.news.model.NewsTypeBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

/**
 * Presenter of the news tab: the news types and the paged lists through NewsPageDataSource, from
 * the network, or from the copy kept of the last good answer. A failure reaches the view as null.
 */
public class NewsPresenter implements NewsContract.Presenter {
    private static final String TAG = "NewsPresenter";
    private final NewsContract.View mView;
    private final NewsPageDataSource mDataSource = NewsPageDataSource.getInstance();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public NewsPresenter(NewsContract.View view) {
        mView = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        mCompositeDisposable.clear();
    }

    @Override
    public void getNewsPage() {
        loadPage(mDataSource.getNewsPageFromNet());
    }

    @Override
    public void getNewsPageFromSp() {
        loadPage(mDataSource.getNewsPageFromLocal());
    }

    @Override
    public void getNewsList(int position, int page, String type) {
        loadList(mDataSource.getNewsListFromNet(position, page, type), position);
    }

    /**
     * The kept copy of page 1 of the type (the city is the one the copy was kept under).
     */
    @Override
    public void getNewsListFromDb(String cityCode, String type, int position) {
        loadList(mDataSource.getNewsListFromLocal(position, 1, type), position);
    }

    private void loadPage(Observable<String> source) {
        mCompositeDisposable.add(source.defaultIfEmpty("").map(NewsPresenter::data)
                .map(data -> FastJsonUtils.getObject(data, NewsTypeBean.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mView::showNewsPage, e -> {
                    LogProxy.w(TAG, "getNewsPage: " + e);
                    mView.showNewsPage(null);
                }));
    }

    private void loadList(Observable<String> source, int position) {
        mCompositeDisposable.add(source.defaultIfEmpty("").map(NewsPresenter::data)
                .map(data -> FastJsonUtils.getObject(data, NewsListBean.class))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> mView.showNewsList(bean, position), e -> {
                    LogProxy.w(TAG, "getNewsList: " + e);
                    mView.showNewsList(null, position);
                }));
    }

    /**
     * The "data" of a successful answer; any other answer (or no kept copy: "") is an error.
     */
    private static String data(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        if (!"0000".equals(json.optString("code")) || json.optJSONObject("data") == null) {
            throw new IllegalStateException("news answer " + json.optString("code"));
        }
        return json.optJSONObject("data").toString();
    }
}
