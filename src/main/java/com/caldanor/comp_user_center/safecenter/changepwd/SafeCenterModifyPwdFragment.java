/*
 * Collects the old password and the new password twice. It enables the submit button only while
 * all three fields hold at least 6 characters. On submit it runs validation checks in a fixed
 * order and sends the password pair to the shared presenter. The host activity must implement
 * IModifyPwdListener, since onAttach casts to it, and must call setPresenter before any submit.
 * Results arrive in onGetModifyPwd, which toasts the message and, only on success, tells the host
 * to move on.
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;

import java.util.Objects;

public class SafeCenterModifyPwdFragment extends BaseFragment
    implements LoginMainEventListener.ModifyPwdListener {
  private static final String TAG = "SafeCenterModifyPwdFrag";
  private EditText mEtOldPwd, mEtNewPwd1, mEtNewPwd2;
  private TextView mTvCommit;
  private IModifyPwdListener listener;
  private SafeCenterLoginContract.Presenter presenter;
  /**
   * These three flags, one per input field, are written by EditChangedListener and combined in
   * showBtCommint.
   */
  private boolean oldLength = false;
  private boolean newLength1 = false;
  private boolean newLength2 = false;
  /**
   * Handles both the submit button and the link to the message-based flow.
   */
  private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
    @Override public void onNoDoubleClick(View v) {
      int id = v.getId();
      if (id == R.id.tv_commit) {
        doVerify();
      } else if (id == R.id.tv_change_pwd) {
        listener.onOtherWayClicked();
      }
    }
  };
  private ToggleButton mTbOld;
  private ToggleButton mTbNew1;
  private ToggleButton mTbNew2;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Throws ClassCastException if the host activity does not implement IModifyPwdListener.
    listener = (IModifyPwdListener) activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.user_center_layout_fragment_safe_center_modify, container,
        false);
    initViews(view);
    return view;
  }

  private void initViews(View view) {
    mEtOldPwd = view.findViewById(R.id.et_oldpwd);
    // Each field gets its own watcher holding that EditText, so afterTextChanged can tell by id
    // which flag to update.
    mEtOldPwd.addTextChangedListener(new EditChangedListener(mEtOldPwd));
    mEtNewPwd1 = view.findViewById(R.id.et_newpwd_1);
    mEtNewPwd1.addTextChangedListener(new EditChangedListener(mEtNewPwd1));
    mEtNewPwd2 = view.findViewById(R.id.et_newpwd_2);
    mEtNewPwd2.addTextChangedListener(new EditChangedListener(mEtNewPwd2));
    mTvCommit = view.findViewById(R.id.tv_commit);
    mTvCommit.setOnClickListener(noDoubleClickListener);
    view.findViewById(R.id.tv_change_pwd).setOnClickListener(noDoubleClickListener);
    mTbOld = view.findViewById(R.id.bt_show_pwd_old);
    mTbNew1 = view.findViewById(R.id.bt_show_pwd_new_1);
    mTbNew2 = view.findViewById(R.id.bt_show_pwd_new_2);

    // Checked shows the password as plain text. Unchecked masks it again.
    mTbOld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          mEtOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
          mEtOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
      }
    });
    mTbNew1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          mEtNewPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
          mEtNewPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
      }
    });
    mTbNew2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          mEtNewPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
          mEtNewPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
      }
    });

    // Called after setOnClickListener, which makes the view clickable. With all flags still false,
    // this sets the submit button back to unclickable.
    showBtCommint();

    // requireNonNull throws if the fragment is detached. The exception is caught and only logged,
    // so view creation finishes without showing the keyboard.
    try {
      ((BaseActivity) Objects.requireNonNull(getActivity())).showInputMethod(mEtOldPwd);
    } catch (Exception e) {
      LogProxy.d(TAG, "null");
    }
  }

  /**
   * Values are trimmed, and the first failing check toasts its own message and returns. For
   * example, an old password of "abc" passes the empty check but fails the length-6 check. The
   * button state uses untrimmed lengths, so "  abc  " enables the button but still fails here. The
   * new password must also differ from the old one and match the confirmation field.
   */
  private void doVerify() {
    String strNewPwd2 = mEtNewPwd2.getText().toString().trim(), strNewPwd1 =
        mEtNewPwd1.getText().toString().trim(), strOldPwd = mEtOldPwd.getText().toString().trim();
    if (TextUtils.isEmpty(strOldPwd)) {
      UIToolKit.getInstance()
          .showToastShort(getActivity(),
              ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error1));
      return;
    } else if (strOldPwd.length() < 6) {
      UIToolKit.getInstance()
          .showToastShort(getActivity(),
              ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error2));
      return;
    } else if (StringUtil.isContainChinese(strOldPwd)) {
      UIToolKit.getInstance()
          .showToastShort(getActivity(),
              ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error3));
      return;
    } else if (TextUtils.isEmpty(strNewPwd1)) {
      UIToolKit.getInstance()
          .showToastShort(getActivity(),
              ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error4));
      return;
    } else if (!StringUtil.isAccessSafePwd(strNewPwd1)) {
      UIToolKit.getInstance()
          .showToastShort(getActivity(),
              ResourcesUtil.getString(getActivity(), R.string.user_center_login_error52));
      return;
    } else if (StringUtil.isContainChinese(strNewPwd1)) {
      UIToolKit.getInstance()
          .showToastShort(getActivity(),
              ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error6));
      return;
    } else if (strOldPwd.equals(strNewPwd1)) {
      UIToolKit.getInstance()
          .showToastShort(getActivity(),
              ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error8));
      return;
    } else if (!TextUtils.equals(strNewPwd1, strNewPwd2)) {
      UIToolKit.getInstance()
          .showToastShort(getActivity(),
              ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error9));
      return;
    }
    // Plain values are passed on, and the presenter hashes them before sending.
    presenter.doModifyPwd(strOldPwd, strNewPwd1);
  }

  /**
   * The message is toasted on both outcomes. Only success calls onModifyFinished, which makes the
   * host pop this screen.
   */
  @Override public void onGetModifyPwd(boolean success, String message) {
    UIToolKit.getInstance().showToastShort(getActivity(), message);
    if (success) {
      listener.onModifyFinished();
    }
  }

  @Override public String getTitle() {
    return null;
  }

  @Override public String getViewName() {
    return null;
  }

  /**
   * Tracks whether a field's text has reached 6 characters and refreshes the button after every
   * edit.
   */
  class EditChangedListener implements TextWatcher {
    private CharSequence temp;
    private EditText et;

    public EditChangedListener(EditText et) {
      this.et = et;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      // Captures the text so afterTextChanged can measure its length.
      temp = s;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
      // Dispatches on the watched field's id. An id matching none of the three changes nothing.
      if (et.getId() == R.id.et_newpwd_2) {
        newLength2 = temp.length() >= 6;
        showBtCommint();
      } else if (et.getId() == R.id.et_newpwd_1) {
        newLength1 = temp.length() >= 6;
        showBtCommint();
      } else if (et.getId() == R.id.et_oldpwd) {
        oldLength = temp.length() >= 6;
        showBtCommint();
      }
    }
  }

  /**
   * The button stays unclickable, with the unpressed background, until all three fields reach 6
   * characters. For example, old 6, new 7, confirm 5 keeps it disabled.
   */
  private void showBtCommint() {
    boolean isCommit = oldLength && newLength1 && newLength2;
    if (isCommit) {
      mTvCommit.setClickable(true);
      mTvCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
    } else {
      mTvCommit.setClickable(false);
      mTvCommit.setBackgroundResource(R.drawable.user_center_background_item_btn_no_press);
    }
  }

  /**
   * Implemented by the host activity. onModifyFinished is called after a successful change, and
   * onOtherWayClicked when the user switches to the message-based flow.
   */
  public interface IModifyPwdListener {
    void onModifyFinished();

    void onOtherWayClicked();
  }

  /**
   * Must run before the user submits, or doVerify calls a null presenter. The activity sets it
   * right after constructing the fragment.
   */
  public void setPresenter(SafeCenterLoginContract.Presenter presenter) {
    this.presenter = presenter;
  }
}
