package com.caldanor.icity.base.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.caldanor.icity.base.R;

/**
 * The loading dialog: an animated spinner over the screen, shown while a request runs.
 */
public class CommonDialog extends DialogFragment {

    /**
     * Dims the screen behind the spinner.
     */
    public static final int TYPE_DIM = 1;
    /**
     * Leaves the screen behind the spinner as it is.
     */
    public static final int TYPE_CLEAR = 2;

    private static final String KEY_TYPE = "type";
    private ImageView progressView;

    /**
     * A new loading dialog of the given type (TYPE_DIM or TYPE_CLEAR), to be added to the
     * context's fragment manager.
     */
    public static CommonDialog getInstance(Context context, int type) {
        CommonDialog dialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_dialog, container, false);
        progressView = view.findViewById(R.id.img_progress);
        progressView.setImageResource(R.drawable.base_loading_anim);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(false);
        if (requireArguments().getInt(KEY_TYPE) != TYPE_DIM) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        ((AnimationDrawable) progressView.getDrawable()).start();
    }

    @Override
    public void onStop() {
        ((AnimationDrawable) progressView.getDrawable()).stop();
        super.onStop();
    }
}
