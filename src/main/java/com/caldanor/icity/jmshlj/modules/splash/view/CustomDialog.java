/*
 * A dialog that shows the shell_layout_clear_stop layout and attaches the constructor's listener
 * to its OK view when the dialog is first created.
 */
package com.caldanor.icity.jmshlj.modules.splash.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.caldanor.icity.jmshlj.R;

public class CustomDialog extends Dialog {
    private String title;
    private String message;
    private View.OnClickListener onClickListener;

    /**
     * The listener is only stored here; onCreate attaches it, and that runs when the dialog is
     * first shown.
     */
    public CustomDialog(Context context, View.OnClickListener singleListener) {
        super(context);
        this.title = title;
        this.message = message;
        this.onClickListener = singleListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shell_layout_clear_stop);
        findViewById(R.id.tv_clear_ok).setOnClickListener(onClickListener);
    }
}
