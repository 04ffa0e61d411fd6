package portal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;
import static portal.Portal.user;

/**
 * The square's and the business hall's paths, from square.json: the square's list (the user's
 * collection first, then the categories with each app marked collected or not), saving the user's
 * collection (ordered, within the quota appCount), and the hall's modules of a city. A user's
 * collection is kept in the user's map ("squareApps"), starting from the seed's collections.
 */
final class SquareApi {
    private final Map<String, Object> data;
    private final Map<Integer, Map<String, Object>> apps = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private SquareApi(Map<String, Object> data) {
        this.data = data;
        for (Object o : (List<Object>) data.get("apps")) {
            Map<String, Object> app = (Map<String, Object>) o;
            apps.put(Store.num(app.get("id")), app);
        }
    }

    @SuppressWarnings("unchecked")
    static void register(Portal p) {
        try {
            byte[] json = Portal.readData("square.json");
            SquareApi api = new SquareApi((Map<String, Object>) Json.parse(new String(json, StandardCharsets.UTF_8)));
            p.routes.put("/icityapp/app.v.2.0/getAppLstByCityForSquare.v.3.0", api::square);
            p.routes.put("/icityapp/app.v.2.0/collectHomeApp", user(api::collect));
            p.routes.put("/officehall/officeHall/getInfo", api::hall);
        } catch (IOException e) {
            throw new IllegalStateException("square.json cannot be read", e);
        }
    }

    private int quota() {
        return Store.num(data.get("appCount"));
    }

    /** The user's collected app ids, in order; made from the seed on first use. */
    @SuppressWarnings("unchecked")
    private List<Object> collection(Map<String, Object> user) {
        if (!user.containsKey("squareApps")) {
            Map<String, Object> seed = (Map<String, Object>) data.get("collections");
            Object ids = seed.get(String.valueOf(user.get("custId")));
            user.put("squareApps", ids == null ? new ArrayList<>() : new ArrayList<>((List<Object>) ids));
        }
        return (List<Object>) user.get("squareApps");
    }

    /** An app as the square shows it: its icon served by us, and whether it is collected. */
    private Map<String, Object> item(Portal.Req q, int id, Set<Integer> collected) {
        Map<String, Object> item = new LinkedHashMap<>(apps.get(id));
        item.put("imgUrl", q.fileUrl("app-icon.png"));
        item.put("isCollection", collected.contains(id) ? "1" : "0");
        return item;
    }

    /**
     * The square: entry 0 the collection of the token's user (empty for a guest or a token that
     * is no longer a live user's), then the categories.
     */
    @SuppressWarnings("unchecked")
    Object square(Portal.Req q) {
        Store.Session s = q.store.session(q.token);
        Map<String, Object> user = s == null || s.custId == null || s.expired() ? null : q.store.user(s.custId);
        Set<Integer> collected = new LinkedHashSet<>();
        if (user != null && Store.blacklist(user) == 0) {
            for (Object id : collection(user)) collected.add(Store.num(id));
        }
        List<Object> out = new ArrayList<>();
        List<Object> mine = new ArrayList<>();
        for (int id : collected) mine.add(item(q, id, collected));
        out.add(map("type", "commonApp", "name", "我的应用", "appCount", data.get("appCount"), "list", mine));
        for (Object o : (List<Object>) data.get("categories")) {
            Map<String, Object> category = (Map<String, Object>) o;
            List<Object> list = new ArrayList<>();
            for (Object id : (List<Object>) category.get("apps")) list.add(item(q, Store.num(id), collected));
            out.add(map("type", category.get("type"), "name", category.get("name"), "list", list));
        }
        return ok(out);
    }

    /** Saves the user's collection: appIds, comma separated, in order; at most appCount apps. */
    Object collect(Portal.Req q) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String id : q.param("appIds").split(",")) {
            if (id.trim().isEmpty()) continue;
            int n;
            try {
                n = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                return fail("0003", "应用不存在");
            }
            if (!apps.containsKey(n)) return fail("0003", "应用不存在");
            ids.add(n);
        }
        if (ids.size() > quota()) return fail("0003", "最多收藏" + quota() + "个应用");
        List<Object> collection = collection(q.user);
        collection.clear();
        collection.addAll(ids);
        return ok(null);
    }

    /** The business hall's modules of the city (none for a city without a hall). */
    @SuppressWarnings("unchecked")
    Object hall(Portal.Req q) {
        Object modules = ((Map<String, Object>) data.get("hall")).get(q.param("cityCode"));
        return ok(modules == null ? new ArrayList<>() : withIcons(q, modules));
    }

    /** A copy of the modules with each app icon's file name turned into its URL. */
    @SuppressWarnings("unchecked")
    private static Object withIcons(Portal.Req q, Object v) {
        if (v instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                copy.put(e.getKey(), "appIcon".equals(e.getKey()) ? q.fileUrl((String) e.getValue()) : withIcons(q, e.getValue()));
            }
            return copy;
        }
        if (v instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object o : (List<Object>) v) copy.add(withIcons(q, o));
            return copy;
        }
        return v;
    }
}
