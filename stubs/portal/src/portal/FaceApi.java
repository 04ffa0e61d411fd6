package portal;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;
import static portal.Portal.user;

/**
 * The face-verification paths (Megvii liveness behind the user center): a biz token for a name
 * and ID number, the face checks (real name, password finding, payment, account cancellation, the
 * Huanggang page) and the lookup of the account that holds an ID number.
 * A check passes when its biz token was issued for the same name and ID number and is used once,
 * the liveness payload (the SDK's data, Base64) names that token with the verdict PASS, and the
 * identity registry knows the ID number under that name. The registry is the users' real names
 * plus the citizens of face.json. ID numbers come AES/ECB/PKCS5Padding-encrypted (key
 * "CaldanorIcity@16", Base64) or plain; the app is sent them encrypted.
 */
final class FaceApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Biz token to the name and ID number it was issued for; a check uses it up. */
    private static final Map<String, String[]> TOKENS = new HashMap<>();
    /** The people of face.json: ID number to name. */
    private static final Map<String, String> CITIZENS = new HashMap<>();

    /** A refused check, carrying its answer. */
    private static class Refused extends Exception {
        final Object answer;

        Refused(String code, String message) {
            answer = fail(code, message);
        }
    }

    private interface Check {
        Object handle(Portal.Req q) throws Refused;
    }

    private FaceApi() {
    }

    @SuppressWarnings("unchecked")
    static void register(Portal p) {
        try {
            Map<String, Object> seed = (Map<String, Object>) Json.parse(
                    new String(Portal.readData("face.json"), StandardCharsets.UTF_8));
            CITIZENS.clear();
            for (Object o : Store.list(seed, "citizens")) {
                Map<String, Object> c = (Map<String, Object>) o;
                CITIZENS.put((String) c.get("idCard"), (String) c.get("name"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("face.json", e);
        }
        p.routes.put("/usercenter/user/getTokenForFaceCheck", FaceApi::token);
        p.routes.put("/usercenter/user/getTokenForFspHuanggang", FaceApi::token);
        p.routes.put("/usercenter/userV21/getCustInfoByIdCard", FaceApi::custInfo);
        p.routes.put("/usercenter/userV21/faceCheck.v.2.0", checked(FaceApi::realNameCheck));
        p.routes.put("/usercenter/user/faceCheckForPwd", checked(FaceApi::pwdCheck));
        p.routes.put("/usercenter/user/faceCheckForApp", checked(FaceApi::appCheck));
        p.routes.put("/usercenter/userV21/faceCheckForFspHuanggang", checked(FaceApi::huangGangCheck));
        p.routes.put("/usercenter/cancellation/cancellationByFaceCheck", user(checked(FaceApi::cancel)));
    }

    private static Portal.Handler checked(Check check) {
        return q -> {
            try {
                return check.handle(q);
            } catch (Refused r) {
                return r.answer;
            }
        };
    }

    // ---- ID numbers ----

    /** The ID number of a param, decrypted when it is a cipher text; upper-case check letter. */
    static String idOf(String value) {
        String plain = Store.decrypt(value);
        return (plain == null ? value : plain).trim().toUpperCase();
    }

    /** The user whose real name holds the ID number, or null. */
    private static Map<String, Object> holder(Store store, String idCard) {
        for (Map<String, Object> u : store.users()) {
            if (LoginApi.realNamed(u) && idCard.equalsIgnoreCase(String.valueOf(u.get("idCard")))) return u;
        }
        return null;
    }

    /** The logged-in user of the request's token, or null. */
    private static Map<String, Object> sessionUser(Portal.Req q) {
        Store.Session s = q.store.session(q.token);
        return s == null || s.custId == null || s.expired() ? null : q.store.user(s.custId);
    }

    // ---- tokens and checks ----

    /** A biz token for the name and ID number; the identity is checked with the face. */
    static Object token(Portal.Req q) {
        String name = q.param("realName").trim();
        String id = idOf(q.param("idCard"));
        if (name.isEmpty() || id.isEmpty()) return fail("1100", "姓名和身份证号不能为空");
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        TOKENS.put(token.toString(), new String[]{name, id});
        return ok(map("biz_token", token.toString()));
    }

    /**
     * Uses up the biz token and checks the liveness payload made for it; with a name, the token
     * must have been issued for that name and ID number. Returns {name, ID number, face image}.
     */
    @SuppressWarnings("unchecked")
    private static String[] liveness(Portal.Req q, String name, String id) throws Refused {
        String token = q.param("biz_token");
        String[] issued = TOKENS.remove(token);
        if (issued == null) throw new Refused("2418", "人脸核验已失效，请重新认证");
        if (name != null && !(issued[0].equals(name) && issued[1].equals(id))) {
            throw new Refused("2418", "人脸核验信息与提交的姓名和身份证号不一致");
        }
        Map<String, Object> payload;
        try {
            payload = (Map<String, Object>) Json.parse(new String(
                    Base64.getMimeDecoder().decode(q.param("meglive_data")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new Refused("2000", "活体检测数据无效");
        }
        if (!token.equals(payload.get("biz_token")) || !"PASS".equals(payload.get("liveness"))) {
            throw new Refused("2000", "活体检测未通过");
        }
        return new String[]{issued[0], issued[1], String.valueOf(payload.get("image"))};
    }

    /** The registry must know the ID number under that name. */
    private static void identity(Store store, String name, String id) throws Refused {
        Map<String, Object> u = holder(store, id);
        String known = u != null ? String.valueOf(u.get("realName")) : CITIZENS.get(id);
        if (known == null) throw new Refused("2411", "未查询到该身份证号码的身份信息");
        if (!known.equals(name)) throw new Refused("2412", "姓名与身份证号码不一致，请核对后重试");
    }

    /** Name, ID number and face of the request, all checked. */
    private static String[] person(Portal.Req q) throws Refused {
        String name = q.param("realName").trim();
        String id = idOf(q.param("idCard"));
        String[] face = liveness(q, name, id);
        identity(q.store, name, id);
        return face;
    }

    /**
     * Real-name check: a logged-in user gets the real name (an account that held the ID number
     * loses it, its phone is reported as checkPhone); the first real name earns 10 marks.
     */
    static Object realNameCheck(Portal.Req q) throws Refused {
        String[] face = person(q);
        Map<String, Object> u = sessionUser(q);
        Map<String, Object> info = map("custId", 0, "custName", face[0], "nickName", "",
                "idCard", Store.encrypt(face[1]), "mobilePhone", q.param("mobilePhone"), "faceRealNameCheck", true,
                "checkPhone", "", "isRealName", "0", "phoneRealNameCheck", false);
        Map<String, Object> mark = map("isPop", 0, "mark", 0, "markRecordId", 0);
        if (u != null) {
            Map<String, Object> old = holder(q.store, face[1]);
            if (old != null && old != u) {
                info.put("checkPhone", old.get("phone"));
                old.remove("realName");
                old.remove("idCard");
            }
            if (!LoginApi.realNamed(u)) {
                List<Object> marks = Store.list(u, "marks");
                marks.add(map("reason", "实名认证", "mark", 10));
                mark = map("isPop", 1, "mark", 10, "markRecordId", marks.size());
            }
            u.put("realName", face[0]);
            u.put("idCard", face[1]);
            info.put("custId", u.get("custId"));
            info.put("nickName", u.get("nickName"));
            info.put("mobilePhone", u.get("phone"));
            info.put("isRealName", "1");
        }
        return ok(map("markInfo", Json.write(mark), "AccountSecurityInfo", Json.write(info)));
    }

    /** Password finding: the face must be the real-named holder of the phone's account. */
    static Object pwdCheck(Portal.Req q) throws Refused {
        String[] face = liveness(q, null, null);
        Map<String, Object> u = LoginApi.byPhone(q.store, q.param("mobilePhone"));
        if (u == null) throw new Refused("2001", "该手机号未注册");
        if (!LoginApi.realNamed(u) || !face[1].equalsIgnoreCase(String.valueOf(u.get("idCard")))
                || !face[0].equals(u.get("realName"))) {
            throw new Refused("2413", "人脸信息与该账号的实名信息不一致");
        }
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        String faceKey = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        q.store.records("faceKeys").add(map("phone", u.get("phone"), "faceKey", faceKey));
        return ok(faceKey);
    }

    /** Payment and page checks: the confidence of the match and the face image. */
    static Object appCheck(Portal.Req q) throws Refused {
        String[] face = person(q);
        return ok(map("confidence", 96.5, "image", face[2]));
    }

    static Object huangGangCheck(Portal.Req q) throws Refused {
        person(q);
        return ok(map("sessionid", q.param("sessionid"), "result", "1"));
    }

    /** Account cancellation: the face must be the logged-in user's real name; the user is removed. */
    static Object cancel(Portal.Req q) throws Refused {
        String[] face = person(q);
        if (!face[0].equals(q.user.get("realName")) || !face[1].equalsIgnoreCase(String.valueOf(q.user.get("idCard")))) {
            throw new Refused("2412", "姓名或身份证号与当前账号的实名信息不一致");
        }
        q.store.removeUser(Store.num(q.user.get("custId")));
        return ok(null);
    }

    /** Whether another account holds the ID number, with its masked phone and avatar. */
    static Object custInfo(Portal.Req q) {
        Map<String, Object> u = holder(q.store, idOf(q.param("idCard")));
        if (u == null || u == sessionUser(q)) return ok(map("isExist", "0", "mobilePhone", "", "imgUrl", ""));
        String phone = String.valueOf(u.get("phone"));
        return ok(map("isExist", "1", "mobilePhone", phone.substring(0, 3) + "****" + phone.substring(7),
                "imgUrl", u.getOrDefault("imgUrl", "")));
    }
}
