/*
 * Shows a dialog while a fingerprint check runs: onStart starts a scan through
 * FingerprintManagerCompat and onStop cancels it. Success, error and the cancel button all end in
 * result(), which routes the outcome to a jump, the parent fragment or the activity, then closes
 * the dialog.
 */
package com.caldanor.icity.ib.fingerprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.DialogFragment;

import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;

/**
 * Asks for a fingerprint. On success it marks the process as checked, then either opens the
 * bean of its arguments ("icityBean") or tells the host (a FingerprintAuthCallback).
 */
public class FingerprintAuthDialogFragment extends DialogFragment {
    private CancellationSignal cancellationSignal;

    public interface FingerprintAuthCallback {
        void onAuthCallback(boolean success, String msg);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The "title" argument is optional; without arguments or without that key, the default
        // title is used.
        String title = getArguments() != null ? getArguments().getString("title", "指纹验证") : "指纹验证";
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage("请验证已有指纹")
                .setNegativeButton("取消", (dialog, which) -> result(false, "已取消"))
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new signal is made on each start, because a cancelled signal stays cancelled. The
        // final local copy lets the callback test the signal of its own scan, not one from a later
        // start.
        cancellationSignal = new CancellationSignal();
        final CancellationSignal signal = cancellationSignal;
        FingerprintManagerCompat.from(requireContext()).authenticate(null, 0, cancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        FingerprintUserBean.isPersonalChecked = true;
                        result(true, "验证成功");
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // Cancelling in onStop also reports an error. That error is ignored, so
                        // leaving the screen does not count as a failed check.
                        if (signal.isCanceled()) {
                            return;
                        }
                        result(false, String.valueOf(errString));
                    }
                }, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        cancellationSignal.cancel();
    }

    private void result(boolean success, String msg) {
        IcityBean bean = getArguments() != null ? getArguments().getParcelable("icityBean") : null;
        // With a bean, only success acts, through the jump. Failure and cancel just close the
        // dialog, and no callback is told.
        if (bean != null) {
            if (success) {
                ClickHelperUtil.getInstance().doJump(bean, false);
            }
        } else if (getParentFragment() instanceof FingerprintAuthCallback) {
            ((FingerprintAuthCallback) getParentFragment()).onAuthCallback(success, msg);
        } else if (getActivity() instanceof FingerprintAuthCallback) {
            ((FingerprintAuthCallback) getActivity()).onAuthCallback(success, msg);
        }
        dismissAllowingStateLoss();
    }
}
