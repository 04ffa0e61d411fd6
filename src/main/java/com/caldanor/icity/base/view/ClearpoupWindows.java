/*
 * Builds a full-width popup from base_layout_clear_popup, shows the message, and sends both
 * buttons to one caller listener, which tells them apart by view id; nothing here dismisses the
 * popup on a click.
 */
package com.caldanor.icity.base.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.icity.base.R;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;

/**
 * A centred notice with the page's message and two buttons (tv_clear_ok, tv_clear_cancel), both
 * handled by the caller's listener.
 */
public class ClearpoupWindows extends BasePopupWindow {

    public ClearpoupWindows(Activity context, View.OnClickListener itemsOnClick, String msg) {
        super(context);
        // Inflated with a null parent, so the layout root's own size parameters are ignored; the
        // size comes from setWidth and setHeight below.
        View view = LayoutInflater.from(context).inflate(R.layout.base_layout_clear_popup, null);
        ((TextView) view.findViewById(R.id.tv_clear_msg)).setText(msg);
        view.findViewById(R.id.tv_clear_ok).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_clear_cancel).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
