/*
 * Runs the user-center account screens under Robolectric, logging in first with
 * UserLoginTest.logIn. Each test types into fields and taps by label, waits for the toast or view
 * that marks the answer, then checks both the cached user in SpHelper and the stored record
 * returned by user(custId). NEW_USER's records are read as customer 1004 and 13800000002's as
 * 1002.
 */
package com.caldanor.comp_user_center;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.address.activity.AddressActivity;
import com.caldanor.comp_user_center.userinfo.activity.AccountNumberShowActivity;
import com.caldanor.comp_user_center.withdraw.activity.WithDrawIDCardActivity;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.HintTitleDialog;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;
import com.talvotro.comp_auth.activity.AccountVerifyHomeActivity;
import com.talvotro.comp_auth.activity.NormalAccountVerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.caldanor.comp_user_center.UserLoginTest.logIn;
import static com.caldanor.comp_user_center.UserLoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The city account, delivery addresses, cancellation by ID card, real name by phone. */
public class AccountTest extends UserCenterTest {
    /**
     * Logs in as customer 1004, whose stored record the tests read back with user(1004).
     */
    private static final String NEW_USER = "13800000004";

    /**
     * setText replaces the field's whole text, so a second call overwrites the first value.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) UserLoginTest.shown(activity, id)).setText(text);
    }

    /** Set once; an invalid one is refused with the reasons, a valid one is confirmed and shown fixed. */
    @Test
    public void setTheCityAccountOnce() {
        logIn(NEW_USER, "d1234567");
        AccountNumberShowActivity page = Robolectric.buildActivity(AccountNumberShowActivity.class).setup().get();
        // A new user has no city account yet.
        assertNotNull(withText(page, "未设置"));
        tap(page, "去设置城市号");
        type(page, R.id.edit_text_account, "12345");
        tap(page, "提交");
        RecyclerView reasons = (RecyclerView) UserLoginTest.shown(page, R.id.recycler_view_error_message);
        // The short all-digit 12345 yields three refusal rows.
        assertEquals(3, reasons.getAdapter().getItemCount());
        type(page, R.id.edit_text_account, "zhao2024");
        tap(page, "提交");
        // The confirm dialog is a child fragment of one of the activity's fragments, so both
        // levels of managers are searched; the last match wins.
        HintTitleDialog confirm = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof HintTitleDialog) confirm = (HintTitleDialog) c;
            }
        }
        assertNotNull(confirm);
        withText(confirm.getDialog().getWindow().getDecorView(), "确定").performClick();
        // the typed text shows "zhao2024" too: wait for the answer, which caches it
        waitFor(() -> "zhao2024".equals(SpHelper.getInstance().getUserInfoBean().cityAccount));
        assertNotNull(withText(page, "zhao2024"));
        // Once an account is set, the set button is gone, since it can be set only once.
        assertNull(withText(page, "去设置城市号"));
        // The stored record holds the same value as the cache.
        assertEquals("zhao2024", user(1004).get("cityAccount"));
    }

    /** Add two, edit one, make the other default, delete one. */
    @Test
    public void addEditDefaultAndDeleteAddresses() {
        logIn(NEW_USER, "d1234567");
        AddressActivity page = Robolectric.buildActivity(AddressActivity.class).setup().get();
        waitFor(() -> withText(page, "暂无收货地址") != null);
        // Each row fills the six fields in the order of ids below.
        String[][] adds = {{"赵六", "13800000004", "黑龙江省", "佳木斯市", "前进区", "长安路1号"},
                {"赵小", "13800000005", "黑龙江省", "佳木斯市", "向阳区", "中山街2号"}};
        for (String[] a : adds) {
            tap(page, "新增收货地址");
            int[] ids = {R.id.et_address_name, R.id.et_address_phone, R.id.et_address_province, R.id.et_address_city,
                    R.id.et_address_zone, R.id.et_address_detail};
            for (int i = 0; i < ids.length; i++) type(page, ids[i], a[i]);
            tap(page, "保存");
            waitForToast("保存成功");
        }
        List<Object> stored = addresses(1004);
        // A list line shows the name, two spaces, then the phone.
        waitFor(() -> withText(page, "赵小  13800000005") != null);
        assertEquals(2, stored.size());
        // The first stored address becomes the default.
        assertEquals(1, ((Map<?, ?>) stored.get(0)).get("isDefault"));

        ViewGroup list = page.findViewById(R.id.ll_address_list);
        // Child 1 is the second address, 赵小's, so the edit changes its detail.
        withText(list.getChildAt(1), "编辑").performClick();
        type(page, R.id.et_address_detail, "中山街8号");
        tap(page, "保存");
        waitFor(() -> withText(page, "黑龙江省佳木斯市向阳区中山街8号") != null);
        // Making it default moves 赵小 to the top of the list, checked at child 0 and in the stored
        // order.
        withText(((ViewGroup) page.findViewById(R.id.ll_address_list)).getChildAt(1), "设为默认").performClick();
        waitFor(() -> withText(((ViewGroup) page.findViewById(R.id.ll_address_list)).getChildAt(0), "赵小  13800000005") != null);
        assertEquals("赵小", ((Map<?, ?>) addresses(1004).get(0)).get("consigneeName"));
        // After the swap child 1 is 赵六's address, so the one left is 赵小's with the edited detail.
        withText(((ViewGroup) page.findViewById(R.id.ll_address_list)).getChildAt(1), "删除").performClick();
        waitForToast("删除成功");
        assertEquals(1, addresses(1004).size());
        assertEquals("中山街8号", ((Map<?, ?>) addresses(1004).get(0)).get("detailAddress"));
    }

    @SuppressWarnings("unchecked")
    private List<Object> addresses(int custId) {
        // Unchecked cast: the record's addresses value is read as a list of maps.
        return (List<Object>) user(custId).get("addresses");
    }

    /** A wrong ID number is refused; the owner's cancels the account and leaves a guest. */
    @Test
    public void cancelTheAccountByIdCard() {
        logIn("13800000002", "b1234567");
        WithDrawIDCardActivity page = Robolectric.buildActivity(WithDrawIDCardActivity.class).setup().get();
        type(page, R.id.et_name, "李华");
        // The ID ends in 2346, one digit off the owner's 2345, so it is refused.
        type(page, R.id.et_idcard, "370102198505052346");
        tap(page, "确认注销");
        waitForToast("姓名或身份证号与本账号实名信息不符");
        type(page, R.id.et_idcard, "370102198505052345");
        tap(page, "确认注销");
        // On success the page finishes with RESULT_OK, the stored record is gone and the cached
        // user is logged out.
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertNull(user(1002));
        assertFalse(SpHelper.getInstance().getUserInfoBean().isLogin());
    }

    /** The ID number on the secure keyboard; the carrier's record must match; then the user is real-named. */
    @Test
    public void realNameByPhone() {
        logIn(NEW_USER, "d1234567");
        NormalAccountVerifyActivity page = Robolectric.buildActivity(NormalAccountVerifyActivity.class,
                new Intent().putExtra("nameVerifyStatus", false)).setup().get();
        ((EditText) page.findViewById(R.id.et_name)).setText("赵五");
        EditText id = page.findViewById(R.id.et_idcard);
        id.requestFocus();
        shadowOf(page).setCurrentFocus(id);
        // Advances the looper 1 s so the secure keyboard opened for the focused field is in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ViewGroup content = page.findViewById(android.R.id.content);
        // The keyboard view is the last child added to the content frame.
        SafeKeyBoardView keys = (SafeKeyBoardView) content.getChildAt(content.getChildCount() - 1);
        RecyclerView pad = (RecyclerView) keys.getChildAt(0);
        // the keypad: 1-3 at 0-2, 4-9 at 4-9, 0 at 11
        for (char c : "230804199505055676".toCharArray()) {
            int d = c - '0';
            // Maps a digit to its pad position: 1 to 3 at d - 1, 4 to 9 at d, 0 at 11; for example
            // 2 goes to 1, 5 to 5 and 0 to 11.
            pad.findViewHolderForAdapterPosition(d == 0 ? 11 : d <= 3 ? d - 1 : d).itemView.performClick();
        }
        assertEquals("230804199505055676", id.getText().toString());
        page.findViewById(R.id.bt_commit).performClick();
        // The wrong name 赵五 fails the three-way match and the reason shows in tv_verify1.
        waitFor(() -> "姓名、身份证号与手机号不匹配".equals(((TextView) page.findViewById(R.id.tv_verify1)).getText().toString()));

        ((EditText) page.findViewById(R.id.et_name)).setText("赵六");
        settle(1000);
        page.findViewById(R.id.bt_commit).performClick();
        // A match finishes the page and marks the cached user real-named with the stored ID.
        waitFor(page::isFinishing);
        assertTrue(SpHelper.getInstance().getUserInfoBean().isAuthenticate());
        assertEquals("赵六", SpHelper.getInstance().getUserInfoBean().getRealName());
        assertEquals("230804199505055676", user(1004).get("idCard"));

        // the real-name home of the verified user, with the foreigner check
        AuthUserInfoBean auth = (AuthUserInfoBean) SpHelper.getInstance().getUserInfoBean();
        // The home receives the real name, ID and phone from the cached user's auth fields as
        // extras.
        AccountVerifyHomeActivity home = Robolectric.buildActivity(AccountVerifyHomeActivity.class, new Intent()
                .putExtra("myCustName", auth.realName).putExtra("myCustIdCard", auth.idNum)
                .putExtra("myCustCheckPhone", auth.realPhoneNum)).setup().get();
        // The ID is shown masked to its first 3 and last 4 digits.
        assertNotNull(withText(home, "230***********5676"));
        waitFor(() -> withText(home, "港澳台及外籍人士认证：未认证，去认证") != null);
    }
}
