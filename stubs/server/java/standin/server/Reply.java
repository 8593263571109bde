// Stand-in for the parking back end (test double, not the real service): one answer in the
// envelope the app's converters read, {"result":{"retcode":…,"message":…,"data":[…],"total":n}},
// plus any response headers.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Reply {
    final JsonObject result = new JsonObject();
    final Map<String, String> headers = new LinkedHashMap<>();
    int status = 200;
    /** a file's bytes, sent instead of the envelope */
    byte[] raw;
    String contentType = "application/json;charset=UTF-8";

    private Reply(int retcode, String message, JsonArray data) {
        result.addProperty("retcode", retcode);
        result.addProperty("message", message);
        result.add("data", data);
    }

    public static Reply ok() {
        return new Reply(0, "成功", new JsonArray());
    }

    public static Reply ok(JsonArray data) {
        return new Reply(0, "成功", data);
    }

    /** data holding one element */
    public static Reply ok(JsonElement element) {
        JsonArray data = new JsonArray();
        data.add(element);
        return new Reply(0, "成功", data);
    }

    public static Reply fail(int retcode, String message) {
        return new Reply(retcode, message, new JsonArray());
    }

    /** a file's bytes as the answer (e.g. an image), with its content type */
    public static Reply file(byte[] bytes, String contentType) {
        Reply r = ok();
        r.raw = bytes;
        r.contentType = contentType;
        return r;
    }

    /** result.total */
    public Reply total(int total) {
        result.addProperty("total", total);
        return this;
    }

    /** another key beside data inside result (e.g. credit, totalfee) */
    public Reply put(String key, String value) {
        result.addProperty(key, value);
        return this;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    Reply status(int status) {
        this.status = status;
        return this;
    }

    String body() {
        JsonObject root = new JsonObject();
        root.add("result", result);
        return root.toString();
    }
}
