package com.caldanor.icity.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.base.R;

/**
 * The common title bar: a back area (id iv_common_back, holding the back image), the title in the
 * middle and an optional text on the right (hidden until a screen shows it).
 */
public class CommonToolbar extends RelativeLayout {
    public View mBackRl;
    public ImageView mBackImage;
    public TextView mTitleTv;
    public TextView mCompleteTv;

    public CommonToolbar(Context context) {
        this(context, null);
    }

    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_common_toolbar, this, true);
        mBackRl = findViewById(R.id.iv_common_back);
        mBackImage = findViewById(R.id.base_toolbar_back_image);
        mTitleTv = findViewById(R.id.tv_common_title);
        mCompleteTv = findViewById(R.id.comment_header_righttitle);
    }
}
