/*
 * Receives the WeChat payment result, shows a loading dialog meanwhile, and reports the outcome to
 * the cashier screen through ARouter before closing itself. onCreate and onNewIntent both pass the
 * launching intent to the WeChat API, which calls back onResp. onResp maps success, failure and
 * cancel to pay_result "2", "0" and "1", each with pay_type 2. dismissActivity then hides the
 * dialog and finishes two seconds later, and onDestroy clears that pending task.
 */
package com.caldanor.icity.jmshlj.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.view.CommonDialog;
import com.caldanor.icity.jmshlj.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntry";
    private IWXAPI mApi;
    private Handler mHandler;
    private DialogFragment loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shell_activity_wxpay_entry);
        // The API object must exist before handleIntent here, and onNewIntent reuses it.
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mApi.handleIntent(getIntent(), this);
        showProgressDialog();
    }

    @Override
    public void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = CommonDialog.getInstance(this, 1);
        }
        // The tag lookup and the isShowDialog flag inherited from BaseActivity together stop a
        // second call from adding a duplicate "loading" fragment.
        if (getSupportFragmentManager().findFragmentByTag("loading") == null) {
            if (!loadingDialog.isAdded() && !isShowDialog) {
                isShowDialog = true;
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // was saved, where commit would throw.
                getSupportFragmentManager().beginTransaction().add(loadingDialog, "loading").commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            isShowDialog = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        mApi.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "onResp: ");
        // Error codes other than these three match no case, so nothing navigates and the activity
        // stays open.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //支付成功
                ARouter.getInstance().build("/pay/CashierActivity")
                        .withInt("pay_type", 2)
                        .withString("pay_result", "2")
                        .navigation();
                dismissActivity();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                //支付失败
                ARouter.getInstance().build("/pay/CashierActivity")
                        .withInt("pay_type", 2)
                        .withString("pay_result", "0")
                        .navigation();
                dismissActivity();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //支付取消
                ARouter.getInstance().build("/pay/CashierActivity")
                        .withInt("pay_type", 2)
                        .withString("pay_result", "1")
                        .navigation();
                dismissActivity();
                break;
        }

    }

    private void dismissActivity() {
        // The handler is kept in a field so onDestroy can cancel its pending close.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                finish();
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Passing null removes every pending callback and message, so the delayed hide and
            // finish never run after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public String getTitleName() {
        return "微信支付回调页面";
    }
}
