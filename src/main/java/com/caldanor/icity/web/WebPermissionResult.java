/*
 * Routes permission request results from the web view container back to the native bridge action
 * that asked for them. getInstance stores the activity, web view, raw JSON payload, bridge
 * managers and container in static fields and returns one shared instance. Because each call
 * overwrites those fields, getInstance must be called with the current request's data before its
 * result arrives. onWebViewRequestPermissionResult switches on the request code, checks the grants
 * and, on success, reruns the pending action with arguments parsed from the stored payload. Some
 * codes also report a denial through the manager's stored callback.
 */
package com.caldanor.icity.web;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.caldanor.icity.base.jsbridge.BaseWebPermissionResult;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.jsbridge.IBridgeWebViewContainer;
import com.caldanor.icity.base.jsbridge.WebViewPermissionUtils;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.web.util.PDFShare;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPermissionResult implements BaseWebPermissionResult {
    /**
     * These are static, so all six hold whatever the most recent getInstance call passed, shared
     * by the single instance.
     */
    private static Activity mContext;
    private static Bridge2NativeManager mBridge2NativeManager;
    private static NewBridgeWebview mWebView;
    private static IcityB2nManager mIcityB2N;
    /**
     * Raw JSON of the bridge call that triggered the request; the branches for codes 2, 244, 112,
     * 365, 3332 and 1145 parse it again when the result comes in.
     */
    private static String mData;
    private static IBridgeWebViewContainer mWebViewContainer;


    public static WebPermissionResult getInstance(Activity context, NewBridgeWebview webView,
                                                  String data, IcityB2nManager icityB2n, IBridgeWebViewContainer container){
        mContext = context;
        mData = data;
        mWebView = webView;
        mIcityB2N = icityB2n;
        // The bridge manager is taken from icityB2n, so icityB2n must not be null here.
        mBridge2NativeManager = icityB2n.getmB2nManager();
        mWebViewContainer = container;
        return LAZY_INSTANCE.webPermissionResult;
    }

    /**
     * Holder idiom: the JVM creates the instance only when this nested class is first loaded, on
     * the first getInstance call, and class initialisation makes that creation happen once.
     */
    private static class LAZY_INSTANCE{
        static WebPermissionResult webPermissionResult = new WebPermissionResult();
    }

    @Override
    public void onWebViewRequestPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        // In each branch that uses the labelled check, the label names the permission group for
        // the check; the action runs only when the grants pass.
        if (requestCode == 101) {
            //获取定位权限结果如果允许使用GPS则去请求位置，如果没有那么提示用户打开设置开启权限
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "定位")) {
                mBridge2NativeManager.getLocationInfo(null);
            }
        }else if (requestCode == 1) {
            //获取相机权限结果如果允许则打开相机，如果不允许那么提示用户打开设置开启权限
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "相机")) {
                mBridge2NativeManager.goToCamera();
            }
        }else if (requestCode == 235) {
            //获取相机权限结果如果允许则打开相机，如果不允许那么提示用户打开设置开启权限
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "相机")) {
                mBridge2NativeManager.goToCameraAndCrop();
            }
        }else if (requestCode == 2) {
            //获取存储权限结果如果允许则打开相册，如果不允许那么提示用户打开设置开启权限
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "文件")) {
                try {
                    // A malformed payload throws JSONException, which is only printed, so the
                    // picker stays closed and nothing is reported back to the page.
                    mBridge2NativeManager.gotoPhotoSelector(new JSONObject(mData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 244) {
            //获取存储权限结果如果允许则打开相册，如果不允许那么提示用户打开设置开启权限
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "文件")) {
                try {
                    mBridge2NativeManager.gotoPhotoSelectorAndCrop(new JSONObject(mData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 103) {
            //相机权限通过后重新执行原来的桥接调用
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "相机")) {
                // Retries the original bridge call with the data and callback the manager kept, so
                // the page gets its answer as if the permission had been granted at once.
                mBridge2NativeManager.bridgeToNative(mIcityB2N, mBridge2NativeManager.getData(),
                        mBridge2NativeManager.getCallBackFunction());
            }
        }else if (requestCode == 3) {
            //打电话权限通过后重新执行原来的桥接调用，否则回调未授权信息
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "打电话")) {
                mBridge2NativeManager.bridgeToNative(mIcityB2N, mBridge2NativeManager.getData(),
                        mBridge2NativeManager.getCallBackFunction());
            } else {
                // On denial the page gets the manager's empty-result reply with code "102" at the
                // current level, instead of no answer.
                CallBackFunction fun = mBridge2NativeManager.getCallBackFunction();
                fun.onCallBack(mBridge2NativeManager.getNullInfo(mBridge2NativeManager.mLevel,
                        "您没有授权拨打电话的权限，请在设置中打开", "102"));
            }
        }else if (requestCode == 112) {
            //获取文件权限结果如果允许则开始下载图片，如果不允许那么提示用户打开设置开启权限
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "文件")) {
                try {
                    mBridge2NativeManager.gotoSavePhoto(new JSONObject(mData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 121) {
            //录制视频相关权限结果传给七牛视频录制
            if (PermissionUtils.checkPermissionResultPass(mContext, grantResults, "录制视频相关")) {
                // Video recording is told the outcome either way, so it can handle a refusal
                // itself.
                mBridge2NativeManager.callToQiNiuVideo(true);
            }else {
                mBridge2NativeManager.callToQiNiuVideo(false);
            }
        }else if (requestCode == 4098) {
            //开启文件选择器
            mWebView.openFileChooserByAcceptType(mWebView.getmAcceptTypes());
        }else if (requestCode == 365) {
            //PDF分享权限
            if (WebViewPermissionUtils.getPermission(mWebViewContainer, 365,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // For 365, getPermission is called again with the storage permissions, and the
                // branch continues only when it returns true. The payload is nested: the outer
                // "data" value is a string holding another JSON object. For example,
                // {"data":"{\"docUrl\":\"u\",\"docType\":\"pdf\"}"} downloads u with an empty
                // docName, since optString yields "" for missing keys.
                try {
                    JSONObject jsonObject = new JSONObject(mData);
                    // getString throws when "data" is absent, which ends the branch through the
                    // catch below.
                    String data = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        jsonObject = new JSONObject(data);
                        String docName = jsonObject.optString("docName");
                        String docType = jsonObject.optString("docType");
                        String docUrl = jsonObject.optString("docUrl");
                        PDFShare.get().download(docUrl, mContext, docType, docName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 255) {
            // Scanning starts only once getPermission reports the camera permission as held.
            if (WebViewPermissionUtils.getPermission(mWebViewContainer, 255,Manifest.permission.CAMERA)) {
                mBridge2NativeManager.startScanID();
            }
        }else if (requestCode == 3332) {
            if (WebViewPermissionUtils.getPermission(mWebViewContainer, 3332,Manifest.permission.CAMERA)) {
                try {
                    JSONObject jsonObject = new JSONObject(mData);
                    String data = jsonObject.getString("data");
                    if (!TextUtils.isEmpty(data)) {
                        // The face check receives the inner data string unparsed, together with
                        // the pending callback.
                        mBridge2NativeManager.faceCheck(mBridge2NativeManager.getCallBackFunction(), data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 1145){
            // This overload takes only the grant array, with no context or label.
            if (PermissionUtils.checkPermissionResultPass(grantResults)) {
                try {
                    JSONObject jsonObject = new JSONObject(mData);
                    mBridge2NativeManager.goToNavigator(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // When navigation is refused and a callback exists, the page gets
                // {"type":"navigator","reqid":"","data":{"code":"102","Msg":...}}. Any exception
                // while building it is swallowed.
                CallBackFunction fun= mBridge2NativeManager.getCallBackFunction();
                if(null != fun){
                    try{
                        JSONObject reValue=new JSONObject();
                        reValue.put("type","navigator");
                        reValue.put("reqid","");
                        JSONObject data=new JSONObject();
                        data.put("code","102");
                        data.put("Msg","用户未开启定位的权限");
                        reValue.put("data",data);
                        fun.onCallBack(reValue.toString());
                    }catch (Exception e){}
                }
            }
        }
    }



}
