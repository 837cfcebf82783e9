// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's whole state: the seed file's JSON object, kept in memory and changed in place.
 * One top-level key per collection (an array of objects, e.g. "users"), or per map (an object,
 * e.g. "sessions"). Actions run one at a time while holding this object's lock; code on other
 * threads (tests) that reads or changes the store should do so inside synchronized (store).
 */
public class Store {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JSONObject root;

    /**
     * Loads the seed: a UTF-8 JSON object file, or a directory whose *.json files (one per area) are
     * merged by top-level key, arrays under the same key joined; a null path gives an empty store.
     */
    public Store(String seedPath) {
        root = new JSONObject();
        if (seedPath == null) {
            return;
        }
        try {
            File seed = new File(seedPath);
            File[] files = seed.isDirectory() ? seed.listFiles((dir, name) -> name.endsWith(".json")) : new File[]{seed};
            Arrays.sort(files);
            for (File f : files) {
                JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = part.get(key);
                    if (root.has(key) && value instanceof JSONArray) {
                        for (int i = 0; i < ((JSONArray) value).length(); i++) root.getJSONArray(key).put(((JSONArray) value).get(i));
                    } else {
                        root.put(key, value);
                    }
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalArgumentException("cannot load seed " + seedPath + ": " + e, e);
        }
    }

    public JSONObject root() { return root; }

    /** The array under key (created empty when absent). */
    public JSONArray list(String key) {
        JSONArray a = root.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            put(root, key, a);
        }
        return a;
    }

    /** The object under key (created empty when absent). */
    public JSONObject map(String key) {
        JSONObject o = root.optJSONObject(key);
        if (o == null) {
            o = new JSONObject();
            put(root, key, o);
        }
        return o;
    }

    /** The objects of list(key), as a Java list (same objects, so changes stick). */
    public List<JSONObject> items(String key) {
        JSONArray a = list(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) out.add(o);
        }
        return out;
    }

    /** Items of list(key) whose field equals value (compared as text, so 7 matches "7"). */
    public List<JSONObject> findAll(String key, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : items(key)) {
            if (o.has(field) && String.valueOf(o.opt(field)).equals(String.valueOf(value))) out.add(o);
        }
        return out;
    }

    /** The first item of list(key) whose field equals value, or null. */
    public JSONObject find(String key, String field, Object value) {
        List<JSONObject> all = findAll(key, field, value);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Appends item to list(key) and returns it. */
    public JSONObject add(String key, JSONObject item) {
        list(key).put(item);
        return item;
    }

    /** Removes item (the same object) from list(key); true when it was there. */
    public boolean remove(String key, JSONObject item) {
        JSONArray a = list(key);
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == item) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    /** One more than the largest int idField in list(key) (1 for an empty list). */
    public int nextId(String key, String idField) {
        int max = 0;
        for (JSONObject o : items(key)) max = Math.max(max, o.optInt(idField));
        return max + 1;
    }

    // ---- users and sessions ----
    // "users": [{"id": 1, "phone": "13800000001", "created": "...", "profile": {...}}]
    // "sessions": {"<session id>": <user id>}

    public JSONObject userByPhone(String phone) {
        return phone == null ? null : find("users", "phone", phone);
    }

    public JSONObject userById(int id) {
        return find("users", "id", id);
    }

    /** A new user with an empty profile object. */
    public JSONObject createUser(String phone) {
        JSONObject u = new JSONObject();
        put(u, "id", nextId("users", "id"));
        put(u, "phone", phone);
        put(u, "created", now());
        put(u, "profile", new JSONObject());
        return add("users", u);
    }

    /** The user's profile object (created empty when absent). */
    public JSONObject profile(JSONObject user) {
        JSONObject p = user.optJSONObject("profile");
        if (p == null) {
            p = new JSONObject();
            put(user, "profile", p);
        }
        return p;
    }

    /** Opens a session for the user and returns its new random id. */
    public String newSession(JSONObject user) {
        String sid = randomHex(16);
        put(map("sessions"), sid, user.optInt("id"));
        return sid;
    }

    /** The user of a session id, or null. */
    public JSONObject userForSession(String sessionId) {
        JSONObject sessions = map("sessions");
        if (sessionId == null || !sessions.has(sessionId)) return null;
        return userById(sessions.optInt(sessionId));
    }

    // ---- small helpers ----

    /** JSONObject.put without the checked exception (values are never NaN here). */
    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A new object from key, value pairs: obj("session_id", sid, "is_new", true). */
    public static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** Current local time as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** A random number in [0, bound). */
    public static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }
}
