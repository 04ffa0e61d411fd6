/*
 * Loads the square's list of SquareBean groups for a SquareContract view and keeps the parsed
 * result in squareList, which the view receives and which later edits change in place. Each
 * response is a JSON string whose code field decides the outcome: "0000" parses data into
 * SquareBean objects, while any other code or a stream error reports failure to the view.
 * getAppLstByCityForSquare picks cache then network, cache only, or an immediate failure depending
 * on connectivity. addToCollection, removeFromCollection and exchangeApp treat entry 0 of
 * squareList as the collected apps.
 */
package com.caldanor.icity.square.view.ytsquare;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.square.contract.SquareContract;
import com.caldanor.icity.square.model.SquareBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewTypePresenterImpl implements SquareContract.Presenter {

    private SquareContract.NewTypeView squareView;
    private AppsRemoteDataSource squareDataSource;

    /**
     * Replaced on every successful load and empty at first. Until a list with at least one group
     * is loaded, the entry 0 access in add and remove fails inside the stream and reaches the
     * empty error handler, so the view is not refreshed.
     */
    private ArrayList<SquareBean> squareList;

    public NewTypePresenterImpl(SquareContract.NewTypeView squareView) {
        this.squareView = squareView;
        this.squareDataSource = AppsRemoteDataSource.getInstance();
        squareList = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so callers share every later in-place edit.
     */
    public ArrayList<SquareBean> getSquareList() {
        return squareList;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
    }

    @Override
    public void getAppListFromNet() {
        // Network only, with no cache read; results are handled on the main thread.
        squareDataSource.getAppLstByCityForSquare()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                String data = jsonObject.optString("data");
                                // The view gets this same list object, so later add, remove and
                                // exchange edits reach it too.
                                squareList = FastJsonUtils.getArray(data, SquareBean.class);
                                squareView.showAppLstByCityForSquare(true, squareList, "广场加载成功");
                                break;
                            default:
                                squareView.showAppLstByCityForSquare(false, null, "广场加载失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        squareView.showAppLstByCityForSquare(false, null, "AAA");
                    }
                });
    }

    @Override
    public void getAppLstByCityForSquare() {
        Observable<String> localAndNetObservable;
        // Each emission of the concatenated stream reaches the same consumer, so the view may be
        // called once with the cached response and again with the network one. concat subscribes
        // to the network request only after the cache stream completes.
        if (NetStateUtil.isNetworkAvailable(squareView.getViewContext())) {//有网络，获取本地缓存进行展示，同时发起网络请求
            localAndNetObservable = Observable.concat(squareDataSource.getAppLstByCityForSquareLocal(), squareDataSource.getAppLstByCityForSquare());
        } else {//无网络
            if (DiskLruCacheHelper.hasCache("https://api.city.example/icityapp/app.v.2.0/getAppLstByCityForSquare.v.3.0230800")) {//有缓存，加载缓存返回的数据
                localAndNetObservable = squareDataSource.getAppLstByCityForSquareLocal();
            } else {//无缓存，返回加载失败
                squareView.showAppLstByCityForSquare(false, null, "广场加载失败");
                return;
            }
        }

        localAndNetObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                String data = jsonObject.optString("data");
                                squareList = FastJsonUtils.getArray(data, SquareBean.class);
                                squareView.showAppLstByCityForSquare(true, squareList, "广场加载成功");
                                break;
                            default:
                                squareView.showAppLstByCityForSquare(false, null, "广场加载失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        squareView.showAppLstByCityForSquare(false, null, "广场加载失败");
                    }
                });

    }

    /**
     * appIdsStr is posted as given, so the caller builds it. Code "0003" passes the server's
     * message to the view, while other codes and errors show a fixed failure text.
     */
    @Override
    public void collectApp(String appIdsStr) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appIds", appIdsStr);
        Observable<String> iCityRequestBuilder = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://icity.example/icityapp/app.v.2.0/collectHomeApp")
                .post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
        iCityRequestBuilder.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                //编辑成功
                                squareView.showCollectApp(true, "编辑成功");
                                break;
                            case "0003":
                                String message = jsonObject.optString("message");
                                squareView.showCollectApp(false, message);
                                break;
                            default:
                                //编辑失败
                                squareView.showCollectApp(false, "编辑失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //编辑失败
                        squareView.showCollectApp(false, "编辑失败");
                    }
                });
    }

    /**
     * The passed item is removed from entry 0 through List.remove's equals lookup, but is matched
     * in the later groups by id. Their copies of the app are therefore cleared even when they are
     * different objects.
     */
    @Override
    public void removeFromCollection(SquareBean.SquareItemBean squareItemBean) {
        // Runs on the main thread. It drops the item from entry 0 and clears the flag on items with
        // the same id in later entries. The view refresh runs afterwards.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                squareList.get(0).list.remove(squareItemBean);
                for(int i = 1; i < squareList.size(); i++){
                    List<SquareBean.SquareItemBean> list = squareList.get(i).list;
                    for(SquareBean.SquareItemBean bean:list){
                        if(bean.id == squareItemBean.id){
                            // Null, not "0", marks an app as not collected; the section's
                            // TextUtils.equals check treats it like any value other than "1".
                            bean.isCollection = null;
                        }
                    }
                }
                emitter.onNext(1);
                emitter.onComplete();
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                // false tells the view the item was removed; addToCollection passes true.
                squareView.refreshSquareList(squareItemBean,false);
            }
        },e->{

        });
    }

    /**
     * Moves the item at position to the front of entry 0 and returns the item that was first
     * before. For example, [A, B, C, D] with position 2 becomes [C, A, B, D], shows C in the top
     * view and returns A. Position 0 leaves the list unchanged and returns A. A null or empty
     * list, or a position at or past the size, returns null with no refresh; a negative position
     * makes list.get throw.
     */
    @Override
    public SquareBean.SquareItemBean exchangeApp(int position) {
        if(squareList == null || squareList.isEmpty()){
            return null;
        }

        List<SquareBean.SquareItemBean> list = squareList.get(0).list;
        if(list == null || list.isEmpty() || position >= list.size()){
            return null;
        }
        SquareBean.SquareItemBean oldItem = list.get(0);
        SquareBean.SquareItemBean newItem = list.get(position);
        list.remove(position);
        list.add(0,newItem);
        squareView.refreshTopView(newItem);
        return oldItem;
    }

    /**
     * Marks the item as collected and appends it to the end of entry 0. It then sets the flag on
     * same-id items in the other groups, all on the main thread, and refreshes the view with true.
     * Nothing checks whether entry 0 already holds the item, so adding it twice appends it twice.
     */
    @Override
    public void addToCollection(final SquareBean.SquareItemBean squareItemBean) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Set on the passed object itself, which entry 0 then holds, besides the same-id
                // copies set below.
                squareItemBean.isCollection = "1";
                squareList.get(0).list.add(squareItemBean);
                for(int i = 1; i < squareList.size(); i++){
                    List<SquareBean.SquareItemBean> list = squareList.get(i).list;
                    for(SquareBean.SquareItemBean bean:list){
                        if(bean.id == squareItemBean.id){
                            bean.isCollection = "1";
                        }
                    }
                }
                emitter.onNext(1);
                emitter.onComplete();
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) {
                squareView.refreshSquareList(squareItemBean,true);
            }
        },e->{

        });
    }

}
