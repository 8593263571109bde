// Stand-in for the parking back end (test double, not the real service): one request as the
// handlers see it (path, query, form fields, headers, the caller's session).
package standin.server;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final String method;
    /** path below the API prefix (e.g. "unvld/login_enforce"), or the full path for absolute routes */
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    /** the file parts of a multipart body: field name -> file name */
    public final Map<String, String> files = new LinkedHashMap<>();
    private final Map<String, List<String>> headers;
    private final State state;
    /** host:port the caller used */
    public final String host;
    /** the body's bytes (a multipart upload) */
    public byte[] raw;

    Request(String method, String path, String rawQuery, String body, String contentType,
            Map<String, List<String>> headers, String host, State state) {
        this.method = method;
        this.path = path;
        this.query = parse(rawQuery);
        this.form = contentType != null && contentType.startsWith("application/x-www-form-urlencoded")
                ? parse(body) : new LinkedHashMap<String, String>();
        if (contentType != null && contentType.startsWith("multipart/form-data"))
            parseMultipart(body, contentType.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
        this.headers = headers;
        this.host = host;
        this.state = state;
    }

    static Map<String, String> parse(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty())
            return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                map.put(k, v);
            }
        }
        return map;
    }

    /** the text fields of a multipart body into form, its file parts (with content) into files */
    private void parseMultipart(String body, String boundary) {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (end < 0 || !m.find() || m.start() > end)
                continue;
            String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            if (m.group(3) == null)
                form.put(m.group(1), value);
            else if (!value.isEmpty())
                files.put(m.group(1), m.group(3));
        }
    }

    /** a form field, else a query parameter, else null */
    public String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.get(name);
    }

    /** like param, but a missing or empty value answers 200012 */
    public String required(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty())
            throw new ApiError(200012, "参数为空");
        return v.trim();
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty())
                return e.getValue().get(0);
        }
        return null;
    }

    /** the token the app sends with every call (BaseClient: access_token) */
    public String token() {
        return query.get("access_token");
    }

    /** the logged-in user of this call; no valid session answers 100401 (the app logs in again) */
    public JsonObject user() {
        JsonObject u = state.sessionUser(token());
        if (u == null)
            throw new ApiError(100401, "访问超时请求失效");
        return u;
    }
}
