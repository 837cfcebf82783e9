// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * My journeys: my_journey, pay_e_ticket, bus_e_ticket, ticket_reprepay, refund_ticket.
 * Store (seed journey.json), shared with the ticket purchase actions:
 * "ticket_rules": {"clear_minutes": 10, "forbid_minutes": 30};
 * "orders": [{"order_id", "user_id", "route_id", "route_name", "car_num", "date": "yyyy-MM-dd",
 * "ride_time": "HH:mm", "start_stop", "end_stop", "pay_sum" (fen), "refund_sum", "status"
 * (make_finish, pay_finish, deal_finish, deal_close, refund_apply, refund_finish), "created",
 * "pay_time" ("" while unpaid), "prepay_id" (once payment was asked for)}];
 * "signins": [{"sr_id", "user_id", "route_id", "route_name", "car_num", "company", "sign_time",
 * "start_stop", "end_stop"}]. WeChat's payment notice is not played here: a paid order is one
 * whose status is pay_finish.
 */
final class JourneyActions {

    private JourneyActions() {}

    static void register(StubServer s) {
        s.register("my_journey", JourneyActions::myJourney);
        s.register("pay_e_ticket", JourneyActions::payETicket);
        s.register("bus_e_ticket", JourneyActions::busETicket);
        s.register("ticket_reprepay", JourneyActions::ticketReprepay);
        s.register("refund_ticket", JourneyActions::refundTicket);
    }

    /** The user's orders (ride_type 1) and sign-ins (ride_type 2), newest first. */
    static Object myJourney(Call c) throws Fail {
        int uid = c.userId();
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject o : c.store().findAll("orders", "user_id", uid)) {
            all.add(Store.obj("ride_type", 1, "order_id", o.optInt("order_id"), "pay_sum", o.optInt("pay_sum"),
                    "refund_sum", o.optInt("refund_sum"), "pay_time", o.optString("pay_time"),
                    "start_stop", o.optString("start_stop"), "car_num", o.optString("car_num"),
                    "route_name", o.optString("route_name"), "ride_time", rideTime(o),
                    "order_status", o.optString("status"), "end_stop", o.optString("end_stop"), "at", o.optString("created")));
        }
        for (JSONObject s : c.store().findAll("signins", "user_id", uid)) {
            all.add(Store.obj("ride_type", 2, "sign_time", s.optString("sign_time"),
                    "start_stop_name", s.optString("start_stop"), "route_name", s.optString("route_name"),
                    "sr_id", s.optInt("sr_id"), "end_sotp_name", s.optString("end_stop"),
                    "car_num", s.optString("car_num"), "at", s.optString("sign_time")));
        }
        Collections.sort(all, (a, b) -> b.optString("at").compareTo(a.optString("at")));
        JSONArray list = new JSONArray();
        for (JSONObject j : all) {
            j.remove("at");
            list.put(j);
        }
        return Store.obj("reminder_info", rules(c), "my_journey", list);
    }

    /** One order of the user's as an e-ticket; show_status: paid and the ride is today. */
    static Object payETicket(Call c) throws Fail {
        JSONObject o = order(c);
        boolean valid = "pay_finish".equals(o.optString("status")) && today().equals(o.optString("date"));
        return Store.obj("reminder_info", rules(c), "ticket_info", Store.obj("ride_time", rideTime(o),
                "pay_time", o.optString("pay_time"), "start_stop", o.optString("start_stop"),
                "order_status", o.optString("status"), "end_stop", o.optString("end_stop"),
                "car_num", o.optString("car_num"), "route_name", o.optString("route_name"),
                "pay_sum", o.optInt("pay_sum"), "order_id", o.optInt("order_id"),
                "refund_sum", o.optInt("refund_sum"), "show_status", valid));
    }

    /** One sign-in of the user's as a pass; dr_st 2 (trip over) unless it was signed today. */
    static Object busETicket(Call c) throws Fail {
        JSONObject s = c.store().find("signins", "sr_id", c.required("sr_id"));
        if (s == null || s.optInt("user_id") != c.userId()) throw new Fail("签到记录不存在");
        return Store.obj("company", s.optString("company"), "sign_time", s.optString("sign_time"),
                "start_stop_name", s.optString("start_stop"), "end_sotp_name", s.optString("end_stop"),
                "car_num", s.optString("car_num"), "dr_st", s.optString("sign_time").startsWith(today()) ? 1 : 2);
    }

    /** An unpaid order of the user's gets a new prepay id; anything else: status fail and why. */
    static Object ticketReprepay(Call c) throws Fail {
        JSONObject o = c.store().find("orders", "order_id", c.required("order_id"));
        if (o == null || o.optInt("user_id") != c.userId()) return result("fail", "订单不存在");
        if (!"make_finish".equals(o.optString("status"))) return result("fail", "该订单不是待支付订单");
        String prepayId = "wx" + Store.randomHex(14);
        Store.put(o, "prepay_id", prepayId);
        return Store.put(result("success", ""), "pay_args", Store.obj("prepayId", prepayId));
    }

    /** A paid order of the user's becomes refund_apply; anything else: status fail and why. */
    static Object refundTicket(Call c) throws Fail {
        JSONObject o = c.store().find("orders", "order_id", c.required("order_id"));
        if (o == null || o.optInt("user_id") != c.userId()) return result("fail", "订单不存在");
        if (!"pay_finish".equals(o.optString("status"))) return result("fail", "只有已付款的订单可以退款");
        Store.put(o, "status", "refund_apply");
        Store.put(o, "refund_time", Store.now());
        return result("success", "");
    }

    private static JSONObject order(Call c) throws Fail {
        JSONObject o = c.store().find("orders", "order_id", c.required("order_id"));
        if (o == null || o.optInt("user_id") != c.userId()) throw new Fail("订单不存在");
        return o;
    }

    private static JSONObject result(String status, String msg) {
        return Store.obj("status", status, "msg", msg, "pay_args", new JSONObject());
    }

    static JSONObject rules(Call c) {
        JSONObject r = c.store().map("ticket_rules");
        return Store.obj("forbid_minutes", r.optInt("forbid_minutes", 30), "clear_minutes", r.optInt("clear_minutes", 10));
    }

    private static String rideTime(JSONObject order) {
        return order.optString("date") + " " + order.optString("ride_time");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
