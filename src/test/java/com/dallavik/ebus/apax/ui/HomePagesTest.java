/*
 * Tests for the logged-in home screen's message, push, feedback, balance and update pages. Each
 * drives the app through the shared Host and checks what the screen shows and what the stub
 * server's Store holds afterwards. Reads and writes to the Store lock on it, and menuRow opens the
 * side menu to read the unread count that message tests check after the list changes.
 */
package com.dallavik.ebus.apax.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.baidu.android.pushservice.PushManager;
import com.dallavik.ebus.apax.AppTestBase;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.ui.message.MessageDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import stubserver.Fail;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's pages for messages, push, feedback, balance and version update. */
public class HomePagesTest extends AppTestBase {

    /** The side menu's entry with this title, as it shows (the menu is opened and closed). */
    private String menuRow(String title) {
        // The first tap opens the menu and the second closes it, so the caller's screen is left as
        // it was.
        host.tap("title_bar_left_menu");
        String found = null;
        for (String row : host.rows("menu_listview")) {
            // Keeps the last row starting with the title, or null when none matches; "我的消息 | 2"
            // carries the unread count 2.
            found = row.startsWith(title) ? row : found;
        }
        host.tap("title_bar_left_menu");
        return found;
    }

    private JSONObject message(int id) {
        // The stub server locks the same store to answer, so holding the lock keeps a reply from
        // changing it mid-read.
        synchronized (host.server.store()) {
            return host.server.store().find("messages", "msg_id", id);
        }
    }

    @Test
    public void messagesShowUnreadMarksAndPullRefreshes() throws Exception {
        home("13800000001");
        openPage("我的消息");
        ArrayList<String> rows = host.rows("listView");
        // Messages start at row 1 of the list.
        assertTrue(rows.get(1).startsWith("端午节停运安排 | 未读 | 端午节假期"));
        assertTrue(rows.get(2).startsWith("1号线今日晚点通知 | 未读"));
        assertTrue(rows.get(3).startsWith("欢迎使用通勤班车 | 欢迎使用 通勤班车"));
        assertEquals("我的消息 | 2", menuRow("我的消息"));
        synchronized (host.server.store()) {
            // status 0 makes the new message unread, so after the pull it should top the list and
            // raise the menu count from 2 to 3.
            host.server.store().add("messages", Store.obj("msg_id", 4, "user_id", 1, "title", "新线路开通", "content", "<p>3号线开通</p>",
                    "create_time", "2024-07-01 08:00:00", "msg_type", 2, "status", 0));
        }
        host.pull("listView");
        // settle lets the pull's reply arrive before the rows are read.
        host.settle();
        assertTrue(host.rows("listView").get(1).startsWith("新线路开通 | 未读 | 3号线开通 | 班车管理员 | 2024-07-01 08:00:00"));
        assertEquals("我的消息 | 3", menuRow("我的消息"));
    }

    @Test
    public void aFullFirstPageOffersMoreAndLoadsTheNextPage() throws Exception {
        synchronized (host.server.store()) {
            // Ids 4 to 21 add 18 messages to the 3 the store already holds, 21 in all.
            for (int id = 4; id < 22; id++) {
                host.server.store().add("messages", Store.obj("msg_id", id, "user_id", 1, "title", "通知" + id, "content", "<p>内容</p>",
                        "create_time", "2024-07-01 08:00:00", "msg_type", 0, "status", 1));
            }
        }
        home("13800000001");
        openPage("我的消息");
        ArrayList<String> rows = host.rows("listView");
        assertEquals("查看更多", rows.get(rows.size() - 1));
        // 22 rows: row 0, a first page of 20 of the 21 messages, and the "查看更多" row.
        assertEquals(22, rows.size());
        host.more("listView");
        host.settle();
        rows = host.rows("listView");
        // After loading more, the oldest welcome message is the 21st and sits at index 21, with
        // one row after it.
        assertEquals("the second page holds the 21st message", 23, rows.size());
        assertTrue(rows.get(21).startsWith("欢迎使用通勤班车"));
    }

    @Test
    public void anOpenedMessageIsReadBackOnTheList() throws Exception {
        home("13800000001");
        openPage("我的消息");
        // Row 2 is message 2, the 1号线 delay notice, whose status is checked below.
        host.row("listView", 2);
        host.settle();
        assertTrue(host.current() instanceof MessageDetailActivity);
        assertEquals("1号线今日晚点通知", host.text("msg_title"));
        assertTrue(shadowOf((WebView) host.view("msg_content")).getLastLoadDataWithBaseURL().data.contains("<b>10分钟</b>"));
        // Opening the detail marks the message read in the store.
        assertEquals(1, message(2).optInt("status"));
        host.back();
        // Going back shows the list already updated, without a pull: message 3 stays unread,
        // message 2 does not, and the count drops from 2 to 1.
        assertTrue(host.rows("listView").get(1).contains("未读"));
        assertFalse(host.rows("listView").get(2).contains("未读"));
        assertEquals("我的消息 | 1", menuRow("我的消息"));
    }

    @Test
    public void noMessagesShowTheEmptyText() throws Exception {
        // 13800000002 has no messages, so the list shows its empty text.
        home("13800000002");
        openPage("我的消息");
        assertEquals("您暂时没有消息,您可以点击重试哦...", host.text("error_text"));
    }

    @Test
    public void pushBindsAtStartAndUnbindsAtStop() throws Exception {
        loggedIn("13800000001");
        host.launch();
        // 2100 ms passes the two-second splash that LaunchTest times.
        host.pass(2100);
        // Binding finishes asynchronously, so waitFor polls until the flag is set.
        assertTrue(host.waitFor(() -> isBind()));
        synchronized (host.server.store()) {
            // The store keys push channels by user id, "1" for this user.
            assertTrue(host.server.store().map("push_channels").getJSONObject("1").getString("bp_channel").length() > 0);
        }
        PushManager.stopWork(RuntimeEnvironment.getApplication());
        host.idle();
        assertFalse(isBind());
    }

    @Test
    public void aTappedNotificationOpensTheMessageThenTheList() throws Exception {
        home("13800000001");
        // 3 is a msg_id: the notification opens that message's detail directly, and back lands on
        // the message list inside MenuActivity.
        host.tapNotification(3);
        host.settle();
        assertEquals("端午节停运安排", host.text("msg_title"));
        assertEquals(1, message(3).optInt("status"));
        host.back();
        assertTrue(host.current() instanceof MenuActivity);
        assertEquals("我的消息", host.text("menu_activity_title"));
    }

    @Test
    public void aNotificationOfAGoneMessageClosesItsProgress() throws Exception {
        home("13800000001");
        // Message 99 is not in the store; no open dialog means the loading progress was closed
        // after the failed lookup.
        host.tapNotification(99);
        host.settle();
        assertEquals(null, host.openDialog());
    }

    /**
     * Reads is_bind from the app's preferences, false when it was never written.
     */
    private boolean isBind() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PaishengApplication.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("is_bind", false);
    }

    @Test
    public void feedbackIsCheckedThenStored() throws Exception {
        home("13800000001");
        openPage("意见反馈");
        // An empty submission is refused on screen with a toast.
        host.tap("submit_btn");
        assertEquals("请输入您的意见", host.toast());
        host.type("feed_back_edit", "希望增加晚班");
        host.tap("submit_btn");
        // The success toast follows the server's reply, so waitFor polls for it.
        assertTrue(host.waitFor(() -> "提交成功...".equals(host.toast())));
        // The field is cleared only on success; refusedFeedbackKeepsItsText checks that a refusal
        // keeps the text.
        assertEquals("", host.text("feed_back_edit"));
        synchronized (host.server.store()) {
            assertEquals("希望增加晚班", host.server.store().find("feedback", "user_id", 1).getString("content"));
        }
    }

    @Test
    public void refusedFeedbackKeepsItsText() throws Exception {
        // Registering a handler that throws Fail makes the stub server refuse user_feedback_add
        // with that message.
        host.server.register("user_feedback_add", c -> {
            throw new Fail("服务器忙");
        });
        home("13800000001");
        openPage("意见反馈");
        host.type("feed_back_edit", "希望增加晚班");
        host.tap("submit_btn");
        assertTrue(host.waitFor(() -> "提交失败，请稍后重试".equals(host.toast())));
        assertEquals("希望增加晚班", host.text("feed_back_edit"));
    }

    @Test
    public void balanceShowsTheServersBalance() throws Exception {
        home("13800000001");
        openPage("我的余额");
        assertEquals("￥ 12.34", host.text("user_balance"));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        home("13800000001");
        openPage("版本更新");
        // The app reports 1.0 and the store's newest version is 1.1, so an update is offered.
        assertEquals("当前版本号：1.0", host.text("version_name"));
        assertEquals("服务器版本号:\t1.1", host.text("server_version_name"));
        host.tap("version_update");
        assertEquals("有最新版本，是否更新？", host.text("dialog_text"));
        host.tap("dialog_sure");
        // host.external collects intents the app sends outside itself; the installer intent should
        // be the only one.
        assertTrue(host.waitFor(() -> host.external.size() == 1));
        Intent install = host.external.get(0).intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent must point at the downloaded file, and that file must have the asserted full
        // size.
        assertEquals(40960, new File(install.getData().getPath()).length());
    }

    @Test
    public void withNothingNewerThereIsNoUpdate() throws Exception {
        synchronized (host.server.store()) {
            // Removing 1.1 leaves 1.0 as the server's newest, equal to the app's, so no update is
            // offered.
            host.server.store().remove("versions", host.server.store().find("versions", "num", "1.1"));
        }
        home("13800000001");
        openPage("版本更新");
        assertEquals("服务器版本号:\t1.0", host.text("server_version_name"));
        host.tap("version_update");
        assertEquals("暂无可更新版本", host.toast());
    }
}
