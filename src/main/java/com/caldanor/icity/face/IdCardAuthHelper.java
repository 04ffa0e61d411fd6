/*
 * Verifies a user by name, ID card number and a live face, reporting one result code to a
 * FaceResultListener. startNameByIdCard checks the trimmed inputs, then posts the name and
 * encrypted ID number to get a biz token. It pre-detects with that token through MegLiveManager,
 * runs liveness detection, then posts the name, ID number, token and Base64 detection data for the
 * final check. Each callback starts the next step. Network and SDK failures hide the progress
 * dialog and report ERROR_FACE or ERROR_NET_ICITY, bad input reports ERROR_PARAMS, and full
 * success reports RESULT_ICITY with an empty message. One shared instance is held in a lazily
 * loaded holder class.
 */
package com.caldanor.icity.face;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class IdCardAuthHelper {

    private static final String TAG = "IdCardAuthHelper";

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the instance, on the
     * first getInstance call, and class initialisation makes that happen once.
     */
    private static class LAZY_INSTANCE {
        public static IdCardAuthHelper authHelper = new IdCardAuthHelper();
    }

    /**
     * @return 单例
     */
    public static IdCardAuthHelper getInstance() {
        return LAZY_INSTANCE.authHelper;
    }

    /**
     * 输入姓名身份证号开启人脸识别
     *
     * @param context 上下文
     * @param realName 姓名
     * @param idCard 身份证
     */
    public void startNameByIdCard(Context context,String realName,String idCard,FaceResultListener faceResultListener){
        // realName and idCard must be non-null, since they are trimmed without a check. The
        // untrimmed originals are captured by the inner callbacks and trimmed again for the final
        // request.
        String mRealName = realName;
        String mIdCard = idCard;
        //去除空格
        mRealName = mRealName.trim();
        mIdCard = mIdCard.trim();
        // Both checks run before branching, so the error text at the end can name each invalid
        // field.
        boolean verifyName = VerifyUtil.verifyName(mRealName);
        boolean verifyIdCard = VerifyUtil.verifyIdCard(mIdCard);
        if (verifyName && verifyIdCard) {
            // The dialog is shown only for a BaseActivity context, and every later hide uses the
            // same check.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showProgressDialog();
            }
            ArrayMap<String, String> param = new ArrayMap<>();
            param.put("realName", mRealName);
            // Only the ID number goes through AESUtils.idCardEncrypt; the name is sent as typed,
            // after trimming.
            String idCard18 = AESUtils.idCardEncrypt(mIdCard);
            param.put("idCard",idCard18);

            // The response is observed on the main thread, so the Consumer below, which touches
            // the dialog and starts the SDK, runs on the UI thread.
            new ICityHttpOperation.ICityRequestBuilder().url(ServerUrl.GET_FACE_VERIFY_TOKEN)
                    .post()
                    .params(param)
                    .isHaveHeader(true)
                    .execute()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String result) throws Exception {
                            JSONObject resultJson = new JSONObject(result);
                            // data may be null (optJSONObject) but is read only when code is 0000.
                            // code uses getString, so a missing code throws JSONException inside
                            // accept, and RxJava routes that to the error consumer below.
                            JSONObject dataJSON = resultJson.optJSONObject("data");
                            String code = resultJson.getString("code");
                            if("0000".equals(code)){
                                // getString throws if biz_token is missing, which also reaches the
                                // error consumer; an empty value goes to the else branch instead.
                                String biz_token = dataJSON.getString("biz_token");
                                String name = Thread.currentThread().getName();
                                if (!TextUtils.isEmpty(biz_token)) {
                                    MegLiveManager.getInstance().preDetect(context, biz_token, "", "https://api.megvii.com", new PreCallback() {
                                        // Nothing is needed here, because the dialog is already
                                        // showing from before the token request.
                                        @Override
                                        public void onPreStart() {
                                        }

                                        @Override
                                        public void onPreFinish(final String token, int code, final String message) {
                                            // 1000 is the SDK success code, the value
                                            // FaceAgentUtil names CODE_SUCCESS. Any other code
                                            // hides the dialog and reports ERROR_FACE with the SDK
                                            // message.
                                            if (code == 1000) {
                                                String threadName = Thread.currentThread().getName();

                                                MegLiveManager.getInstance().startDetect(new DetectCallback() {
                                                    @Override
                                                    public void onDetectFinish(final String token, int code, final String message, String megData) {
                                                        if (code == 1000) {
                                                            // The dialog is shown again for the upload. Nothing
                                                            // above hides it on the success path, so it may
                                                            // still be open from the token request.
                                                            if(context instanceof BaseActivity)
                                                                ((BaseActivity) context).showProgressDialog();
                                                            // The detection data becomes bytes in the platform
                                                            // default charset, then Base64 with default flags,
                                                            // which wrap lines at 76 characters.
                                                            String imageData = Base64.encodeToString(megData.getBytes(), Base64.DEFAULT);
                                                            new ICityHttpOperation.ICityRequestBuilder().url(ServerUrl.FACE_CHECK_FOR_CASH)
                                                                    .post()
                                                                    .params(new ArrayMap<String, String>() {
                                                                        {
                                                                            put("realName", realName.trim());
                                                                            String idCard18 = AESUtils.idCardEncrypt(idCard.trim());
                                                                            put("idCard",idCard18);
                                                                            // token is the one passed to onDetectFinish; it
                                                                            // shadows the pre-detect callback's parameter of the
                                                                            // same name.
                                                                            put("biz_token", token);
                                                                            put("meglive_data", imageData);
                                                                        }
                                                                    })
                                                                    .isHaveHeader(true)
                                                                    .execute()
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(new Consumer<String>() {
                                                                        @Override
                                                                        public void accept(String result) throws Exception {
                                                                            JSONObject resultJson = new JSONObject(result);
                                                                            // optString is used here, so a missing code becomes
                                                                            // an empty string and gets getErrorTip's default
                                                                            // message instead of throwing.
                                                                            String code = resultJson.optString("code");
                                                                            if("0000".equals(code)){
                                                                                if(context instanceof BaseActivity)
                                                                                    ((BaseActivity) context).hideProgressDialog();
                                                                                if(faceResultListener != null)
                                                                                    faceResultListener.faceResult(FaceResultListener.RESULT_ICITY, "");
                                                                            }else{
                                                                                // For example, code 2000 gives the light-and-angle
                                                                                // prompt, while code 1100 returns the server's
                                                                                // message field.
                                                                                String description = getErrorTip(resultJson,code);
                                                                                if (context instanceof BaseActivity) {
                                                                                    ((BaseActivity) context).hideProgressDialog();
                                                                                }
                                                                                if(faceResultListener != null)
                                                                                    faceResultListener.faceResult(FaceResultListener.ERROR_NET_ICITY, description);
                                                                            }
                                                                        }
                                                                    }, new Consumer<Throwable>() {
                                                                        @Override
                                                                        public void accept(Throwable t) throws Exception {
                                                                            // Transport or parse failures report ERROR_NET_ICITY
                                                                            // with the generic busy text, which is also
                                                                            // getErrorTip's default.
                                                                            String message = "人气太旺了，请稍后再试！";
                                                                            if(context instanceof BaseActivity)
                                                                                ((BaseActivity) context).hideProgressDialog();
                                                                            if(faceResultListener != null)
                                                                                faceResultListener.faceResult(FaceResultListener.ERROR_NET_ICITY, message);
                                                                        }
                                                                    });
                                                        } else {
                                                            if (context instanceof BaseActivity) {
                                                                ((BaseActivity) context).hideProgressDialog();
                                                            }
                                                            if(faceResultListener != null)
                                                                faceResultListener.faceResult(FaceResultListener.ERROR_FACE, message);
                                                            // Only this detection-failure path logs the SDK
                                                            // message.
                                                            LogProxy.e(TAG, message);
                                                        }
                                                    }
                                                });

                                            } else {
                                                if (context instanceof BaseActivity) {
                                                    ((BaseActivity) context).hideProgressDialog();
                                                }
                                                if(faceResultListener != null)
                                                    faceResultListener.faceResult(FaceResultListener.ERROR_FACE, message);
                                            }
                                        }
                                    });
                                }else{//biz_token 为空
                                    // A 0000 response with an empty token still goes through
                                    // getErrorTip with code 0000. That code has no case, so the
                                    // listener gets the default busy message.
                                    String description = getErrorTip(resultJson,code);
                                    if (context instanceof BaseActivity) {
                                        ((BaseActivity) context).hideProgressDialog();
                                    }
                                    if(faceResultListener != null)
                                        faceResultListener.faceResult(FaceResultListener.ERROR_NET_ICITY, description);
                                }
                            }else{
                                // Failed token responses are mapped through getErrorTip; for
                                // example, 9000 yields the timeout prompt.
                                String description = getErrorTip(resultJson,code);
                                if (context instanceof BaseActivity) {
                                    ((BaseActivity) context).hideProgressDialog();
                                }
                                if(faceResultListener != null)
                                    faceResultListener.faceResult(FaceResultListener.ERROR_NET_ICITY, description);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable t) throws Exception {
                            String message = "人气太旺了，请稍后再试！";
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).hideProgressDialog();
                            }
                                if(faceResultListener != null)
                                faceResultListener.faceResult(FaceResultListener.ERROR_NET_ICITY, message);
                        }
                    });
        } else {
            // On a validation failure no dialog was shown, so none is hidden, and without a
            // listener nothing happens at all.
            if (faceResultListener != null) {
                String description ="";

                // Builds the list of invalid fields: a bad name gives 姓名, a bad ID gives 身份证号码,
                // and both give 姓名、身份证号码, with the separator added only after a listed name. The
                // same text fills both placeholders of face_verify_more.
                description +=verifyName ? "" : "姓名";
                description +=verifyIdCard ? "" : (description.isEmpty()?"":"、")+"身份证号码";
                //可能出现的异常共同语句
                faceResultListener.faceResult(FaceResultListener.ERROR_PARAMS, context.getResources().getString(R.string.face_verify_more, description, description));
            }
        }
    }
    /**
     * Codes 1100, 2411, 2412, 2413 and 2418 take the server's message field, and other listed
     * codes take fixed prompts. Any other code, including 0000, gets the generic busy text; this
     * is the same mapping as FaceVerifyResponseHandler.getErrorTip.
     */
    private String getErrorTip(JSONObject json, String code){
        String errorMessage;
        switch (code){
            case "1100":
            case "2411":
            case "2412":
            case "2413":
            case "2418":
                errorMessage = json.optString("message");
                break;
            case "2000":
                errorMessage = "认证失败，请调节光线和角度后重试";
                break;
            case "3000":
                errorMessage = "认证失败，请检查姓名和身份证号，并调整光线和角度后重试";
                break;
            case "4100":
                errorMessage = "认证失败，请确保是本人操作";
                break;
            case "4200":
                errorMessage = "认证失败，请检查APP的手机权限";
                break;
            case "6000":
                errorMessage = "认证失败，好像网络有点儿问题";
                break;
            case "9000":
                errorMessage = "认证失败，操作超时";
                break;
            case "400":
                errorMessage = "认证失败，请重试或联系客服";
                break;
            case "403":
                errorMessage = "抱歉，发生一点儿问题，请重试或联系客服";
                break;
            case "404":
                errorMessage = "抱歉，请重试";
                break;
            case "413":
                errorMessage = "上传的图片太大了";
                break;
            case "429":
                errorMessage = "抱歉，刚才有点儿忙没收到，请重试一下";
                break;
            case "500":
                errorMessage = "好尴尬，发生一点儿问题，请重试或联系客服";
                break;
            default:
                errorMessage = "人气太旺了，请稍后再试！";
                break;
        }
        return errorMessage;
    }
}
