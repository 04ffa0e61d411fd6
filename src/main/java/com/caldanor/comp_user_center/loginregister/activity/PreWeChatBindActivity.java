/*
 * Lets a signed-in user link a WeChat account. The close and skip buttons only finish the screen,
 * and skip also logs an analytics event. Bind runs WeChat authorization through the share SDK and
 * posts the profile's openid, name, icon URL and unionid to the server. A "0000" reply toasts
 * success and finishes. Codes "0003" and "0009" show the server message or a not-logged-in
 * fallback. Any other reply or failure shows a retry toast, and the screen stays open. The
 * progress dialog opens when authorization starts and is hidden on every outcome and on every
 * resume.
 */
package com.caldanor.comp_user_center.loginregister.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

import org.json.JSONObject;

public class PreWeChatBindActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_pre_wechat_bind);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground clears the progress dialog, including one opened by
        // onStart for an authorization that has not reported back yet.
        hideProgressDialog();
    }

    @Override
    public String getTitleName() {
        return null;
    }

    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMShareAPI umShareAPI = UMShareAPI.get(PreWeChatBindActivity.this);
                // Unlike WeChatLoginCenter, a missing WeChat app ends the click with no toast.
                if (!umShareAPI.isInstall(PreWeChatBindActivity.this, SHARE_MEDIA.WEIXIN)) {
                    return;
                }
                umShareAPI.getPlatformInfo(PreWeChatBindActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
        });
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // finish only schedules the close, so the event is still logged after it.
                CountlyUtil.getInstance().buriedPointWithPlatForm("quanguo_wxbind_ignore_num");
            }
        });
    }

    /**
     * Shared by every bind click. Each callback runs against this activity.
     */
    private UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showProgressDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
            // A null profile closes the dialog and ends the attempt with no message.
            if (map == null) {
                hideProgressDialog();
                return;
            }
            // Set before the bind request, so the SDK's next profile request authorizes again.
            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            UMShareAPI.get(PreWeChatBindActivity.this).setShareConfig(config);
            bindWeChat(map);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            hideProgressDialog();
            Toast.makeText(PreWeChatBindActivity.this, "授权失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            hideProgressDialog();
            Toast.makeText(PreWeChatBindActivity.this, "取消授权", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The SDK's profile keys are renamed to the server's parameter names. A missing key puts null
     * into the map.
     */
    private void bindWeChat(Map<String, String> map) {
        ArrayMap paramMap = new ArrayMap<>();
        paramMap.put("openId", map.get("openid"));
        paramMap.put("nickName", map.get("name"));
        paramMap.put("vxHeadImgUrl", map.get("iconurl"));
        paramMap.put("unionId", map.get("unionid"));
        // execute returns the raw body as a string, which is parsed on the main thread below.
        new ICityHttpOperation.ICityRequestBuilder().url("https://usercenter.example/usercenter/wechat/bindForLoginStatus").post().params(paramMap).isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    hideProgressDialog();
                    // If the body is not valid JSON, the exception thrown here goes to the error
                    // consumer, which shows the retry toast.
                    JSONObject jsonObject = new JSONObject(s);
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        UIToolKit.getInstance().showToastShort(PreWeChatBindActivity.this, "绑定成功");
                        PreWeChatBindActivity.this.finish();
                    } else if (TextUtils.equals("0003", jsonObject.optString("code")) || TextUtils.equals("0009", jsonObject.optString("code"))) {
                        String message = jsonObject.optString("message");
                        UIToolKit.getInstance().showToastShort(PreWeChatBindActivity.this, TextUtils.isEmpty(message) ? "用户未登录" : message);
                    } else {
                        UIToolKit.getInstance().showToastShort(PreWeChatBindActivity.this, "人气太旺了，请重试");
                    }
                }, throwable -> {
                    hideProgressDialog();
                    UIToolKit.getInstance().showToastShort(PreWeChatBindActivity.this, "人气太旺了，请重试");
                });
    }

}
