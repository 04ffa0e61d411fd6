/*
 * Runs a server check keyed by an openId plus a few follow-up reports, then tells the bound view
 * what happened. checkIsBind and checkIfUserBinded parse the JSON reply on the main thread and
 * call onCheckBind or onCheckUserBinded on the view. When no binding is needed, checkIsBind first
 * hands the reply to LoginUtil. Both checks keep their subscriptions in one CompositeDisposable,
 * so unSubscribe drops any of their replies still pending. upLoadUserRealLocation and updateImei
 * ignore their results and are not added to that container.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class LoginCheckPresenter implements LoginContract.WeChatCheckPresenter {
    private LoginContract.WeChatCheckView view;
    private Context context;
    /**
     * Holds the subscriptions of the two check requests. clear() disposes them but leaves the
     * container usable, so new checks can still be issued after unSubscribe.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The context is kept for LoginUtil.doLogin and DeviceUtil.getDeviceImei.
     */
    public LoginCheckPresenter(LoginContract.WeChatCheckView view,Context context){
        this.view = view;
        this.context= context;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        disposables.clear();
    }

    @Override
    public void checkIsBind(String openId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The device token comes from the stored "DEVICE_ID" preference.
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("openId", openId);
        // The reply is observed on the main thread, so the view callbacks below run on the UI
        // thread.
        disposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app-server.example/usercenter/wechat/isNeedBind")
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // If the reply is not valid JSON, the constructor throws. RxJava's lambda
                        // observer routes that to the error consumer below, so the view gets the
                        // fallback message.
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        // The server code picks the branch. optString returns "" when "code" is
                        // missing, so such a reply lands in default, the same as any unlisted
                        // code.
                        switch (code){
                            case "0000":
                                // If "data" is absent, optJSONObject returns null and this line
                                // throws. That error also reaches the error consumer, which shows
                                // the fallback message.
                                Boolean isNeedBind = jsonObject.optJSONObject("data").optBoolean("isNeedBind");
                                if (isNeedBind){//presenter层通知view层 未绑定
                                    // The arguments are (request succeeded, binding needed,
                                    // message). Here {"data":{"isNeedBind":true}} gives (true,
                                    // true, "").
                                    view.onCheckBind(true,true,"");
                                }else{//presenter层通知view层 已绑定
                                    // The whole reply goes to LoginUtil.doLogin before the view is
                                    // told, so that step has finished when onCheckBind(true,
                                    // false, "") fires.
                                    LoginUtil.getInstance().doLogin(context,jsonObject,false,null);
                                    view.onCheckBind(true,false,"");
                                }
                                break;
                            case "2001":
                            case "2202":
                            case "2205":
                            case "2206":
                            case "2208":
                            case "2213":
                            case "2401":
                            case "2402":
                            case "2403":
                                // presenter层通知view层 展示后台的错误信息
                                view.onCheckBind(false,true,jsonObject.optString("message"));
                                break;
                            default:
                                // presenter层通知view层 人气太旺了
                                view.onCheckBind(false,true,"人气太旺了");
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    // Network or other failures report the same fixed text as unknown codes.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // presenter层通知view层 人气太旺了
                        view.onCheckBind(false,true,"人气太旺了");
                    }
                }));
    }

    /**
     * 检查是否绑定信息
     */
    @Override
    public void checkIfUserBinded() {
        // Posts an empty JSON body.
        disposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/wechat/isBinded")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObject responseJson = new JSONObject(result);
                    // Only a "0000" reply whose "data" is false reports false. Code "0003", every
                    // other code, and the error path all report true.
                    if(TextUtils.equals("0000",responseJson.optString("code"))){
                        // optBoolean yields false when "data" is missing or not a boolean. So
                        // {"code":"0000"} reports false, while {"code":"0000","data":true} reports
                        // true.
                        boolean isBinded=responseJson.optBoolean("data");
                        if(isBinded){
                            view.onCheckUserBinded(true);
                        }else {
                            view.onCheckUserBinded(isBinded);
                        }

                    }else if(TextUtils.equals("0003",responseJson.optString("code"))){
                        view.onCheckUserBinded(true);
                    }else {
                        view.onCheckUserBinded(true);
                    }
                },throwable -> {
                    view.onCheckUserBinded(true);
                }));
    }

    /**
     * 上报地址
     */
    @Override
    public void upLoadUserRealLocation() {
        String realCityCodeForUpLoad = SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad();
        // If the stored real city code is empty, nothing is sent.
        if (realCityCodeForUpLoad.equals("")) {
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        // custId is read as an int preference defaulting to 0, so a missing value is sent as "0".
        params.put("custId", SpHelper.getInstance().readIntPreference("custId",0)+"");
        params.put("cityCode", realCityCodeForUpLoad);
        // This subscription is not stored, so unSubscribe does not cancel it. Both results are
        // ignored.
        new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true).url("https://app-server.example/usercenter/burialPoint/addCustFootPrint").params(params).post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {

                }, throwable -> {

                });
    }

    /**
     * 更新手机IMEI
     */
    @Override
    public void updateImei() {

        ArrayMap<String, String> params = new ArrayMap();
        // The device id is read from DeviceUtil and the customer id from the stored user info
        // bean. The "type" field is fixed to "Android".
        params.put("uniqueId", DeviceUtil.getDeviceImei(context));
        params.put("custId", String.valueOf(SpHelper.getInstance().getUserInfoBean().custId));
        params.put("type", "Android");
        // This hits the same endpoint with the same fields as LoginRemoteDataSource.updateImei,
        // but takes uniqueId from the device here. The result is ignored and not disposed by
        // unSubscribe.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app-server.example/usercenter/uniqueDevice/create")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

}
