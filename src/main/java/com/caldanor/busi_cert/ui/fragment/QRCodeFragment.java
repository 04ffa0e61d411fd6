/*
 * Shows the user's name and avatar beside a QR code, and keeps that code fresh; the code's URL
 * arrives through showQRCode. Each non-empty URL is rendered to a bitmap and starts a 180-second
 * countdown, and when the countdown finishes it asks the presenter for a new URL. An empty URL
 * swaps in the failure layout, whose reload link asks again. When the fragment was created with
 * hasCardBag, the first successful display starts polling, and each failed poll result schedules
 * another poll one second later. setPresenter must be called before the view is created, because
 * initViews requests the first code.
 */
package com.caldanor.busi_cert.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.zxing.client.android.CodeUtils;
import com.caldanor.busi_cert.QRListener;
import com.caldanor.busi_cert.R;
import com.caldanor.busi_cert.contract.QRContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.ib.util.PictureUtils;

public class QRCodeFragment extends BaseFragment implements QRListener.QRCodeListener, View.OnClickListener {

    private TextView mCountDownTime;
    private ImageView mQRCode;
    private String mNickname;
    private String mUserImgpath;
    private TimeCount mTimeCount;
    private RelativeLayout mQRCodeLayout;
    private RelativeLayout mLoadSuccessLayout;
    private LinearLayout mLoadFailLayout;
    private boolean hasCardbag;
    /**
     * Set only through setPresenter and cleared in onDestroy. The poll handler checks it for null,
     * so a message still queued after destruction does nothing.
     */
    private QRContract.QRPresenter presenter;

    /**
     * Makes polling start only once, on the first non-empty URL, even if showQRCode is called
     * again with later URLs.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, since getArguments is dereferenced directly. hasCardBag defaults
        // to false, so polling stays off when the key is absent.
        Bundle bundle = getArguments();
        mUserImgpath = bundle.getString("imgpath");
        mNickname = bundle.getString("nickname");
        hasCardbag = bundle.getBoolean("hasCardBag", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cert_layout_fragment_qrcode, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        TextView nickName = view.findViewById(R.id.qrcode_user_name);
        nickName.setText(mNickname);
        ImageView userImg = view.findViewById(R.id.qrcode_user_avator);
        mQRCodeLayout = view.findViewById(R.id.qrcode_main_layout);
        mLoadSuccessLayout = view.findViewById(R.id.qrcode_success_layout);
        mLoadFailLayout = view.findViewById(R.id.qrcode_fail_layout);
        mQRCode = view.findViewById(R.id.qrcode);
        ImageView centerIcon = view.findViewById(R.id.center_icon);
        TextView reload = view.findViewById(R.id.reload);
        reload.setOnClickListener(this);

        // Without a path, the avatar gets the placeholder drawable and the center icon is loaded
        // from an empty path with the same placeholder as fallback.
        if (!TextUtils.isEmpty(mUserImgpath)) {
            PictureUtils.loadCircleCropIntoView(getActivity(), mUserImgpath, userImg, R.drawable.user_image_color);
            PictureUtils.loadCircleCornerIntoView(getActivity(), mUserImgpath, centerIcon, 10, R.drawable.user_image_color);
        } else {
            userImg.setImageResource(R.drawable.user_image_color);
            PictureUtils.loadCircleCornerIntoView(getActivity(), "", centerIcon, 10, R.drawable.user_image_color);
        }

        mCountDownTime = view.findViewById(R.id.qrcode_reload_time);

        // Counts 180 000 ms in 1 000 ms steps. It is created here but only started once a URL is
        // shown.
        mTimeCount = new TimeCount(180 * 1000, 1000);
        // 获取二维码
        presenter.getQRCodeUrl();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload) {
            presenter.getQRCodeUrl();// 重新获取二维码
        }
    }


    @Override
    public void showQRCode(String url) {
        if (mQRCodeLayout.getVisibility() != View.VISIBLE) {
            mQRCodeLayout.setVisibility(View.VISIBLE);
        }
        // 给二维码赋值
        if (!TextUtils.isEmpty(url)) {
            mLoadSuccessLayout.setVisibility(View.VISIBLE);
            mLoadFailLayout.setVisibility(View.GONE);

            // Starts the countdown shown in mCountDownTime for each successfully displayed code.
            if (mTimeCount != null){
                mTimeCount.start();
            }
            // Renders a square bitmap with both sides set to the dp_440px dimension in pixels; the
            // null final argument passes no logo.
            Bitmap bitmap = CodeUtils.createImage(url,getResources().getDimensionPixelOffset(R.dimen.dp_440px),getResources().getDimensionPixelOffset(R.dimen.dp_440px), null);
            mQRCode.setImageBitmap(bitmap);

            // 首次展示二维码且有卡包时，开始轮询核验结果
            if (isFirst && hasCardbag) {
                presenter.pollRequest();// 轮询请求
                isFirst = false;
            }
        } else {
            mLoadSuccessLayout.setVisibility(View.GONE);
            mLoadFailLayout.setVisibility(View.VISIBLE);
        }
    }

    // 处理轮询结果
    @Override
    public void dealWithPoll(boolean isSuccess) {
        // A false result queues an empty message for one second later, and the handler then calls
        // pollRequest again. Polling therefore repeats until a true result arrives or presenter is
        // nulled.
        if (!isSuccess) {
            Message msg = handler.obtainMessage();
            // 没有验信成功时继续轮询
            handler.sendMessageDelayed(msg, 1000); // 达到1秒再去轮询
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so poll requests run on that
     * thread.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (presenter != null) {
                presenter.pollRequest();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
        // Clearing the presenter makes any poll message still queued do nothing instead of
        // requesting again.
        presenter = null;
    }


    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Asks for a new code when time runs out and resets the label to the full 180 seconds.
            presenter.getQRCodeUrl();
            mCountDownTime.setText(String.valueOf(180));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 179 600 ms remaining shows 179.
            mCountDownTime.setText(millisUntilFinished / 1000 + "");
        }
    }

    public void setPresenter(QRContract.QRPresenter presenter) {
        this.presenter = presenter;
    }


    @Nullable
    @Override
    public String getTitle() {
        // Both getters return null, so this fragment supplies no title or view name.
        return null;
    }

    @Nullable
    @Override
    public String getViewName() {
        return null;
    }


}
