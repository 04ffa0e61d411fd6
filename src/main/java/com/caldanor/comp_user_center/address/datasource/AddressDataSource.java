/*
 * Turns address operations into POST requests on the consignee-address URLs from ServerUrl and
 * returns the raw response body as an RxJava Observable<String>. Parsing that body is left to the
 * caller. Each method first fills a JSONObject body and then hands it to ICityRequestBuilder with
 * the header flag on. Only addOrEditAddress sets a retry count. The class keeps no mutable state
 * beyond its single instance.
 */
package com.caldanor.comp_user_center.address.datasource;

import com.caldanor.comp_user_center.ServerUrl;
import com.caldanor.comp_user_center.address.bean.AddressBean;
import com.caldanor.comp_user_center.address.contract.AddressContract;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址的数据接口实现
 */
public class AddressDataSource implements AddressContract.DataSource {
    /**
     * The instance is created at class load, and the private constructor below keeps it the only
     * one.
     */
    private static final AddressDataSource instance = new AddressDataSource();
    private static final String TAG = "AddressDataSource";

    private AddressDataSource() {
    }

    public static AddressDataSource getInstance() {
        return instance;
    }

    @Override
    public Observable<String> addOrEditAddress(AddressBean bean) {
        JSONObject jsonObject = new JSONObject();
        try {
            // An id of 0 is sent as an empty string, and any other id as its decimal text. For
            // example, id 12 becomes "12" and id 0 becomes "". The id is a string here but a JSON
            // number in deleteAddress.
            jsonObject.put("id", bean.id != 0 ? Integer.toString(bean.id) : "");
            jsonObject.put("consigneeName", bean.name);
            jsonObject.put("consigneePhone", bean.phone);
            jsonObject.put("province", bean.province);
            jsonObject.put("city", bean.city);
            jsonObject.put("zone", bean.zone);
            jsonObject.put("detailAddress", bean.secondAddress);
            jsonObject.put("label", bean.tags);
            // The boolean is sent as the integer 1 or 0, not as true or false.
            jsonObject.put("isDefault", bean.isDefault ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
            LogProxy.e(TAG, "addOrEditAddress: sth is wrong when parsing JSONObject!");
        }
        // maxRetryTimes(3) is set only here. The list and delete requests use whatever the builder
        // uses when no retry count is given.
        return new ICityHttpOperation.ICityRequestBuilder()
                .url(ServerUrl.ADDRESS_ADD_OR_EDIT)
                .post()
                .params(jsonObject)
                .isHaveHeader(true)
                .maxRetryTimes(3)
                .execute();
    }

    @Override
    public Observable<String> getAddressList() {
        // The body is an empty JSON object, with no filter or paging fields.
        return new ICityHttpOperation.ICityRequestBuilder()
                .url(ServerUrl.ADDRESS_LIST)
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> deleteAddress(int id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The id goes out as a JSON number, unlike the string id in addOrEditAddress.
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
            LogProxy.e(TAG, "addOrEditAddress: sth is wrong when parsing JSONObject!");
        }
        return new ICityHttpOperation.ICityRequestBuilder()
                .url(ServerUrl.ADDRESS_DELETE)
                .post()
                .params(jsonObject)
                .isHaveHeader(true)
                .execute();
    }
}
