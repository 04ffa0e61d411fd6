/*
 * Runs two server calls for real-name checking. doVerify sends a name, a phone number and an
 * encrypted ID number and reports pass or fail. getCustPhoneByIdCard looks up the phone number,
 * image address and existence flag stored for an ID number. Both post through ICityHttpOperation
 * with the header flag set, handle the reply on the main thread and hand the result to the view,
 * passing nulls for the data fields whenever the call fails. Subscriptions collect in one
 * CompositeDisposable that unSubscribe clears, which drops replies still in flight.
 */
package com.talvotro.comp_auth.presenter;

import androidx.collection.ArrayMap;

import com.talvotro.comp_auth.contract.NormalAccountVerifyContract;
import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class NormalAccountVerifyPresenter implements NormalAccountVerifyContract.Presenter {
    private static String TAG = "AccountVerifyPresenter";
    private NormalAccountVerifyContract.View mView;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public NormalAccountVerifyPresenter(NormalAccountVerifyContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear, unlike dispose, keeps the container usable, so later calls can still add
        // requests.
        mCompositeDisposable.clear();
    }

    @Override
    public void doVerify(String name, String idCard, String phoneNum) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The ID number is encrypted with AESUtils before sending; the name and phone number go as
        // given.
        params.put("idCard", AESUtils.idCardEncrypt(idCard));
        params.put("realName", name);
        params.put("mobile", phoneNum);

        mCompositeDisposable.add(new ICityHttpOperation.ICityRequestBuilder()
                .url("https://portal.example/usercenter/userV21/phoneCheck")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject object = new JSONObject(response);
                        String code = object.optString("code");
                        // 0000 is success and goes to dealVerifyData; the listed codes pass on the
                        // server's own message; any other code, including a missing one, shows a
                        // generic failure text.
                        switch (code) {
                            case "0000":
                                dealVerifyData(object);
                                break;
                            case "0003":
                            case "2001":
                            case "2410":
                            case "2411":
                            case "2412":
                            case "2413":
                            case "2414":
                            case "2415":
                            case "2416":
                            case "2417":
                            case "2418":
                            case "2420":
                                // optString gives an empty string if the reply has no message
                                // field.
                                mView.handleVerifyStatus(false, null, null, object.optString("message"));
                                break;

                            default:
                                mView.handleVerifyStatus(false, null, null, "实名认证失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Transport errors and replies that are not valid JSON end here and get
                        // the same generic text as unknown codes.
                        mView.handleVerifyStatus(false, null, null, "实名认证失败");
                    }
                }));
    }

    /**
     * On success the data object holds two nested JSON strings, markInfo and AccountSecurityInfo.
     * They are parsed with FastJsonUtils into MarkBean and VerifyBean, and both beans go to the
     * view with the success text.
     */
    public void dealVerifyData(JSONObject object) {
        JSONObject data = object.optJSONObject("data");
        String markInfo = data.optString("markInfo");
        // JSON keys are case sensitive, so the capital A in AccountSecurityInfo must match the
        // reply exactly.
        String accountSecurityInfo = data.optString("AccountSecurityInfo");
        MarkBean markBean = FastJsonUtils.getObject(markInfo, MarkBean.class);
        VerifyBean verifyBean = FastJsonUtils.getObject(accountSecurityInfo, VerifyBean.class);
        mView.handleVerifyStatus(true, verifyBean, markBean, "实名认证成功");
    }

    @Override
    public void getCustPhoneByIdCard(String idCard) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only the encrypted ID number is sent.
        params.put("idCard", AESUtils.idCardEncrypt(idCard));

        mCompositeDisposable.add(new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://portal.example/usercenter/userV21/getCustInfoByIdCard")
                .params(params)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject object = new JSONObject(response);
                        String code = object.optString("code");
                        // Only 0000 counts as found. mobilePhone, imgUrl and isExist are then read
                        // as strings, each empty if absent, and passed on unchanged.
                        switch (code) {
                            case "0000":
                                JSONObject data = object.optJSONObject("data");
                                String mobilePhone = data.optString("mobilePhone");
                                String imgUrl = data.optString("imgUrl");
                                String isExist = data.optString("isExist");
                                mView.ongetCustPhoneByIdCard(true, mobilePhone, imgUrl, isExist);
                                break;
                            default:
                                mView.ongetCustPhoneByIdCard(false, null, null, null);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure, including a reply that is not valid JSON, reports false
                        // with all three fields null, the same as a non-0000 code.
                        mView.ongetCustPhoneByIdCard(false, null, null, null);
                    }
                }));
    }

}
