package com.caldanor.icity.ib;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.caldanor.icity.base.util.DeviceUtil;

/**
 * A dialog with a title, a text and two buttons, built with HintTitleDialogBuilder; each button's
 * listener decides whether the dialog closes.
 */
public class HintTitleDialog extends DialogFragment {

    public interface OnBtnClickListener {
        void onClick(HintTitleDialog dialog);
    }

    private String title;
    private boolean titleBold;
    private String content;
    private int button1Color;
    private int button2Color;
    private String button1Text;
    private String button2Text;
    private OnBtnClickListener button1Listener;
    private OnBtnClickListener button2Listener;

    public static class HintTitleDialogBuilder {
        private final HintTitleDialog dialog = new HintTitleDialog();

        public HintTitleDialogBuilder(Activity activity) {
        }

        public HintTitleDialogBuilder title(String title) {
            dialog.title = title;
            return this;
        }

        public HintTitleDialogBuilder titleBold() {
            dialog.titleBold = true;
            return this;
        }

        public HintTitleDialogBuilder content(String content) {
            dialog.content = content;
            return this;
        }

        /** The colours (resources) of the first and the second button's text. */
        public HintTitleDialogBuilder textColor(int button1Color, int button2Color) {
            dialog.button1Color = button1Color;
            dialog.button2Color = button2Color;
            return this;
        }

        public HintTitleDialogBuilder button1(String text, OnBtnClickListener listener) {
            dialog.button1Text = text;
            dialog.button1Listener = listener;
            return this;
        }

        public HintTitleDialogBuilder button2(String text, OnBtnClickListener listener) {
            dialog.button2Text = text;
            dialog.button2Listener = listener;
            return this;
        }

        public HintTitleDialog build() {
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ib_dialog_hint_title, container, false);
        TextView titleView = view.findViewById(R.id.ib_hint_title);
        titleView.setText(title);
        titleView.setTypeface(null, titleBold ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) view.findViewById(R.id.ib_hint_content)).setText(content);
        bindButton(view.findViewById(R.id.ib_hint_button1), button1Text, button1Color, button1Listener);
        bindButton(view.findViewById(R.id.ib_hint_button2), button2Text, button2Color, button2Listener);
        return view;
    }

    private void bindButton(TextView button, String text, int color, OnBtnClickListener listener) {
        button.setText(text);
        if (color != 0) {
            button.setTextColor(ContextCompat.getColor(requireContext(), color));
        }
        // A dialog recreated by the system has lost its listeners; a button then only closes it.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            } else {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(DeviceUtil.getDeviceScreenWidth(requireContext()) * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
