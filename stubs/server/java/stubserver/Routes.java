// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Routes and their stops (seed route.json), shared by the ticket, comment, stop photo and line areas.
 * "routes": [{"route_id", "name", "bus" (plate), "price" (fen), "seats", "group_id", "company",
 * "driver": {"nick", "phone"}, "has_gps", "drive_types": [1 上班, 2 下班, 3 晚班]}];
 * "stops": [{"stop_id", "route_id", "drive_type", "order" (1 = first stop), "name", "note" (address),
 * "arrive_time" ("HH:mm"), "lat", "lng" (BD-09, from stubplaces.Places), "url_path" (the photo's path
 * on this server, e.g. "/stop_img/101.png"; "" = no photo), "img_status" (0 under review, 1 shown)}].
 */
final class Routes {

    private Routes() {}

    /** The route, or Fail 线路不存在. */
    static JSONObject route(Call c) throws Fail {
        JSONObject r = c.store().find("routes", "route_id", c.requiredInt("route_id"));
        if (r == null) throw new Fail("线路不存在");
        return r;
    }

    /** The route's stops for a drive type, first stop first. */
    static List<JSONObject> stops(Store s, int routeId, int driveType) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject st : s.findAll("stops", "route_id", routeId)) {
            if (st.optInt("drive_type") == driveType) out.add(st);
        }
        out.sort((a, b) -> a.optInt("order") - b.optInt("order"));
        return out;
    }

    /** The stop's photo as a full URL on this server, "" when it has none. */
    static String photoUrl(StubServer server, JSONObject stop) {
        String path = stop.optString("url_path");
        return path.isEmpty() ? "" : server.getBaseUrl() + path;
    }
}
