/*
 * Walks through first-time registration for a phone whose profile has no home, company or
 * addresses, opened through the home screen's join-line prompt. openRegistration must run first in
 * each test. verify only types a code and checks it inside the company dialog, which is already
 * open and which it leaves open, so callers tap confirm themselves. Results are checked in the
 * toast, in the local user store and in the server profile, read under the store's lock.
 */
package com.dallavik.ebus.apax.ui.percenalcenter;

import android.os.Looper;

import com.dallavik.ebus.apax.AppTestBase;
import com.dallavik.ebus.apax.ui.roadline.SearchLineActivity;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import stubplaces.Places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First-time registration (J86-J90, J79-J81, J82-J85) for 13800000003, a phone with no profile yet. */
public class RegistInfoSetTest extends AppTestBase {

    /** From the home screen: 加入线路, then the prompt's 确定. */
    private void openRegistration() throws Exception {
        home("13800000003");
        host.tap("join_line");
        host.tap("dialog_sure");
        assertTrue(host.current() instanceof RegistInfoSetActivity);
    }

    /**
     * Unlike the profile page's helper, this one neither opens nor closes the dialog, so several
     * codes can be tried in a row.
     */
    private String verify(String code) {
        host.type("input_invitation", code);
        host.tap("vetify_invitation");
        host.settle();
        return host.text("verification_results");
    }

    @Test
    public void aCompleteProfileIsStoredAndOpensLineSearch() throws Exception {
        openRegistration();
        host.type("set_user_name", "王五");
        host.tap("set_home_loc");
        host.settle();
        // Opening the location page fills in the address of the GPS fix before anything is
        // searched.
        assertEquals("the GPS fix's address", "湖北省武汉市洪山区珞喻路766号", host.text("loc_country"));
        host.type("search_loc_name", "徐东");
        host.settle();
        host.row("listView", 0);
        host.tap("set_home_address");
        assertEquals("徐东", host.text("set_home_loc"));
        host.tap("set_company_name");
        assertEquals("示例科技", verify("SLKJ2016"));
        host.tap("confirm");
        host.tap("company_address");
        host.settle();
        host.row("listView", 1);
        host.tap("btn_confirm");
        assertEquals("光谷广场", host.text("company_address"));
        // title_rightbtn saves the form; the server profile then holds the picked home, the
        // company address and its coordinates, and the company's group and manager ids (101 and
        // 9001).
        host.tap("title_rightbtn");
        host.settle();
        assertEquals("编辑个人信息成功", host.toast());
        assertTrue(host.current() instanceof SearchLineActivity);
        assertTrue(LitePaulUtils.getInstance().getUserInfo().isSetCompany());
        assertEquals(2, LitePaulUtils.getInstance().getUserInfo().getSigninType());
        synchronized (host.server.store()) {
            JSONObject p = host.server.store().profile(host.server.store().userByPhone("13800000003"));
            assertEquals("王五|徐东|30.5962|114.3474|光谷广场|30.5116|示例科技|101|9001|08:00", p.getString("nick") + "|"
                    + p.getString("home_address") + "|" + p.getDouble("home_lat") + "|" + p.getDouble("home_lng") + "|"
                    + p.getString("company_address") + "|" + p.getDouble("comp_lat") + "|" + p.getString("company") + "|"
                    + p.getInt("group_id") + "|" + p.getInt("manager_id") + "|" + p.getString("working_time"));
        }
    }

    @Test
    public void missingFieldsAndWrongCodesAreRefused() throws Exception {
        openRegistration();
        // Each save attempt is refused for the first missing field, in this order: name, home
        // address, company, company address.
        host.type("set_user_name", "");
        host.tap("title_rightbtn");
        assertEquals("请输入正确的姓名", host.toast());
        host.type("set_user_name", "王五");
        host.tap("title_rightbtn");
        assertEquals("请设置家庭住址", host.toast());
        host.tap("set_home_loc");
        host.settle();
        host.tap("set_home_address");
        host.tap("title_rightbtn");
        assertEquals("请设置公司", host.toast());
        host.tap("set_company_name");
        // A four-character code is refused for its length before any lookup; an unknown code of
        // valid length is refused as wrong.
        assertEquals("邀请码不足6位，请确认！", verify("SLKJ"));
        assertEquals("邀请码错误！", verify("NOSUCH1"));
        // Confirming after a refused code does not accept it; the result line goes back to asking
        // for a code.
        host.tap("confirm");
        assertEquals("请输入验证码", host.text("verification_results"));
        assertEquals("江城物流", verify("JCWL2016"));
        host.tap("confirm");
        host.tap("title_rightbtn");
        assertEquals("请设置公司地址", host.toast());
        host.tap("company_address");
        host.settle();
        // Cancels the picker of the second company, then switches back to the first company's
        // code; the picker must now list the first company's addresses.
        host.tap("btn_cancel");
        host.tap("set_company_name");
        verify("SLKJ2016");
        host.tap("confirm");
        host.tap("company_address");
        host.settle();
        assertEquals("示例科技's addresses, not 江城物流's", "[关山大道软件园, 光谷广场]", host.rows("listView").toString());
    }

    @Test
    public void locatingTwiceBeforeTheFixLeavesNoClientThatMovesThePointLater() throws Exception {
        openRegistration();
        host.tap("set_home_loc");
        // Backs out of the first location page before its fix arrives, so a pending location
        // request could outlive that page.
        host.back();
        host.tap("set_home_loc");
        // the first fix is stored, so this opening locates only when asked: twice, backing out of the first wait
        host.view("location_btn_image").performClick();
        // Cancels the wait dialog of the first request, then locates again.
        host.openDialog().cancel();
        host.view("location_btn_image").performClick();
        host.settle();
        host.pan("bmapView", Places.get("徐东").lat, Places.get("徐东").lon);
        // Advances the main looper 16 seconds so that any late location callbacks run; the shown
        // address must still match the panned point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("湖北省武汉市武昌区徐东大街", host.text("loc_country"));
    }
}
