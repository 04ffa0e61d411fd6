package portal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;
import static portal.Portal.user;

/**
 * The message center paths. The seed's messages go to every user; each user keeps which ones were
 * read ("msgRead": a page of a list that was shown counts as read) and which were deleted
 * ("msgDeleted"). Also the dictionary entry of the notification reminder, with the server time.
 */
final class MessageApi {
    private final Map<String, Object> data;

    private MessageApi(Map<String, Object> data) {
        this.data = data;
    }

    static void register(Portal p, Map<String, Object> data) {
        MessageApi m = new MessageApi(data);
        p.routes.put("/message/notif/queryUnReadCount", user(m::unreadCount));
        p.routes.put("/message/notif/showMsgNew", user(m::list));
        p.routes.put("/message/notif/deleteMsg", user(m::delete));
        p.routes.put("/message/notif/deleteAllCustMsg", user(m::deleteAll));
        p.routes.put("/baseinfo/dictionary/getDictByTypeAndCode.v.2.0", m::dictionary);
    }

    /** The user's messages of a type (all types for null) not deleted, newest first. */
    List<Map<String, Object>> messages(Map<String, Object> user, String type) {
        List<Object> deleted = Store.list(user, "msgDeleted");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : AreaData.maps(data, "messages")) {
            if ((type == null || m.get("msgType").equals(type)) && !deleted.contains(m.get("msgId"))) out.add(m);
        }
        out.sort(Comparator.comparingLong((Map<String, Object> m) -> ((Number) m.get("pushTime")).longValue()).reversed());
        return out;
    }

    Object unreadCount(Portal.Req q) {
        List<Object> read = Store.list(q.user, "msgRead");
        List<Object> types = new ArrayList<>();
        int all = 0;
        for (Map<String, Object> t : AreaData.maps(data, "messageTypes")) {
            int unread = 0;
            for (Map<String, Object> m : messages(q.user, (String) t.get("notice_module_code"))) {
                if (!read.contains(m.get("msgId"))) unread++;
            }
            all += unread;
            types.add(map("id", t.get("id"), "notice_module_code", t.get("notice_module_code"), "module_name", t.get("module_name"),
                    "city_code", q.user.get("cityCode"), "unReadCount", unread));
        }
        return ok(map("allUnReadCount", all, "cityMsgTypeList", types));
    }

    /** A page of a type's messages; the messages on it are read from now on. */
    Object list(Portal.Req q) {
        if (q.param("msgType").isEmpty()) return fail("0014", "参数为空");
        int page = AreaData.intParam(q, "page", 1);
        int limit = AreaData.intParam(q, "limit", 10);
        List<Map<String, Object>> all = messages(q.user, q.param("msgType"));
        List<Map<String, Object>> items = AreaData.page(all, page, limit);
        List<Object> read = Store.list(q.user, "msgRead");
        for (Map<String, Object> m : items) {
            if (!read.contains(m.get("msgId"))) read.add(m.get("msgId"));
        }
        return ok(map("msgList", map("items", items, "hasNextPage", page * limit < all.size(), "total", all.size())));
    }

    /** Deletes the messages of the ids ("a,b,c") the user has. */
    Object delete(Portal.Req q) {
        List<Object> deleted = Store.list(q.user, "msgDeleted");
        int done = 0;
        for (String id : q.param("msgId").split(",")) {
            for (Map<String, Object> m : messages(q.user, null)) {
                if (m.get("msgId").equals(id.trim())) {
                    deleted.add(id.trim());
                    done++;
                }
            }
        }
        return done == 0 ? fail("0003", "消息不存在") : ok(map("deleted", done));
    }

    Object deleteAll(Portal.Req q) {
        if (q.param("msgType").isEmpty()) return fail("0014", "参数为空");
        List<Object> deleted = Store.list(q.user, "msgDeleted");
        int done = 0;
        for (Map<String, Object> m : messages(q.user, q.param("msgType"))) {
            deleted.add(m.get("msgId"));
            done++;
        }
        return ok(map("deleted", done));
    }

    /** A dictionary entry; the answer always carries the server time. */
    Object dictionary(Portal.Req q) {
        Map<String, Object> answer;
        if ("icityapp".equals(q.param("type")) && "timeLag".equals(q.param("code"))) {
            answer = ok(map("type", "icityapp", "code", "timeLag", "content", data.get("remindTimeLagDays")));
        } else {
            answer = fail("0003", "字典项不存在");
        }
        answer.put("server", map("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return answer;
    }
}
