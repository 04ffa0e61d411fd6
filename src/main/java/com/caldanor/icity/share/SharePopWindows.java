/*
 * A bottom share sheet built on BasePopupWindow. Each constructor stores the ShareBean, gets a
 * SharedUtil for it and registers this window as its listener, then inflates the layout and wires
 * each button. Platform buttons choose among normalShare, imgShare and img64Share based on
 * imgshareType. Email, SMS and copy build their text from the ShareBean themselves. Every show
 * method applies the dark-mode setting from SpHelper just before showing, and results that
 * SharedUtil delivers to onShareResult are passed on to the listener set through
 * setOnSharedListener, if one is set.
 */
package com.caldanor.icity.share;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.IcityToast;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONObject;

public class SharePopWindows extends BasePopupWindow implements OnSharedListener {
    private final String TAG = "SharePopWindows";
    private Context context;
    private View sharePopView;

    /**
     * The click handlers compare imgshareType only against PYQUAN_CODE ("1", which leads to
     * imgShare with the SnsPlatform) and QQ_CODE ("2", which leads to img64Share). Any other
     * non-empty value makes a platform button just dismiss without sharing.
     */
    private static final String PYQUAN_CODE = "1";//朋友圈
    private static final String QQ_CODE = "2";
    private static final String QZONE_CODE = "3";
    private static final String WEIXIN_CODE = "0";
    private static final String SINA = "4";

    public static final String SUCCESS_STATE = "1";
    public static final String FAIL_STATE = "2";
    public static final String CANCEL_STATE = "3";

    private OnSharedListener mOnSharedListener;
    private String mTitle;
    private String mDescription;
    private UMImage mImage;
    private ShareBean shareBean;
    private SharedUtil mSharedUtil;
    /**
     * Read once, in initPopupWindowClick during construction, to hide the email, SMS and copy
     * buttons; changing it afterwards has no effect on the view.
     */
    private boolean isImagShare = false;
    private String imgshareType;

    /**
     * Dark mode is applied at show time rather than construction, so a window built earlier still
     * matches the current setting.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View view) {
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAsDropDown(view);
    }

    @Override
    public void showAsDropDown(View view, int x, int y) {
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAsDropDown(view, x, y);
    }

    @Override
    public void showAsDropDown(View view, int x, int y, int i2) {
        setDark(getContentView(), SpHelper.getInstance().isDarkMode());
        super.showAsDropDown(view, x, y, i2);
    }

    /**
     * With this constructor, isImagShare stays false and imgshareType stays null. Because
     * TextUtils.isEmpty(null) is true, every platform button takes the normalShare branch, and
     * email, SMS and copy stay visible.
     */
    public SharePopWindows(Context context, ShareBean shareBean) {
        super(context);
        this.context = context;
        this.shareBean = shareBean;
        mSharedUtil = SharedUtil.getInstance(context, shareBean);
        // Registering this window routes share results to onShareResult, which forwards them.
        mSharedUtil.setOnSharedListener(this);
        initView();
    }

    public SharePopWindows(Context context, ShareBean shareBean, boolean isImagShare, String imgshareType) {
        super(context);
        this.context = context;
        this.shareBean = shareBean;
        mSharedUtil = SharedUtil.getInstance(context, shareBean);
        mSharedUtil.setOnSharedListener(this);
        // Both must be assigned before initView, because initPopupWindowClick reads isImagShare
        // while building the view. imgshareType is read later, at click time.
        this.isImagShare = isImagShare;
        this.imgshareType = imgshareType;
        initView();
    }

    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharePopView = mLayoutInflater.inflate(R.layout.share_layout_share,
                null);
        // Buttons are wired on sharePopView directly, so this can run before setContentView.
        initPopupWindowClick();
        this.setContentView(sharePopView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // An empty background drawable is set because older PopupWindow versions dismiss on
        // outside touches only when a background is present.
        this.setBackgroundDrawable(new BitmapDrawable());
        //设置弹出框的width
        this.setWidth(DeviceUtil.getDeviceScreenWidth(context));
    }

    private void initPopupWindowClick() {
        LinearLayout shareWxFriendsLl = (LinearLayout) sharePopView
                .findViewById(R.id.detail_share_wx_friends_ll);
        LinearLayout shareWxLl = (LinearLayout) sharePopView
                .findViewById(R.id.detail_share_wx_ll);
        LinearLayout shareQQFriendsLl = (LinearLayout) sharePopView
                .findViewById(R.id.detail_share_qq_friends_ll);
        LinearLayout shareQQZoneLl = (LinearLayout) sharePopView
                .findViewById(R.id.detial_share_qq_zone_ll);
        LinearLayout shareSinali = (LinearLayout) sharePopView.findViewById(R.id.detail_share_sina);
        LinearLayout shareEmail = (LinearLayout) sharePopView.findViewById(R.id.detail_share_email);
        LinearLayout shareSms = (LinearLayout) sharePopView.findViewById(R.id.detail_share_sms);
        LinearLayout shareCopy = (LinearLayout) sharePopView.findViewById(R.id.detail_share_copy);
        // INVISIBLE, unlike GONE, keeps the buttons' space, so the remaining buttons stay where
        // they are.
        if (isImagShare) {
            shareEmail.setVisibility(View.INVISIBLE);
            shareEmail.setClickable(false);
            shareSms.setVisibility(View.INVISIBLE);
            shareSms.setClickable(false);
            shareCopy.setVisibility(View.INVISIBLE);
            shareCopy.setClickable(false);
        }
        TextView shareTvCancle = (TextView) sharePopView.findViewById(R.id.detail_share_cancle_tv);
        // Tapping the pop_outside area closes the sheet.
        View ivbg = sharePopView.findViewById(R.id.pop_outside);
        ivbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        shareTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareQQFriendsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null type calls normalShare with the SHARE_MEDIA value, "1" calls
                // imgShare with its SnsPlatform, and "2" calls img64Share. Example: with
                // imgshareType "2", this QQ button calls img64Share(SHARE_MEDIA.QQ). Dismiss runs
                // after the share call in all cases.
                if (TextUtils.isEmpty(imgshareType)) {

                    mSharedUtil.normalShare(SHARE_MEDIA.QQ);
                } else if (TextUtils.equals(PYQUAN_CODE, imgshareType)) {
                    mSharedUtil.imgShare(SHARE_MEDIA.QQ.toSnsPlatform());
                } else if (TextUtils.equals(QQ_CODE, imgshareType)) {
                    mSharedUtil.img64Share(SHARE_MEDIA.QQ);
                }
                dismiss();
            }
        });
        shareQQZoneLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(imgshareType)) {
                    // The same three-way choice as the QQ button, for QZONE.
                    mSharedUtil.normalShare(SHARE_MEDIA.QZONE);
                } else if (TextUtils.equals(PYQUAN_CODE, imgshareType)) {
                    mSharedUtil.imgShare(SHARE_MEDIA.QZONE.toSnsPlatform());
                } else if (TextUtils.equals(QQ_CODE, imgshareType)) {
                    mSharedUtil.img64Share(SHARE_MEDIA.QZONE);
                }
                dismiss();
            }
        });
        shareWxFriendsLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(imgshareType)) {
                    // detail_share_wx_friends_ll maps to WEIXIN here, while detail_share_wx_ll
                    // below maps to WEIXIN_CIRCLE.
                    mSharedUtil.normalShare(SHARE_MEDIA.WEIXIN);

                } else if (TextUtils.equals(PYQUAN_CODE, imgshareType)) {
                    mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN.toSnsPlatform());
                } else if (TextUtils.equals(QQ_CODE, imgshareType)) {
                    mSharedUtil.img64Share(SHARE_MEDIA.WEIXIN);
                }
                dismiss();
            }
        });
        shareWxLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(imgshareType)) {
                    mSharedUtil.normalShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else if (TextUtils.equals(PYQUAN_CODE, imgshareType)) {
                    mSharedUtil.imgShare(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
                } else if (TextUtils.equals(QQ_CODE, imgshareType)) {
                    mSharedUtil.img64Share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                dismiss();
            }
        });
        shareSinali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(imgshareType)) {
                    // The same three-way choice, for SINA.
                    mSharedUtil.normalShare(SHARE_MEDIA.SINA);
                } else if (TextUtils.equals(PYQUAN_CODE, imgshareType)) {
                    mSharedUtil.imgShare(SHARE_MEDIA.SINA.toSnsPlatform());
                } else if (TextUtils.equals(QQ_CODE, imgshareType)) {
                    mSharedUtil.img64Share(SHARE_MEDIA.SINA);
                }
                dismiss();
            }
        });
        shareEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email, SMS and copy ignore imgshareType and build everything from shareBean.
                shareToEmail();
                dismiss();
            }
        });
        shareSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToSms();
                dismiss();
            }
        });
        shareCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the sheet is dismissed before the copy, unlike email and SMS, which act
                // first. Only the share URL goes onto the clipboard as plain text.
                dismiss();
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareBean.getShareUrl());
                IcityToast.getInstance().showToastShort(context, ResourcesUtil.getString(context, R.string.share_copy_success));
            }
        });
    }

    /**
     * Builds the SMS body from shareBean's type. "news" and "gov" give the title, a newline, the
     * URL and then comefrom; "app" gives "-title-content", a newline and comefrom; any other type
     * gives an empty body. Example: a news title "A" with URL "u" and comefrom "X" gives "A\nuX".
     * Only ActivityNotFoundException is caught, and it leads to the not-installed toast.
     */
    private void shareToSms() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The bicity_comefrom string is formatted with the app name as its argument.
        String comefrom = context.getString(R.string.bicity_comefrom, context.getString(R.string.shell_app_name));
        String text = null;
        if ("news".equals(shareBean.getType())) {
            text = shareBean.getTitle() + "\n" + shareBean.getShareUrl() + comefrom;
        } else if ("gov".equals(shareBean.getType())) {
            text = shareBean.getTitle() + "\n" + shareBean.getShareUrl() + comefrom;
        } else if ("app".equals(shareBean.getType())) {
            text = "-" + shareBean.getTitle() + "-" + shareBean.getContent() + "\n" + comefrom;
        } else {
            text = "";
        }
        LogProxy.w(TAG, "text=" + text);
        intent.putExtra("sms_body", text);
        // The SMS type plus the sms_body extra tell the messaging app to prefill the text.
        intent.setType("vnd.android-dir/mms-sms");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(),
                    ResourcesUtil.getString(BaseApplication.getInstance(), R.string.share_no_installed));
        }
    }

    /**
     * Opens a mailto: view with a subject and body chosen by type. "news" and "gov" use title plus
     * comefrom as the subject, with title, newline, URL and comefrom as the body. "app" uses
     * title, "--" and description as the subject, with an empty body. Any exception thrown inside,
     * including a missing mail app, shows the not-installed toast.
     */
    private void shareToEmail() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse("mailto:");
            intent.setData(data);
            String subject = "";
            String text = "";

            String comefrom = context.getString(R.string.bicity_comefrom, context.getString(R.string.shell_app_name));
            if ("news".equals(shareBean.getType())) {
                subject = shareBean.getTitle() + comefrom;
                text = shareBean.getTitle() + "\n" + shareBean.getShareUrl() + comefrom;
            } else if ("gov".equals(shareBean.getType())) {
                subject = shareBean.getTitle() + comefrom;
                text = shareBean.getTitle() + "\n" + shareBean.getShareUrl() + comefrom;
            } else if ("app".equals(shareBean.getType())) {
                subject = shareBean.getTitle() + "--" + shareBean.getDescription();
                text = "";
            } else {
                subject = "";
                text = "";
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(intent);
        } catch (Exception e) {
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(),
                    ResourcesUtil.getString(BaseApplication.getInstance(), R.string.share_no_installed));
        }
    }


    /**
     * The listener may stay null, and onShareResult checks for that before forwarding.
     */
    public void setOnSharedListener(OnSharedListener onSharedListener) {
        mOnSharedListener = onSharedListener;
    }

    @Override
    public void onShareResult(JSONObject json, String state) {
        if (mOnSharedListener != null) {
            mOnSharedListener.onShareResult(json, state);
        }
    }


}
