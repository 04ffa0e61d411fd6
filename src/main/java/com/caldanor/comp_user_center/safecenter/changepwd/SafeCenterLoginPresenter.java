/*
 * Turns password and verification-code requests into HTTP calls and reports each outcome to the
 * View. Every request shows the loading dialog first and dismisses it in both the success and
 * error consumers. Results are observed on the Android main thread, so View callbacks can touch
 * the UI. New passwords are hashed with EncryptUtil.md5 before sending. The response's "code"
 * field decides whether the View gets a fixed text or the server's "message".
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.presenter.LoginRemoteDataSource;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class SafeCenterLoginPresenter implements SafeCenterLoginContract.Presenter {

  private static final String TAG = "SafeCenterLoginPresente";
  private SafeCenterLoginContract.View mView;
  private String IS_SUCCESS = "isSuccess";
  private String MSG = "msg";

  public SafeCenterLoginPresenter(SafeCenterLoginContract.View view) {
    mView = view;
  }

  @Override public void subscribe() {
  }

  @Override public void unSubscribe() {
  }

  /**
   * Result goes to mView.doModifyPwd.
   */
  @Override public void doModifyPwd(String oldPwd, String newPwd) {
    mView.showLoadingDialog();
    String url = "https://portal.example/usercenter/user/changePassword.v.2.0";
    ArrayMap<String, String> params = new ArrayMap<>();
    // An empty or null old password is sent as an empty string and is not hashed.
    if (TextUtils.isEmpty(oldPwd)) {
      params.put("oldPassWord", "");
    } else {
      params.put("oldPassWord", EncryptUtil.md5(oldPwd));
    }

    params.put("newPassWord", EncryptUtil.md5(newPwd));

    // observeOn moves the consumers to the main thread before they touch dialogs or fragments.
    new ICityHttpOperation.ICityRequestBuilder().url(url)
        .post()
        .params(params)
        .isHaveHeader(true)
        .execute()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override public void accept(String result) throws Exception {
            mView.dismissLoadingDialog();
            // A malformed body makes the JSONObject constructor throw. RxJava routes an exception
            // thrown in the success consumer to the error consumer, which reports the generic
            // failure.
            JSONObject response = new JSONObject(result);
            String code = response.optString("code");
            int errorCode;
            // Maps the response code to an index. For example, "2215" gives 3, which shows the
            // server's message. A missing code reads as "" through optString and falls to -1,
            // which shows the fixed failure text.
            switch (code) {
              case "0000":
                errorCode = 0;
                break;
              case "0003":
                errorCode = 1;
                break;
              case "2001":
                errorCode = 2;
                break;
              case "2215":
                errorCode = 3;
                break;
              case "2403":
                errorCode = 4;
                break;
              default:
                errorCode = -1;
                break;
            }
            switch (errorCode) {
              case 0:
                mView.doModifyPwd(true, "密码修改成功");
                break;
              case 1:
              case 2:
              case 3:
              case 4:
                mView.doModifyPwd(false, response.optString("message"));
                break;
              default:
                mView.doModifyPwd(false, "密码修改失败");
                break;
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            mView.dismissLoadingDialog();
            mView.doModifyPwd(false, "密码修改失败");
          }
        });
  }

  /**
   * Code "0000" reports success. Any other code passes the server message, or a fixed failure text
   * when the message is empty.
   */
  @Override public void sendVerifyCode(String phone, String type) {
    mView.showLoadingDialog();
    LoginRemoteDataSource.getInstance().getCode(phone, type)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override public void accept(String s) throws Exception {
            mView.dismissLoadingDialog();
            JSONObject response = new JSONObject(s);
            String message = response.optString("message");
            if (TextUtils.equals("0000", response.optString("code"))) {
              mView.sendVerifyCode(true, "验证码发送成功");
            } else {
              mView.sendVerifyCode(false, TextUtils.isEmpty(message) ? "验证码发送失败" : message);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            mView.dismissLoadingDialog();
            mView.sendVerifyCode(false, "验证码发送失败");
          }
        });
  }

  /**
   * The first argument is sent as "verifyCode", and no old password is included. The mapping
   * matches doModifyPwd except that "2403" is absent, so it falls to the generic failure here.
   * Results also go to mView.doModifyPwd.
   */
  @Override public void modifyPwdByMsg(String userName, String newPwd) {
    mView.showLoadingDialog();
    String url = "https://portal.example/usercenter/user/changePwdByMsgVerifyCode.v.2.0";
    ArrayMap<String, String> params = new ArrayMap<>();
    params.put("verifyCode", userName);
    params.put("newPassWord", EncryptUtil.md5(newPwd));
    ICityHttpOperation.ICityRequestBuilder builder =
        new ICityHttpOperation.ICityRequestBuilder().url(url).post().params(params);
    builder.isHaveHeader(true).execute()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override public void accept(String s) throws Exception {
            mView.dismissLoadingDialog();
            JSONObject response = new JSONObject(s);
            String code = response.optString("code");
            int errorCode;
            switch (code) {
              case "0000":
                errorCode = 0;
                break;
              case "0003":
                errorCode = 1;
                break;
              case "2001":
                errorCode = 2;
                break;
              case "2215":
                errorCode = 3;
                break;
              default:
                errorCode = -1;
                break;
            }
            switch (errorCode) {
              case 0:
                mView.doModifyPwd(true, "密码修改成功");
                break;
              case 1:
              case 2:
              case 3:
                mView.doModifyPwd(false, response.optString("message"));
                break;
              default:
                mView.doModifyPwd(false, "密码修改失败");
                break;
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable throwable) throws Exception {
            mView.dismissLoadingDialog();
            mView.doModifyPwd(false, "密码修改失败");
          }
        });
  }

  /**
   * Contract entry point that only delegates to modifyPwdByMsg.
   */
  @Override
  public void doModifyPwdByMsg(String userName, String newPwd) {
    modifyPwdByMsg(userName, newPwd);
  }
}
