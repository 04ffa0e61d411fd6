package portal;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;
import static portal.Portal.user;

/**
 * The login area's paths: SMS codes, code and password login, register, find password (phone,
 * real-name and mail checks, reset, a new phone after the face check), the password re-check and
 * WeChat binding. Passwords are kept and compared as the app sends them (MD5 hex). A code checked
 * on its own (checkVerificationCode, checkVerifyCodeForFindPwdByMsg) grants the phone one later
 * reset with it; checkUserIsNew grants one register. Seed: user-login.json (WeChat bindings, city
 * accounts).
 */
final class LoginApi {
    /** Phone to the code checked for it, usable once for a reset. */
    static final Map<String, String> RESET_GRANTS = new HashMap<>();
    /** Phones whose register code was checked. */
    private static final Set<String> REGISTER_GRANTS = new HashSet<>();

    private LoginApi() {
    }

    @SuppressWarnings("unchecked")
    static void register(Portal p) {
        try {
            Map<String, Object> seed = (Map<String, Object>) Json.parse(
                    new String(Portal.readData("user-login.json"), StandardCharsets.UTF_8));
            for (Object o : Store.list(seed, "wechat")) {
                Map<String, Object> w = (Map<String, Object>) o;
                p.store.user(Store.num(w.get("custId"))).put("wechat", w);
            }
            for (Object o : Store.list(seed, "cityAccounts")) {
                Map<String, Object> a = (Map<String, Object>) o;
                p.store.user(Store.num(a.get("custId"))).put("cityAccount", a.get("cityAccount"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("user-login.json", e);
        }
        String u = "/usercenter/user/";
        p.routes.put(u + "getCode.v.2.0", LoginApi::getCode);
        p.routes.put(u + "checkVerificationCode.v.2.0", LoginApi::checkCodeForReset);
        p.routes.put(u + "checkVerifyCodeForFindPwdByMsg.v.2.0", LoginApi::checkCodeForReset);
        p.routes.put(u + "passWordLogin.v.2.0", LoginApi::passwordLogin);
        p.routes.put(u + "quicklyLogin.v.2.0", LoginApi::quicklyLogin);
        p.routes.put(u + "judgeUserIsExist", q -> ok(byPhone(q.store, q.param("mobilePhone")) != null));
        p.routes.put(u + "checkUserIsNew.v.2.0", LoginApi::checkUserIsNew);
        p.routes.put("/usercenter/userV21/passWordRegister", LoginApi::passwordRegister);
        p.routes.put(u + "reSetPassword.v.2.0", LoginApi::resetPassword);
        p.routes.put(u + "getMsgCodeForCheckNewPhoneNo", LoginApi::getNewPhoneCode);
        p.routes.put(u + "resetPhoneNoAndPwd", LoginApi::resetPhoneAndPassword);
        p.routes.put(u + "getMobilePhoneByCityAccount", LoginApi::phoneByCityAccount);
        p.routes.put(u + "isUserRealNameAndBindingEmail", LoginApi::realNameAndMail);
        p.routes.put(u + "getEmailBindInfo.v.2.0", LoginApi::mailBindInfo);
        p.routes.put(u + "sendEmailVerificationCode.v.2.0", LoginApi::sendMailCode);
        p.routes.put(u + "checkPwdForModifyPhoneNo.v.2.0", user(LoginApi::checkPassword));
        p.routes.put(u + "checkPwdForBindEmail.v.2.0", user(LoginApi::checkPasswordForMail));
        p.routes.put("/usercenter/wechat/isNeedBind", LoginApi::weChatIsNeedBind);
        p.routes.put("/usercenter/wechat/bind", LoginApi::weChatBind);
        p.routes.put("/usercenter/wechat/isBinded", user(q -> ok(q.user.get("wechat") != null)));
        p.routes.put("/usercenter/wechat/bindForLoginStatus", user(LoginApi::weChatBindLoggedIn));
    }

    // ---- users ----

    static Map<String, Object> byPhone(Store store, String phone) {
        for (Map<String, Object> u : store.users()) {
            if (phone.equals(u.get("phone"))) return u;
        }
        return null;
    }

    /** The user of a phone number or a city account. */
    static Map<String, Object> byAccount(Store store, String account) {
        for (Map<String, Object> u : store.users()) {
            if (account.equals(u.get("phone")) || account.equals(u.get("cityAccount"))) return u;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> byOpenId(Store store, String openId) {
        for (Map<String, Object> u : store.users()) {
            Map<String, Object> w = (Map<String, Object>) u.get("wechat");
            if (w != null && openId.equals(w.get("openId"))) return u;
        }
        return null;
    }

    static Map<String, Object> newUser(Portal.Req q, String phone, String password) {
        String city = q.param("locationCityCode");
        return q.store.addUser(map("phone", phone, "password", password,
                "nickName", "用户" + phone.substring(phone.length() - 4),
                "cityCode", city.isEmpty() ? "230800" : city, "blacklisted", 0));
    }

    static boolean realNamed(Map<String, Object> u) {
        Object name = u.get("realName");
        return name != null && !String.valueOf(name).isEmpty();
    }

    /**
     * Logs the user in: a new token tied to the user, and the data the app's LoginUtil.doLogin
     * reads. A blacklisted user is refused.
     */
    static Object login(Portal.Req q, Map<String, Object> u, Object... extra) {
        if (Store.blacklist(u) != 0) return fail("2205", "该账号已被限制登录");
        int custId = Store.num(u.get("custId"));
        Store.Session s = q.store.newSession(custId);
        boolean real = realNamed(u);
        Map<String, Object> data = map("scope", "login", "access_token", s.token, "custId", custId,
                "phoneNum", u.get("phone"), "nickName", u.get("nickName"), "imgUrl", u.getOrDefault("imgUrl", ""),
                "sex", u.getOrDefault("sex", ""), "cityAccount", u.getOrDefault("cityAccount", ""),
                "registerCityCode", u.get("cityCode"), "statue", real ? 2 : 0);
        if (real) {
            data.put("realName", u.get("realName"));
            data.put("idNum", Store.encrypt(String.valueOf(u.get("idCard"))));
            data.put("realPhoneNum", u.get("phone"));
        }
        for (int i = 0; i < extra.length; i += 2) data.put((String) extra[i], extra[i + 1]);
        return ok(data);
    }

    // ---- codes ----

    /** Sends a code: a login code to any phone, a register code to a new one, a find-password code to a known one. */
    static Object getCode(Portal.Req q) {
        String phone = q.param("mobilePhone");
        if (!phone.matches("1[3-9]\\d{9}")) return fail("2201", "手机号格式不正确");
        Map<String, Object> u = byPhone(q.store, phone);
        String type = q.param("type");
        if (type.equals("register") && u != null) return fail("2204", "该手机号已注册，请直接登录");
        if (type.equals("findPassword") && u == null) return fail("2001", "该手机号未注册");
        q.store.newCode(phone);
        return ok(null);
    }

    /** Checks a code sent to the phone; a right one grants one reset with it. */
    static Object checkCodeForReset(Portal.Req q) {
        String phone = q.param("mobile");
        if (!q.store.checkCode(phone, q.param("verifyCode"))) return fail("2202", "验证码错误或已失效");
        RESET_GRANTS.put(phone, q.param("verifyCode"));
        return ok(null);
    }

    // ---- login and register ----

    static Object passwordLogin(Portal.Req q) {
        Map<String, Object> u = byAccount(q.store, q.param("mobile"));
        if (u == null) return fail("2001", "用户不存在");
        if (!q.param("passWord").equalsIgnoreCase(String.valueOf(u.get("password")))) {
            return fail("2403", "账号或密码错误");
        }
        return login(q, u);
    }

    /** Logs in with an SMS code; a phone nobody has yet becomes a new user (without a password). */
    static Object quicklyLogin(Portal.Req q) {
        String phone = q.param("mobile");
        if (!q.store.checkCode(phone, q.param("verifyCode"))) return fail("2202", "验证码错误或已失效");
        Map<String, Object> u = byPhone(q.store, phone);
        // the user's safe setting: log in by SMS code switched off
        if (u != null && "0".equals(u.get("loginByMsg"))) return fail("2214", "该账号已关闭短信验证码登录");
        return login(q, u != null ? u : newUser(q, phone, ""));
    }

    static Object checkUserIsNew(Portal.Req q) {
        String phone = q.param("mobile");
        if (byPhone(q.store, phone) != null) return fail("2204", "该手机号已注册，请直接登录");
        if (!q.store.checkCode(phone, q.param("verifyCode"))) return fail("2202", "验证码错误或已失效");
        REGISTER_GRANTS.add(phone);
        return ok(true);
    }

    static Object passwordRegister(Portal.Req q) {
        String phone = q.param("mobile");
        if (byPhone(q.store, phone) != null) return fail("2204", "该手机号已注册，请直接登录");
        if (!REGISTER_GRANTS.remove(phone)) return fail("2202", "请先验证手机号");
        return login(q, newUser(q, phone, q.param("passWord")));
    }

    // ---- find password ----

    /** Sets the new password of a phone whose code was checked (or is given and live), then logs in. */
    static Object resetPassword(Portal.Req q) {
        String phone = q.param("mobile");
        String code = q.param("msgVerificationCode");
        Map<String, Object> u = byPhone(q.store, phone);
        if (u == null) return fail("2001", "用户不存在");
        String granted = RESET_GRANTS.get(phone);
        boolean allowed = granted != null && (code.isEmpty() || granted.equals(code)) || q.store.checkCode(phone, code);
        if (!allowed) return fail("2202", "验证码错误或已失效");
        RESET_GRANTS.remove(phone);
        u.put("password", q.param("passWord"));
        return login(q, u);
    }

    /** Whether the old phone's account passed the face check of find password with that face key. */
    @SuppressWarnings("unchecked")
    static boolean faceChecked(Portal.Req q) {
        for (Object o : q.store.records("faceKeys")) {
            Map<String, Object> k = (Map<String, Object>) o;
            if (k.get("phone").equals(q.param("oldPhoneNo")) && k.get("faceKey").equals(q.param("faceCheckKey"))) return true;
        }
        return false;
    }

    /** Sends a code to the new phone of an account whose face was checked (it cannot get codes on its own). */
    static Object getNewPhoneCode(Portal.Req q) {
        String phone = q.param("newPhoneNo");
        if (!faceChecked(q)) return fail("2401", "人脸核验已失效，请重新认证");
        if (!phone.matches("1[3-9]\\d{9}")) return fail("2201", "手机号格式不正确");
        if (byPhone(q.store, phone) != null) return fail("2204", "该手机号已被注册");
        q.store.newCode(phone);
        return ok(null);
    }

    /** Moves the face-checked account to the new phone proven by its code, sets the password, logs in. */
    static Object resetPhoneAndPassword(Portal.Req q) {
        String phone = q.param("newPhoneNo");
        String code = q.param("msgCode");
        Map<String, Object> u = byPhone(q.store, q.param("oldPhoneNo"));
        if (u == null) return fail("2001", "用户不存在");
        if (!faceChecked(q)) return fail("2208", "人脸核验已失效，请重新认证");
        if (byPhone(q.store, phone) != null) return fail("2206", "该手机号已被注册");
        if (!code.equals(RESET_GRANTS.get(phone)) && !q.store.checkCode(phone, code)) return fail("2202", "验证码错误或已失效");
        RESET_GRANTS.remove(phone);
        q.store.records("faceKeys").removeIf(o -> q.param("faceCheckKey").equals(((Map<?, ?>) o).get("faceKey")));
        u.put("phone", phone);
        u.put("password", q.param("newPwd"));
        return login(q, u);
    }

    static Object phoneByCityAccount(Portal.Req q) {
        for (Map<String, Object> u : q.store.users()) {
            if (q.param("cityAccount").equals(u.get("cityAccount"))) return ok(u.get("phone"));
        }
        return fail("2001", "城市账号不存在");
    }

    /** Real-name and mail state; data and its realNameInfo are JSON texts, as the app reads them. */
    static Object realNameAndMail(Portal.Req q) {
        Map<String, Object> u = byPhone(q.store, q.param("mobilePhone"));
        if (u == null) return fail("2001", "用户不存在");
        Map<String, Object> data = map("isRealName", realNamed(u), "isBindingEmail", u.get("mail") != null);
        if (realNamed(u)) data.put("realNameInfo", Json.write(map("realName", u.get("realName"), "idCard", u.get("idCard"))));
        return ok(Json.write(data));
    }

    static Object mailBindInfo(Portal.Req q) {
        Map<String, Object> u = byAccount(q.store, q.param("cityCountOrphoneNo"));
        if (u == null) return fail("2001", "用户不存在");
        return u.get("mail") == null ? ok(map("hasEmail", "0")) : ok(map("hasEmail", "1", "email", u.get("mail")));
    }

    /** Sends the find-password code to a bound mailbox (shown at /_stub/codes). */
    static Object sendMailCode(Portal.Req q) {
        String mail = q.param("email");
        for (Map<String, Object> u : q.store.users()) {
            if (mail.equals(u.get("mail"))) {
                q.store.newCode(mail);
                return ok(null);
            }
        }
        return fail("2603", "该邮箱未绑定账号");
    }

    // ---- password re-check ----

    static Object checkPassword(Portal.Req q) {
        if (!q.param("passWord").equalsIgnoreCase(String.valueOf(q.user.get("password")))) {
            return fail("2403", "密码错误，请重新输入");
        }
        return ok(null);
    }

    static Object checkPasswordForMail(Portal.Req q) {
        boolean right = q.param("passWord").equalsIgnoreCase(String.valueOf(q.user.get("password")));
        Object mail = q.user.get("mail");
        return ok(map("checkPWD", right ? 1 : 0, "isBinding", mail == null ? "0" : "1", "email", mail == null ? "" : mail));
    }

    // ---- WeChat ----

    /** A WeChat account bound to a user logs that user in; an unbound one needs binding. */
    static Object weChatIsNeedBind(Portal.Req q) {
        Map<String, Object> u = byOpenId(q.store, q.param("openId"));
        return u == null ? ok(map("isNeedBind", true)) : login(q, u, "isNeedBind", false);
    }

    /** Binds a WeChat account to the phone proven by its code (a new phone becomes a user) and logs in. */
    static Object weChatBind(Portal.Req q) {
        String phone = q.param("mobile");
        if (q.param("openId").isEmpty()) return fail("2001", "微信授权信息缺失");
        if (byOpenId(q.store, q.param("openId")) != null) return fail("2213", "该微信已绑定其他账号");
        if (!q.store.checkCode(phone, q.param("verifyCode"))) return fail("2202", "验证码错误或已失效");
        Map<String, Object> u = byPhone(q.store, phone);
        if (u == null) u = newUser(q, phone, "");
        if (u.get("wechat") != null) return fail("2213", "该手机号已绑定其他微信");
        u.put("wechat", weChat(q));
        return login(q, u);
    }

    static Object weChatBindLoggedIn(Portal.Req q) {
        Map<String, Object> other = byOpenId(q.store, q.param("openId"));
        if (other != null && other != q.user) return fail("2213", "该微信已绑定其他账号");
        q.user.put("wechat", weChat(q));
        return ok(null);
    }

    static Map<String, Object> weChat(Portal.Req q) {
        return map("openId", q.param("openId"), "nickName", q.param("nickName"),
                "vxHeadImgUrl", q.param("vxHeadImgUrl"), "unionId", q.param("unionId"));
    }
}
