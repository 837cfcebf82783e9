// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ticket purchase: ticket_infos_get, ticket_prepay. A route's tickets are on sale from tomorrow to the
 * same day next month (two calendar months) on the weekdays of seed ticket.json ("ticket_sale":
 * {"weekdays": [1 Monday .. 7 Sunday]}), at the route's price with its seats (route.json). The orders
 * are the journey area's (JourneyActions): one per day, make_finish until paid; an order holds its
 * seat unless it is closed or refunded.
 */
final class TicketActions {
    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("yyyy-M-d");

    private TicketActions() {}

    static void register(StubServer s) {
        s.register("ticket_infos_get", TicketActions::ticketInfosGet);
        s.register("ticket_prepay", TicketActions::ticketPrepay);
    }

    /** The sale window's two months, the rules, and each sale day with price, seats left and the user's order. */
    static Object ticketInfosGet(Call c) throws Fail {
        int uid = c.userId();
        JSONObject route = Routes.route(c);
        LocalDate first = LocalDate.now().plusDays(1);
        JSONArray days = new JSONArray();
        for (LocalDate d : saleDays(c.store())) {
            JSONObject mine = null;
            for (JSONObject o : held(c.store(), route, d)) {
                if (o.optInt("user_id") == uid) mine = Store.obj("order_id", o.optInt("order_id"), "status", o.optString("status"));
            }
            days.put(Store.obj("day", String.valueOf(d.getDayOfMonth()), "mon", String.valueOf(d.getMonthValue()),
                    "price", route.optInt("price"), "rest_num", rest(c.store(), route, d),
                    "order", mine == null ? new JSONObject() : mine));
        }
        JSONArray months = new JSONArray().put(String.valueOf(first.getMonthValue()))
                .put(String.valueOf(first.plusMonths(1).getMonthValue()));
        return Store.obj("months", months, "reminder_info", JourneyActions.rules(c), "ticket_infos", days);
    }

    /** One unpaid order per chosen day when every day is on sale, has a seat and no order of the user's. */
    static Object ticketPrepay(Call c) throws Fail {
        int uid = c.userId();
        JSONObject route = Routes.route(c);
        List<LocalDate> dates = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(c.required("date_list"));
            for (int i = 0; i < list.length(); i++) dates.add(LocalDate.parse(list.getString(i), APP_DATE));
        } catch (JSONException | RuntimeException e) {
            throw new Fail("参数格式错误 date_list");
        }
        if (dates.isEmpty()) return result("fail", "请至少选一张票");
        List<LocalDate> sale = saleDays(c.store());
        for (LocalDate d : dates) {
            String day = d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
            if (!sale.contains(d)) return result("fail", day + "不售票");
            if (rest(c.store(), route, d) <= 0) return result("fail", day + "余票不足");
            for (JSONObject o : held(c.store(), route, d)) {
                if (o.optInt("user_id") == uid) return result("fail", day + "已有订单");
            }
        }
        List<JSONObject> stops = Routes.stops(c.store(), route.optInt("route_id"), 1);
        String prepayId = "wx" + Store.randomHex(14);
        for (LocalDate d : dates) {
            c.store().add("orders", Store.obj("order_id", c.store().nextId("orders", "order_id"), "user_id", uid,
                    "route_id", route.optInt("route_id"), "route_name", route.optString("name"), "car_num", route.optString("bus"),
                    "date", d.toString(), "ride_time", stops.get(0).optString("arrive_time"),
                    "start_stop", stops.get(0).optString("name"), "end_stop", stops.get(stops.size() - 1).optString("name"),
                    "pay_sum", route.optInt("price"), "refund_sum", 0, "status", "make_finish", "created", Store.now(),
                    "pay_time", "", "prepay_id", prepayId));
        }
        return Store.put(result("success", ""), "pay_args", Store.obj("prepayId", prepayId));
    }

    private static List<LocalDate> saleDays(Store s) {
        JSONArray weekdays = s.map("ticket_sale").optJSONArray("weekdays");
        List<LocalDate> out = new ArrayList<>();
        LocalDate first = LocalDate.now().plusDays(1);
        for (LocalDate d = first; !d.isAfter(first.plusMonths(1)); d = d.plusDays(1)) {
            for (int i = 0; weekdays != null && i < weekdays.length(); i++) {
                if (weekdays.optInt(i) == d.getDayOfWeek().getValue()) out.add(d);
            }
        }
        return out;
    }

    /** The route's orders of that day that hold a seat. */
    private static List<JSONObject> held(Store s, JSONObject route, LocalDate d) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : s.findAll("orders", "route_id", route.optInt("route_id"))) {
            String st = o.optString("status");
            if (d.toString().equals(o.optString("date")) && !st.equals("deal_close") && !st.equals("refund_finish")) out.add(o);
        }
        return out;
    }

    private static int rest(Store s, JSONObject route, LocalDate d) {
        return Math.max(0, route.optInt("seats") - held(s, route, d).size());
    }

    private static JSONObject result(String status, String msg) {
        return Store.obj("status", status, "msg", msg, "pay_args", new JSONObject());
    }
}
