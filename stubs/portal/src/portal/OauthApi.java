package portal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;
import static portal.Portal.user;

/**
 * The third-party authorization paths: the user's data as a third-party app would receive it,
 * masked for the consent screen, and the record of a consent (kept in the user's "authRecords").
 */
final class OauthApi {
    private OauthApi() {
    }

    static void register(Portal p) {
        p.routes.put("/usercenter/check/getCheckInfoByDesensitization", user(OauthApi::checkInfo));
        p.routes.put("/icityapp/app.v.2.0/addAppCustAuthRecord", user(OauthApi::addRecord));
    }

    /** The real name with all but its last character masked, and the phone's middle four digits. */
    static Object checkInfo(Portal.Req q) {
        String name = LoginApi.realNamed(q.user) ? String.valueOf(q.user.get("realName")) : "";
        String masked = name.isEmpty() ? "" : "*".repeat(name.length() - 1) + name.substring(name.length() - 1);
        String phone = String.valueOf(q.user.get("phone"));
        return ok(map("custName", masked, "mobilePhone", phone.substring(0, 3) + "****" + phone.substring(7)));
    }

    static Object addRecord(Portal.Req q) {
        String url = q.param("gotoUrl");
        if (url.isEmpty()) return fail("1100", "应用地址不能为空");
        Map<String, Object> record = map("gotoUrl", url,
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        Store.list(q.user, "authRecords").add(record);
        return ok(null);
    }
}
