package portal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The seed of the news, search and message paths (data/news-search-message.json), loaded once per
 * portal: the handlers of NewsApi, SearchApi and MessageApi share it and change it (views,
 * comments).
 */
final class AreaData {
    private AreaData() {
    }

    /** Registers the news, search and message paths on the portal, over one loaded seed. */
    static void register(Portal p) {
        Map<String, Object> data = load();
        SearchApi.register(p, data, NewsApi.register(p, data));
        MessageApi.register(p, data);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> load() {
        try {
            byte[] bytes = Portal.readData("news-search-message.json");
            if (bytes == null) throw new IllegalStateException("news-search-message.json is missing");
            return (Map<String, Object>) Json.parse(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The maps of a list in the seed. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Map<String, Object> data, String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : Store.list(data, key)) out.add((Map<String, Object>) o);
        return out;
    }

    /** A page (1-based) of a list. */
    static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    /** An int param, or the default when missing or not a number. */
    static int intParam(Portal.Req q, String name, int def) {
        try {
            return Store.num(q.param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
