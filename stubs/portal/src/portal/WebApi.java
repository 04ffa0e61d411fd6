package portal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;
import static portal.Portal.user;

/**
 * The paths of the H5 container and the share sheet: app info by id or page address, app icon,
 * third-party app info and collecting, the share record (with points); and the AI assistant and
 * feedback paths: welcome, questions (answered from the seed by the words asked), unhelpful
 * answers, feedback forms and additions. Seed: data/web.json; the apps are every app of the
 * portal: the container's own (web.json), the square's and the hall's (square.json) and the home
 * tab's (home.json), each known by its id.
 */
final class WebApi {
    private final Map<String, Object> data;
    private final Map<Integer, Map<String, Object>> apps = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private WebApi() throws Exception {
        data = (Map<String, Object>) read("web.json");
        for (String file : new String[]{"web.json", "square.json", "home.json"}) index(read(file));
    }

    private static Object read(String file) throws Exception {
        return Json.parse(new String(Portal.readData(file), StandardCharsets.UTF_8));
    }

    /** Keeps every app record (a map with an id and a gotoUrl) found in the data. */
    @SuppressWarnings("unchecked")
    private void index(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (m.containsKey("id") && m.containsKey("gotoUrl")) apps.put(Store.num(m.get("id")), m);
            m.values().forEach(this::index);
        } else if (o instanceof List) {
            ((List<Object>) o).forEach(this::index);
        }
    }

    static void register(Portal p) {
        WebApi w;
        try {
            w = new WebApi();
        } catch (Exception e) {
            throw new IllegalStateException("web.json cannot be read", e);
        }
        p.routes.put("/icityapp/app.v.2.0/getAppInfoById", w::appInfo);
        p.routes.put("/icityapp/innerInterface/getAppTitleAndImgById", w::appIcon);
        p.routes.put("/icityapp/app.v.2.0/getApplicationByGotoUrl", w::appByUrl);
        p.routes.put("/icityapp/app.v.2.0/getThirdApplicationInfo", w::thirdAppInfo);
        p.routes.put("/icityapp/appUsr/collectOneApplication", user(w::collect));
        p.routes.put("/operation-activity-share/share/share", w::share);
        p.routes.put("/aiassistant/customerServiceCenter/getIndexInfo", w::welcome);
        p.routes.put("/aiassistant/customerServiceCenter/askQuestion", w::ask);
        p.routes.put("/aiassistant/customerServiceCenter/saveUnsatisfyQuestion", w::unsatisfied);
        p.routes.put("/aiassistant/customerServiceCenter/addFeedback", user(w::addFeedback));
        p.routes.put("/aiassistant/customerServiceCenter/appendFeedback", user(w::appendFeedback));
    }

    private Map<String, Object> app(Object id) {
        if (id == null || String.valueOf(id).isEmpty()) return null;
        return apps.get(Store.num(id));
    }

    /** The app's name (the home tab's records call it title). */
    private static Object name(Map<String, Object> a) {
        return a.getOrDefault("name", a.get("title"));
    }

    /** The app's record (fields it has not are empty); a disabled app answers only disable and its name. */
    Object appInfo(Portal.Req q) {
        Map<String, Object> a = app(q.params.get("appId"));
        if (a == null) return fail("0001", "应用不存在");
        if (Store.num(a.getOrDefault("disable", 0)) == 1) return ok(map("disable", 1, "name", name(a)));
        Map<String, Object> info = map("disable", 0, "name", name(a));
        for (String k : new String[]{"id", "type", "gotoUrl", "level", "imgUrl", "description", "isShare", "shareUrl",
                "content", "security", "isShowTopTitle", "appType"}) {
            info.put(k, a.getOrDefault(k, ""));
        }
        return ok(info);
    }

    /** The app's title and its icon as base64 (for a desktop shortcut). */
    Object appIcon(Portal.Req q) throws Exception {
        Map<String, Object> a = app(q.params.get("appId"));
        if (a == null) return fail("0001", "应用不存在");
        byte[] icon = Portal.readData(String.valueOf(a.getOrDefault("icon", "app-icon.png")));
        return ok(map("title", name(a), "img", icon == null ? "" : Base64.getEncoder().encodeToString(icon)));
    }

    /** The app whose page is at that address (query and fragment ignored). */
    Object appByUrl(Portal.Req q) {
        String url = strip(q.param("gotoUrl"));
        for (Map<String, Object> a : apps.values()) {
            if (!url.isEmpty() && strip(String.valueOf(a.get("gotoUrl"))).equals(url)) {
                return ok(map("id", String.valueOf(a.get("id")), "title", name(a), "imgUrl", a.getOrDefault("imgUrl", ""),
                        "level", a.get("level"), "code", a.get("code"), "levelJson", a.getOrDefault("levelJson", ""),
                        "hintJson", a.getOrDefault("hintJson", "")));
            }
        }
        return fail("0001", "未找到应用");
    }

    private static String strip(String url) {
        int cut = url.length();
        for (char c : new char[]{'?', '#'}) {
            int i = url.indexOf(c);
            if (i >= 0 && i < cut) cut = i;
        }
        return url.substring(0, cut);
    }

    /** Whether the third-party app exists, whether the user has collected it or may still. */
    Object thirdAppInfo(Portal.Req q) {
        Map<String, Object> a = app(q.params.get("appId"));
        if (a == null || !"thirdParty".equals(a.get("appType"))) {
            return ok(map("isExist", false, "isPossibleToCollect", false, "isCollected", false, "portrait", null));
        }
        Map<String, Object> u = userOf(q);
        List<Object> collected = u == null ? new ArrayList<>() : Store.list(u, "collectedApps");
        boolean isCollected = collected.contains(Store.num(a.get("id")));
        boolean possible = u != null && !isCollected && collected.size() < Store.num(data.get("collectLimit"));
        return ok(map("isExist", true, "isPossibleToCollect", possible, "isCollected", isCollected,
                "portrait", a.get("portrait")));
    }

    /** isCollect "1" adds the app to the user's collection (within the limit), "0" removes it. */
    Object collect(Portal.Req q) {
        Map<String, Object> a = app(q.params.get("appId"));
        String isCollect = q.param("isCollect");
        if (a == null || isCollect.isEmpty()) return fail("0002", "缺少参数");
        List<Object> collected = Store.list(q.user, "collectedApps");
        Integer id = Store.num(a.get("id"));
        if ("1".equals(isCollect)) {
            if (collected.size() >= Store.num(data.get("collectLimit"))) return fail("0003", "收藏已达上限");
            if (!collected.contains(id)) collected.add(id);
        } else {
            collected.remove(id);
        }
        return ok(map("isCollect", isCollect));
    }

    /**
     * Records a share ({"params": {id, type, shareUrl, title, platform, extParam}}). A logged-in
     * user's first share of a page earns points (markInfo isPop 1); later ones earn none.
     */
    @SuppressWarnings("unchecked")
    Object share(Portal.Req q) {
        Object p = q.params.get("params");
        if (p instanceof String && ((String) p).startsWith("{")) p = Json.parse((String) p);
        Map<String, Object> params = p instanceof Map ? (Map<String, Object>) p : map();
        Map<String, Object> u = userOf(q);
        List<Object> shares = q.store.records("shares");
        boolean first = u != null;
        for (Object o : shares) {
            Map<String, Object> s = (Map<String, Object>) o;
            if (u != null && u.get("custId").equals(s.get("custId")) && String.valueOf(params.get("id")).equals(String.valueOf(s.get("id")))) {
                first = false;
            }
        }
        Map<String, Object> record = map("custId", u == null ? null : u.get("custId"), "id", params.get("id"),
                "type", params.get("type"), "shareUrl", params.get("shareUrl"), "platform", params.get("platform"),
                "extParam", params.get("extParam"), "time", System.currentTimeMillis());
        shares.add(record);
        int mark = first ? Store.num(data.get("shareMark")) : 0;
        return ok(map("markInfo", map("isPop", first ? 1 : 0, "mark", mark, "markRecordId", shares.size())));
    }

    private static Map<String, Object> userOf(Portal.Req q) {
        Store.Session s = q.store.session(q.token);
        return s == null || s.custId == null || s.expired() ? null : q.store.user(s.custId);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> assistant() {
        return (Map<String, Object>) data.get("assistant");
    }

    Object welcome(Portal.Req q) {
        return ok(map("welcome", assistant().get("welcome"), "labels", assistant().get("labels")));
    }

    /**
     * type "0": the answer whose words the question holds most (none: no answer, and the
     * question is kept as unanswered); type "1": the question goes to a person (kept).
     */
    @SuppressWarnings("unchecked")
    Object ask(Portal.Req q) {
        String question = q.param("question");
        if (question.isEmpty()) return fail("0002", "缺少参数");
        if ("1".equals(q.param("type"))) {
            q.store.records("aiTransfers").add(map("question", question, "time", System.currentTimeMillis()));
            return ok(map("transferred", true));
        }
        Map<String, Object> best = null;
        int bestScore = 0;
        for (Object o : Store.list(assistant(), "answers")) {
            Map<String, Object> a = (Map<String, Object>) o;
            int score = 0;
            for (Object k : Store.list(a, "keywords")) {
                if (question.contains(String.valueOf(k))) score++;
            }
            if (score > bestScore) {
                best = a;
                bestScore = score;
            }
        }
        if (best == null) {
            q.store.records("aiUnanswered").add(map("question", question, "time", System.currentTimeMillis()));
            return ok(map("type", "Similarity", "answer", null, "labels", new ArrayList<>()));
        }
        return ok(map("type", "Similarity",
                "answer", map("content", best.get("content"), "last", true, "feedback", map("show", true)),
                "labels", best.get("labels")));
    }

    Object unsatisfied(Portal.Req q) {
        if (q.param("question").isEmpty()) return fail("0002", "缺少参数");
        q.store.records("aiUnsatisfied").add(map("question", q.param("question"), "time", System.currentTimeMillis()));
        return ok("");
    }

    /** A feedback form (param json: title, source, requestContent, imgUrl "a;b"); answers its applyId. */
    @SuppressWarnings("unchecked")
    Object addFeedback(Portal.Req q) {
        Map<String, Object> form = (Map<String, Object>) Json.parse(q.param("json").isEmpty() ? "{}" : q.param("json"));
        if (String.valueOf(form.getOrDefault("requestContent", "")).isEmpty()) return fail("0002", "缺少参数");
        List<Object> feedbacks = Store.list(q.user, "feedbacks");
        String applyId = q.user.get("custId") + "-" + (feedbacks.size() + 1);
        form.put("applyId", applyId);
        form.put("appends", new ArrayList<>());
        feedbacks.add(form);
        return ok(map("applyId", applyId));
    }

    /** An addition to one of the user's feedbacks (param json: applyId, requestContent, imgUrl). */
    @SuppressWarnings("unchecked")
    Object appendFeedback(Portal.Req q) {
        Map<String, Object> form = (Map<String, Object>) Json.parse(q.param("json").isEmpty() ? "{}" : q.param("json"));
        for (Object o : Store.list(q.user, "feedbacks")) {
            Map<String, Object> f = (Map<String, Object>) o;
            if (f.get("applyId").equals(form.get("applyId"))) {
                Store.list(f, "appends").add(form);
                return ok(map("applyId", f.get("applyId")));
            }
        }
        return fail("0001", "反馈不存在");
    }
}
