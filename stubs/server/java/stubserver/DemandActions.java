// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import stubplaces.Places;

/**
 * Route demands: requirement_commit, requirement_similarlist_get, requirement_mylist_get,
 * requirement_vote. Store (seed demand.json): "demands": [{"require_id", "user_id" (who proposed it),
 * "sp_name", "sp_lat", "sp_lng", "ep_name", "ep_lat", "ep_lng", "riding_time", "back_time" ("H:mm", to
 * work and home), "comment", "require_status" (0: taking sign-ups), "created"}], "demand_votes":
 * [{"require_id", "user_id"}]: the sign-ups (报名); whoever proposes a demand is signed up to it.
 * Close: two demands are close when their starts lie within NEAR metres of each other, their ends
 * too, and their riding times and their back times each differ by WINDOW minutes at most. A demand's
 * distance is the straight line from its start to its end, in whole metres.
 */
final class DemandActions {
    private static final double NEAR = 1000;
    private static final int WINDOW = 30;

    private DemandActions() {}

    static void register(StubServer s) {
        s.register("requirement_commit", DemandActions::commit);
        s.register("requirement_similarlist_get", DemandActions::similarList);
        s.register("requirement_mylist_get", DemandActions::myList);
        s.register("requirement_vote", DemandActions::vote);
    }

    /** Stores the user's demand with his sign-up; commit_type 0 and another user's close demand: only says so. */
    static Object commit(Call c) throws Fail {
        int uid = c.userId();
        JSONObject d = query(c);
        Store.put(d, "sp_name", c.required("sp_name"));
        Store.put(d, "ep_name", c.required("ep_name"));
        boolean similar = !close(c, uid, d).isEmpty();
        if (similar && "0".equals(c.param("commit_type", "0"))) return Store.obj("is_success", 0, "exsit_similar", 1);
        int id = c.store().nextId("demands", "require_id");
        Store.put(d, "require_id", id);
        Store.put(d, "user_id", uid);
        Store.put(d, "comment", c.param("comment", ""));
        Store.put(d, "require_status", 0);
        Store.put(d, "created", Store.now());
        c.store().add("demands", d);
        c.store().add("demand_votes", Store.obj("require_id", id, "user_id", uid));
        return Store.obj("is_success", 1, "exsit_similar", similar ? 1 : 0);
    }

    /** The other users' demands close to the given points and times. */
    static Object similarList(Call c) throws Fail {
        int uid = c.userId();
        JSONArray out = new JSONArray();
        for (JSONObject d : close(c, uid, query(c))) out.put(row(c, d, uid));
        return out;
    }

    /** The demands the user proposed or signed up for, newest first. */
    static Object myList(Call c) throws Fail {
        int uid = c.userId();
        List<JSONObject> all = c.store().items("demands");
        JSONArray out = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (voted(c, all.get(i), uid)) out.put(row(c, all.get(i), uid));
        }
        return out;
    }

    /** Signs the user up: 1 a new sign-up, 2 already signed up. */
    static Object vote(Call c) throws Fail {
        int uid = c.userId();
        JSONObject d = c.store().find("demands", "require_id", c.requiredInt("require_id"));
        if (d == null) throw new Fail("需求不存在");
        if (voted(c, d, uid)) return Store.obj("vote_statu", 2);
        c.store().add("demand_votes", Store.obj("require_id", d.optInt("require_id"), "user_id", uid));
        return Store.obj("vote_statu", 1);
    }

    /** The request's points and times. */
    private static JSONObject query(Call c) throws Fail {
        JSONObject q = Store.obj("sp_lat", c.requiredDouble("sp_lat"), "sp_lng", c.requiredDouble("sp_lng"),
                "ep_lat", c.requiredDouble("ep_lat"), "ep_lng", c.requiredDouble("ep_lng"),
                "riding_time", c.required("riding_time"), "back_time", c.required("back_time"));
        minutes(q, "riding_time");
        minutes(q, "back_time");
        return q;
    }

    private static List<JSONObject> close(Call c, int uid, JSONObject q) throws Fail {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : c.store().items("demands")) {
            if (d.optInt("user_id") != uid && metres(d, "sp", q) <= NEAR && metres(d, "ep", q) <= NEAR
                    && Math.abs(minutes(d, "riding_time") - minutes(q, "riding_time")) <= WINDOW
                    && Math.abs(minutes(d, "back_time") - minutes(q, "back_time")) <= WINDOW) out.add(d);
        }
        return out;
    }

    /** A demand as both lists send it (the keys of either parser). */
    private static JSONObject row(Call c, JSONObject d, int uid) {
        int id = d.optInt("require_id");
        double distance = Places.distance(d.optDouble("sp_lat"), d.optDouble("sp_lng"), d.optDouble("ep_lat"), d.optDouble("ep_lng"));
        return Store.obj("require_id", id, "distance", (int) Math.round(distance),
                "vote_num", c.store().findAll("demand_votes", "require_id", id).size(), "is_voted", voted(c, d, uid),
                "require_status", d.optInt("require_status"), "riding_time", d.optString("riding_time"),
                "back_time", d.optString("back_time"), "sp_name", d.optString("sp_name"), "ep_name", d.optString("ep_name"),
                "sp_lat", d.optDouble("sp_lat"), "sp_lng", d.optDouble("sp_lng"),
                "ep_lat", d.optDouble("ep_lat"), "ep_lng", d.optDouble("ep_lng"));
    }

    private static boolean voted(Call c, JSONObject d, int uid) {
        for (JSONObject v : c.store().findAll("demand_votes", "require_id", d.optInt("require_id"))) {
            if (v.optInt("user_id") == uid) return true;
        }
        return false;
    }

    /** Metres between a's and b's start ("sp") or end ("ep"). */
    private static double metres(JSONObject a, String end, JSONObject b) {
        return Places.distance(a.optDouble(end + "_lat"), a.optDouble(end + "_lng"), b.optDouble(end + "_lat"), b.optDouble(end + "_lng"));
    }

    /** Minutes after midnight of the "H:mm" time under key. */
    private static int minutes(JSONObject o, String key) throws Fail {
        String t = o.optString(key);
        if (!t.matches("\\d{1,2}:\\d{2}")) throw new Fail("时间格式错误 " + key);
        return Integer.parseInt(t.substring(0, t.indexOf(':'))) * 60 + Integer.parseInt(t.substring(t.indexOf(':') + 1));
    }
}
