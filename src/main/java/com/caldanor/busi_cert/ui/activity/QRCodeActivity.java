/*
 * Shows the QR code screen: a title bar whose back button finishes the activity, and a
 * QRCodeFragment wired to a QRPresenterImpl whose view is that same fragment.
 */
package com.caldanor.busi_cert.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.presenter.QRPresenterImpl;
import com.caldanor.busi_cert.ui.fragment.QRCodeFragment;
import com.caldanor.icity.base.BaseActivity;

/**
 * 我的二维码: hosts QRCodeFragment with its presenter. The extras (imgpath, nickname, and
 * hasCardBag when the card bag is on) are handed to the fragment as its arguments.
 */
@Route(path = "/cert/QRCodeActivity")
public class QRCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cert_activity_qrcode);
        ((TextView) findViewById(R.id.cert_qrcode_title)).setText(getTitleName());
        findViewById(R.id.cert_qrcode_back).setOnClickListener(v -> finish());
        // Only on a fresh start: after recreation the fragment manager restores the fragment it
        // already holds, so adding another would put two in the container.
        if (savedInstanceState == null) {
            QRCodeFragment fragment = new QRCodeFragment();
            Bundle args = getIntent().getExtras();
            // The intent extras become the fragment's arguments unchanged, or an empty Bundle when
            // there are none, so the fragment always has arguments to read.
            fragment.setArguments(args == null ? new Bundle() : args);
            fragment.setPresenter(new QRPresenterImpl(fragment));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cert_qrcode_container, fragment).commit();
        }
    }

    @Override
    public String getTitleName() {
        return "我的二维码";
    }
}
