/*
 * Shows the cached user's nick name, city account and real-name state, and saves a new nick name
 * to the server. Each resume reads the user again from SpHelper, so the fields follow whatever is
 * stored. A save posts the trimmed name with the login header. On code "0000" it writes the name
 * into the stored user and sets the result the caller checks. The pending request is held in one
 * CompositeDisposable, which is cleared when the activity is destroyed.
 */
package com.caldanor.comp_user_center.userinfo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.ServerUrl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.ICityHttpOperation;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The user's profile: the nick name (changed here; the caller gets 121 when it changed), the city
 * account and the real-name state.
 */
@Route(path = "/user/UserInfoEditActivity")
public class UserInfoEditActivity extends BaseActivity {
    /**
     * Set after a successful save. The activity stays open, so the caller sees this code only when
     * the user leaves the screen.
     */
    public static final int RESULT_CHANGED = 121;
    private EditText nickNameEdit;
    /**
     * Holds the save request so onDestroy can cancel it before its callbacks reach a finished
     * activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_activity_user_info_edit);
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(getTitleName());
        toolbar.mBackRl.setOnClickListener(v -> onBackPressed());
        nickNameEdit = findViewById(R.id.et_nick_name);
        findViewById(R.id.tv_save_nick_name).setOnClickListener(v -> saveNickName());
        findViewById(R.id.rl_user_city_account).setOnClickListener(v ->
                ARouter.getInstance().build("/user/AccountNumberShowActivity").navigation(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after onCreate, so a value stored while another screen
        // was on top shows on return. It also replaces any nick name that was typed but not saved.
        UserInfoBean user = SpHelper.getInstance().getUserInfoBean();
        nickNameEdit.setText(user.getNickName());
        ((TextView) findViewById(R.id.tv_user_city_account)).setText(TextUtils.isEmpty(user.cityAccount) ? getString(R.string.user_center_not_set) : user.cityAccount);
        ((TextView) findViewById(R.id.tv_user_real_name)).setText(user.isAuthenticate() ? user.getRealName() : getString(R.string.user_center_not_verified));
    }

    private void saveNickName() {
        // Trimmed, so a name of only spaces counts as empty and is refused before any request is
        // made.
        String nickName = nickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            UIToolKit.getInstance().showToastShort(this, "昵称不能为空");
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("nickName", nickName);
        // Both the success consumer and the error consumer hide this dialog as their first step.
        showProgressDialog();
        disposables.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(ServerUrl.CHANGE_NICK_NAME)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    hideProgressDialog();
                    // A body that is not JSON makes this throw. RxJava then passes the error to
                    // the error consumer below, which shows the network toast.
                    JSONObject jsonObject = new JSONObject(s);
                    if ("0000".equals(jsonObject.optString("code"))) {
                        // Reads the stored user again, changes only the nick name and stores it
                        // back, so the next onResume shows the saved value.
                        UserInfoBean user = SpHelper.getInstance().getUserInfoBean();
                        user.setNickName(nickName);
                        SpHelper.getInstance().refreshUserInfo(user);
                        setResult(RESULT_CHANGED);
                        UIToolKit.getInstance().showToastShort(this, "昵称修改成功");
                    } else {
                        // Any other code shows the server's message as it comes. optString gives
                        // an empty string when the answer has none.
                        UIToolKit.getInstance().showToastShort(this, jsonObject.optString("message"));
                    }
                }, throwable -> {
                    hideProgressDialog();
                    UIToolKit.getInstance().showToastShort(this, "网络错误");
                }));
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so a reply that arrives later is dropped.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public String getTitleName() {
        return "个人信息";
    }
}
