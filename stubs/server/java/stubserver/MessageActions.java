// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Messages, push channel, feedback, balance and version actions. Seed (message.json):
 * "messages": [{"msg_id", "user_id" (addressee), "title", "content" (HTML), "create_time",
 * "msg_type" (0 system, 2 line), "status" (0 unread, 1 read)}], "balances": {"USER ID": fen},
 * "versions": [{"id", "num", "desc", "file", "size", "create_time", "platform_type", "role_type"}];
 * the actions keep "push_channels": {"USER ID": {...}} and "feedback": [...]. A version's file is
 * served at /apk/FILE: a stand-in package of its size.
 */
final class MessageActions {
    private MessageActions() {}

    static void register(StubServer s) {
        s.register("message_list_get", MessageActions::list);
        s.register("message_detail_get", c -> {
            JSONObject m = message(c);
            return Store.obj("title", m.getString("title"), "content", m.getString("content"), "create_time", m.getString("create_time"),
                    "status", m.getInt("status"));
        });
        s.register("message_read_status_change", c -> {
            Store.put(message(c), "status", 1);
            return true;
        });
        s.register("message_unread_count_get", c -> Store.obj("count", c.store().findAll("messages", "user_id", c.userId()).stream()
                .filter(m -> m.optInt("status") == 0).count()));
        s.register("push_channel_set", c -> {
            System.out.println("[push] " + c.userId() + " " + c.required("bp_channel"));
            Store.put(c.store().map("push_channels"), String.valueOf(c.userId()),
                    Store.obj("bp_user", c.required("bp_user"), "bp_channel", c.required("bp_channel"), "bp_app", c.param("bp_app", "")));
            return true;
        });
        s.register("user_feedback_add", c -> {
            c.store().add("feedback", Store.obj("id", c.store().nextId("feedback", "id"), "user_id", c.userId(), "content", c.required("content"),
                    "platform_type", c.param("platform_type", ""), "content_type", c.param("content_type", ""), "created", Store.now()));
            return true;
        });
        s.register("user_balance_get", c -> c.store().map("balances").optInt(String.valueOf(c.userId()), 0));
        s.register("version_info", MessageActions::versionInfo);
        s.addContext("/apk/", ex -> download(s, ex));
    }

    /**
     * A page (page_no from 1, page_count long) of the user's messages, newest first; brief_new is the
     * content as plain text, cut to 40 characters.
     */
    static Object list(Call c) throws Fail {
        List<JSONObject> mine = c.store().findAll("messages", "user_id", c.userId());
        mine.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
        int count = Math.max(1, c.intParam("page_count", 20));
        int from = (Math.max(1, c.intParam("page_no", 1)) - 1) * count;
        JSONArray out = new JSONArray();
        for (JSONObject m : mine.subList(Math.min(from, mine.size()), Math.min(mine.size(), from + count))) {
            String brief = m.optString("content").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            out.put(Store.obj("title", m.optString("title"), "brief_new", brief.length() > 40 ? brief.substring(0, 40) : brief,
                    "create_time", m.optString("create_time"), "status", m.optInt("status"), "msg_id", m.optInt("msg_id"),
                    "msg_type", m.optInt("msg_type")));
        }
        return out;
    }

    /** The session user's message msg_id; fails when there is none. */
    static JSONObject message(Call c) throws Fail {
        int uid = c.userId();
        for (JSONObject m : c.store().findAll("messages", "msg_id", c.requiredInt("msg_id"))) {
            if (m.optInt("user_id") == uid) return m;
        }
        throw new Fail("消息不存在");
    }

    /** The newest version (largest id) for platform_type/role_type; the older ones need the update. */
    static Object versionInfo(Call c) throws Fail {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject v : c.store().items("versions")) {
            if (v.optString("platform_type").equals(c.param("platform_type", v.optString("platform_type")))
                    && v.optString("role_type").equals(c.param("role_type", v.optString("role_type")))) all.add(v);
        }
        if (all.isEmpty()) throw new Fail("暂无版本信息");
        all.sort((a, b) -> a.optInt("id") - b.optInt("id"));
        JSONObject last = all.get(all.size() - 1);
        List<String> nums = new ArrayList<>();
        for (JSONObject v : all) nums.add(v.optString("num"));
        return Store.obj("need_update_versions", String.join(",", nums.subList(0, nums.size() - 1)), "all_versions", String.join(",", nums),
                "last_update_info", Store.obj("num", last.optString("num"), "id", last.optInt("id"), "desc", last.optString("desc"),
                        "url", c.server().getBaseUrl() + "/apk/" + last.optString("file"), "create_time", last.optString("create_time")));
    }

    /** GET /apk/FILE: a stand-in package of the version's size, starting with its number and description. */
    static void download(StubServer s, HttpExchange ex) throws IOException {
        String file = ex.getRequestURI().getPath().substring("/apk/".length());
        JSONObject v;
        synchronized (s.store()) {
            v = s.store().find("versions", "file", file);
        }
        byte[] body = new byte[v == null ? 0 : Math.max(v.optInt("size"), 64)];
        if (v != null) {
            byte[] head = ("stand-in package " + v.optString("num") + " " + v.optString("desc") + "\n").getBytes(StandardCharsets.UTF_8);
            System.arraycopy(head, 0, body, 0, Math.min(head.length, body.length));
        }
        ex.sendResponseHeaders(v == null ? 404 : 200, v == null ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
        ex.close();
    }
}
