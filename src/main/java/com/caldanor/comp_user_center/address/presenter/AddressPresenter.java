/*
 * Turns the raw address answers of AddressDataSource into view callbacks on the main thread. An
 * answer succeeds only when its code is "0000"; otherwise the server's message is passed on, and a
 * failed request gives a fixed network-error message. Save and delete share one answer handler,
 * and all requests are held in one CompositeDisposable that unSubscribe clears.
 */
package com.caldanor.comp_user_center.address.presenter;

import com.caldanor.comp_user_center.address.bean.AddressBean;
import com.caldanor.comp_user_center.address.contract.AddressContract;
import com.caldanor.comp_user_center.address.datasource.AddressDataSource;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The delivery addresses over AddressDataSource: the answers parsed for the view.
 */
public class AddressPresenter implements AddressContract.Presenter {
    private final AddressContract.View mView;
    private final AddressContract.DataSource dataSource = AddressDataSource.getInstance();
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public AddressPresenter(AddressContract.View view) {
        this.mView = view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // clear, unlike dispose, disposes pending requests but keeps the container usable for
        // later ones.
        mDisposables.clear();
    }

    @Override
    public void getAddressList() {
        mDisposables.add(dataSource.getAddressList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    // When the code fails, the list passed is null, so the view must not read it
                    // then.
                    if (!"0000".equals(jsonObject.optString("code"))) {
                        mView.showAddressList(false, null, jsonObject.optString("message"));
                        return;
                    }
                    List<AddressBean> list = new ArrayList<>();
                    // A missing data array gives an empty list that still counts as success; the
                    // server's field names map onto the bean's, for example detailAddress to
                    // secondAddress and label to tags.
                    JSONArray data = jsonObject.optJSONArray("data");
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        AddressBean bean = new AddressBean();
                        bean.id = item.optInt("id");
                        bean.name = item.optString("consigneeName");
                        bean.phone = item.optString("consigneePhone");
                        bean.province = item.optString("province");
                        bean.city = item.optString("city");
                        bean.zone = item.optString("zone");
                        bean.secondAddress = item.optString("detailAddress");
                        bean.tags = item.optString("label");
                        // Only the integer 1 marks the default; 0, any other value or a missing
                        // field reads as false.
                        bean.isDefault = item.optInt("isDefault") == 1;
                        list.add(bean);
                    }
                    mView.showAddressList(true, list, null);
                }, throwable -> mView.showAddressList(false, null, "网络错误")));
    }

    @Override
    public void saveAddress(AddressBean bean) {
        answer(dataSource.addOrEditAddress(bean), true);
    }

    @Override
    public void deleteAddress(int id) {
        answer(dataSource.deleteAddress(id), false);
    }

    private void answer(Observable<String> request, boolean isSave) {
        mDisposables.add(request.observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean ok = "0000".equals(jsonObject.optString("code"));
                    // The success text is fixed for each action, while a refusal shows the
                    // server's message; for example, a delete answered with code "0000" gives
                    // 删除成功.
                    String message = ok ? (isSave ? "保存成功" : "删除成功") : jsonObject.optString("message");
                    if (isSave) {
                        mView.onAddressSaved(ok, message);
                    } else {
                        mView.onAddressDeleted(ok, message);
                    }
                }, throwable -> {
                    if (isSave) {
                        mView.onAddressSaved(false, "网络错误");
                    } else {
                        mView.onAddressDeleted(false, "网络错误");
                    }
                }));
    }
}
