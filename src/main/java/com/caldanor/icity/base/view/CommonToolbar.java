package com.caldanor.icity.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.icity.base.R;

/**
 * The title bar of the app's pages: a back button on the left (id iv_common_back), the title in
 * the middle and a text action on the right (id comment_header_righttitle, hidden until a page
 * shows it). Pages reach the parts through the public fields and tell the clicks apart by those ids.
 */
public class CommonToolbar extends RelativeLayout {
    public TextView mTitleTv;
    public View mBackRl;
    public TextView mCompleteTv;

    public CommonToolbar(Context context) {
        this(context, null);
    }

    public CommonToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.base_layout_common_toolbar, this, true);
        mTitleTv = findViewById(R.id.base_toolbar_title);
        mBackRl = findViewById(R.id.iv_common_back);
        mCompleteTv = findViewById(R.id.comment_header_righttitle);
    }
}
