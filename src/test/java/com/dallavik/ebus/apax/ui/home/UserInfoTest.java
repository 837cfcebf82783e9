/*
 * Exercises the home screen's profile page against the stub server and the app's local user store.
 * Tests change and read the server's profile JSON through profile() while holding the store's
 * lock. They read the cached user through LitePaulUtils to check that what the page saved reached
 * both sides. The verify and pickAddress helpers replay the company-code dialog and the address
 * picker, and they need the profile page to be open. The log-out test starts Baidu push itself and
 * waits for the app's is_bind preference before it checks that log-out clears it.
 */
package com.dallavik.ebus.apax.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.baidu.android.pushservice.PushManager;
import com.dallavik.ebus.apax.AppTestBase;
import com.dallavik.ebus.apax.Constant;
import com.dallavik.ebus.apax.PaishengApplication;
import com.dallavik.ebus.apax.api.volley.model.UserInfo;
import com.dallavik.ebus.apax.utils.LitePaulUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The profile page of the home screen (J91-J95): view, edit, avatar, log out. */
public class UserInfoTest extends AppTestBase {

    /**
     * Finds the user by phone, then that user's profile, in one locked step.
     */
    private JSONObject profile(String phone) {
        synchronized (host.server.store()) {
            return host.server.store().profile(host.server.store().userByPhone(phone));
        }
    }

    @Test
    public void theProfileIsFilledFromTheServerAndStored() throws Exception {
        // Removes the off-work time from the seeded profile before the page loads, so goHomeTime
        // shows its unset prompt while the other fields come from the server.
        profile("13800000001").remove("quitting_time");
        home("13800000001");
        openPage("个人信息");
        assertEquals("张三|徐东|示例科技|关山大道软件园|08:00|点击设置", host.text("set_user_name") + "|" + host.text("set_home_loc") + "|"
                + host.text("set_company_name") + "|" + host.text("set_company_address") + "|"
                + host.text("setGoCompanyTime") + "|" + host.text("goHomeTime"));
        // The same server answer also fills the cached user: manager, company id, sign-in type and
        // the has-company flag.
        UserInfo u = LitePaulUtils.getInstance().getUserInfo();
        assertEquals("示例科技|关山大道软件园|徐东|9001|10|2|true", u.getCompanyName() + "|" + u.getCompanyAddress() + "|"
                + u.getUserHomeAddr() + "|" + u.getManagerId() + "|" + u.getCompanyId() + "|" + u.getSigninType() + "|" + u.isSetCompany());
    }

    @Test
    public void aProfileAnswerThatIsNoObjectLeavesThePageUnset() throws Exception {
        // The user_get handler answers with an empty string instead of a JSON object; the page
        // must leave the off-work time at its unset prompt.
        host.server.register("user_get", c -> "");
        home("13800000001");
        openPage("个人信息");
        assertEquals("点击设置", host.text("goHomeTime"));
    }

    /**
     * Opens the company dialog, enters the code, runs its check and captures the result text, then
     * taps confirm whatever the result was; callers compare the returned company name.
     */
    private String verify(String code) {
        host.tap("set_company_name");
        host.type("input_invitation", code);
        host.tap("vetify_invitation");
        host.settle();
        String result = host.text("verification_results");
        host.tap("confirm");
        return result;
    }

    /**
     * Opens the company-address picker, picks the given row and confirms. A company must already
     * be set: without one, the page refuses the picker with a toast (see the empty-profile test).
     */
    private void pickAddress(int row) {
        host.tap("set_company_address");
        host.settle();
        host.row("listView", row);
        host.tap("btn_confirm");
    }

    @Test
    public void anEmptyProfileIsFilledInAndSaved() throws Exception {
        home("13800000002");
        openPage("个人信息");
        // With nothing filled in yet, the address picker is refused for the missing company, and
        // saving is refused for the missing home address.
        host.tap("set_company_address");
        assertEquals("请先选择公司地址哦，亲！", host.toast());
        host.tap("update_change");
        assertEquals("请设置家庭住址", host.toast());
        host.tap("gender_female");
        host.tap("set_home_loc");
        host.settle();
        // Pans to the point whose latitude, 30.5962, is later checked as the saved home_lat.
        host.pan("bmapView", 30.5962, 114.3474);
        host.settle();
        host.tap("set_home_address");
        assertEquals("示例科技", verify("SLKJ2016"));
        pickAddress(1);
        // Sets the start time to hour 7 and accepts the off-work picker unchanged; the server then
        // holds 07:00 and 18:00.
        host.tap("setGoCompanyTime");
        ((TimePicker) host.view("timepicker")).setHour(7);
        host.tap("android:id/button1");
        host.tap("goHomeTime");
        host.tap("android:id/button1");
        host.type("set_user_name", "李小四");
        host.tap("update_change");
        host.settle();
        assertEquals("编辑个人信息成功", host.toast());
        host.tap("title_bar_left_menu");
        assertEquals("李小四", host.text("left_user_name"));
        JSONObject p = profile("13800000002");
        assertEquals("李小四|false|湖北省武汉市武昌区徐东大街|30.5962|示例科技|光谷广场|07:00|18:00", p.getString("nick") + "|"
                + p.getBoolean("gender") + "|" + p.getString("home_address") + "|" + p.getDouble("home_lat") + "|" + p.getString("company") + "|"
                + p.getString("company_address") + "|" + p.getString("working_time") + "|" + p.getString("quitting_time"));
    }

    @Test
    public void aNicknameWithACommaIsSaved() throws Exception {
        home("13800000001");
        openPage("个人信息");
        // The half-width comma typed here is stored as a full-width comma, and the addresses keep
        // their seeded values.
        host.type("set_user_name", "张三,Jr");
        host.tap("update_change");
        host.settle();
        assertEquals("编辑个人信息成功", host.toast());
        JSONObject p = profile("13800000001");
        assertEquals("张三，Jr|徐东|关山大道软件园", p.getString("nick") + "|" + p.getString("home_address") + "|" + p.getString("company_address"));
    }

    @Test
    public void anotherCompanyIsJoinedAfterTheConfirm() throws Exception {
        home("13800000001");
        openPage("个人信息");
        // Verifying another company's code resets the company address, so the first save is
        // refused for it.
        assertEquals("江城物流", verify("JCWL2016"));
        assertEquals("点击设置", host.text("set_company_address"));
        host.tap("update_change");
        assertEquals("请设置公司地址", host.toast());
        pickAddress(0);
        // With a new address picked, saving asks for confirmation to leave the current company;
        // only after that confirmation do the profile's company, address and signin_type (1)
        // change on the server.
        host.tap("update_change");
        assertEquals("您确认要退出 示例科技 并加入 江城物流 吗？", host.text("dialog_text"));
        host.tap("dialog_sure");
        host.settle();
        assertEquals("编辑个人信息成功", host.toast());
        JSONObject p = profile("13800000001");
        assertEquals("江城物流|光谷金融港|1", p.getString("company") + "|" + p.getString("company_address") + "|" + p.getInt("signin_type"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoTakenIsCroppedAndShownAsTheAvatar() throws Exception {
        home("13800000001");
        openPage("个人信息");
        takePhoto("user_image");
        assertTrue(new File(Constant.api.HEAD_IOCN_PATH).exists());
        Bitmap shown = ((BitmapDrawable) ((ImageView) host.view("user_image")).getDrawable()).getBitmap();
        assertEquals(0x5C6BC0, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xFFFFFF);
    }

    @Test
    public void logOutClearsTheSessionStopsPushAndOpensTheLogin() throws Exception {
        home("13800000001");
        // Push is started and bound here, and the test waits for the preference, so the final
        // assertFalse shows that log-out undid the binding rather than that the binding never
        // happened.
        PushManager.startWork(RuntimeEnvironment.getApplication(), 0, "key");
        assertTrue(host.waitFor(() -> isBind()));
        openPage("个人信息");
        host.tap("exist_sys");
        assertEquals("确认退出当前用户吗?", host.text("dialog_text"));
        host.tap("dialog_sure");
        assertEquals("LoginActivity", host.current().getClass().getSimpleName());
        UserInfo u = LitePaulUtils.getInstance().getUserInfo();
        // After log-out, the session id is the empty string and the login flag is false.
        assertEquals("|false", u.getSessionId() + "|" + u.isLogin());
        assertFalse(isBind());
    }

    private boolean isBind() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PaishengApplication.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean("is_bind", false);
    }
}
