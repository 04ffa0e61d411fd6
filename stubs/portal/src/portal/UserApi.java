package portal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;


import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;
import static portal.Portal.user;

/**
 * The user center's paths after login: the "mine" tab (modules per city, profile,
 * operation data, invite QR), the safe center (phone, login password, SMS security switches,
 * mail binding, the wallet reset code), the nick name, the city account, delivery addresses,
 * cancellation by ID card, real name by phone and the foreigner check. ID numbers travel as the
 * app's AES cipher text (AES/ECB/PKCS5Padding, key "CaldanorIcity@16", Base64). Seed:
 * user-mine.json (modules per city, medals, operation data, carriers' phone owners, foreigners,
 * extra users).
 */
final class UserApi {
    private static final String U = "/usercenter/user/";
    private static Map<String, Object> seed;

    private UserApi() {
    }

    @SuppressWarnings("unchecked")
    static void register(Portal p) {
        try {
            seed = (Map<String, Object>) Json.parse(new String(Portal.readData("user-mine.json"), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("user-mine.json", e);
        }
        for (Object o : Store.list(seed, "users")) {
            p.store.addUser(new java.util.LinkedHashMap<>((Map<String, Object>) o));
        }
        p.routes.put("/icityapp/mine/getDynamicMine.v.2.0", UserApi::mineModules);
        p.routes.put(U + "getPersonalData.V.2.0", user(UserApi::personalData));
        p.routes.put("/operation/app/getPersonalData.V.2.0", user(UserApi::appPersonalData));
        p.routes.put("/usercenter/burialPoint/getIsShowQRCode", user(q -> ok(map("gotoUrl", seed.get("inviteUrl")))));
        p.routes.put("/foreignersauthentication/foreignerAuthentic/judgeForeigner", UserApi::judgeForeigner);
        // safe center
        p.routes.put(U + "isPwdSet", user(q -> ok(!String.valueOf(q.user.getOrDefault("password", "")).isEmpty())));
        p.routes.put(U + "sendVerifyCodeForModifyPhoneNo.v.2.0", user(UserApi::sendNewPhoneCode));
        p.routes.put(U + "updatePhoneNo.v.2.0", user(UserApi::updatePhone));
        p.routes.put(U + "getSecurity.v.2.0", user(q -> ok(map("findPwByMsg", q.user.getOrDefault("findPwByMsg", "1"),
                "loginByMsg", q.user.getOrDefault("loginByMsg", "1")))));
        p.routes.put(U + "setSecurity.v.2.0", user(UserApi::setSecurity));
        p.routes.put(U + "getEmailBindInfo.v.2.0", UserApi::mailBindInfo);
        p.routes.put(U + "sendEmailVerificationCode.v.2.0", q -> "bindEmail".equals(q.param("type"))
                ? user(UserApi::sendBindMailCode).handle(q) : LoginApi.sendMailCode(q));
        p.routes.put(U + "bindEmail.v.2.0", user(UserApi::bindMail));
        p.routes.put("/finance/wallet/checkVerifyCode", user(UserApi::checkWalletCode));
        p.routes.put(U + "changePassword.v.2.0", user(UserApi::changePassword));
        p.routes.put(U + "changePwdByMsgVerifyCode.v.2.0", user(UserApi::changePasswordByCode));
        p.routes.put(U + "setPwd", user(UserApi::setPassword));
        // profile
        p.routes.put("/usercenter/userV21/changeNickName", user(UserApi::changeNickName));
        p.routes.put(U + "setCityAccount.v.2.0", user(UserApi::setCityAccount));
        // addresses
        p.routes.put("/operation/consigneeAddress/getAddressesByCustId", user(q -> ok(addresses(q.user))));
        p.routes.put("/operation/consigneeAddress/edit", user(UserApi::editAddress));
        p.routes.put("/operation/consigneeAddress/remove", user(UserApi::removeAddress));
        // cancellation and real name
        p.routes.put("/usercenter/cancellation/cancellationByIdCard", user(UserApi::cancelByIdCard));
        p.routes.put("/usercenter/userV21/phoneCheck", user(UserApi::phoneCheck));
    }

    // ---- mine ----

    /** The modules of the user's city (a guest: the default city), each value a JSON text. */
    @SuppressWarnings("unchecked")
    static Object mineModules(Portal.Req q) {
        Store.Session s = q.store.session(q.token);
        Map<String, Object> u = s == null || s.custId == null ? null : q.store.user(s.custId);
        String city = u == null ? "230800" : String.valueOf(u.get("cityCode"));
        Map<String, Object> byCity = (Map<String, Object>) seed.get("mineModules");
        List<Object> modules = (List<Object>) byCity.getOrDefault(city, byCity.get("230800"));
        List<Object> out = new ArrayList<>();
        for (Object o : modules) {
            Map<String, Object> m = new java.util.LinkedHashMap<>((Map<String, Object>) o);
            m.put("value", Json.write(m.get("value")));
            out.add(m);
        }
        return ok(out);
    }

    @SuppressWarnings("unchecked")
    static Object personalData(Portal.Req q) {
        Map<String, Object> u = q.user;
        Map<String, Object> medals = (Map<String, Object>) seed.get("medals");
        return ok(map("imgUrl", u.getOrDefault("imgUrl", ""), "nickName", u.get("nickName"), "sex", u.getOrDefault("sex", ""),
                "cityAccount", u.getOrDefault("cityAccount", ""), "countId", u.get("custId"),
                "faceRealNameCheck", u.getOrDefault("faceRealNameCheck", false),
                "phoneRealNameCheck", u.getOrDefault("phoneRealNameCheck", LoginApi.realNamed(u)),
                "medals", medals.getOrDefault(String.valueOf(u.get("custId")), new ArrayList<>())));
    }

    @SuppressWarnings("unchecked")
    static Object appPersonalData(Portal.Req q) {
        Map<String, Object> checkIn = (Map<String, Object>) seed.get("checkIn");
        return ok(map("checkInTxt", checkIn.get("checkInTxt"), "todayIsCheckIn", q.user.getOrDefault("todayIsCheckIn", false)));
    }

    /** "0009": a verified foreigner; "0007": not one (nothing to verify). */
    @SuppressWarnings("unchecked")
    static Object judgeForeigner(Portal.Req q) {
        String id = Store.decrypt(q.param("idCard"));
        for (Object o : Store.list(seed, "foreigners")) {
            Map<String, Object> f = (Map<String, Object>) o;
            if (f.get("idCard").equals(id) && f.get("name").equals(q.param("name"))) return fail("0009", "已认证");
        }
        return fail("0007", "非外籍人士");
    }

    // ---- phone ----

    static Object sendNewPhoneCode(Portal.Req q) {
        String phone = q.param("mobilePhone");
        if (!phone.matches("1[3-9]\\d{9}")) return fail("2201", "手机号格式不正确");
        if (LoginApi.byPhone(q.store, phone) != null) return fail("2204", "该手机号已被注册");
        q.store.newCode(phone);
        return ok(null);
    }

    static Object updatePhone(Portal.Req q) {
        String phone = q.param("mobilePhone");
        if (LoginApi.byPhone(q.store, phone) != null) return fail("2206", "该手机号已被注册");
        if (!q.store.checkCode(phone, q.param("verifiCode"))) return fail("2202", "验证码错误或已失效");
        q.user.put("phone", phone);
        return ok(null);
    }

    static Object setSecurity(Portal.Req q) {
        String find = q.param("findPwByMsg");
        String login = q.param("loginByMsg");
        if (!find.matches("[01]") || !login.matches("[01]")) return fail("0003", "参数错误");
        if ("0".equals(find) && q.user.get("mail") == null && !LoginApi.realNamed(q.user)) {
            return fail("0003", "请先绑定邮箱或完成实名认证");
        }
        q.user.put("findPwByMsg", find);
        q.user.put("loginByMsg", login);
        return ok(null);
    }

    // ---- mail ----

    /** The mail of the account named by cityCountOrphoneNo, or (none named) of the logged-in user. */
    static Object mailBindInfo(Portal.Req q) throws Exception {
        if (!q.param("cityCountOrphoneNo").isEmpty()) return LoginApi.mailBindInfo(q);
        return user(r -> r.user.get("mail") == null ? ok(map("hasEmail", "0"))
                : ok(map("hasEmail", "1", "email", r.user.get("mail")))).handle(q);
    }

    static Object sendBindMailCode(Portal.Req q) {
        String mail = q.param("email");
        for (Map<String, Object> u : q.store.users()) {
            if (mail.equals(u.get("mail")) && u != q.user) return fail("2603", "该邮箱已绑定其他账号");
        }
        q.store.newCode(mail);
        return ok(null);
    }

    static Object bindMail(Portal.Req q) {
        String mail = q.param("email");
        if (!q.store.checkCode(mail, q.param("verifyCode"))) return fail("2202", "验证码错误或已失效");
        q.user.put("mail", mail);
        return ok(null);
    }

    /** The wallet reset code: sent to the account's mail (or phone). */
    static Object checkWalletCode(Portal.Req q) {
        String code = q.param("verifyCode");
        Object mail = q.user.get("mail");
        if (mail != null && q.store.checkCode(String.valueOf(mail), code)) return ok(null);
        if (q.store.checkCode(String.valueOf(q.user.get("phone")), code)) return ok(null);
        return fail("2202", "验证码错误或已失效");
    }

    // ---- login password ----

    static Object changePassword(Portal.Req q) {
        if (!q.param("oldPassWord").equalsIgnoreCase(String.valueOf(q.user.get("password")))) {
            return fail("2403", "原密码错误");
        }
        q.user.put("password", q.param("newPassWord"));
        return ok(null);
    }

    static Object changePasswordByCode(Portal.Req q) {
        if (!q.store.checkCode(String.valueOf(q.user.get("phone")), q.param("verifyCode"))) {
            return fail("2202", "验证码错误或已失效");
        }
        q.user.put("password", q.param("newPassWord"));
        return ok(null);
    }

    /** A first password, with the code sent to the phone (checked here or just before). */
    static Object setPassword(Portal.Req q) {
        if (!String.valueOf(q.user.getOrDefault("password", "")).isEmpty()) return fail("0009", "已设置过密码");
        String phone = String.valueOf(q.user.get("phone"));
        String code = q.param("msgCode");
        boolean granted = code.equals(LoginApi.RESET_GRANTS.get(phone));
        if (!granted && !q.store.checkCode(phone, code)) return fail("2213", "验证码错误");
        LoginApi.RESET_GRANTS.remove(phone);
        q.user.put("password", q.param("password"));
        return ok(null);
    }

    // ---- profile ----

    static Object changeNickName(Portal.Req q) {
        String name = q.param("nickName").trim();
        if (name.isEmpty() || name.length() > 16) return fail("0003", "昵称须为1-16个字符");
        q.user.put("nickName", name);
        return ok(null);
    }

    /** The city account is set once: 6-10 letters and digits with a letter, not taken. */
    static Object setCityAccount(Portal.Req q) {
        String account = q.param("cityAccount");
        Object old = q.user.get("cityAccount");
        if (old != null && !String.valueOf(old).isEmpty()) return fail("2301", "城市号只能设置一次");
        if (!account.matches("(?=.*[A-Za-z])[A-Za-z0-9]{6,10}")) return fail("2302", "城市号格式不正确");
        for (Map<String, Object> u : q.store.users()) {
            if (account.equalsIgnoreCase(String.valueOf(u.get("cityAccount")))) return fail("2303", "该城市号已被占用");
        }
        q.user.put("cityAccount", account);
        return ok(null);
    }

    // ---- addresses ----

    @SuppressWarnings("unchecked")
    static List<Object> addresses(Map<String, Object> u) {
        List<Object> list = Store.list(u, "addresses");
        // the default address first
        list.sort((a, b) -> Store.num(((Map<String, Object>) b).get("isDefault")) - Store.num(((Map<String, Object>) a).get("isDefault")));
        return list;
    }

    @SuppressWarnings("unchecked")
    static Object editAddress(Portal.Req q) {
        if (q.param("consigneeName").isEmpty() || !q.param("consigneePhone").matches("1[3-9]\\d{9}")
                || q.param("detailAddress").isEmpty()) {
            return fail("0003", "收货信息不完整");
        }
        List<Object> list = addresses(q.user);
        Map<String, Object> address = null;
        if (!q.param("id").isEmpty()) {
            for (Object o : list) {
                if (String.valueOf(((Map<String, Object>) o).get("id")).equals(q.param("id"))) address = (Map<String, Object>) o;
            }
            if (address == null) return fail("0003", "地址不存在");
        } else {
            int next = 1;
            for (Object o : list) next = Math.max(next, Store.num(((Map<String, Object>) o).get("id")) + 1);
            address = map("id", next);
            list.add(address);
        }
        boolean isDefault = "1".equals(q.param("isDefault")) || list.size() == 1;
        if (isDefault) {
            for (Object o : list) ((Map<String, Object>) o).put("isDefault", 0);
        }
        for (String k : new String[]{"consigneeName", "consigneePhone", "province", "city", "zone", "detailAddress", "label"}) {
            address.put(k, q.param(k));
        }
        address.put("isDefault", isDefault ? 1 : Store.num(address.getOrDefault("isDefault", 0)));
        return ok(address.get("id"));
    }

    @SuppressWarnings("unchecked")
    static Object removeAddress(Portal.Req q) {
        List<Object> list = addresses(q.user);
        boolean removed = list.removeIf(o -> String.valueOf(((Map<String, Object>) o).get("id")).equals(q.param("id")));
        return removed ? ok(null) : fail("0003", "地址不存在");
    }

    // ---- cancellation, real name ----

    static Object cancelByIdCard(Portal.Req q) {
        if (!LoginApi.realNamed(q.user)) return fail("2410", "请先完成实名认证");
        String id = Store.decrypt(q.param("idCard"));
        if (!q.param("name").equals(q.user.get("realName")) || id == null || !id.equalsIgnoreCase(String.valueOf(q.user.get("idCard")))) {
            return fail("2411", "姓名或身份证号与本账号实名信息不符");
        }
        q.store.removeUser(Store.num(q.user.get("custId")));
        q.store.endSession(q.token);
        return ok(null);
    }

    /** The carrier's check: the phone is registered to that name and ID number; the user is then real-named. */
    @SuppressWarnings("unchecked")
    static Object phoneCheck(Portal.Req q) {
        String id = Store.decrypt(q.param("idCard"));
        String name = q.param("realName");
        String phone = q.param("mobile");
        boolean owner = false;
        for (Object o : Store.list(seed, "phoneOwners")) {
            Map<String, Object> r = (Map<String, Object>) o;
            owner |= r.get("phone").equals(phone) && r.get("realName").equals(name) && String.valueOf(r.get("idCard")).equalsIgnoreCase(id);
        }
        if (!owner) return fail("2410", "姓名、身份证号与手机号不匹配");
        q.user.put("realName", name);
        q.user.put("idCard", id);
        q.user.put("phoneRealNameCheck", true);
        Map<String, Object> info = map("isRealName", "1", "idCard", Store.encrypt(id), "custName", name, "checkPhone", phone,
                "faceRealNameCheck", false, "phoneRealNameCheck", true, "nickName", q.user.get("nickName"));
        return ok(map("markInfo", Json.write(map("isPop", 1, "mark", 10)), "AccountSecurityInfo", Json.write(info)));
    }
}
