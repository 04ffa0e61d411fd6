/*
 * Shows a message with a single button in a dialog that has no title and cannot be cancelled. The
 * builder stores both texts in the fragment arguments, so they come back when the system recreates
 * the fragment. The click listener is kept only in a field. Build the dialog with the builder
 * before showing it. onStart then sets the window to a fixed share of the screen width.
 */
package com.caldanor.icity.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caldanor.icity.base.R;
import com.caldanor.icity.base.util.DeviceUtil;

/**
 * A hint dialog: a text and one OK button, built with HintDialogBuilder.
 */
public class HintDialog extends DialogFragment {

    /**
     * These argument keys are shared by build and onCreateView, so both must use the same strings.
     */
    private static final String KEY_CONTENT = "content";
    private static final String KEY_OK_TEXT = "okText";

    /**
     * Called when the OK button is clicked; it dismisses the dialog itself.
     */
    public interface OnButtonClickListener {
        void onClick(HintDialog dialog);
    }

    /**
     * Set only by the builder and not stored in the arguments.
     */
    private OnButtonClickListener okListener;

    public static class HintDialogBuilder {
        private String content;
        private String okText;
        private OnButtonClickListener okListener;

        public HintDialogBuilder content(String content) {
            this.content = content;
            return this;
        }

        public HintDialogBuilder buttonOK(String text, OnButtonClickListener listener) {
            this.okText = text;
            this.okListener = listener;
            return this;
        }

        public HintDialog build() {
            HintDialog dialog = new HintDialog();
            Bundle args = new Bundle();
            // The arguments are restored on recreation, unlike okListener, which is copied into
            // the field just below.
            args.putString(KEY_CONTENT, content);
            args.putString(KEY_OK_TEXT, okText);
            dialog.setArguments(args);
            dialog.okListener = okListener;
            return dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only removes the title.
        setStyle(STYLE_NO_TITLE, 0);
        // Back presses and touches outside the dialog do nothing, so the button is the only way to
        // close it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_dialog_hint, container, false);
        ((TextView) view.findViewById(R.id.base_hint_content)).setText(requireArguments().getString(KEY_CONTENT));
        TextView ok = view.findViewById(R.id.base_hint_ok);
        ok.setText(requireArguments().getString(KEY_OK_TEXT));
        // A dialog recreated by the system has lost its listener; OK then only closes it.
        ok.setOnClickListener(v -> {
            if (okListener != null) {
                okListener.onClick(this);
            } else {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is four fifths of the screen, with integer maths: a 1080 px screen gives 1080 * 4
        // / 5 = 864 px. The height wraps the content.
        getDialog().getWindow().setLayout(DeviceUtil.getDeviceScreenWidth(requireContext()) * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
