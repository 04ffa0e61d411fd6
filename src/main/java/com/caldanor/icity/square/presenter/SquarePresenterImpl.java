/*
 * Loads the square's app groups and manages the user's collection, which is always the first
 * group. Loading emits the disk cache and then the network result. Each emission is parsed into
 * the shared squareList, and its JSON text is kept in rawData. Adding, removing and moving items
 * edit the first group in place and refresh the view. collectApp(true) uploads the group's ids,
 * and collectApp(false) rebuilds everything from rawData. All subscriptions are collected so
 * unSubscribe can dispose of them together.
 */
package com.caldanor.icity.square.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.square.config.SquareConfig;
import com.caldanor.icity.square.contract.SquareContract;
import com.caldanor.icity.square.data.SquareRepository;
import com.caldanor.icity.square.model.SquareBean;
import com.caldanor.icity.square.view.SquareFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class SquarePresenterImpl implements SquareContract.SquarePresenter {

    /**
     * Holds every pending request so that unSubscribe disposes of them all at once.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private final SquareContract.SquareView squareView;
    private final SquareContract.SquareDataSource squareDataSource;
    /**
     * JSON of the last accepted list, set by a successful load or a successful save, and used as
     * the baseline when edits are cancelled.
     */
    private String rawData;
    /**
     * The same instance is passed to every view callback, so the view sees in-place edits without
     * being given a copy.
     */
    private final ArrayList<SquareBean> squareList = new ArrayList<>();

    public SquarePresenterImpl(SquareContract.SquareView squareView) {
        this.squareView = squareView;
        squareDataSource = SquareRepository.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void getAppListByCityForSquare() {
        Observable<String> observable;
        // Requires the view to be a SquareFragment, because the cast is needed to reach its
        // activity for the network check.
        if (NetStateUtil.isNetworkAvailable(((SquareFragment) squareView).getFragmentActivity())) {
            // concat subscribes to the network only after the disk read completes. The subscriber
            // runs once per emission, so the cached list shows first and the network list then
            // replaces it.
            observable = Observable.concat(squareDataSource.getListFromDisk(), squareDataSource.getAppLstByCityForSquare());
        } else {
            // Offline with no cached entry for this city, the failure is reported at once and
            // nothing is subscribed.
            boolean hasCache = DiskLruCacheHelper.hasCache(SquareConfig.GET_SQUARE_LIST + BaseApplication.getUserInfo().getCityCode());
            if (!hasCache) {
                squareView.showAppListByCityForSquare(false, null, "广场加载失败");
                return;
            }
            observable = squareDataSource.getListFromDisk();
        }
        // Results come back on the main thread because every branch calls the view.
        Disposable mDisposable = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if ("0000".equals(jsonObject.optString("code"))) {
                        rawData = jsonObject.optString("data");
                        // Clearing first makes the second emission replace the cached groups
                        // instead of appending to them.
                        squareList.clear();
                        ArrayList<SquareBean> result = FastJsonUtils.getArray(rawData, SquareBean.class);
                        squareList.addAll(result);
                        dealSquareList(squareList);
                        squareView.showAppListByCityForSquare(true, squareList, "广场加载成功");
                    } else {
                        squareView.showAppListByCityForSquare(false, null, "广场加载失败");
                    }
                }, throwable -> {
                    boolean hasCache = DiskLruCacheHelper.hasCache(SquareConfig.GET_SQUARE_LIST + BaseApplication.getUserInfo().getCityCode());
                    // When a cached copy exists, the error is not shown, so a network failure
                    // after the cached list was emitted leaves that list in place.
                    if (hasCache) return;
                    squareView.showAppListByCityForSquare(false, null, "广场加载失败");
                });
        mCompositeDisposable.add(mDisposable);
    }

    /**
     * Removes groups that have no items, except the "commonApp" group, which stays even when
     * empty; null entries are kept. For example, [commonApp(0), news(0), gov(3)] becomes
     * [commonApp, gov].
     */
    private void dealSquareList(ArrayList<SquareBean> squareBeans) {
        Iterator<SquareBean> iterator = squareBeans.iterator();
        while (iterator.hasNext()) {
            SquareBean squareBean = iterator.next();
            if (squareBean != null && squareBean.list.size() == 0 && !TextUtils.equals("commonApp", squareBean.type)) {
                iterator.remove();
            }
        }
    }

    @Override
    public void collectApp(boolean isCollect) {
        if (!isCollect) {
            // Cancelling edits: reparse rawData, which discards every add, remove and reorder
            // since the last successful load or save.
            ArrayList<SquareBean> result = FastJsonUtils.getArray(rawData, SquareBean.class);
            squareList.clear();
            squareList.addAll(result);
            dealSquareList(squareList);
            squareView.refreshSquareList(squareList);
            return;
        }
        // Index 0 is the collection group, so this path needs a loaded, non-empty squareList.
        SquareBean myCollectionBean = squareList.get(0);
        StringBuilder appListSb = new StringBuilder();
        // Joins the ids in display order, so ids 12, 7 and 30 become "12,7,30".
        for (int i = 0; i < myCollectionBean.list.size(); i++) {
            if (i > 0) {
                appListSb.append(",");
            }
            appListSb.append(myCollectionBean.list.get(i).id);
        }
        String appList = appListSb.toString();
        Disposable disposable = squareDataSource.collectApp(appList).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    switch (code) {
                        case "0000":
                            // The saved list becomes the new baseline, so a later cancel keeps
                            // these edits.
                            rawData = JSON.toJSONString(squareList);
                            squareView.showCollectApp(true, "编辑成功");
                            break;
                        case "0003":
                            // For code "0003", the server's own message is shown instead of the
                            // generic failure text.
                            squareView.showCollectApp(false, jsonObject.optString("message"));
                            break;
                        default:
                            squareView.showCollectApp(false, "编辑失败");
                    }
                }, throwable -> squareView.showCollectApp(false, "编辑失败"));
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void addToCollection(SquareBean.SquareItemBean squareItemBean) {
        String isCollection = squareItemBean.isCollection;
        // The flag stops an item from being appended to the collection twice.
        if (isCollection == null || !isCollection.equals("1")) {
            squareItemBean.isCollection = "1";
            squareList.get(0).list.add(squareItemBean);
            squareView.refreshSquareList(squareList);
        }
    }

    @Override
    public void removeFromCollection(SquareBean.SquareItemBean squareItemBean) {
        ArrayList<SquareBean.SquareItemBean> list = squareList.get(0).list;
        squareItemBean.isCollection = null;
        // List.remove(Object) drops the first element equal to the item and leaves the list
        // unchanged if there is none.
        list.remove(squareItemBean);
        squareView.refreshSquareList(squareList);
    }

    @Override
    public void putFirstPosition(SquareBean.SquareItemBean squareItemBean) {
        // Both guards leave the list untouched, with no refresh, before any data has loaded or
        // while the collection is empty.
        if (squareList.size() == 0)
            return;
        ArrayList<SquareBean.SquareItemBean> list = squareList.get(0).list;
        if (list == null || list.isEmpty())
            return;
        list.remove(squareItemBean);
        list.add(0, squareItemBean);
        squareView.refreshTopView(squareList);
    }
}
