/*
 * Reuses the direct face-recognition flow with its own presenter factory and a verify request that
 * also carries a serial number. Instead of the parent's result fields, it returns one stored
 * "response" message, always with RESULT_OK, except when the back key cancels.
 */
package com.caldanor.icity.face.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.icity.face.model.MarkBean;
import com.caldanor.icity.face.model.VerifyBean;
import com.caldanor.icity.face.presenter.HuangGangFaceVerifyPresenterFactory;
import com.caldanor.icity.face.presenter.HuangGangFaceVerifyPresenterImpl;

@Route(path = "/direct/HuangGangDirectFaceVerifyActivity")
public class HuangGangDirectFaceVerifyActivity extends DirectFaceRecognitionActivity {
    @Autowired
    public String serialNumber;
    /**
     * These fields hide the parent's same-named fields; the overridden getBizToken and
     * doFaceVerify read these copies.
     */
    @Autowired
    public String name;
    @Autowired
    public String idCard;
    @Autowired
    public boolean isH5NeedCallback;
    /**
     * The message returned to the caller; it holds the token error or the verify message,
     * whichever came last.
     */
    private String response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPresenter() {
        presenter = new HuangGangFaceVerifyPresenterFactory().getPresenter(this);
    }

    @Override
    protected void getBizToken() {
        presenter.getBizToken(false, name, idCard);
    }

    @Override
    public void onGetBizToken(boolean isSuccess, String token) {
        if (isSuccess) {
            super.onGetBizToken(true, token);
        } else {
            // A token failure is reported as a message in an OK result, not as a cancellation.
            response = token;
            goBack(false, "");
        }

    }

    @Override
    protected void doFaceVerify(String token, String bestImage) {
        // With any other presenter type, nothing is sent.
        if (presenter instanceof HuangGangFaceVerifyPresenterImpl) {
            ((HuangGangFaceVerifyPresenterImpl) presenter).verifyForHuangGang(mPhone, token, bestImage, name, idCard, serialNumber);
        }
    }

    @Override
    public void onVerify(boolean isSuccess, VerifyBean bean, MarkBean markBean, String msg) {
        // The message is stored whatever the outcome; isSuccess is not checked.
        response = msg;
        goBack(false, "");
    }

    @Override
    protected void goBack(boolean sucess, String... response) {
        Intent data = new Intent();
        data.putExtra("response", this.response);
        data.putExtra("h5_with_callback", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key is the only path that returns RESULT_CANCELED, and it sends no response.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
