/*
 * A LinearLayout that inflates its own layout, then fills in a missing app's logo and name through
 * two setters.
 */
package com.caldanor.icity.busiweb.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.icity.busiweb.R;
import com.caldanor.icity.ib.util.PictureUtils;

/**
 * Shown in place of a third-party app that no longer exists: its logo, its name and a notice.
 */
public class ThirdAppNotExistView extends LinearLayout {
    private final ImageView mIvLogo;
    private final TextView mTvName;

    public ThirdAppNotExistView(Context context) {
        super(context);
        // attachToRoot true makes the inflated views children of this layout, and the findViewById
        // calls below rely on that.
        LayoutInflater.from(context).inflate(R.layout.bweb_view_thirdapp_not_exist, this, true);
        mIvLogo = findViewById(R.id.iv_thirdapp_logo);
        mTvName = findViewById(R.id.tv_thirdapp_name);
    }

    public void setAppName(String name) {
        mTvName.setText(name);
    }

    public void setAppLogo(String url) {
        // The picture is loaded through PictureUtils with this view's context.
        PictureUtils.loadPictureIntoView(getContext(), url, mIvLogo);
    }
}
