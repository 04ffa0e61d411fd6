/*
 * Sets the wallet password on the safe center's set-password page while logged in as custId 1002.
 * It keeps that user's portal store map so the stored walletPassword can be read directly. open()
 * is public and static so the keyboard test can reuse the same screen. submit fills both password
 * fields and taps the set button. One test covers the full success path and the same-as-old
 * refusal; the other checks each local validation message and that none of them sends a request.
 */
package com.caldanor.icity.ib.wallet;

import android.content.Intent;
import android.widget.TextView;

import com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity;
import com.caldanor.icity.base.view.HintDialog;
import com.caldanor.icity.ib.R;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.test.AppTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import portal.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Setting the wallet password on SetWalletPasswordFragment through AccountPresenter, in the safe center opened from the wallet. */
public class SetWalletPasswordTest extends AppTest {
    /**
     * Portal store record of user 1002; the tests read its "walletPassword" entry after
     * submitting.
     */
    private Map<String, Object> user;

    @Before
    public void loggedIn() throws Exception {
        user = portal.store.user(1002);
        // The same login reply shape as elsewhere, with statue 0 and user 1002's seed token.
        LoginUtil.getInstance().doLogin(new JSONObject().put("code", "0000").put("data", new JSONObject()
                .put("access_token", "seed-token-1002").put("custId", 1002).put("statue", 0)), false, "");
    }

    /** The safe center as the wallet opens it: the set-password page first. */
    public static SafeCenterActivity open() {
        // The wallet flag opens the set-password page first; half a second of settling lets the
        // start-up work finish before the caller inspects the screen.
        SafeCenterActivity host = Robolectric.buildActivity(SafeCenterActivity.class,
                new Intent().putExtra(SafeCenterActivity.KEY_IS_FROM_WALLET, true)).setup().get();
        settle(500);
        return host;
    }

    private static void submit(SafeCenterActivity host, String pwd, String again) {
        ((TextView) host.findViewById(R.id.edit_wallet_new_password)).setText(pwd);
        ((TextView) host.findViewById(R.id.edit_again_wallet_new_password)).setText(again);
        // performClick runs validation synchronously, so a refusal toast can be read right after
        // this returns.
        host.findViewById(R.id.tv_set_password).performClick();
    }

    @Test
    public void passwordIsSetOnThePortalAndTheDialogClosesTheScreen() {
        SafeCenterActivity host = open();
        // Seeded user 1002 has no wallet password yet.
        assertFalse(host.getWalletIsHavePwd());

        submit(host, "135792", "135792");
        // The success dialog is added only after the portal answers, so the test waits for a
        // HintDialog fragment to appear.
        waitFor(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HintDialog));
        HintDialog dialog = (HintDialog) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HintDialog).findFirst().get();
        assertEquals("钱包密码修改成功", ((TextView) dialog.getView().findViewById(R.id.base_hint_content)).getText().toString());
        // The portal stores the MD5 of the password's UTF-8 bytes, so the expected value is
        // computed the same way.
        assertEquals(Store.md5("135792".getBytes(StandardCharsets.UTF_8)), user.get("walletPassword"));
        dialog.getView().findViewById(R.id.base_hint_ok).performClick();
        // Confirming the dialog finishes the safe center.
        assertTrue(host.isFinishing());

        // On a fresh screen the has-password state arrives asynchronously, so the test waits for
        // it; resubmitting the same password must produce the "same as old" toast.
        SafeCenterActivity again = open();
        waitFor(again::getWalletIsHavePwd);
        submit(again, "135792", "135792");
        waitFor(() -> "新密码不能与原密码相同".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyShortMismatchedAndRunPasswordsAreRefusedBeforeAnyRequest() {
        SafeCenterActivity host = open();
        // Each row holds the password, its confirmation and the expected toast: empty
        // confirmation, four digits, a mismatch, an ascending run and a repeated digit.
        String[][] cases = {
                {"135792", "", "以上信息不能为空"},
                {"1357", "1357", "密码长度必须为6位数字"},
                {"135792", "135793", "两次输入的密码不同，请重新输入"},
                {"123456", "123456", "密码不能为连续或重复数字，请重新输入"},
                {"888888", "888888", "密码不能为连续或重复数字，请重新输入"},
        };
        for (String[] c : cases) {
            submit(host, c[0], c[1]);
            // Each toast is checked immediately after its click, which shows these refusals are
            // raised before any request.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // After settling, the stored password is still absent, so no refused case reached the
        // portal.
        settle(300);
        assertNull(user.get("walletPassword"));
    }
}
