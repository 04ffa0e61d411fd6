package portal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;

/**
 * The search paths: hot words, words that contain what is typed, the home search over the apps and
 * the city's news (tabs and groups, or one kind by page), the news search by page, and the grouped
 * search (apps and news in groups).
 */
final class SearchApi {
    private final Map<String, Object> data;
    private final NewsApi news;

    private SearchApi(Map<String, Object> data, NewsApi news) {
        this.data = data;
        this.news = news;
    }

    static void register(Portal p, Map<String, Object> data, NewsApi news) {
        SearchApi s = new SearchApi(data, news);
        p.routes.put("/integrated/search/getSuggest", s::suggest);
        p.routes.put("/integrated/search/getAssociateWords", s::associate);
        p.routes.put("/integrated/search/homeSearchAll", s::homeSearchAll);
        p.routes.put("/news/news/elasticSearchNews", s::searchNews);
        p.routes.put("/integrated/search/searchCommon", s::searchCommon);
    }

    Object suggest(Portal.Req q) {
        List<Object> out = new ArrayList<>();
        for (Object w : Store.list(data, "hotWords")) out.add(map("suggestName", w));
        return ok(out);
    }

    /** Hot words, app names and news titles of the city that contain the input, at most ten. */
    Object associate(Portal.Req q) {
        String input = q.param("input").trim();
        Set<String> words = new LinkedHashSet<>();
        if (!input.isEmpty()) {
            for (Object w : Store.list(data, "hotWords")) if (String.valueOf(w).contains(input)) words.add(String.valueOf(w));
            for (Map<String, Object> a : apps(input)) words.add((String) a.get("name"));
            for (Map<String, Object> n : news(q.header("cityCode"), input)) words.add((String) n.get("title"));
        }
        return ok(new ArrayList<>(words).subList(0, Math.min(10, words.size())));
    }

    List<Map<String, Object>> apps(String words) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : AreaData.maps(data, "apps")) {
            if (String.valueOf(a.get("name")).contains(words) || String.valueOf(a.get("comment")).contains(words)) out.add(a);
        }
        return out;
    }

    List<Map<String, Object>> news(String cityCode, String words) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : news.news(cityCode, null)) {
            if (String.valueOf(n.get("title")).contains(words)) out.add(n);
        }
        return out;
    }

    /** An app as a search row (type, name, image, and its detail for opening). */
    static Map<String, Object> appRow(Map<String, Object> a) {
        return map("type", "app", "name", a.get("name"), "imageUrl", a.get("imageUrl"), "comment", a.get("comment"),
                "detail", map("id", a.get("id"), "title", a.get("name"), "gotoUrl", a.get("gotoUrl"), "level", a.get("level"),
                        "code", a.get("code"), "isShare", a.get("isShare"), "description", a.get("comment"),
                        "isSupportShortcut", a.get("isSupportShortcut"), "createTime", a.get("createTime")));
    }

    static Map<String, Object> newsRow(Map<String, Object> n) {
        return map("type", "news", "name", n.get("title"), "imageUrl", n.get("imgUrl"), "comment", n.get("source"),
                "detail", map("newsId", n.get("id"), "title", n.get("title"), "source", n.get("source"),
                        "pageView", n.get("pageView"), "createTime", n.get("createTime"), "gotoUrl", ""));
    }

    /**
     * type "full": the tabs ("热门" first, then 应用 and 资讯 when they have matches) and the groups
     * of the first rows of each; type "app" or "news": that kind's rows by page.
     */
    Object homeSearchAll(Portal.Req q) {
        String words = q.param("keywords").trim();
        if (words.isEmpty()) return fail("0014", "请输入搜索内容");
        String type = q.param("type");
        int page = AreaData.intParam(q, "page", 1);
        int size = AreaData.intParam(q, "pageSize", 12);
        List<Object> appRows = new ArrayList<>();
        for (Map<String, Object> a : apps(words)) appRows.add(appRow(a));
        List<Object> newsRows = new ArrayList<>();
        for (Map<String, Object> n : news(q.param("cityCode"), words)) newsRows.add(newsRow(n));
        if ("full".equals(type)) {
            List<Object> tab = new ArrayList<>();
            List<Object> result = new ArrayList<>();
            tab.add(map("title", "热门", "type", "full"));
            if (!appRows.isEmpty()) {
                tab.add(map("title", "应用", "type", "app", "value", appRows));
                result.add(map("title", "应用", "type", "app", "value", AreaData.page(appRows, 1, 3)));
            }
            if (!newsRows.isEmpty()) {
                tab.add(map("title", "资讯", "type", "news"));
                result.add(map("title", "资讯", "type", "news", "value", AreaData.page(newsRows, 1, 3)));
            }
            return ok(map("tab", tab, "result", result));
        }
        List<Object> rows = "app".equals(type) ? appRows : "news".equals(type) ? newsRows : new ArrayList<>();
        return ok(map("result", List.of(map("title", "app".equals(type) ? "应用" : "资讯", "type", type,
                "value", AreaData.page(rows, page, size))), "hasNextPage", page * size < rows.size()));
    }

    /** The news search: the city's news whose title contains the word, newest first, by page. */
    Object searchNews(Portal.Req q) {
        String words = q.param("keyWord").trim();
        int page = AreaData.intParam(q, "page", 1);
        int limit = AreaData.intParam(q, "limit", 10);
        List<Map<String, Object>> all = words.isEmpty() ? new ArrayList<>() : news(q.header("cityCode"), words);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> n : AreaData.page(all, page, limit)) {
            rows.add(map("id", n.get("id"), "type", "news", "title", n.get("title"), "source", n.get("source"),
                    "imgUrl", n.get("imgUrl"), "createTime", n.get("createTime"), "pageView", n.get("pageView")));
        }
        return ok(map("data", rows, "hasNextPage", page * limit < all.size(), "total", all.size()));
    }

    /** The grouped search: a group of apps and a group of news (of the city asked for). */
    Object searchCommon(Portal.Req q) {
        String words = q.param("keyword").trim();
        if (words.isEmpty()) return fail("0014", "请输入搜索内容");
        List<Object> groups = new ArrayList<>();
        List<Object> appItems = new ArrayList<>();
        for (Map<String, Object> a : apps(words)) {
            appItems.add(map("contentType", "app", "id", String.valueOf(a.get("id")), "appName", a.get("name"),
                    "title", a.get("name"), "gotoUrl", a.get("gotoUrl"), "imgUrl", a.get("imageUrl"), "code", a.get("code"),
                    "level", a.get("level"), "isShare", a.get("isShare"), "description", a.get("comment"),
                    "isSupportShortcut", a.get("isSupportShortcut"), "createTime", a.get("createTime")));
        }
        if (!appItems.isEmpty()) groups.add(map("title", "应用", "list", appItems));
        List<Object> newsItems = new ArrayList<>();
        for (Map<String, Object> n : news(q.param("cityCode"), words)) {
            newsItems.add(map("contentType", "news", "id", String.valueOf(n.get("id")), "title", n.get("title"),
                    "source", n.get("source"), "createTime", n.get("createTime"), "pageView", n.get("pageView")));
        }
        if (!newsItems.isEmpty()) groups.add(map("title", "资讯", "list", newsItems));
        return ok(groups);
    }
}
