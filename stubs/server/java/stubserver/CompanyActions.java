// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Companies and the profile: maingroup_get (a company by its invitation code; an unknown code: {}),
 * companyaddress_list_get (the addresses a company's manager keeps) and user_update (stores the
 * profile fields sent in the user's "profile", with the company they belong to). Seed company.json:
 * "companies": [{"group_id", "name", "address", "manager_id", "default_group_id" (the department a
 * new member joins), "default_group_name", "signin_type" (1 sign-in mode, 2 ticket mode),
 * "invitation_code"}]; "company_addresses": [{"addr_id", "manager_id", "addr_name", "addr_lat",
 * "addr_lng"}] (BD-09, from stubplaces.Places).
 */
final class CompanyActions {

    /** The profile fields user_update takes, by type. */
    private static final String[] TEXTS = {"home_address", "nick", "company_address", "working_time", "quitting_time"};
    private static final String[] NUMBERS = {"home_lng", "home_lat", "comp_lat", "comp_lng"};
    private static final String[] IDS = {"manager_id", "group_id"};

    private CompanyActions() {}

    static void register(StubServer s) {
        s.register("maingroup_get", CompanyActions::byCode);
        s.register("companyaddress_list_get", CompanyActions::addresses);
        s.register("user_update", CompanyActions::update);
    }

    static Object byCode(Call c) throws Fail {
        c.user();
        JSONObject g = c.store().find("companies", "invitation_code", c.required("invitation_code"));
        if (g == null) return new JSONObject();
        return Store.obj("group_id", g.optInt("group_id"), "manager_id", g.optInt("manager_id"),
                "default_group_id", g.optInt("default_group_id"), "default_group_name", g.optString("default_group_name"),
                "name", g.optString("name"), "address", g.optString("address"), "signin_type", g.optInt("signin_type"));
    }

    static Object addresses(Call c) throws Fail {
        c.user();
        JSONArray out = new JSONArray();
        for (JSONObject a : c.store().findAll("company_addresses", "manager_id", c.requiredInt("manager_id"))) {
            out.put(Store.obj("addr_id", a.optInt("addr_id"), "addr_lng", a.optDouble("addr_lng"),
                    "addr_lat", a.optDouble("addr_lat"), "addr_name", a.optString("addr_name")));
        }
        return out;
    }

    /** Sets each field sent ("", "null" and 点击设置 count as not sent); the department's company joins the profile. */
    static Object update(Call c) throws Fail {
        JSONObject p = c.store().profile(c.user());
        for (String k : TEXTS) if (set(c, k)) Store.put(p, k, c.param(k));
        for (String k : NUMBERS) if (set(c, k)) Store.put(p, k, c.doubleParam(k));
        for (String k : IDS) if (set(c, k)) Store.put(p, k, c.intParam(k));
        if (set(c, "gender")) Store.put(p, "gender", Boolean.parseBoolean(c.param("gender")));
        JSONObject g = c.store().find("companies", "default_group_id", p.optInt("group_id", -1));
        if (g != null && g.optInt("manager_id") == p.optInt("manager_id")) {
            Store.put(p, "maingroup_id", g.optInt("group_id"));
            Store.put(p, "company", g.optString("name"));
            Store.put(p, "group_name", g.optString("default_group_name"));
            Store.put(p, "signin_type", g.optInt("signin_type"));
        }
        return true;
    }

    private static boolean set(Call c, String key) {
        return c.param(key) != null && !"点击设置".equals(c.param(key));
    }
}
