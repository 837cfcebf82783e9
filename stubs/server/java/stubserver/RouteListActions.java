// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import stubplaces.Places;

/**
 * Route lists: route_get_bypax (the routes the user follows), route_get_proposed (the routes of the
 * user's company, those whose stops lie nearest the user's home and company address first),
 * route_query_bytext (routes whose name or stops hold the text; "" = all) and
 * route_get_proposed_byposition (for each route within NEAR metres, its stop nearest a point).
 * Routes and stops: Routes (seed route.json); follows: LineActions' "route_members"; the user's
 * company: the profile that user_update stores (CompanyActions).
 */
final class RouteListActions {

    /** Metres from a point within which a route's nearest stop counts as near it. */
    static final double NEAR = 5000;
    /** The departure key of each drive type's slot (1 上班, 2 下班, 3 晚班). */
    private static final String[] DEPART = {"", "goto_work", "back_home", "over_time"};

    private RouteListActions() {}

    static void register(StubServer s) {
        s.register("route_get_bypax", RouteListActions::byPax);
        s.register("route_get_proposed", RouteListActions::proposed);
        s.register("route_query_bytext", RouteListActions::byText);
        s.register("route_get_proposed_byposition", RouteListActions::byPosition);
    }

    static Object byPax(Call c) throws Fail {
        JSONArray out = new JSONArray();
        for (JSONObject m : c.store().findAll("route_members", "user_id", c.userId())) {
            JSONObject r = c.store().find("routes", "route_id", m.optInt("route_id"));
            if (r == null) continue;
            JSONObject row = Store.obj("bus", r.optString("bus"), "route_id", r.optInt("route_id"),
                    "group_id", m.optInt("group_id", r.optInt("group_id")), "name", r.optString("name"),
                    "price", r.optInt("price"));
            out.put(slots(c.store(), r, row));
        }
        return out;
    }

    static Object proposed(Call c) throws Fail {
        JSONObject p = c.store().profile(c.user());
        String company = p.optString("company");
        final List<JSONObject> routes = company.isEmpty() ? new ArrayList<JSONObject>() : c.store().findAll("routes", "company", company);
        final double[] cost = new double[routes.size()];
        for (int i = 0; i < routes.size(); i++) {
            for (String[] at : new String[][]{{"home_lat", "home_lng"}, {"comp_lat", "comp_lng"}}) {
                if (p.optDouble(at[0], 0) != 0 && p.optDouble(at[1], 0) != 0) {
                    cost[i] += dist(nearest(c.store(), routes.get(i), p.optDouble(at[0]), p.optDouble(at[1])),
                            p.optDouble(at[0]), p.optDouble(at[1]));
                }
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < routes.size(); i++) order.add(i);
        order.sort((a, b) -> Double.compare(cost[a], cost[b]));
        JSONArray out = new JSONArray();
        for (int i : order) out.put(line(c, routes.get(i)));
        return out;
    }

    static Object byText(Call c) throws Fail {
        String text = c.param("text", "");
        JSONArray out = new JSONArray();
        for (JSONObject r : c.store().items("routes")) {
            boolean hit = r.optString("name").contains(text);
            for (JSONObject st : c.store().findAll("stops", "route_id", r.optInt("route_id"))) {
                hit |= st.optString("name").contains(text);
            }
            if (hit) out.put(line(c, r));
        }
        return out;
    }

    static Object byPosition(Call c) throws Fail {
        double lat = c.requiredDouble("lat"), lng = c.requiredDouble("lng");
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject r : c.store().items("routes")) {
            JSONObject st = nearest(c.store(), r, lat, lng);
            if (st == null || dist(st, lat, lng) > NEAR) continue;
            List<JSONObject> stops = Routes.stops(c.store(), r.optInt("route_id"), st.optInt("drive_type"));
            JSONObject first = stops.get(0), last = stops.get(stops.size() - 1);
            near.add(Store.obj("route_id", r.optInt("route_id"), "sp_name", first.optString("name"),
                    "sp_time", first.optString("arrive_time"), "lp_name", st.optString("name"),
                    "lp_time", st.optString("arrive_time"), "ep_name", last.optString("name"),
                    "ep_time", last.optString("arrive_time"), "distance", (int) Math.round(dist(st, lat, lng)),
                    "car_num", r.optString("bus"), "route_name", r.optString("name"),
                    "drive_type", st.optInt("drive_type"), "group_id", r.optInt("group_id"),
                    "price", r.optInt("price"), "is_joined", joined(c, r)));
        }
        near.sort((a, b) -> a.optInt("distance") - b.optInt("distance"));
        return new JSONArray(near);
    }

    /** A route as the search lists send it: every slot's keys, and whether the user follows it. */
    private static JSONObject line(Call c, JSONObject r) throws Fail {
        return slots(c.store(), r, Store.obj("route_id", r.optInt("route_id"), "name", r.optString("name"),
                "bus", r.optString("bus"), "price", r.optInt("price"), "is_joined", joined(c, r)));
    }

    /** Adds each drive type's first and last stop and their times to row ("" where the type does not run). */
    private static JSONObject slots(Store s, JSONObject r, JSONObject row) {
        for (int type = 1; type <= 3; type++) {
            List<JSONObject> stops = Routes.stops(s, r.optInt("route_id"), type);
            JSONObject first = stops.isEmpty() ? new JSONObject() : stops.get(0);
            JSONObject last = stops.isEmpty() ? new JSONObject() : stops.get(stops.size() - 1);
            Store.put(row, "start_addr" + type, first.optString("name"));
            Store.put(row, "arrive_addr" + type, last.optString("name"));
            Store.put(row, DEPART[type], first.optString("arrive_time"));
            Store.put(row, "arrive_time" + type, last.optString("arrive_time"));
        }
        return row;
    }

    private static boolean joined(Call c, JSONObject r) throws Fail {
        int uid = c.userId();
        for (JSONObject m : c.store().findAll("route_members", "route_id", r.optInt("route_id"))) {
            if (m.optInt("user_id") == uid) return true;
        }
        return false;
    }

    /** The route's stop nearest the point (the first such in drive type order), or null when it has none. */
    private static JSONObject nearest(Store s, JSONObject r, double lat, double lng) {
        JSONObject best = null;
        for (int type = 1; type <= 3; type++) {
            for (JSONObject st : Routes.stops(s, r.optInt("route_id"), type)) {
                if (best == null || dist(st, lat, lng) < dist(best, lat, lng)) best = st;
            }
        }
        return best;
    }

    private static double dist(JSONObject stop, double lat, double lng) {
        return Places.distance(stop.optDouble("lat"), stop.optDouble("lng"), lat, lng);
    }
}
