// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import org.json.JSONObject;

/**
 * The profile page: user_get answers the user's profile, the object user_update (CompanyActions)
 * writes: nick, gender, home address and point, company, department, manager, sign-in mode, company
 * address and point, work and home times, avatar URL. It ignores "fields" and sends every key the
 * app parses; an unset text is "", an unset number 0 (the app shows 点击设置 for both).
 */
final class ProfileActions {

    private static final String[] TEXTS = {"nick", "url_path", "company", "group_name", "company_address",
            "home_address", "working_time", "quitting_time"};
    private static final String[] INTS = {"signin_type", "maingroup_id", "group_id", "manager_id"};

    private ProfileActions() {}

    static void register(StubServer s) {
        s.register("user_get", ProfileActions::get);
    }

    static Object get(Call c) throws Fail {
        JSONObject p = c.store().profile(c.user());
        JSONObject out = Store.obj("gender", p.optBoolean("gender"), "comp_lng", p.optDouble("comp_lng", 0),
                "comp_lat", p.optDouble("comp_lat", 0));
        for (String k : TEXTS) Store.put(out, k, p.optString(k, ""));
        for (String k : INTS) Store.put(out, k, p.optInt(k));
        // the app reads the home point as text
        for (String k : new String[]{"home_lng", "home_lat"}) Store.put(out, k, p.has(k) ? String.valueOf(p.optDouble(k)) : "");
        return out;
    }
}
