/*
 * Tests the side menu's route-demand form, similar-demand matching, the lists of the user's own
 * and signed-up demands, and a demand's detail map. pick fills a place by panning the picker's map
 * to a coordinate from the stubplaces table, and time accepts the time picker's offer. submit
 * chains both helpers for user 13800000001. demandsOf reads the stored demands under the store's
 * lock, so tests can tell whether a submission was stored.
 */
package com.dallavik.ebus.apax.ui.demand;

import android.os.Looper;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.dallavik.ebus.apax.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubplaces.Places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route demands (J57-J65): the demand page of the side menu, similar demands, my demands and a demand's detail. */
public class DemandTest extends AppTestBase {

    /**
     * The row user 1's own new 徐东 to 光谷广场 demand shows in the demand list.
     */
    private static final String OWN = "08:00 | 18:00 | 10.898km | 1人报名 | 已报名 | 起点：徐东 | 终点：光谷广场";

    /** Picks the place with this name on the map picker opened by the form's field. */
    private void pick(String field, String place) {
        host.tap(field);
        host.settle();
        // Centring the picker's map on the place's coordinates lets it name that place;
        // set_home_address then confirms the choice.
        host.pan("bmapView", Places.get(place).lat, Places.get(place).lon);
        host.settle();
        host.tap("set_home_address");
    }

    /** Sets a commute time, taking the picker's first offer (08:00 to work, 18:00 home). */
    private void time(String field) {
        host.tap(field);
        // android:id/button1 is the dialog's positive button, so the offered time is accepted
        // unchanged.
        host.tap("android:id/button1");
    }

    /** 13800000001 submits a demand from start to arrival, 08:00 and 18:00. */
    private void submit(String start, String arrival) throws Exception {
        home("13800000001");
        openPage("需求定制");
        pick("start_addr", start);
        pick("arrive_addr", arrival);
        time("start_time");
        time("end_time");
        host.tap("submit_remand");
        // settle lets the server's reply to the submission arrive.
        host.settle();
    }

    private List<JSONObject> demandsOf(int user) {
        synchronized (host.server.store()) {
            return host.server.store().findAll("demands", "user_id", user);
        }
    }

    @Test
    public void submitAsksForEachFieldInTurnThenStoresANewDemand() throws Exception {
        home("13800000001");
        openPage("需求定制");
        // Each tap fails on the first unset field in this order, and the loop fills that field
        // before the next tap; the last toast refuses the same place for start and arrival, since
        // both were set to 徐东.
        String[] toasts = {"请设置出发地点", "请设置到达地点", "请设置上班乘车时间", "请设置下班乘车时间", "出发地和到达地不能为同一地点..."};
        for (int i = 0; i < toasts.length; i++) {
            host.tap("submit_remand");
            assertEquals(toasts[i], host.toast());
            // Steps 0 and 1 pick places, steps 2 and 3 set times, and step 4 only checks the
            // toast.
            if (i < 2) {
                pick(i == 0 ? "start_addr" : "arrive_addr", "徐东");
            } else if (i < 4) {
                time(i == 2 ? "start_time" : "end_time");
            }
        }
        assertEquals("徐东 | 徐东 | 08:00 | 18:00", host.text("start_addr") + " | " + host.text("arrive_addr")
                + " | " + host.text("start_time") + " | " + host.text("end_time"));
        pick("arrive_addr", "光谷广场");
        host.tap("submit_remand");
        host.settle();
        assertEquals("需求提交成功...", host.toast());
        assertTrue(host.current() instanceof MyDemandActivity);
        assertEquals(OWN, host.rows("listView").get(1));
        // The stored demand keeps the picked arrival's latitude as ep_lat.
        JSONObject d = demandsOf(1).get(0);
        assertEquals(Places.get("光谷广场").lat, d.getDouble("ep_lat"), 1e-6);
        host.back();
        // Back returns to the form, which must be empty after a successful submission.
        assertEquals("the form is cleared", "", host.text("start_addr") + host.text("end_time"));
    }

    @Test
    public void aCloseDemandPromptsContinueStoresItAnywayLookOpensSimilarDemands() throws Exception {
        // 后湖 to 武汉大学 is close to another user's stored demand, so a dialog asks first and nothing
        // is stored yet.
        submit("后湖", "武汉大学");
        assertEquals("亲，匹配到相似需求。", host.text("dialog_text"));
        assertTrue("not stored yet", demandsOf(1).isEmpty());
        // dialog_cancle is the continue choice: the demand is stored and my demands opens.
        host.tap("dialog_cancle");
        host.settle();
        assertTrue(host.current() instanceof MyDemandActivity);
        assertEquals("08:00 | 18:00 | 14.529km | 1人报名 | 已报名 | 起点：后湖 | 终点：武汉大学", host.rows("listView").get(1));
        host.back();
        pick("start_addr", "后湖");
        pick("arrive_addr", "武汉大学");
        time("start_time");
        time("end_time");
        host.tap("submit_remand");
        host.settle();
        // dialog_sure opens the similar demands without storing a second demand, as the count of 1
        // below confirms.
        host.tap("dialog_sure");
        host.settle();
        assertTrue(host.current() instanceof SimilarDemandActivity);
        // 3 rows hold only the other user's demand, not user 1's own stored one.
        assertEquals("only the other user's demand", 3, host.rows("listView").size());
        assertEquals(1, demandsOf(1).size());
    }

    @Test
    public void similarDemandsListAndSignUpOnce() throws Exception {
        submit("后湖", "武汉大学");
        host.tap("dialog_sure");
        host.settle();
        // Before signing up, the other user's demand shows 1 registration and the 报名 button.
        assertEquals("08:00 | 18:00 | 14.529km | 1人报名 | 报名 | 起点：后湖 | 终点：武汉大学", host.rows("listView").get(1));
        host.tapInRow("listView", 1, "applay_demand");
        host.settle();
        assertEquals("报名成功", host.toast());
        // Clearing toasts makes a null toast after the second tap mean that no vote was sent.
        ShadowToast.reset();
        host.tapInRow("listView", 1, "applay_demand");
        host.settle();
        assertNull("a voted demand sends no second vote", host.toast());
        synchronized (host.server.store()) {
            // Demand 1 ends with 2 votes, its earlier 1 plus this single sign-up.
            assertEquals(2, host.server.store().findAll("demand_votes", "require_id", 1).size());
        }
    }

    @Test
    public void myDemandsListOwnAndSignedUpOnesARowShowsItsDetailAndRoute() throws Exception {
        submit("徐东", "光谷广场");
        assertEquals(OWN, host.rows("listView").get(1));
        // Row 2 is another user's demand that user 1 has already signed up for, with 2
        // registrations.
        assertEquals("08:30 | 18:30 | 13.932km | 2人报名 | 已报名 | 起点：武汉天地 | 终点：华中科技大学", host.rows("listView").get(2));
        host.row("listView", 1);
        host.settle();
        assertTrue(host.current() instanceof DemandDetailActivity);
        assertEquals("上班：08:00 下班：18:00 10.898km 起点：徐东 终点：光谷广场 1人报名 已报名", host.text("start_time") + " "
                + host.text("end_time") + " " + host.text("distance") + " " + host.text("start_addr") + " "
                + host.text("end_addr") + " " + host.text("apply_count") + " " + host.text("applay_demand"));
        List<Overlay> drawn = host.map("bmapView").getOverlays();
        // Three overlays: the route line first, then start and end markers.
        assertEquals(3, drawn.size());
        assertEquals("a line in 1 km steps", 11, ((PolylineOptions) drawn.get(0).getOptions()).getPoints().size());
        assertEquals(Places.get("徐东").lat, ((Marker) drawn.get(1)).getPosition().latitude, 1e-6);
        assertEquals(Places.get("光谷广场").lat, ((Marker) drawn.get(2)).getPosition().latitude, 1e-6);
    }

    @Test
    public void locatingTwiceBeforeTheFixLeavesNoClientThatMovesThePickedPlaceLater() throws Exception {
        home("13800000001");
        openPage("需求定制");
        host.tap("start_addr");
        // Two locate clicks before any location fix arrives.
        host.view("location_btn_image").performClick();
        host.view("location_btn_image").performClick();
        host.settle();
        host.pan("bmapView", Places.get("徐东").lat, Places.get("徐东").lon);
        // Running the main looper for 16 seconds gives any late location callback time to fire;
        // the place picked by pan must still be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("徐东", host.text("loc_main_addr"));
    }
}
