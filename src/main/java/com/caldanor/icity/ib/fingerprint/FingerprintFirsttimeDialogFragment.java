package com.caldanor.icity.ib.fingerprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Shown once per user: tells that the fingerprint can stand in for the password once it is
 * switched on in the safe center.
 */
public class FingerprintFirsttimeDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("指纹验证")
                .setMessage("在安全中心开启指纹验证后，可使用指纹代替密码进行验证")
                .setPositiveButton("我知道了", null)
                .create();
    }
}
