// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Line comments: route_comment_get, route_comment_add. Store (seed comment.json): "comments":
 * [{"comment_id", "route_id", "user_id", "comment_type", "comment_result" (1 好评, 2 中评, 3 差评),
 * "content", "time" ("yyyy-MM-dd HH:mm:ss")}]. The author shows as the profile's nick (else the
 * phone, its middle hidden) with the profile's url_path as avatar.
 */
final class CommentActions {
    private static final String[] SCORES = {"好评", "中评", "差评"};

    private CommentActions() {}

    static void register(StubServer s) {
        s.register("route_comment_get", CommentActions::commentGet);
        s.register("route_comment_add", CommentActions::commentAdd);
    }

    /** A page (page_no from 1, page_count long) of the route's comments, newest first, and their total. */
    static Object commentGet(Call c) throws Fail {
        c.user();
        JSONObject route = Routes.route(c);
        List<JSONObject> all = c.store().findAll("comments", "route_id", route.optInt("route_id"));
        all.sort((a, b) -> a.optString("time").equals(b.optString("time"))
                ? b.optInt("comment_id") - a.optInt("comment_id") : b.optString("time").compareTo(a.optString("time")));
        int count = Math.max(1, c.intParam("page_count", 20));
        int from = (Math.max(1, c.intParam("page_no", 1)) - 1) * count;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(all.size(), from + count); i++) {
            JSONObject m = all.get(i);
            JSONObject u = c.store().userById(m.optInt("user_id"));
            JSONObject p = u == null ? new JSONObject() : c.store().profile(u);
            String phone = u == null ? "" : u.optString("phone");
            String name = p.optString("nick", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
            page.put(Store.obj("user", name, "cmttype", m.optString("comment_type"),
                    "score", SCORES[m.optInt("comment_result", 2) - 1], "comment", m.optString("content"),
                    "time", m.optString("time").substring(0, 16), "url_path", p.optString("url_path", "")));
        }
        return Store.obj("total", all.size(), "data", page);
    }

    /** Stores the user's comment on the route with its rating. */
    static Object commentAdd(Call c) throws Fail {
        int uid = c.userId();
        JSONObject route = Routes.route(c);
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) throw new Fail("请输入评价内容");
        int result = c.intParam("comment_result", 2);
        if (result < 1 || result > 3) throw new Fail("评价等级不正确");
        c.store().add("comments", Store.obj("comment_id", c.store().nextId("comments", "comment_id"),
                "route_id", route.optInt("route_id"), "user_id", uid, "comment_type", c.param("comment_type", "2"),
                "comment_result", result, "content", content.trim(), "time", Store.now()));
        return true;
    }
}
