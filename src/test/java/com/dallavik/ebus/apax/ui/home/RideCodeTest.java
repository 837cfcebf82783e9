/*
 * Drives the journeys page, which is opened from the side menu, against the stub server. Each test
 * logs a phone in, opens the page by its menu title, then reads rows and texts through the host
 * and checks the seeded orders in the server's store. Row 0 is the list's header: after a failed
 * refresh it reads as the pull-to-refresh text, so order rows are checked from index 1. The WeChat
 * payment outcome comes from the static WXAPIFactory.paidForTests flag, which a test sets before
 * opening the page and the After method resets.
 */
package com.dallavik.ebus.apax.ui.home;

import android.content.Intent;
import android.view.View;

import com.dallavik.ebus.apax.AppTestBase;
import com.dallavik.ebus.apax.Host;
import com.dallavik.ebus.apax.R;
import com.dallavik.ebus.apax.ui.MenuActivity;
import com.dallavik.ebus.apax.ui.ridecode.RideCodeDetailActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;

import stubserver.Fail;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My journeys (J50-J56): the list, e-tickets and passes, paying and refunding, through the side menu. */
public class RideCodeTest extends AppTestBase {

    /**
     * The flag is static, so it outlives the test instance; without this reset, a test that sets
     * it would make pay taps in later tests succeed.
     */
    @After
    public void unpaid() {
        WXAPIFactory.paidForTests = false;
    }

    /**
     * Used first by every test here; the side-menu entry is picked by its visible title, so a
     * renamed menu entry breaks all tests in this class.
     */
    private void openJourneys(String phone) throws Exception {
        home(phone);
        openPage("我的行程");
    }

    /**
     * Reads an order's status straight from the stub server's store, holding the store's lock as
     * every store access in these tests does.
     */
    private String order(int id) {
        synchronized (host.server.store()) {
            return host.server.store().find("orders", "order_id", id).optString("status");
        }
    }

    @Test
    public void journeysListOrdersAndSignInsNewestFirstAndPullRefreshes() throws Exception {
        openJourneys("13800000001");
        assertEquals("点击行程查看乘车码 | 1号线 徐东-光谷 | 已下单 | 徐东 | → | 光谷软件园 | 鄂A·12345 | 乘车时间：2024-05-13 07:30",
                host.rows("listView").get(1));
        assertEquals("2号线 汉口-光谷 | 签到 | 岳家嘴 | → | 光谷软件园 | 鄂A·67890 | 签到时间：2024-05-10 07:41:00",
                host.rows("listView").get(3));
        assertTrue(host.rows("listView").get(2).contains("已付款"));
        assertTrue(host.rows("listView").get(4).contains("交易完成"));
        assertTrue(host.rows("listView").get(5).contains("退款中"));
        // Closes order 9001 on the server side only; the list keeps showing its old status until
        // the pull below fetches the list again.
        synchronized (host.server.store()) {
            Store.put(host.server.store().find("orders", "order_id", 9001), "status", "deal_close");
        }
        host.pull("listView");
        host.settle();
        assertTrue(host.rows("listView").get(1).contains("无效订单"));
        // A pull gesture must not count as a tap on a row, so the page must not move on to the
        // detail activity.
        assertTrue("a pull is no tap on a row", host.current() instanceof MenuActivity);
    }

    @Test
    public void aFailedRefreshStopsAndSaysSo() throws Exception {
        openJourneys("13800000001");
        // Replaces the journey-list handler so that every later request for it fails; the pull
        // must then show the network error layout and leave the list's header in place.
        host.server.register("my_journey", c -> {
            throw new Fail("服务器忙");
        });
        host.pull("listView");
        host.settle();
        assertEquals(View.VISIBLE, host.view("error_layout").getVisibility());
        assertEquals("亲，您的网络不给力哦", host.text("error_text"));
        assertTrue(host.rows("listView").get(0).startsWith("下拉刷新"));
    }

    @Test
    public void noJourneysSaySo() throws Exception {
        openJourneys("13800000002");
        assertEquals("亲，您还没有乘车记录哦~", host.text("error_text"));
    }

    @Test
    public void anOrderShowsItsETicketAndASignInItsPass() throws Exception {
        openJourneys("13800000001");
        // Row 2 is the paid order, whose detail shows the refund button; row 3 is a sign-in, whose
        // pass shows the company instead of a purchase time.
        host.row("listView", 2);
        host.settle();
        assertTrue(host.current() instanceof RideCodeDetailActivity);
        assertEquals("1号线 徐东-光谷 | 2024-05-14 07:30 | 徐东 | → | 光谷软件园 | 已付款 | 购于2024-05-11 20:12:00 | 鄂A·12345 | 申请退款",
                texts());
        host.back();
        host.row("listView", 3);
        host.settle();
        assertEquals("2号线 汉口-光谷 | 2024-05-10 07:41:00 | 岳家嘴 | → | 光谷软件园 | 签到 | 示例科技 | 鄂A·67890", texts());
    }

    /**
     * Collects every text in the current window and keeps only what follows the page title and its
     * " | " separator, so the comparisons above see just the detail body.
     */
    private String texts() {
        String all = Host.texts(host.current().getWindow().getDecorView());
        return all.substring(all.indexOf("我的行程 | ") + "我的行程 | ".length());
    }

    @Test
    public void payingAnUnpaidOrderThatWeChatDoesNotPayLeavesItUnpaid() throws Exception {
        openJourneys("13800000001");
        host.row("listView", 1);
        host.settle();
        // paidForTests is false here, so the pay tap is not completed: the cancel dialog appears,
        // and the screen, the server (make_finish) and the list all keep the order unpaid.
        host.tap("pay_btn");
        host.settle();
        assertTrue(host.current() instanceof RideCodeDetailActivity);
        assertEquals("您取消了支付，请到\"我的行程\"中支付订单。已下单订单仅保留10分钟。", host.text("dialog_text"));
        host.tap("dialog_sure");
        assertEquals("已下单", host.text("order_status"));
        assertEquals("make_finish", order(9001));
        host.back();
        assertTrue(host.rows("listView").get(1).contains("已下单"));
    }

    @Test
    public void aPaymentWeChatCompletesShowsPaid() throws Exception {
        // Set before the page opens so that the pay tap below completes and the pay button is
        // hidden.
        WXAPIFactory.paidForTests = true;
        openJourneys("13800000001");
        host.row("listView", 1);
        host.settle();
        host.tap("pay_btn");
        host.settle();
        assertEquals("支付成功", host.toast());
        assertEquals("已付款", host.text("order_status"));
        assertEquals(View.GONE, host.current().findViewById(R.id.pay_btn).getVisibility());
    }

    @Test
    public void refundingAPaidOrderMarksItRefundingHereAndInTheList() throws Exception {
        openJourneys("13800000001");
        host.row("listView", 2);
        host.settle();
        // The refund is for order 9002 (row 2); the server records refund_apply, and both the
        // detail page and the list row show the refunding status.
        host.tap("refund_btn");
        host.settle();
        assertEquals("退款已成功受理", host.toast());
        assertEquals("退款中", host.text("order_status"));
        assertEquals("refund_apply", order(9002));
        host.back();
        assertTrue(host.rows("listView").get(2).contains("退款中"));
    }
}
