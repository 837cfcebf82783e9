/*
 * Checks a line's comment list against the comments seeded in the stub server: paging with
 * load-more, pull refresh, the empty state, and posting a rated comment. The list page is started
 * directly with a route_id extra after a login, as line detail starts it.
 */
package com.dallavik.ebus.apax.ui.roadline;

import android.content.Intent;

import com.dallavik.ebus.apax.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Line comments (J44, J45), started with the route_id line detail passes. */
public class CommentTest extends AppTestBase {

    private void openComments(int routeId) throws Exception {
        loggedIn("13800000001");
        host.start(CommentListActivity.class, new Intent().putExtra("route_id", routeId));
        host.settle();
    }

    @Test
    public void commentsPageNewestFirstLoadMoreAndRefresh() throws Exception {
        openComments(1);
        // The first page shows 22 rows; loading more brings 24 rows, with the footer now empty,
        // and a pull goes back to the first page's 22.
        List<String> rows = host.rows("listView");
        assertEquals(22, rows.size());
        assertEquals("李四 | 差评 | 2024-05-08 08:31 | 偶尔会跳站", rows.get(1));
        host.more("listView");
        host.settle();
        rows = host.rows("listView");
        assertEquals("all 22 and the footer, hidden now", 24, rows.size());
        assertEquals("", rows.get(23));
        assertEquals("张三 | 好评 | 2024-05-01 08:10 | 司机很准时", rows.get(22));
        host.pull("listView");
        host.settle();
        assertEquals(22, host.rows("listView").size());
    }

    @Test
    public void aLineWithoutCommentsSaysSo() throws Exception {
        openComments(2);
        assertEquals("亲，还没有评论哦！", host.text("error_text"));
    }

    @Test
    public void postingWithARatingPutsTheCommentOnTopAndEmptyTextIsRefused() throws Exception {
        openComments(1);
        // Sending with no text is refused. Tapping the poor rating and then the good one leaves
        // the good rating selected, which the server stores as comment_result 1.
        host.tap("send_comment");
        assertEquals("请输入评价内容", host.toast());
        host.tap("poor_comment_ll");
        host.tap("good_comment_ll");
        host.type("comment_text", "今天很准时");
        host.tap("send_comment");
        host.settle();
        assertEquals("", host.text("comment_text"));
        // The middle field is the posting time, so it is matched only by pattern.
        assertTrue(host.rows("listView").get(1).matches("张三 \\| 好评 \\| [-0-9: ]{16} \\| 今天很准时"));
        synchronized (host.server.store()) {
            JSONObject c = host.server.store().find("comments", "content", "今天很准时");
            assertEquals(1, c.getInt("comment_result"));
            assertEquals(1, c.getInt("user_id"));
        }
    }
}
