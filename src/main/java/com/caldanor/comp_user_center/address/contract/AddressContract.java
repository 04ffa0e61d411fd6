/*
 * Declares the address operations at three layers: the presenter starts list, save and delete, the
 * data source returns each raw answer as a string, and the view gets each outcome as a success
 * flag with either the list or a message to show.
 */
package com.caldanor.comp_user_center.address.contract;

import com.caldanor.comp_user_center.address.bean.AddressBean;
import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import java.util.List;

import io.reactivex.Observable;

/**
 * The user's delivery addresses: list, add or edit, delete.
 */
public interface AddressContract {

    interface View extends BaseView<Presenter> {
        void showAddressList(boolean isSuccess, List<AddressBean> list, String message);

        void onAddressSaved(boolean isSuccess, String message);

        void onAddressDeleted(boolean isSuccess, String message);
    }

    interface Presenter extends BasePresenter<View> {
        void getAddressList();

        void saveAddress(AddressBean bean);

        void deleteAddress(int id);
    }

    /** The raw answers of the address paths. */
    interface DataSource {
        Observable<String> addOrEditAddress(AddressBean bean);

        Observable<String> getAddressList();

        Observable<String> deleteAddress(int id);
    }
}
