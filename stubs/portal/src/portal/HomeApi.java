package portal;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;
import static portal.Portal.user;

/**
 * The home tab's and my QR code's paths: the home modules of a city (data file home.json), the
 * unread message count of the home red dot, and the user's QR code: a new code per request, valid
 * 180 s, scanned by whoever opens its URL, polled by the app until scanned.
 */
final class HomeApi {
    private static final long CODE_TTL_MILLIS = 180 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private HomeApi() {
    }

    static void register(Portal p) {
        Map<String, Object> home = readHome();
        p.routes.put("/operation/home.v.2.0/getDynamicHome.v.2.0", q -> dynamicHome(q, home));
        // The message center's own paths may answer this one instead (they register with put).
        p.routes.putIfAbsent("/message/notif/queryUnReadCount", user(HomeApi::unreadCount));
        p.routes.put("/operation/qrCode/getQRcodeUrl.V.2.0", user(HomeApi::qrCodeUrl));
        p.routes.put("/elecLicenses/elecLicense/checkCodeScaned", user(HomeApi::checkCodeScaned));
        p.routes.put("/operation/qrCode/scan", HomeApi::scan);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readHome() {
        try {
            byte[] data = Portal.readData("home.json");
            return (Map<String, Object>) Json.parse(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("home.json cannot be read", e);
        }
    }

    /**
     * The modules of the city the app names (header cityCode, else param cityCode), in order; an
     * item's "img" names a data-folder file and becomes its imageUrl.
     */
    @SuppressWarnings("unchecked")
    static Object dynamicHome(Portal.Req q, Map<String, Object> home) {
        String city = q.header("cityCode").isEmpty() ? q.param("cityCode") : q.header("cityCode");
        List<Object> modules = (List<Object>) ((Map<String, Object>) home.get("cities")).get(city);
        if (modules == null) return fail("0003", "该城市暂未开通");
        List<Object> out = new ArrayList<>();
        for (Object o : modules) {
            Map<String, Object> module = map();
            module.putAll((Map<String, Object>) o);
            List<Object> values = new ArrayList<>();
            for (Object v : Store.list(module, "value")) {
                Map<String, Object> item = map();
                item.putAll((Map<String, Object>) v);
                Object img = item.remove("img");
                if (img != null) item.put("imageUrl", q.fileUrl((String) img));
                values.add(item);
            }
            module.put("value", values);
            out.add(module);
        }
        Map<String, Object> answer = ok(out);
        answer.put("server", map("time", String.valueOf(System.currentTimeMillis())));
        return answer;
    }

    /** The seed messages not recalled and not yet read by the user. */
    @SuppressWarnings("unchecked")
    static Object unreadCount(Portal.Req q) {
        List<Object> read = Store.list(q.user, "readMessages");
        int unread = 0;
        for (Object o : Store.list(q.store.seed, "messages")) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (!Boolean.TRUE.equals(m.get("recalled")) && !read.contains(String.valueOf(m.get("msgId")))) unread++;
        }
        List<Object> types = new ArrayList<>();
        types.add(map("notice_module_code", "system", "module_name", "系统消息",
                "city_code", q.header("cityCode"), "id", 1, "unReadCount", unread));
        return ok(map("allUnReadCount", unread, "cityMsgTypeList", types));
    }

    /** A new code for the user, valid 180 s; its URL is what the QR code holds. */
    static Object qrCodeUrl(Portal.Req q) {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        StringBuilder code = new StringBuilder();
        for (byte x : b) code.append(String.format("%02x", x));
        q.store.records("qrCodes").add(map("code", code.toString(), "custId", q.user.get("custId"),
                "expires", System.currentTimeMillis() + CODE_TTL_MILLIS, "scaned", false));
        return ok(map("code", code.toString(), "url", q.base() + "/operation/qrCode/scan?code=" + code));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> findCode(Portal.Req q, String code) {
        for (Object o : q.store.records("qrCodes")) {
            Map<String, Object> c = (Map<String, Object>) o;
            if (c.get("code").equals(code)) return c;
        }
        return null;
    }

    /** Whether the user's code was scanned. */
    static Object checkCodeScaned(Portal.Req q) {
        Map<String, Object> c = findCode(q, q.param("code"));
        if (c == null || !String.valueOf(c.get("custId")).equals(String.valueOf(q.user.get("custId")))) {
            return fail("0003", "二维码不存在");
        }
        return ok(map("scaned", c.get("scaned")));
    }

    /** The scanner's side: a live code is marked scanned and names its owner. */
    static Object scan(Portal.Req q) {
        Map<String, Object> c = findCode(q, q.param("code"));
        if (c == null || System.currentTimeMillis() > ((Number) c.get("expires")).longValue()) {
            return fail("0003", "二维码已失效");
        }
        c.put("scaned", true);
        Map<String, Object> owner = q.store.user(Store.num(c.get("custId")));
        return ok(map("nickName", owner.get("nickName")));
    }
}
