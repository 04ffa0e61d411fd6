package portal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static portal.Portal.fail;
import static portal.Portal.map;
import static portal.Portal.ok;
import static portal.Portal.user;

/**
 * The news paths: a city's news types (tabs), a type's news by page (newest first), a news item's
 * detail (counts a view), the user's favourites, and comments with replies, praise and delete.
 */
final class NewsApi {
    private final Map<String, Object> data;
    private int nextCommentId = 1;

    private NewsApi(Map<String, Object> data) {
        this.data = data;
    }

    static NewsApi register(Portal p, Map<String, Object> data) {
        NewsApi n = new NewsApi(data);
        p.routes.put("/news/news/getNewsType", n::newsType);
        p.routes.put("/news/news/list", n::list);
        p.routes.put("/news/news/findNewsDetails", n::detail);
        p.routes.put("/news/news/favorite", user(q -> n.favorite(q, true)));
        p.routes.put("/news/news/cancelFavorite", user(q -> n.favorite(q, false)));
        p.routes.put("/news/news/addComment", user(n::addComment));
        p.routes.put("/news/news/commentsForNew", n::comments);
        p.routes.put("/news/news/showAllReplayComments", n::replies);
        p.routes.put("/news/news/praise", user(n::praise));
        p.routes.put("/news/news/delComments", user(n::delete));
        return n;
    }

    /** The news types of the city in the header; a city without its own news has none. */
    @SuppressWarnings("unchecked")
    Object newsType(Portal.Req q) {
        Map<String, Object> types = (Map<String, Object>) data.get("newsTypes");
        Object list = types.get(q.header("cityCode"));
        return ok(map("result", list == null ? new ArrayList<>() : list));
    }

    /** The news of one city and type, newest first, as list rows. */
    List<Map<String, Object>> news(String cityCode, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : AreaData.maps(data, "news")) {
            if (n.get("cityCode").equals(cityCode) && (type == null || n.get("type").equals(type))) out.add(n);
        }
        out.sort(Comparator.comparingLong((Map<String, Object> n) -> ((Number) n.get("createTime")).longValue()).reversed());
        return out;
    }

    Object list(Portal.Req q) {
        if (q.param("type").isEmpty()) return fail("0014", "参数为空");
        int page = AreaData.intParam(q, "page", 1);
        int limit = AreaData.intParam(q, "limit", 12);
        List<Map<String, Object>> all = news(q.param("cityCode"), q.param("type"));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> n : AreaData.page(all, page, limit)) {
            items.add(map("id", n.get("id"), "title", n.get("title"), "source", n.get("source"), "createTime", n.get("createTime")));
        }
        return ok(map("items", items, "hasNextPage", page * limit < all.size(), "total", all.size()));
    }

    Map<String, Object> find(String id) {
        for (Map<String, Object> n : AreaData.maps(data, "news")) {
            if (String.valueOf(n.get("id")).equals(id)) return n;
        }
        return null;
    }

    Object detail(Portal.Req q) {
        Map<String, Object> n = find(q.param("newsId"));
        if (n == null) return fail("0003", "资讯不存在");
        n.put("pageView", Store.num(n.get("pageView")) + 1);
        Map<String, Object> out = new java.util.LinkedHashMap<>(n);
        out.put("commentCount", rootComments(q.param("newsId")).size());
        return ok(out);
    }

    Object favorite(Portal.Req q, boolean add) {
        if (find(q.param("newsId")) == null) return fail("0003", "资讯不存在");
        List<Object> favorites = Store.list(q.user, "newsFavorites");
        String id = q.param("newsId");
        if (add == favorites.contains(id)) return fail("0003", add ? "已收藏" : "未收藏");
        if (add) favorites.add(id); else favorites.remove(id);
        return ok(null);
    }

    Object addComment(Portal.Req q) {
        String comment = q.param("comment").trim();
        if (comment.isEmpty()) return fail("0014", "评论内容为空");
        if (find(q.param("objectId")) == null) return fail("0003", "资讯不存在");
        Map<String, Object> parent = q.param("commentId").isEmpty() ? null : comment(q.param("commentId"));
        if (!q.param("commentId").isEmpty() && parent == null) return fail("0003", "评论不存在");
        Map<String, Object> c = map("id", nextCommentId++, "newsId", q.param("objectId"), "objectType", q.param("objectType"),
                "comment", comment, "custId", q.user.get("custId"), "nickName", q.user.get("nickName"),
                "createTime", System.currentTimeMillis(), "praiseCount", 0,
                "rootCommentId", parent == null ? null : (parent.get("rootCommentId") == null ? parent.get("id") : parent.get("rootCommentId")),
                "parentId", parent == null ? null : parent.get("id"));
        Store.list(data, "comments").add(c);
        return ok(map("id", c.get("id")));
    }

    Map<String, Object> comment(String id) {
        for (Map<String, Object> c : AreaData.maps(data, "comments")) {
            if (String.valueOf(c.get("id")).equals(id)) return c;
        }
        return null;
    }

    List<Map<String, Object>> rootComments(String newsId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : AreaData.maps(data, "comments")) {
            if (c.get("newsId").equals(newsId) && c.get("rootCommentId") == null) out.add(0, c);
        }
        return out;
    }

    List<Map<String, Object>> repliesOf(String rootId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : AreaData.maps(data, "comments")) {
            if (rootId.equals(String.valueOf(c.get("rootCommentId")))) out.add(c);
        }
        return out;
    }

    Object comments(Portal.Req q) {
        int page = AreaData.intParam(q, "page", 1);
        int limit = AreaData.intParam(q, "limit", 12);
        List<Map<String, Object>> all = rootComments(q.param("newsId"));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> c : AreaData.page(all, page, limit)) {
            Map<String, Object> row = new java.util.LinkedHashMap<>(c);
            row.put("replyCount", repliesOf(String.valueOf(c.get("id"))).size());
            items.add(row);
        }
        return ok(map("items", items, "hasNextPage", page * limit < all.size()));
    }

    Object replies(Portal.Req q) {
        if (comment(q.param("rootCommentId")) == null) return fail("0003", "评论不存在");
        return ok(repliesOf(q.param("rootCommentId")));
    }

    Object praise(Portal.Req q) {
        Map<String, Object> c = comment(q.param("commentId"));
        if (c == null) return fail("0003", "评论不存在");
        List<Object> praised = Store.list(q.user, "praisedComments");
        if (praised.contains(q.param("commentId"))) return fail("0003", "已点赞");
        praised.add(q.param("commentId"));
        c.put("praiseCount", Store.num(c.get("praiseCount")) + 1);
        return ok(map("praiseCount", c.get("praiseCount")));
    }

    /** Deletes the user's own comment and its replies. */
    Object delete(Portal.Req q) {
        Map<String, Object> c = comment(q.param("commentId"));
        if (c == null) return fail("0003", "评论不存在");
        if (!String.valueOf(c.get("custId")).equals(String.valueOf(q.user.get("custId")))) return fail("0003", "只能删除自己的评论");
        String id = String.valueOf(c.get("id"));
        Store.list(data, "comments").removeIf(o -> {
            Map<?, ?> m = (Map<?, ?>) o;
            return id.equals(String.valueOf(m.get("id"))) || id.equals(String.valueOf(m.get("rootCommentId")));
        });
        return ok(null);
    }
}
