package portal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;
import static portal.Portal.user;

/**
 * The shell's paths: token check, certificate, splash ads, open cities, app version, message
 * recall, push token, 3D-touch items, QR-code and points flags, channel convert, footprints.
 */
final class ShellApi {
    private ShellApi() {
    }

    static void register(Portal p) {
        p.routes.put("/usercenter/access/checkToken.v.2.0", ShellApi::checkToken);
        p.routes.put("/getCrt", ShellApi::getCrt);
        p.routes.put("/operation/advert/findAdvert.v.2.0", ShellApi::findAdvert);
        p.routes.put("/usercenter/burialPoint/addCustFootPrint", ShellApi::addFootPrint);
        p.routes.put("/icityapp/appCity/getOpenSiteCityLstForSwitchSite.v.2.0", ShellApi::openCities);
        p.routes.put("/icityapp/mobileAppVersion/version.v.2.0", ShellApi::version);
        p.routes.put("/message/notif/isMessageRecall", ShellApi::isMessageRecall);
        p.routes.put("/usercenter/access/updatePushTokenByDeviceToken.v.2.0", ShellApi::updatePushToken);
        p.routes.put("/operation/app/get3DTouchItems", q -> ok(q.store.seed.get("touchItems")));
        p.routes.put("/usercenter/burialPoint/getMyQRCodeIfPwd", user(ShellApi::qrCodeIfPwd));
        p.routes.put("/operation/mark.2.0/isExchangedQcs", user(ShellApi::isExchangedQcs));
        p.routes.put("/operation/channel/channelConvert", ShellApi::channelConvert);
    }

    /**
     * A live user token answers scope "user" with the same token; an expired one is replaced by a
     * new token of the same user. No token, an unknown or expired guest token, or a blacklisted
     * user's token (whose session ends) gets a new guest token; a live guest token is kept.
     * The token comes in the param access_token (the app's check calls send no headers), else
     * in the header.
     */
    static Object checkToken(Portal.Req q) {
        String token = q.param("access_token");
        Store.Session s = q.store.session(token == null || token.isEmpty() ? q.token : token);
        if (s != null && s.custId != null) {
            Map<String, Object> u = q.store.user(s.custId);
            if (u != null && Store.blacklist(u) == 0) {
                if (s.expired()) {
                    q.store.endSession(s.token);
                    s = q.store.newSession(s.custId);
                }
                return ok(map("scope", "user", "access_token", s.token, "isSwitch", isSwitch(q),
                        "custId", s.custId));
            }
            q.store.endSession(s.token);
            s = null;
        }
        if (s == null || s.expired()) {
            if (s != null) q.store.endSession(s.token);
            s = q.store.newSession(null);
        }
        return ok(map("scope", "guest", "access_token", s.token, "isSwitch", isSwitch(q)));
    }

    private static String isSwitch(Portal.Req q) {
        Object v = q.store.seed.get("isSwitch");
        return v == null ? "0" : String.valueOf(v);
    }

    /** The app's certificate is current when its MD5 matches ours; else the download URL. */
    static Object getCrt(Portal.Req q) throws Exception {
        String ours = Store.md5(Portal.readData("icity.cer"));
        return ok(ours.equalsIgnoreCase(q.param("sign")) ? "" : q.fileUrl("icity.cer"));
    }

    /** The ads of the city, with image URLs pointing at the stand-in's files. */
    @SuppressWarnings("unchecked")
    static Object findAdvert(Portal.Req q) {
        List<Object> ads = new ArrayList<>();
        for (Object o : Store.list(q.store.seed, "ads")) {
            Map<String, Object> ad = (Map<String, Object>) o;
            if (!q.param("cityCode").equals(ad.get("cityCode"))) continue;
            Map<String, Object> a = map("id", ad.get("id"), "type", ad.get("type"), "cityCode", ad.get("cityCode"),
                    "advertState", ad.get("advertState"), "online", ad.get("online"), "appType", ad.get("appType"),
                    "gotoUrl", ad.get("gotoUrl"), "imgUrl", q.fileUrl((String) ad.get("img")),
                    "relTitle", ad.get("relTitle"), "level", ad.get("level"), "value", ad.get("value"));
            ads.add(a);
        }
        Map<String, Object> answer = ok(ads);
        answer.put("appBgColor", String.valueOf(q.store.seed.get("appBgColor")));
        return answer;
    }

    /** Stores where a user was (custId, cityCode). */
    static Object addFootPrint(Portal.Req q) {
        Map<String, Object> u;
        try {
            u = q.store.user(Store.num(q.param("custId")));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null) return fail("0003", "用户不存在");
        Store.list(u, "footprints").add(map("cityCode", q.param("cityCode"), "time", System.currentTimeMillis()));
        return ok(null);
    }

    @SuppressWarnings("unchecked")
    static Object openCities(Portal.Req q) {
        List<Object> citys = new ArrayList<>();
        for (Object o : Store.list(q.store.seed, "cities")) {
            Map<String, Object> c = (Map<String, Object>) o;
            citys.add(map("code", c.get("code"), "name", c.get("name"), "imgUrl", q.fileUrl((String) c.get("img"))));
        }
        List<Object> open = new ArrayList<>();
        open.add(map("citys", citys));
        return ok(map("open", open));
    }

    /** The newest version for the os; fileSize is the size of the file it downloads. */
    @SuppressWarnings("unchecked")
    static Object version(Portal.Req q) throws Exception {
        Map<String, Object> latest = null;
        for (Object o : Store.list(q.store.seed, "versions")) {
            Map<String, Object> v = (Map<String, Object>) o;
            if (q.param("os").equals(v.get("os"))
                    && (latest == null || Store.num(v.get("verionBuild")) > Store.num(latest.get("verionBuild")))) {
                latest = v;
            }
        }
        if (latest == null) return fail("0003", "暂无该平台的版本");
        String file = (String) latest.get("file");
        byte[] apk = Portal.readData(file);
        return ok(map("build", latest.get("verionBuild"), "versionName", latest.get("versionName"),
                "isOnline", latest.get("isOnline"), "downloadUrl", q.fileUrl(file),
                "fileSize", apk == null ? 0L : (long) apk.length, "forceUpdate", latest.get("isForceUpdate"),
                "content", latest.get("content")));
    }

    @SuppressWarnings("unchecked")
    static Object isMessageRecall(Portal.Req q) {
        for (Object o : Store.list(q.store.seed, "messages")) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (q.param("msgId").equals(String.valueOf(m.get("msgId")))) return ok(Boolean.TRUE.equals(m.get("recalled")));
        }
        return fail("0003", "消息不存在");
    }

    static Object updatePushToken(Portal.Req q) {
        if (q.param("deviceToken").isEmpty()) return fail("0014", "参数为空");
        q.store.records("pushTokens").add(map("deviceToken", q.param("deviceToken"), "pushToken", q.param("pushToken")));
        return ok(null);
    }

    /** Whether showing the user's QR code needs a check first, from the user's seed entry. */
    @SuppressWarnings("unchecked")
    static Object qrCodeIfPwd(Portal.Req q) {
        Map<String, Object> qr = (Map<String, Object>) q.user.get("qrCode");
        if (qr == null) return ok(map("isNeed", "0", "isNeedPassword", "0", "url", ""));
        return ok(map("isNeed", qr.get("isNeed"), "isNeedPassword", qr.get("isNeedPassword"), "url", qr.get("url")));
    }

    /** The user's colorful-city exchange state, from the user's seed entry. */
    @SuppressWarnings("unchecked")
    static Object isExchangedQcs(Portal.Req q) {
        Map<String, Object> p = (Map<String, Object>) q.user.get("points");
        if (p == null) p = map();
        return ok(map("isExchangedQcs", Boolean.TRUE.equals(p.get("isExchangedQcs")),
                "isExchangeDeadline", p.getOrDefault("isExchangeDeadline", 0),
                "isShowAlertForExchange", p.getOrDefault("isShowAlertForExchange", 0),
                "url", p.getOrDefault("url", ""), "level", p.getOrDefault("level", 2),
                "isShowTopTitle", p.getOrDefault("isShowTopTitle", "1"),
                "isSupportShortcut", p.getOrDefault("isSupportShortcut", "1"),
                "markUrl", p.getOrDefault("markUrl", "")));
    }

    /** Records a channel convert event (its params and the token's user, if any). */
    static Object channelConvert(Portal.Req q) {
        Store.Session s = q.store.session(q.token);
        Map<String, Object> event = map("params", q.params, "custId", s == null ? null : s.custId,
                "time", System.currentTimeMillis());
        q.store.records("converts").add(event);
        return ok(null);
    }
}
