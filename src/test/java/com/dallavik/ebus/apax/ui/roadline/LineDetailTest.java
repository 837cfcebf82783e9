/*
 * Tests the line detail page for two seeded routes: route 1 has a running bus and route 2 has
 * none. open() logs in only when no activity is showing, sets the company's sign-in mode in the
 * local store, starts the page with the extras that the line lists pass, and lets 500 ms pass.
 * Tests that open a second line go back first. The ebus.gps system property sets the sign-in
 * position and is cleared after each test. Some tests hold the store's lock or a gate object so
 * that a server answer arrives only after the page has been left.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dallavik.ebus.apax.AppTestBase;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.ui.ridecode.RideCodeDetailActivity;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Line detail (J24-J37): stops and the live bus, the map, follow, sign-in, tickets, comments, stop photos, the driver. */
public class LineDetailTest extends AppTestBase {

    /** Where the seed's bus of route 1 (to work) is when the server starts. */
    private static final double BUS_LAT = 30.5360, BUS_LON = 114.3580;

    /**
     * Clears the GPS override so that one test's position does not carry into later tests.
     */
    @After
    public void defaultGps() {
        System.clearProperty("ebus.gps");
    }

    /** Opens a line from the home screen as My lines does: route 1 is 1号线 (the running bus), route 2 has no bus. */
    private void open(int routeId, int signinType) throws Exception {
        // When a test reopens a line after going back, an activity is still showing, so the login
        // runs only on the first open.
        if (host.current() == null) {
            home("13800000001");
        }
        // the company's mode, as the profile page sets it once the home screen has loaded the user
        LitePaulUtils.getInstance().updateSignStatus(signinType);
        Intent i = new Intent();
        i.putExtra("route_id", routeId);
        // Route 1 is passed as followed at a price of 500, which the calendar shows as ￥5.00;
        // route 2 is passed as not followed at 800.
        i.putExtra("route_name", routeId == 1 ? "1号线 徐东-光谷" : "2号线 汉口-光谷");
        i.putExtra("drive_type", "1");
        i.putExtra("bus_num", routeId == 1 ? "鄂A·12345" : "鄂A·67890");
        i.putExtra("price", routeId == 1 ? 500 : 800);
        i.putExtra("is_joined", routeId == 1);
        i.putExtra("group_id", 101);
        host.start(LineDetailActivity.class, i);
        host.settle();
        host.pass(500);
    }

    /**
     * Builds a fresh view for one row from the list's adapter, so the visibility of one view
     * inside that row can be checked.
     */
    private View inRow(int position, int id) {
        AdapterView<?> list = (AdapterView<?>) host.view("listView");
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void aLineShowsItsStopsTheBusProgressAndRefreshes() throws Exception {
        open(1, 1);
        assertEquals("1号线 徐东-光谷", host.text("text_name"));
        ArrayList<String> rows = host.rows("listView");
        assertEquals("header, 5 stops, footer", 7, rows.size());
        assertTrue(rows.get(1), rows.get(1).matches("07:30 \\| \\d\\d:\\d\\d \\| 徐东"));
        assertTrue(rows.get(2), rows.get(2).matches("07:42 \\| \\d\\d:\\d\\d \\| 楚河汉街"));
        assertEquals("07:58 | --:-- | 街道口", rows.get(3));
        assertEquals("the bus has left 楚河汉街 for 街道口", View.VISIBLE, inRow(2, R.id.line_car_top_view).getVisibility());
        assertEquals(View.VISIBLE, inRow(3, R.id.line_car_bottom_view).getVisibility());
        // Moving the trip's start 80 seconds earlier moves the server's bus forward, so after the
        // pull the third stop has an actual time and the bus icon sits on that stop.
        synchronized (host.server.store()) {
            JSONObject trip = host.server.store().find("trips", "dr_id", 77);
            trip.put("start_ms", trip.getLong("start_ms") - 80000);
        }
        host.pull("listView");
        host.settle();
        assertTrue(host.rows("listView").get(3).matches("07:58 \\| \\d\\d:\\d\\d \\| 街道口"));
        assertEquals("the bus is at 街道口", View.VISIBLE, inRow(3, R.id.line_car_icon).getVisibility());

        host.back();
        open(2, 1);
        // With no bus on route 2, the title gets a no-GPS note and the stop rows lose their
        // actual-time column.
        assertEquals("2号线 汉口-光谷 (暂无GPS信息)", host.text("text_name"));
        assertEquals("07:20 | 汉口火车站", host.rows("listView").get(1));
    }

    @Test
    public void theMapTabDrawsTheRouteTheBusAndRecentres() throws Exception {
        open(1, 1);
        host.tap("title_txt_map");
        ArrayList<String> titles = new ArrayList<String>();
        for (Marker m : host.markers("bmapView")) {
            titles.add(m.getTitle());
        }
        // Route 1's stops are titled by their index, and the bus marker is added last.
        assertEquals("[0, 1, 2, 3, 4, markerBus]", titles.toString());
        // After the map's first poll, panning away and then tapping locate recentres the map on
        // the bus's starting position and opens the bus's info bubble.
        host.pass(6000);
        host.pan("bmapView", 30.60, 114.30);
        assertNull(host.map("bmapView").getInfoWindow());
        host.tap("location_btn_image");
        LatLng centre = host.map("bmapView").getMapStatus().target;
        assertEquals(BUS_LAT, centre.latitude, 1e-6);
        assertEquals(BUS_LON, centre.longitude, 1e-6);
        assertNotNull("the bus's bubble", host.map("bmapView").getInfoWindow());

        host.back();
        open(2, 1);
        host.tap("title_txt_map");
        host.pass(200);
        titles.clear();
        for (Marker m : host.markers("bmapView")) {
            titles.add(m.getTitle());
        }
        assertEquals("start, end and the numbered stops between", "[null, null, 1, 2, 3]", titles.toString());
    }

    @Test
    public void aLineTurnedSidewaysKeepsItsNameAndStops() throws Exception {
        open(1, 1);
        // Recreating the activity, as a rotation does, must keep the name and the stop list that
        // came in with the intent.
        host.current().recreate();
        host.settle();
        assertEquals("1号线 徐东-光谷", host.text("text_name"));
        assertEquals("header, 5 stops, footer", 7, host.rows("listView").size());
    }

    @Test
    public void aLineWithMoreThanTwentyStopsBetweenShowsThemAllOnTheMap() throws Exception {
        // Adds 18 copies of stop 204 with ids 300 to 317; the 3 stops route 2 had between its ends
        // become 21, so the last marker is titled 21.
        synchronized (host.server.store()) {
            JSONObject stop = host.server.store().find("stops", "stop_id", 204);
            for (int i = 0; i < 18; i++) {
                host.server.store().add("stops", new JSONObject(stop.toString()).put("stop_id", 300 + i));
            }
        }
        open(2, 1);
        host.tap("title_txt_map");
        host.pass(200);
        ArrayList<Marker> markers = host.markers("bmapView");
        assertEquals("start, end and 21 stops between", 23, markers.size());
        assertEquals("21", markers.get(22).getTitle());
    }

    @Test
    public void aBusPollAnsweredAfterTheLineIsLeftStartsNoMorePolls() throws Exception {
        open(1, 1);
        host.tap("title_txt_map");
        // Counts finished requests whose URL names the bus-position method.
        int[] polls = {0};
        PaishengApplication.appInstance().requestQueue.addRequestFinishedListener(
                r -> polls[0] += r.getUrl().contains("method=bus_position_get") ? 1 : 0);
        // Holding the store's lock keeps the poll sent during the 5.5 s waiting for its answer
        // while back leaves the line; the count taken once that answer has landed must not grow
        // over the next 6 s.
        synchronized (host.server.store()) {
            host.pass(5500); // the map's poll goes out and waits for its answer
            host.back();
        }
        host.pass(500);
        int left = polls[0];
        host.pass(6000);
        assertEquals("no poll once the line is left", left, polls[0]);
    }

    @Test
    public void followAndUnfollowFlipTheIcon() throws Exception {
        open(1, 1);
        ImageView icon = (ImageView) host.view("join_line_icon");
        // getCreatedFromResId shows which drawable the icon was set from; route 1 opens as
        // followed.
        assertEquals(R.drawable.join_line_bg, shadowOf(icon.getDrawable()).getCreatedFromResId());
        host.tap("join_line_icon");
        host.settle();
        assertEquals("取消关注成功", host.toast());
        assertEquals(R.drawable.no_joinline_bg, shadowOf(icon.getDrawable()).getCreatedFromResId());
        synchronized (host.server.store()) {
            // Unfollowing removes route 1's member rows; following again adds a row carrying the
            // group id that open() passed.
            assertTrue(host.server.store().findAll("route_members", "route_id", 1).isEmpty());
        }
        host.tap("join_line_icon");
        host.settle();
        assertEquals("关注成功", host.toast());
        assertEquals(R.drawable.join_line_bg, shadowOf(icon.getDrawable()).getCreatedFromResId());
        synchronized (host.server.store()) {
            assertEquals(101, host.server.store().find("route_members", "route_id", 1).getInt("group_id"));
        }
    }

    @Test
    public void signingInNearTheBusOpensTheRidePass() throws Exception {
        // Puts the GPS fix at the bus's starting position, so the sign-in is accepted.
        System.setProperty("ebus.gps", BUS_LAT + "," + BUS_LON);
        open(1, 1);
        assertEquals("签到", host.text("sign_in_btn"));
        host.tap("sign_in_btn");
        host.settle();
        assertEquals("恭喜您签到成功！", host.toast());
        assertTrue(host.current() instanceof RideCodeDetailActivity);
        assertEquals("街道口 → 光谷软件园", host.text("start_stop") + " → " + host.text("end_stop"));
        host.back();
        // Once signed in, the button offers the ride pass instead of the sign-in.
        assertEquals("乘车凭证", host.text("sign_in_btn"));
    }

    @Test
    public void aSignInAnsweredAfterTheLineIsLeftOpensNothing() throws Exception {
        System.setProperty("ebus.gps", BUS_LAT + "," + BUS_LON);
        open(1, 1);
        // The sign-in handler blocks on gate, which the test holds while it taps and then backs
        // out twice. The answer therefore arrives with the menu showing: its toast appears, but no
        // ride pass opens.
        Object gate = new Object();
        host.server.register("bus_signin", c -> {
            synchronized (gate) {
                return new JSONObject().put("sr_id", 9);
            }
        });
        synchronized (gate) {
            host.tap("sign_in_btn");
            assertTrue("the sign-in is asked", host.waitFor(() -> host.openDialog() != null));
            host.back();
            host.back();
        }
        host.settle();
        assertEquals("恭喜您签到成功！", host.toast());
        assertTrue(host.current() instanceof MenuActivity);
    }

    @Test
    public void signingInFarFromTheBusOrWithNoTripIsRefused() throws Exception {
        // Without the GPS override, the sign-in is refused with the not-yet-arrived toast and the
        // page stays open; route 2 has no trip, so its button reads as not departed.
        open(1, 1);
        host.tap("sign_in_btn");
        host.settle();
        assertEquals("您要乘坐的车还未到达停靠点，请在上车前签到，谢谢您的主动配合...", host.toast());
        assertTrue(host.current() instanceof LineDetailActivity);
        host.back();
        open(2, 1);
        assertEquals("未发车", host.text("sign_in_btn"));
        host.tap("sign_in_btn");
        assertEquals("该班次尚未发车，您还不能签到...", host.toast());
    }

    @Test
    public void buyingTicketsOpensTheCalendarOfTheLine() throws Exception {
        open(1, 2);
        assertEquals("购票", host.text("sign_in_btn"));
        host.tap("sign_in_btn");
        assertTrue(host.current() instanceof CalendarActivity);
        assertEquals("1号线 徐东-光谷 ￥5.00 徐东 07:30 光谷软件园 08:30", host.text("headRouteName") + " " + host.text("headPrice")
                + " " + host.text("startAddr") + " " + host.text("startTime") + " " + host.text("endAddr") + " " + host.text("endTime"));
    }

    @Test
    public void commentsAStopPhotoAndCallingTheDriver() throws Exception {
        open(1, 1);
        host.tap("title_rightbtn");
        assertTrue(host.current() instanceof CommentListActivity);
        host.settle();
        host.back();
        host.row("listView", 2);
        assertTrue(host.current() instanceof StreetscapeActvity);
        assertEquals("楚河汉街", host.text("stop_name"));
        host.back();
        host.tap("title_rightbtn_pl");
        assertEquals("您确定向\t王师傅\t师傅打电话吗？", host.text("dialog_text"));
        host.tap("dialog_sure");
        // The last external intent recorded is the call request, built only after the dialog is
        // confirmed.
        Intent call = host.external.get(host.external.size() - 1).intent;
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }
}
