/*
 * Receives WeChat SDK responses through the inherited Umeng callback activity and logs the extra
 * message carried by a mini-program launch response.
 */
package com.caldanor.icity.jmshlj.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    private static final String TAG = "WXEntryActivity";

    @Override
    public void onResp(BaseResp baseResp) {
        // The parent runs first, so its default handling applies to every response before the
        // mini-program check.
        super.onResp(baseResp);
        // 19: response of launching a WeChat mini program
        if(baseResp.getType() == 19){
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) baseResp;
            String extraData = launchMiniProResp.extMsg;
            Log.d(TAG, "onResp: "+extraData);
        }

    }
}
