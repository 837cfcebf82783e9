package com.dallavik.ebus.apax.ui.roadline;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dallavik.ebus.apax.AppTestBase;
import com.dallavik.ebus.apax.Host;
import com.dallavik.ebus.apax.R;

import org.json.JSONArray;
import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ticket calendar and rules (J38-J43), started with the extras line detail's 购票 button passes. */
public class TicketTest extends AppTestBase {

    private void openCalendar() {
        Intent i = new Intent().putExtra("routeId", "1").putExtra("routeName", "1号线 徐东-光谷").putExtra("price", "500")
                .putExtra("headStartAddr", "徐东").putExtra("headStartTime", "07:30")
                .putExtra("headEndAddr", "光谷软件园").putExtra("headEndTime", "08:30");
        host.start(CalendarActivity.class, i);
        host.settle();
    }

    private GridView grid(int month) {
        return (GridView) ((ViewGroup) host.view("calander_ll")).getChildAt(month).findViewById(R.id.gridview);
    }

    /** Sale days as {grid, position}, in calendar order. */
    private ArrayList<int[]> saleDays() {
        ArrayList<int[]> days = new ArrayList<int[]>();
        for (int g = 0; g < 2; g++) {
            for (int p = 0; p < grid(g).getCount(); p++) {
                if (cell(g, p).contains("5.0")) {
                    days.add(new int[]{g, p});
                }
            }
        }
        return days;
    }

    private String cell(int g, int p) {
        return Host.texts(grid(g).getAdapter().getView(p, null, grid(g)));
    }

    private void tapDay(int[] day) {
        grid(day[0]).performItemClick(null, day[1], day[1]);
        host.idle();
    }

    @Test
    public void twoMonthsShowSaleDaysAndSelectingThemTotals() throws Exception {
        loggedIn("13800000001");
        openCalendar();
        assertEquals("￥5.00", host.text("headPrice"));
        LocalDate first = LocalDate.now().plusDays(1);
        for (int m = 0; m < 2; m++) {
            LocalDate d = first.plusMonths(m);
            assertEquals(d.getYear() + "年" + d.getMonthValue() + "月\t",
                    ((TextView) ((ViewGroup) host.view("calander_ll")).getChildAt(m).findViewById(R.id.tv_month)).getText().toString());
        }
        while (first.getDayOfWeek().getValue() > 5) {
            first = first.plusDays(1);
        }
        ArrayList<int[]> days = saleDays();
        assertEquals(first.getDayOfMonth() + " | 5.0", cell(days.get(0)[0], days.get(0)[1]));
        assertTrue(days.size() >= 15);
        tapDay(days.get(0));
        tapDay(days.get(days.size() - 1));
        assertEquals("10.00", host.text("price"));
        assertEquals("已选2票", host.text("num"));
        for (int g = 0; g < 2; g++) {
            for (int p = 0; p < grid(g).getCount(); p++) {
                if (!cell(g, p).contains("5.0")) {
                    tapDay(new int[]{g, p});
                }
            }
        }
        assertEquals("days not on sale and other months' days take no tap", "已选2票", host.text("num"));
        tapDay(days.get(0));
        assertEquals("5.00", host.text("price"));
        assertEquals("已选1票", host.text("num"));
    }

    @Test
    public void payingWithNothingSelectedAsksForATicket() throws Exception {
        loggedIn("13800000001");
        openCalendar();
        host.tap("pay");
        assertEquals("请至少选一张票", host.toast());
    }

    @Test
    public void payingOrdersTheDaysAndWeChatLeavesThemUnpaid() throws Exception {
        String session = loggedIn("13800000001");
        openCalendar();
        ArrayList<int[]> days = saleDays();
        tapDay(days.get(0));
        tapDay(days.get(1));
        host.tap("pay");
        host.settle();
        assertTrue(host.current() instanceof CalendarActivity);
        assertEquals("您取消了支付，请到\"我的行程\"中支付订单。已下单订单仅保留10分钟。", host.text("dialog_text"));
        host.tap("dialog_sure");
        assertTrue(cell(days.get(0)[0], days.get(0)[1]).endsWith("已下单"));
        assertTrue(cell(days.get(1)[0], days.get(1)[1]).endsWith("已下单"));
        assertEquals("已选0张票", host.text("num"));
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("session_id", session);
        JSONArray journeys = host.server.call("my_journey", p).getJSONObject("data").getJSONArray("my_journey");
        int unpaid = 0;
        for (int i = 0; i < journeys.length(); i++) {
            unpaid += journeys.getJSONObject(i).optString("ride_time").compareTo(Store.now()) > 0
                    && "make_finish".equals(journeys.getJSONObject(i).optString("order_status")) ? 1 : 0;
        }
        assertEquals(2, unpaid);
    }

    @Test
    public void theRulesPageShowsTheServersMinutes() throws Exception {
        loggedIn("13800000001");
        synchronized (host.server.store()) {
            Store.put(host.server.store().map("ticket_rules"), "clear_minutes", 15);
            Store.put(host.server.store().map("ticket_rules"), "forbid_minutes", 45);
        }
        openCalendar();
        host.tap("title_rightbtn");
        assertTrue(host.current() instanceof TicketRuleActivity);
        String rules = host.text("rule_text");
        assertTrue(rules, rules.matches("(?s)1\\..*前45分钟停止售票.*保留15分钟.*发车前45分钟内.*4\\..*"));
    }
}
