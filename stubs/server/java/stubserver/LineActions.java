// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import stubplaces.Places;

/**
 * Line detail: route_detail_get, bus_position_get, bus_track_get, bus_signin_status_get, bus_signin,
 * route_join, route_exit. Routes and stops: Routes (seed route.json). Store (seed line.json):
 * "route_members": [{"user_id", "route_id", "group_id", "content"}] (the user follows the route);
 * "trips": [{"dr_id", "route_id", "drive_type", "dr_st" (1 running, 2 arrived), "started_ago" (seconds
 * before the server's start that the trip set off), "track": [{"t", "lat", "lng"}]}]: the positions the
 * bus's GPS device posts, t seconds after the trip set off. A position counts once its time has come,
 * so the bus goes on along its track while the server runs; a trip whose bus has reached its last stop
 * has arrived. Sign-ins go to the journeys' "signins" (JourneyActions) with the trip's dr_id.
 */
final class LineActions {

    /** Metres within which the bus is at a stop. */
    private static final double AT_STOP = 100;
    /** Metres within which a passenger may sign in on the bus. */
    private static final double SIGN_IN = 200;

    private LineActions() {}

    static void register(StubServer s) {
        long now = System.currentTimeMillis();
        for (JSONObject trip : s.store().items("trips")) {
            Store.put(trip, "start_ms", now - trip.optLong("started_ago") * 1000);
        }
        s.register("route_detail_get", LineActions::routeDetail);
        s.register("bus_position_get", LineActions::busPosition);
        s.register("bus_track_get", LineActions::busTrack);
        s.register("bus_signin_status_get", LineActions::signInStatus);
        s.register("bus_signin", LineActions::signIn);
        s.register("route_join", LineActions::join);
        s.register("route_exit", LineActions::exit);
    }

    /** The route, its driver, the stops of each drive type; has_gps: its bus has posted positions on this trip. */
    static Object routeDetail(Call c) throws Fail {
        JSONObject r = Routes.route(c);
        JSONObject stopData = new JSONObject();
        for (int type = 1; type <= 3; type++) {
            JSONArray list = new JSONArray();
            List<JSONObject> stops = Routes.stops(c.store(), r.optInt("route_id"), type);
            for (int i = 0; i < stops.size(); i++) {
                JSONObject st = stops.get(i);
                list.put(Store.obj("name", st.optString("name"), "stop_id", st.optInt("stop_id"),
                        "arrive_time", st.optString("arrive_time"), "url_path", Routes.photoUrl(c.server(), st),
                        "drive_type", type, "stop_type", i == 0 ? 1 : i == stops.size() - 1 ? 3 : 2,
                        "img_status", st.optInt("img_status"), "lat", st.optDouble("lat"), "lng", st.optDouble("lng"),
                        "note", st.optString("note")));
            }
            Store.put(stopData, String.valueOf(type), list);
        }
        JSONObject trip = trip(c, r);
        JSONObject driver = r.optJSONObject("driver");
        return Store.obj("is_joined", member(c, r) != null, "ticket_price", String.valueOf(r.optInt("price")),
                "has_gps", r.optBoolean("has_gps") && trip != null && !track(trip).isEmpty(),
                "driver", Store.obj("nick", driver.optString("nick"), "phone", driver.optString("phone")),
                "name", r.optString("name"), "stop_data", stopData);
    }

    /** Where the running bus is, its last stop, speed and the times it reached each stop; {} when no bus runs. */
    static Object busPosition(Call c) throws Fail {
        JSONObject r = Routes.route(c);
        JSONObject trip = trip(c, r);
        List<JSONObject> track = trip == null ? new ArrayList<JSONObject>() : track(trip);
        if (track.isEmpty() || arrived(c, trip)) return new JSONObject();
        JSONObject last = track.get(track.size() - 1);
        List<JSONObject> stops = stops(c, trip);
        JSONArray times = new JSONArray();
        JSONObject passed = null;
        int from = 0;
        for (JSONObject st : stops) {
            int at = reached(track, st, from);
            if (at < 0) break;
            passed = st;
            from = at;
            times.put(Store.obj("stop_id", st.optInt("stop_id"), "real_time", time(trip, track.get(at), "HH:mm")));
        }
        int next = passed == null ? 0 : stops.indexOf(passed) + 1;
        int still = track.size() - 1;
        while (still > 0 && dist(track.get(still - 1), last) < 5) still--;
        JSONObject prev = track.size() > 1 ? track.get(track.size() - 2) : last;
        long secs = last.optLong("t") - prev.optLong("t");
        int speed = still < track.size() - 1 || secs == 0 ? 0 : (int) Math.round(dist(prev, last) / secs * 3.6);
        String delay = "";
        if (passed != null) {
            String[] real = times.optJSONObject(times.length() - 1).optString("real_time").split(":");
            String[] plan = passed.optString("arrive_time").split(":");
            delay = String.valueOf(Integer.parseInt(real[0]) * 60 + Integer.parseInt(real[1])
                    - Integer.parseInt(plan[0]) * 60 - Integer.parseInt(plan[1]));
        }
        return Store.obj("lng", last.optDouble("lng"), "lat", last.optDouble("lat"),
                "passed_stop", passed == null ? 0 : passed.optInt("stop_id"),
                "next_stop", next < stops.size() ? stops.get(next).optInt("stop_id") : 0,
                "status", passed != null && dist(last, passed) <= AT_STOP ? 1 : 2, "delay_time", delay,
                "seconds", (System.currentTimeMillis() - at(trip, track.get(still))) / 1000, "speed", speed,
                "last_update_time", time(trip, last, "yyyy-MM-dd HH:mm:ss"), "stop_real_time", times);
    }

    /** The points the running bus has driven so far, oldest first; [] when no bus runs. */
    static Object busTrack(Call c) throws Fail {
        JSONObject trip = trip(c, Routes.route(c));
        JSONArray out = new JSONArray();
        if (trip != null && !arrived(c, trip)) {
            for (JSONObject p : track(trip)) {
                out.put(Store.obj("lat", p.optDouble("lat"), "lng", p.optDouble("lng"), "time", time(trip, p, "HH:mm:ss")));
            }
        }
        return out;
    }

    /** The trip of the route and drive type (dr_id 0: none set off), its state and the user's sign-in on it. */
    static Object signInStatus(Call c) throws Fail {
        int uid = c.userId();
        JSONObject trip = trip(c, Routes.route(c));
        if (trip == null) return Store.obj("sr_id", 0, "dr_id", 0, "dr_st", 0);
        JSONObject sr = signInOf(c, uid, trip);
        return Store.obj("sr_id", sr == null ? 0 : sr.optInt("sr_id"), "dr_id", trip.optInt("dr_id"),
                "dr_st", arrived(c, trip) ? 2 : 1);
    }

    /** Signs the user in on the running trip, near its bus; boarding at the nearest stop, to the last. */
    static Object signIn(Call c) throws Fail {
        JSONObject user = c.user();
        JSONObject r = Routes.route(c);
        JSONObject trip = trip(c, r);
        if (trip == null || track(trip).isEmpty() || arrived(c, trip)) throw new Fail("该班次尚未发车");
        JSONObject sr = signInOf(c, user.optInt("id"), trip);
        if (sr != null) return Store.obj("sr_id", sr.optInt("sr_id"));
        JSONObject at = Store.obj("lat", c.requiredDouble("lat"), "lng", c.requiredDouble("lng"));
        List<JSONObject> track = track(trip);
        if (dist(at, track.get(track.size() - 1)) > SIGN_IN) throw new Fail("您离班车太远，请上车后再签到");
        List<JSONObject> stops = stops(c, trip);
        JSONObject board = stops.get(0);
        for (JSONObject st : stops) if (dist(at, st) < dist(at, board)) board = st;
        int id = c.store().nextId("signins", "sr_id");
        c.store().add("signins", Store.obj("sr_id", id, "user_id", user.optInt("id"), "dr_id", trip.optInt("dr_id"),
                "route_id", r.optInt("route_id"), "route_name", r.optString("name"), "car_num", r.optString("bus"),
                "company", r.optString("company"), "sign_time", Store.now(), "start_stop", board.optString("name"),
                "end_stop", stops.get(stops.size() - 1).optString("name")));
        return Store.obj("sr_id", id);
    }

    /** The user follows the route; group_id -1: the route's own group. */
    static Object join(Call c) throws Fail {
        int uid = c.userId();
        JSONObject r = Routes.route(c);
        int group = c.intParam("group_id", -1);
        JSONObject m = member(c, r);
        if (m == null) m = c.store().add("route_members", Store.obj("user_id", uid, "route_id", r.optInt("route_id")));
        Store.put(m, "group_id", group == -1 ? r.optInt("group_id") : group);
        Store.put(m, "content", c.param("content", ""));
        return Store.obj("status", "1");
    }

    /** The user no longer follows the route. */
    static Object exit(Call c) throws Fail {
        JSONObject r = Routes.route(c);
        for (JSONObject m; (m = member(c, r)) != null; ) c.store().remove("route_members", m);
        return true;
    }

    private static JSONObject member(Call c, JSONObject route) throws Fail {
        int uid = c.userId();
        for (JSONObject m : c.store().findAll("route_members", "route_id", route.optInt("route_id"))) {
            if (m.optInt("user_id") == uid) return m;
        }
        return null;
    }

    /** The trip of the route for the request's drive_type, or null. */
    private static JSONObject trip(Call c, JSONObject route) throws Fail {
        int type = c.intParam("drive_type", 0);
        for (JSONObject t : c.store().findAll("trips", "route_id", route.optInt("route_id"))) {
            if (t.optInt("drive_type") == type) return t;
        }
        return null;
    }

    private static List<JSONObject> stops(Call c, JSONObject trip) {
        return Routes.stops(c.store(), trip.optInt("route_id"), trip.optInt("drive_type"));
    }

    /** The positions posted so far. */
    private static List<JSONObject> track(JSONObject trip) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = trip.optJSONArray("track");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (at(trip, all.optJSONObject(i)) <= System.currentTimeMillis()) out.add(all.optJSONObject(i));
        }
        return out;
    }

    /** Whether the trip is over: so seeded, or its bus has reached the last stop. */
    private static boolean arrived(Call c, JSONObject trip) {
        List<JSONObject> stops = stops(c, trip);
        List<JSONObject> track = track(trip);
        return trip.optInt("dr_st") == 2 || !stops.isEmpty() && !track.isEmpty()
                && dist(track.get(track.size() - 1), stops.get(stops.size() - 1)) <= AT_STOP;
    }

    private static JSONObject signInOf(Call c, int uid, JSONObject trip) {
        for (JSONObject s : c.store().findAll("signins", "dr_id", trip.optInt("dr_id"))) {
            if (s.optInt("user_id") == uid) return s;
        }
        return null;
    }

    /** Index of the first position from index from on that is at the stop, or -1. */
    private static int reached(List<JSONObject> track, JSONObject stop, int from) {
        for (int i = from; i < track.size(); i++) if (dist(track.get(i), stop) <= AT_STOP) return i;
        return -1;
    }

    private static long at(JSONObject trip, JSONObject point) {
        return trip.optLong("start_ms") + point.optLong("t") * 1000;
    }

    private static String time(JSONObject trip, JSONObject point, String format) {
        return new SimpleDateFormat(format).format(new Date(at(trip, point)));
    }

    private static double dist(JSONObject a, JSONObject b) {
        return Places.distance(a.optDouble("lat"), a.optDouble("lng"), b.optDouble("lat"), b.optDouble("lng"));
    }
}
