/*
 * Posts one file plus text fields as a multipart/form-data request. It returns the response body
 * as UTF-8 text, or null on a non-200 status or any IOException. The body is written in order:
 * each text field as its own part, then the file part header, the raw file bytes and the closing
 * boundary, all sharing one random boundary.
 */
package com.dallavik.ebus.apax.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data 表单，文件在 file 字段中
 */
public class HttpAssist {

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    private static final int TIME_OUT = 10 * 1000;

    /**
     * 上传文件和文本参数，返回服务器应答的内容；失败返回 null
     */
    public static String uploadFile(File file, Map<String, String> params, String requestUrl) {
        // A random UUID is used as the boundary, so it is unlikely to occur inside the field
        // values or the file.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            // Connecting and reading each wait at most 10 seconds.
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(PREFIX).append(boundary).append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                sb.append("Content-Type: text/plain; charset=utf-8").append(LINE_END).append(LINE_END);
                // Each part is a boundary line, its headers, a blank line, then the value and a
                // line end.
                sb.append(entry.getValue()).append(LINE_END);
            }
            sb.append(PREFIX).append(boundary).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
            sb.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
            dos.write(sb.toString().getBytes("UTF-8"));
            InputStream is = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = is.read(bytes)) != -1) {
                dos.write(bytes, 0, len);
            }
            is.close();
            // The leading line end closes the file part; the boundary followed by -- marks the end
            // of the whole body.
            dos.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
            dos.flush();
            dos.close();
            // Reading the status completes the request; any status other than 200 returns null
            // without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream input = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Reuses the 1 KB buffer from the file copy.
            while ((len = input.read(bytes)) != -1) {
                body.write(bytes, 0, len);
            }
            input.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The connection is disconnected whether the method returns the body, returns null or
            // catches an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
