/*
 * Lets the user switch fingerprint use with two toggles and saves the choice in the current
 * FingerprintUserBean's intOpen: 0 for off, 1 for fingerprint on, and 2 for fingerprint plus the
 * private option. Turning the main toggle on requires an enrolled fingerprint. It also requires a
 * successful authentication in a FingerprintAuthDialogFragment, needed once per fragment instance,
 * after which onAuthSuccess turns the toggle back on. Each change handled by the shared listener
 * rewrites intOpen and stores the bean.
 */
package com.caldanor.comp_user_center.safecenter.safesetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.safecenter.ChangeMainEventListener;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.fingerprint.FingerprintAuthDialogFragment;
import com.caldanor.icity.ib.fingerprint.FingerprintUserBean;
import com.caldanor.icity.ib.fingerprint.FingerprintUtil;

public class FingerprintSettingFragment extends BaseFragment implements ChangeMainEventListener.FingerprintSettingListener {
    private FingerprintUtil fingerprintUtil;
    private FingerprintUserBean userBean;
    /**
     * 指纹开关
     */
    private ToggleButton mTbAllfp;
    /**
     * 私密开关
     */
    private ToggleButton mTbPrivatefp;
    /**
     * 是否已授权
     */
    private boolean isAuthed = false;
    private FingerprintAuthDialogFragment dialogFragment;

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fingerprintUtil = new FingerprintUtil(getActivity());
        // Read once here; initViews uses it for the starting toggle state, and the listener edits
        // and saves this same instance.
        userBean = FingerprintUtil.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.user_center_layout_fragment_fingerprint_setting, container, false);
        initViews(view);
        return view;


    }

    private void initViews(View view) {
        mTbAllfp = (ToggleButton) view.findViewById(R.id.allow_fingerprint_tb);
        mTbPrivatefp = (ToggleButton) view.findViewById(R.id.allow_fingerprint_private_tb);
        // Example: intOpen 2 checks both toggles, 1 checks only the main one, and 0 checks
        // neither. These calls run before the listeners are attached, so restoring the state does
        // not save it again.
        mTbAllfp.setChecked(userBean.intOpen > 0);
        mTbPrivatefp.setChecked(userBean.intOpen > 1);
        mTbAllfp.setOnCheckedChangeListener(onCheckedChangeListener);
        mTbPrivatefp.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void onAuthSuccess() {
        if (dialogFragment != null && dialogFragment.isVisible())
            dialogFragment.dismiss();
        // Set before setChecked(true) because that call re-enters the listener, which only keeps
        // the toggle on when isAuthed is true; the listener then saves intOpen 1.
        isAuthed = true;

        mTbAllfp.setChecked(true);
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.allow_fingerprint_tb) {
                if (isChecked) {
                    if (!fingerprintUtil.isRegisteredFingerprint()) {
                        // setChecked(false) re-enters this listener with isChecked false, which
                        // clears the private toggle and saves intOpen 0 before this return.
                        mTbAllfp.setChecked(false);
                        UIToolKit.getInstance().showToastShort(getActivity(), getResources().getString(R.string.user_center_fingerprint_setting_toast1));
                        return;
                    } else if (!isAuthed) {
                        // The toggle stays off until authentication succeeds. Both the re-entrant
                        // call and the fall-through to the save below store 0.
                        mTbAllfp.setChecked(false);
                        dialogFragment = new FingerprintAuthDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.user_center_fingerprint_setting_first));
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(getChildFragmentManager(), "fingerprint_setting");
                    }
                } else {
                    // Turning the main toggle off also turns off the private one.
                    mTbPrivatefp.setChecked(false);
                }
            } else if (buttonView.getId() == R.id.allow_fingerprint_private_tb) {
                // The private toggle may only be on while the main toggle is on; otherwise it is
                // reset and a toast is shown.
                if (isChecked && !mTbAllfp.isChecked()) {
                    mTbPrivatefp.setChecked(false);
                    UIToolKit.getInstance().showToastShort(getActivity(), getResources().getString(R.string.user_center_fingerprint_setting_toast2));
                    return;
                }
            }
            userBean.intOpen = mTbAllfp.isChecked() ? (mTbPrivatefp.isChecked() ? 2 : 1) : 0;
            FingerprintUtil.setCurrentUser(userBean);
        }
    };
}
