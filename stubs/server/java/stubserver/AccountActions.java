// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import java.util.regex.Pattern;
import org.json.JSONObject;

/**
 * Login actions: verify_code_send and user_validate. There is no SMS gateway: a sent code is
 * printed as "[sms] PHONE CODE" on standard output and kept in the store under
 * "verify_codes": {"PHONE": {"code": "12345", "sent_at": millis, "used": false}}.
 */
final class AccountActions {
    static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    static final long CODE_TTL_MS = 5 * 60 * 1000L;

    private AccountActions() {}

    static void register(StubServer s) {
        s.register("verify_code_send", AccountActions::verifyCodeSend);
        s.register("user_validate", AccountActions::userValidate);
    }

    /** phone → new 5-digit code, "sent" by printing it; data {}. */
    static Object verifyCodeSend(Call c) throws Fail {
        String phone = c.param("phone");
        if (phone == null || !MOBILE.matcher(phone.trim()).matches()) throw new Fail("手机号码格式不正确");
        phone = phone.trim();
        String code = String.format("%05d", Store.randomInt(100000));
        JSONObject rec = Store.obj("code", code, "sent_at", System.currentTimeMillis(), "used", false);
        Store.put(c.store().map("verify_codes"), phone, rec);
        System.out.println("[sms] " + phone + " " + code);
        return new JSONObject();
    }

    /** phone + verify_code (+ user_type, unused) → {"session_id", "is_new"}; creates a new user. */
    static Object userValidate(Call c) throws Fail {
        String phone = c.param("phone", "").trim();
        String code = c.param("verify_code", "").trim();
        JSONObject rec = c.store().map("verify_codes").optJSONObject(phone);
        if (rec == null || rec.optBoolean("used") || code.isEmpty() || !code.equals(rec.optString("code"))) {
            throw new Fail("验证码错误");
        }
        if (System.currentTimeMillis() - rec.optLong("sent_at") > CODE_TTL_MS) {
            throw new Fail("验证码已过期，请重新获取");
        }
        Store.put(rec, "used", true);
        JSONObject user = c.store().userByPhone(phone);
        boolean isNew = user == null;
        if (isNew) user = c.store().createUser(phone);
        return Store.obj("session_id", c.store().newSession(user), "is_new", isNew);
    }

    /** The code last sent to phone (used or not), or null. */
    static String lastCode(Store store, String phone) {
        JSONObject rec = phone == null ? null : store.map("verify_codes").optJSONObject(phone.trim());
        return rec == null ? null : rec.optString("code", null);
    }
}
