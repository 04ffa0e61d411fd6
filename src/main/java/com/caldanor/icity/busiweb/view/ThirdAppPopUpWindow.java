/*
 * A full-width bottom menu. The four item views share one click listener that passes the tapped
 * view to the caller's ItemOnClickListener, so the caller tells the items apart by view id. Cancel
 * only dismisses. changeCollectionState is what flips the collect item between its two texts.
 */
package com.caldanor.icity.busiweb.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.busiweb.R;

/**
 * The third-party app's menu at the bottom: collect (or uncollect), desktop shortcut, about and
 * share; each item goes to the listener, cancel closes it.
 */
public class ThirdAppPopUpWindow extends BasePopupWindow {

    public interface ItemOnClickListener {
        void onItemClick(View view);
    }

    private final TextView mTvCollect;

    public ThirdAppPopUpWindow(Activity activity, ItemOnClickListener listener) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.bweb_popup_thirdapp, null);
        mTvCollect = view.findViewById(R.id.iv_thirdapp_collect);
        // Item taps do not dismiss the window here; that is left to the listener.
        View.OnClickListener click = v -> listener.onItemClick(v);
        mTvCollect.setOnClickListener(click);
        view.findViewById(R.id.iv_thirdapp_shortcut).setOnClickListener(click);
        view.findViewById(R.id.iv_thirdapp_about).setOnClickListener(click);
        view.findViewById(R.id.iv_thirdapp_share).setOnClickListener(click);
        view.findViewById(R.id.tv_thirdapp_cancel).setOnClickListener(v -> dismiss());
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A touch outside closes the window, which works together with the transparent background
        // drawable set below.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /** true: the item offers to collect; false: to remove the collection. */
    public void changeCollectionState(boolean canCollect) {
        mTvCollect.setText(canCollect ? R.string.bweb_collect : R.string.bweb_uncollect);
        // Selected marks the remove-collection state, so the item's layout can style that state
        // differently.
        mTvCollect.setSelected(!canCollect);
    }
}
