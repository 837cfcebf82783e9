// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import java.util.Collections;
import java.util.Map;
import org.json.JSONObject;

/** One request as an action sees it: its parameters, the store and the session's user. */
public class Call {
    public static final String SESSION_INVALID = "登录已失效，请重新登录";

    private final StubServer server;
    private final String method;
    private final Map<String, String> params;

    Call(StubServer server, String method, Map<String, String> params) {
        this.server = server;
        this.method = method;
        this.params = params;
    }

    public StubServer server() { return server; }
    public Store store() { return server.store(); }
    public String method() { return method; }

    /** All parameters as received (already decoded; absent ones are not in the map). */
    public Map<String, String> params() { return Collections.unmodifiableMap(params); }

    /** The value, or null when the parameter is missing, empty or the literal "null". */
    public String param(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || "null".equals(v) ? null : v;
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    /** The value; fails with "缺少参数 name" when absent. */
    public String required(String name) throws Fail {
        String v = param(name);
        if (v == null) throw new Fail("缺少参数 " + name);
        return v;
    }

    /** Integer value or null when absent; fails when not a number (decimals are truncated). */
    public Integer intParam(String name) throws Fail {
        String v = param(name);
        if (v == null) return null;
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            Double d = doubleParam(name);
            return d.intValue();
        }
    }

    public int intParam(String name, int def) throws Fail {
        Integer v = intParam(name);
        return v == null ? def : v;
    }

    public int requiredInt(String name) throws Fail {
        required(name);
        return intParam(name);
    }

    /** Double value or null when absent; fails when not a number. */
    public Double doubleParam(String name) throws Fail {
        String v = param(name);
        if (v == null) return null;
        try {
            double d = Double.parseDouble(v.trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException();
            return d;
        } catch (NumberFormatException e) {
            throw new Fail("参数格式错误 " + name);
        }
    }

    public double doubleParam(String name, double def) throws Fail {
        Double v = doubleParam(name);
        return v == null ? def : v;
    }

    public double requiredDouble(String name) throws Fail {
        required(name);
        return doubleParam(name);
    }

    /** The user of session_id, or null when it does not resolve. */
    public JSONObject userOrNull() {
        String sid = param("session_id");
        return sid == null ? null : store().userForSession(sid);
    }

    /** The user of session_id; fails with "登录已失效，请重新登录" when it does not resolve. */
    public JSONObject user() throws Fail {
        JSONObject u = userOrNull();
        if (u == null) throw new Fail(SESSION_INVALID);
        return u;
    }

    /** The logged-in user's id (same failure as {@link #user()}). */
    public int userId() throws Fail {
        return user().optInt("id");
    }
}
