/*
 * Builds a DialogFragment whose layout is made in code from the settings a HintTitleDialogBuilder
 * collected. The layout is a vertical column of title, content text and a row of two equal-width
 * buttons, coloured for a light or a dark theme. build() hands the builder to the fragment, and
 * onCreateDialog reads it when the dialog is created. The builder lives only in the fragment's
 * memory, not in its arguments, so a fragment re-created by the system finds it null and closes
 * itself.
 */
package com.caldanor.icity.ib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * A hint dialog with a title, a text and two buttons (left: button1, right: button2); each button
 * calls its listener with the dialog, which dismisses it when it is done.
 */
public class HintTitleDialog extends DialogFragment {

    public interface OnBtnClickListener {
        void onClick(HintTitleDialog dialog);
    }

    /**
     * Set only by HintTitleDialogBuilder.build(). It holds the activity the builder was made with,
     * as well as the texts, colours and listeners.
     */
    private HintTitleDialogBuilder builder;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        if (builder == null) {
            // Restored without its builder: nothing to show.
            dismissAllowingStateLoss();
            return dialog;
        }
        LinearLayout root = new LinearLayout(requireActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // Dark theme: background rgb(43,43,43), white title and light-grey content. Light theme:
        // white background, black title and dark-grey content.
        root.setBackgroundColor(builder.isBlack ? Color.rgb(0x2b, 0x2b, 0x2b) : Color.WHITE);
        // 20 dp converted to pixels. On a density 3.0 screen pad is 60, and the content text gets
        // half of it, 30, above and below.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(requireActivity());
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(builder.isBlack ? Color.WHITE : Color.BLACK);
        if (builder.titleBold) {
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }
        TextView content = new TextView(requireActivity());
        content.setText(builder.content);
        content.setTextColor(builder.isBlack ? Color.LTGRAY : Color.DKGRAY);
        content.setPadding(0, pad / 2, 0, pad / 2);
        LinearLayout buttons = new LinearLayout(requireActivity());
        // Width 0 with weight 1 on both buttons splits the row in half. A hidden (GONE) button
        // takes no share, so the other one fills the whole row.
        buttons.addView(button(builder.button1, builder.color1, builder.listener1),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button(builder.button2, builder.color2, builder.listener2),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * colorRes is a colour resource id; 0 keeps the TextView's default text colour. A null text
     * hides the button.
     */
    private View button(String text, int colorRes, OnBtnClickListener listener) {
        TextView button = new TextView(requireActivity());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // This vertical padding is in raw pixels, unlike pad, which is scaled by density.
        button.setPadding(0, 24, 0, 24);
        if (colorRes != 0) {
            button.setTextColor(ContextCompat.getColor(requireActivity(), colorRes));
        }
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        // A listener replaces the default action, so it must dismiss the dialog itself. Only a
        // button without a listener dismisses on its own.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            } else {
                dismiss();
            }
        });
        return button;
    }

    public static class HintTitleDialogBuilder {
        private final Activity activity;
        private String title;
        private boolean titleBold;
        private String content;
        private int color1;
        private int color2;
        private String button1;
        private String button2;
        private OnBtnClickListener listener1;
        private OnBtnClickListener listener2;
        private boolean isBlack;

        public HintTitleDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public HintTitleDialogBuilder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Resolves the string resource through the builder's activity at the time of the call, not
         * when the dialog is shown.
         */
        public HintTitleDialogBuilder title(int title) {
            return title(activity.getString(title));
        }

        public HintTitleDialogBuilder titleBold() {
            this.titleBold = true;
            return this;
        }

        public HintTitleDialogBuilder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * The colour resources of the left and the right button's text.
         */
        public HintTitleDialogBuilder textColor(int button1Color, int button2Color) {
            this.color1 = button1Color;
            this.color2 = button2Color;
            return this;
        }

        public HintTitleDialogBuilder button1(String text, OnBtnClickListener listener) {
            this.button1 = text;
            this.listener1 = listener;
            return this;
        }

        public HintTitleDialogBuilder button1(int text, OnBtnClickListener listener) {
            return button1(activity.getString(text), listener);
        }

        public HintTitleDialogBuilder button2(String text, OnBtnClickListener listener) {
            this.button2 = text;
            this.listener2 = listener;
            return this;
        }

        public HintTitleDialogBuilder button2(int text, OnBtnClickListener listener) {
            return button2(activity.getString(text), listener);
        }

        /**
         * A dark dialog.
         */
        public HintTitleDialogBuilder isBlack(boolean isBlack) {
            this.isBlack = isBlack;
            return this;
        }

        /**
         * Each call makes a new fragment sharing this builder, so later changes to the builder
         * still reach fragments whose dialog has not been created yet.
         */
        public HintTitleDialog build() {
            HintTitleDialog dialog = new HintTitleDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
