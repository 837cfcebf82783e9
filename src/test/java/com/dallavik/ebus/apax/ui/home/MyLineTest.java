/*
 * Tests the my-lines page, the first page of the home screen, against the LitePal cache of joined
 * lines and the stub server's route_members. Cached rows show first, and the server's rows then
 * replace both the list and the cache. Leaving a line empties the list, the cache and the store.
 * Some tests hold the store's lock so the server cannot answer, letting them see the screen before
 * a reply or act before it arrives.
 */
package com.dallavik.ebus.apax.ui.home;

import android.view.View;

import com.dallavik.ebus.apax.AppTestBase;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.api.volley.model.MyJoinedLine;
import com.dallavik.ebus.apax.ui.percenalcenter.RegistInfoSetActivity;
import com.dallavik.ebus.apax.ui.roadline.LineDetailActivity;
import com.dallavik.ebus.apax.ui.roadline.SearchLineActivity;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My lines, the home screen's first page (J6-J9): 13800000001 follows 1号线 on the stub server. */
public class MyLineTest extends AppTestBase {

    /**
     * The row for 1号线 from the stub server; two no-break spaces separate the fare from the plate.
     */
    private static final String LINE1 = "上\n班 | 1号线 徐东-光谷 | ￥5.0\u00a0\u00a0鄂A·12345 | 07:30 | 徐东 | 08:30 | 光谷软件园";

    private List<MyJoinedLine> cache() {
        return DataSupport.findAll(MyJoinedLine.class);
    }

    @Test
    public void cachedRowsShowAtOnceThenTheServersAndPullRefreshes() throws Exception {
        loggedIn("13800000001");
        // A cached line unlike any server line, so its row can be told from the server's.
        new MyJoinedLine(9, 101, "旧线路", true, "鄂A·00000", "徐东", "光谷", "07:00", "08:00", "1", "上班", 300).save();
        synchronized (host.server.store()) {
            // the server cannot answer while the test holds its store
            home("13800000001");
            // With the store locked no reply can come, so this row must come from the cache.
            assertEquals("旧线路", host.rows("listView").get(1).split(" \\| ")[1]);
        }
        // Once the lock is released, settle lets the server's lines replace the cached row.
        host.settle();
        assertEquals(LINE1, host.rows("listView").get(1));
        // 3 rows, with the single server line at index 1.
        assertEquals(3, host.rows("listView").size());
        assertEquals("the cache now holds the server's lines", "1号线 徐东-光谷", cache().get(0).getRoadName());
        synchronized (host.server.store()) {
            // Joining route 2 in the store only; the list shows it only after the pull fetches it.
            host.server.store().add("route_members", Store.obj("user_id", 1, "route_id", 2, "group_id", 101));
        }
        host.pull("listView");
        host.settle();
        assertTrue(host.rows("listView").get(2).startsWith("上\n班 | 2号线 汉口-光谷 | ￥8.0\u00a0\u00a0鄂A·67890 | 07:20 | 汉口火车站"));
        // The pull also rewrote the cache, now two lines.
        assertEquals(2, cache().size());
    }

    @Test
    public void theJoinIconLeavesTheLineAndNoneLeftShowsTheEmptyView() throws Exception {
        home("13800000001");
        assertEquals(View.GONE, host.current().findViewById(R.id.no_line_error).getVisibility());
        // Leaving the only line leaves 2 rows with the empty view shown, an empty cache and no
        // membership in the store.
        host.tapInRow("listView", 1, "join_line_iv");
        host.settle();
        assertEquals(2, host.rows("listView").size());
        assertEquals(View.VISIBLE, host.view("no_line_error").getVisibility());
        assertEquals(0, cache().size());
        synchronized (host.server.store()) {
            assertTrue(host.server.store().findAll("route_members", "user_id", 1).isEmpty());
        }
    }

    @Test
    public void leavingThePageBeforeTheExitIsAnsweredIsNoCrash() throws Exception {
        home("13800000001");
        synchronized (host.server.store()) {
            // While the store is locked the leave request cannot be answered, so menu row 1
            // switches pages before the reply.
            host.tapInRow("listView", 1, "join_line_iv");
            host.tap("title_bar_left_menu");
            host.row("menu_listview", 1);
        }
        host.settle();
        assertEquals("我的消息", host.text("menu_activity_title"));
        // The cache is still emptied even though the page was left first.
        assertEquals(0, cache().size());
    }

    @Test
    public void aRowOpensTheLinesDetail() throws Exception {
        home("13800000001");
        host.tapInRow("listView", 1, "work_rl");
        host.settle();
        assertTrue(host.current() instanceof LineDetailActivity);
        // The detail gets the row's route id 1 and group id 101 as extras.
        assertEquals(1, host.current().getIntent().getIntExtra("route_id", 0));
        assertEquals(101, host.current().getIntent().getIntExtra("group_id", 0));
        assertTrue(host.text("text_name").startsWith("1号线 徐东-光谷"));
    }

    @Test
    public void addALineSearchesLinesOrFirstAsksForTheProfile() throws Exception {
        home("13800000001");
        host.tap("join_line");
        assertEquals("亲，完善个人资料后才能搜索线路哦~", host.text("dialog_text"));
        host.tap("dialog_sure");
        assertTrue(host.current() instanceof RegistInfoSetActivity);
        host.back();
        // the company set, as registration or the profile page sets it
        LitePaulUtils.getInstance().updateIsSetCompany(true);
        host.tap("join_line");
        assertTrue(host.current() instanceof SearchLineActivity);
    }
}
