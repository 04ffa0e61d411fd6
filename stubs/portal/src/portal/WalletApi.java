package portal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;


import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;
import static portal.Portal.user;

/**
 * The wallet paths: the user's wallet state, and setting or resetting the wallet password. The
 * app sends the password as AES/ECB/PKCS5Padding (key "CaldanorIcity@16") over the Base64 of the
 * password, all Base64; the stand-in decrypts it and keeps its MD5 per user ("walletPassword").
 */
final class WalletApi {

    private WalletApi() {
    }

    static void register(Portal p) {
        p.routes.put("/finance/wallet/getMyWallet", user(WalletApi::getMyWallet));
        p.routes.put("/finance/wallet/setWalletPasswordV1", user(WalletApi::setWalletPasswordV1));
        p.routes.put("/finance/wallet/resetWalletPassword", user(WalletApi::resetWalletPassword));
    }

    static Object getMyWallet(Portal.Req q) {
        return ok(map("hasWalletPassword", q.user.get("walletPassword") == null ? 0 : 1,
                "alipayBinding", q.user.get("alipayUserId") == null ? 0 : 1));
    }

    /** Sets the wallet password, whether one was set before or not; it must be a new one. */
    static Object setWalletPasswordV1(Portal.Req q) {
        String pwd = decrypt(q.param("newPassword"));
        String bad = check(pwd);
        if (bad != null) return fail("0003", bad);
        String md5 = Store.md5(pwd.getBytes(StandardCharsets.UTF_8));
        if (md5.equals(q.user.get("walletPassword"))) return fail("0003", "新密码不能与原密码相同");
        q.user.put("walletPassword", md5);
        return ok(null);
    }

    /** Replaces a wallet password that was set before (the forgotten-password flow). */
    static Object resetWalletPassword(Portal.Req q) {
        if (q.user.get("walletPassword") == null) return fail("0003", "尚未设置钱包密码");
        String pwd = decrypt(q.param("newPassword"));
        String bad = check(pwd);
        if (bad != null) return fail("0003", bad);
        q.user.put("walletPassword", Store.md5(pwd.getBytes(StandardCharsets.UTF_8)));
        return ok(null);
    }

    /** Why the password is refused, or null: six digits, not all the same nor in a run. */
    private static String check(String pwd) {
        if (pwd == null || !pwd.matches("\\d{6}")) return "钱包密码须为6位数字";
        boolean same = true, up = true, down = true;
        for (int i = 1; i < pwd.length(); i++) {
            int d = pwd.charAt(i) - pwd.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return same || up || down ? "密码不能为连续或重复数字" : null;
    }

    /** The password from its cipher text (AES of its Base64), or null if it is not one. */
    private static String decrypt(String cipherText) {
        String b64 = Store.decrypt(cipherText);
        try {
            return b64 == null ? null : new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
