/*
 * Loads the module list for the view by subscribing to the repository's remote request and turning
 * the JSON text into MsbBusinessModuleBean lists. A successful response has code "0000", and its
 * data array is parsed and passed on. Any other code reports a failure. When the request errors, a
 * cached response for the current city code is replayed through the same parsing path if one
 * exists, and otherwise the failure is reported. Every subscription goes into one
 * CompositeDisposable, so unSubscribe must be called to end them when the view goes away.
 */
package com.caldanor.icity.busi_msb_banshi.presenter;

import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.busi_msb_banshi.contract.MsbBusinessContract;
import com.caldanor.icity.busi_msb_banshi.model.MsbBusinessModuleBean;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONObject;

public class MsbBusinessPresenter implements MsbBusinessContract.MsbBusinessPresenter {

    private MsbBusinessRepository repository;
    private MsbBusinessContract.MsbBusinessView view;
    /**
     * Holds the remote subscription and any cache fallback subscription so one dispose call ends
     * both; once disposed, later additions are disposed at once, so getBusinessData after
     * unSubscribe delivers nothing.
     */
    private CompositeDisposable compositeDisposable;

    public MsbBusinessPresenter(MsbBusinessContract.MsbBusinessView view) {
        this.view = view;
        repository = new MsbBusinessRepository();
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public void getBusinessData() {
        Observable<String> businessData = repository.getBusinessData();
        // Shared by the remote and cache paths, so cached text must have the same shape as a live
        // response.
        final Consumer<String> onData = new Consumer<String>() {
            @Override
            public void accept(String jsonData) throws Exception {
                JSONObject jsonObject = new JSONObject(jsonData);
                // optString gives an empty string when "code" is missing, which also counts as a
                // failure.
                if (TextUtils.equals(jsonObject.optString("code"), "0000")) {
                    String data = jsonObject.optString("data");
                    // Parses only the "data" array text; the other response fields are ignored.
                    List<MsbBusinessModuleBean> analyzeData = FastJsonUtils.getArray(data, MsbBusinessModuleBean.class);
                    view.onGetBusinessData(true, analyzeData);
                } else {
                    view.onGetBusinessData(false, null);
                }
            }
        };
        // Callbacks run on the main thread so the view can update widgets; an exception thrown
        // inside onData, such as malformed JSON, reaches the error consumer below.
        compositeDisposable.add(businessData.observeOn(AndroidSchedulers.mainThread())
                .subscribe(onData, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // When a cached response exists for this city, it is shown
                                   // instead of the failure. The key must match the one written
                                   // in MsbBusinessRemoteDataSource.
                                   if (DiskLruCacheHelper.hasCache("https://officehall.example/officehall/officeHall/getInfo"+BaseApplication.getUserInfo().getCityCode())) {
                                       // The cache only ever holds a response whose code was
                                       // "0000", so this path normally reports success unless the
                                       // stored text fails to parse.
                                       compositeDisposable.add(repository.getBusinessDataLocal()
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(onData, e -> view.onGetBusinessData(false, null)));
                                       return;
                                   }
                                   view.onGetBusinessData(false, null);
                               }
                           }
                ));
    }

    @Override
    public void unSubscribe() {
        // Ends any request or cache read still in flight, so the view isn't called after it is
        // gone.
        compositeDisposable.dispose();
    }

    @Override
    public void subscribe() {

    }
}
