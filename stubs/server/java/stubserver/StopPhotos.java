// Part of the project's stub server: a small replacement of the backend for the start command
// and the tests (own code, not copied from anything).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

/**
 * Stop photos, outside the router. POST /upload_stop_img (multipart form: stop_id, session_id, the
 * photo's name under "files ", the file under "file") keeps the photo in memory; the stop's url_path
 * becomes /stop_img/NAME and its img_status 0 (under review). Answer, without the router's envelope:
 * {"is_ok", "url_path" (full URL, "" on failure), "msg"}. GET /stop_img/NAME serves an uploaded photo,
 * else the seed's stop_img/NAME file.
 */
final class StopPhotos {
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_.-]+");

    private final StubServer server;
    private final File seedDir;
    private final Map<String, byte[]> uploaded = new ConcurrentHashMap<>();

    private StopPhotos(StubServer server, String seedPath) {
        this.server = server;
        this.seedDir = new File(seedPath == null ? "." : seedPath, "stop_img");
    }

    static void register(StubServer s, String seedPath) {
        StopPhotos p = new StopPhotos(s, seedPath);
        s.addContext("/upload_stop_img", p::upload);
        s.addContext("/stop_img/", p::serve);
    }

    private void upload(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            Map<String, String> fields = new HashMap<>();
            byte[] photo = parse(ex, fields);
            answer = store(fields, photo);
        } catch (Fail f) {
            answer = Store.obj("is_ok", false, "url_path", "", "msg", f.msg());
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject store(Map<String, String> fields, byte[] photo) throws Fail {
        synchronized (server.store()) {
            if (server.store().userForSession(fields.get("session_id")) == null) throw new Fail(Call.SESSION_INVALID);
            JSONObject stop = server.store().find("stops", "stop_id", String.valueOf(fields.get("stop_id")));
            if (stop == null) throw new Fail("站点不存在");
            if (photo == null || photo.length == 0) throw new Fail("没有收到图片");
            String name = fields.get("files");
            if (name == null || !NAME.matcher(name).matches() || uploaded.containsKey(name)) {
                name = System.currentTimeMillis() + "stop" + stop.optInt("stop_id") + "_icon.jpg";
            }
            uploaded.put(name, photo);
            Store.put(stop, "url_path", "/stop_img/" + name);
            Store.put(stop, "img_status", 0);
            return Store.obj("is_ok", true, "url_path", Routes.photoUrl(server, stop), "msg", "");
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/stop_img/".length());
        byte[] photo = uploaded.get(name);
        File f = new File(seedDir, name);
        if (photo == null && NAME.matcher(name).matches() && f.isFile()) photo = Files.readAllBytes(f.toPath());
        if (photo == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", photo);
        }
    }

    /** Reads a multipart/form-data body: text fields (names trimmed) into fields; returns the file part's bytes. */
    private static byte[] parse(HttpExchange ex, Map<String, String> fields) throws IOException, Fail {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod()) || !m.find()) throw new Fail("请以表单上传图片");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : body.split("--" + Pattern.quote(m.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!n.find()) continue;
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, head).contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(n.group(1).trim(), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }
}
