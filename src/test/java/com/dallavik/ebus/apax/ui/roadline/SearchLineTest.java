/*
 * Tests line search, reached through the home screen's join-line button, then the map picker and
 * the routes listed near a chosen point. searchLines first sets the user's home and company
 * through a user_update call to the stub server and marks the local user as having a company, so
 * join-line goes straight to search. Expected rows are built from LINE1 and LINE2. ebus.gps sets
 * the picker's GPS fix and is cleared after each test.
 */
package com.dallavik.ebus.apax.ui.roadline;

import com.dallavik.ebus.apax.AppTestBase;
import com.dallavik.ebus.apax.ui.demand.BdDmMapActivity;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Line search (J10-J15), the map picker (J16-J19) and routes near a point (J21-J22), from My lines' 加入线路. */
public class SearchLineTest extends AppTestBase {

    /**
     * Row texts of the two seeded routes as the search list shows them; prices are in yuan, so
     * route 2's 800 reads ￥8.0.
     */
    private static final String LINE1 = "1号线 徐东-光谷 | ￥5.0 | 徐东 | 光谷软件园 | 18:00 | 19:00";
    private static final String LINE2 = "2号线 汉口-光谷 | ￥8.0 | 汉口火车站 | 光谷软件园 | 18:10 | 19:20";

    @After
    public void defaultGps() {
        System.clearProperty("ebus.gps");
    }

    /** 13800000001 of 示例科技 living at 汉口火车站 (2号线's first stop), working at 关山大道软件园, opens line search. */
    private void searchLines() throws Exception {
        // The home coordinates are those of route 2's first stop, which is why the recommendations
        // put route 2 before route 1.
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("session_id", loggedIn("13800000001"));
        p.put("home_address", "汉口火车站");
        p.put("home_lat", "30.6242");
        p.put("home_lng", "114.262");
        p.put("manager_id", "9001");
        p.put("group_id", "101");
        p.put("company_address", "关山大道软件园");
        p.put("comp_lat", "30.4857");
        p.put("comp_lng", "114.4136");
        // The update must succeed on the server before the home screen loads, or the page under
        // test would not be search.
        assertTrue(host.server.call("user_update", p).getBoolean("success"));
        LitePaulUtils.getInstance().updateIsSetCompany(true);
        home("13800000001");
        host.tap("join_line");
        host.settle();
    }

    /**
     * True when any member row exists for the route.
     */
    private boolean follows(int routeId) {
        synchronized (host.server.store()) {
            return host.server.store().find("route_members", "route_id", routeId) != null;
        }
    }

    @Test
    public void recommendedLinesThenAKeywordThenAllLines() throws Exception {
        searchLines();
        ArrayList<String> rows = host.rows("listView");
        assertEquals("the line nearest home first", LINE2, rows.get(1));
        assertEquals(LINE1, rows.get(2));
        // An empty keyword is refused. A stop name that only route 1 serves leaves 3 rows with
        // route 1 in row 1, and a keyword with no match gives the no-result toast.
        host.tap("title_rightbtn");
        assertEquals("请输入线路名/站点名进行搜索", host.toast());
        host.type("search_loc_name", "街道口");
        host.tap("title_rightbtn");
        host.settle();
        assertEquals(LINE1, host.rows("listView").get(1));
        assertEquals(3, host.rows("listView").size());
        host.type("search_loc_name", "天河机场");
        host.tap("title_rightbtn");
        host.settle();
        assertEquals("没有搜到相应路线，请切换关键词试试...", host.toast());
        // all_road_line clears the keyword and lists both routes in route order, with route 1
        // first.
        host.tap("all_road_line");
        host.settle();
        assertEquals("", host.text("search_loc_name"));
        assertEquals(LINE1, host.rows("listView").get(1));
        assertEquals(LINE2, host.rows("listView").get(2));
    }

    @Test
    public void followAndUnfollowFromTheList() throws Exception {
        searchLines();
        // In the recommended order, row 1 is route 2, hence follows(2).
        host.tapInRow("listView", 1, "join_line_image");
        host.settle();
        assertEquals("关注成功", host.toast());
        assertTrue(follows(2));
        host.tapInRow("listView", 1, "join_line_image");
        host.settle();
        assertEquals("取消关注成功", host.toast());
        assertTrue(!follows(2));
    }

    @Test
    public void aRowOpensTheLinesDetail() throws Exception {
        searchLines();
        // Row 2 is route 1 in the recommended order.
        host.row("listView", 2);
        host.settle();
        assertTrue(host.current() instanceof LineDetailActivity);
        assertEquals(1, host.current().getIntent().getIntExtra("route_id", 0));
        assertTrue(host.text("text_name").startsWith("1号线 徐东-光谷"));
    }

    @Test
    public void theMapPickerLocatesSearchesAndListsRoutesNearThePoint() throws Exception {
        System.setProperty("ebus.gps", "30.5962,114.3474");
        searchLines();
        host.tap("title_rightEstBtn");
        host.settle();
        assertTrue(host.current() instanceof BdDmMapActivity);
        assertEquals("located at the GPS fix", "徐东", host.text("loc_main_addr"));
        // Panning to another point replaces both the main and the detail address.
        host.pan("bmapView", 30.6240, 114.2625);
        host.settle();
        assertEquals("汉口火车站 | 江汉区发展大道", host.text("loc_main_addr") + " | " + host.text("loc_detail_addr"));
        host.tap("location_btn_image");
        host.settle();
        assertEquals("徐东", host.text("loc_main_addr"));
        host.type("search_loc_name", "天河机场");
        host.settle();
        assertEquals("未找到结果", host.toast());
        host.type("search_loc_name", "武汉大学");
        host.settle();
        host.row("listView", 0);
        assertEquals("武汉大学", host.text("loc_main_addr"));
        host.tap("set_home_address");
        host.settle();
        ArrayList<String> rows = host.rows("listView");
        // Route 2 stops at the chosen point, so its distance reads 0 米; route 1's nearest stop is
        // 1.601 千米 away, so route 2 comes first.
        assertEquals("2号线 汉口-光谷 | ￥8.0\u00a0\u00a00 米 | 07:20 | 起点：汉口火车站 | 08:05 | 最近站点：武汉大学 | 08:35 | 终点:光谷软件园", rows.get(1));
        assertEquals("1号线 徐东-光谷 | 1.601 千米 | 07:30 | 起点：徐东 | 07:58 | 最近站点：街道口 | 08:30 | 终点:光谷软件园", rows.get(2));
        host.row("listView", 1);
        host.settle();
        assertTrue(host.current() instanceof LineDetailActivity);
        // The chosen route's price reaches the detail page as the price extra, 800 for route 2.
        assertEquals(800, host.current().getIntent().getIntExtra("price", 0));
        host.back();
        host.back();
        // A point with no stop nearby gives the empty-state text in place of rows.
        host.pan("bmapView", 30.4999, 114.5215);
        host.settle();
        host.tap("set_home_address");
        host.settle();
        assertEquals("抱歉，没有搜到周边站点!", host.text("error_text"));
    }
}
