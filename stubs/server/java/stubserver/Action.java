// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import org.json.JSONException;

/**
 * One api_router action. The returned value becomes "data": a JSONObject, JSONArray, Integer,
 * Boolean (or String/Long/Double); null means the answer has no "data" key.
 * Throw {@link Fail} for {"success": false, "msg": ...}; a JSONException (or any other runtime
 * error) is logged and answered as a failure with msg "服务器内部错误".
 */
public interface Action {
    Object handle(Call call) throws Fail, JSONException;
}
