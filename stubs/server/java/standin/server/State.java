// Stand-in for the parking back end (test double, not the real service): the data it keeps in
// memory, seeded from stubs/server/seed.json, with the sessions and pending SMS codes.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class State {
    /** SMS codes stay valid this long */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    private final JsonObject data;
    /** the folder of the seed file; files/ below it holds what /files/ serves */
    public final Path folder;
    private final Map<String, String> sessions = new HashMap<>();      // token -> user id
    private final Map<String, String> devices = new HashMap<>();       // user id -> device of the last log-in
    private final Map<String, String[]> codes = new HashMap<>();       // purpose:phone -> {code, expiry ms}
    private final SecureRandom random = new SecureRandom();
    private String lastCode;                                           // the code of the last text message

    State(Path seed) throws IOException {
        folder = seed.toAbsolutePath().getParent();
        data = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // the seed keeps plain passwords; the app sends and stores the MD5 text
        for (JsonElement e : table("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("password")) {
                u.addProperty("pwd", md5(u.remove("password").getAsString()));
            }
        }
    }

    /** a list of the seed (e.g. "users", "parklots"); an unknown name gives a new empty list */
    public JsonArray table(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray())
            data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** an object of the seed (e.g. "system") */
    public JsonObject object(String name) {
        if (!data.has(name) || !data.get(name).isJsonObject())
            data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    /** the first element of table whose key has the text value, or null */
    public JsonObject find(String table, String key, String value) {
        if (value == null)
            return null;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString()))
                return o;
        }
        return null;
    }

    /** one more than the largest numeric id of table (ids are kept as text) */
    public String nextId(String table, long first) {
        long max = first - 1;
        for (JsonElement e : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(e.getAsJsonObject().get("id").getAsString()));
            } catch (RuntimeException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    // ---- sessions ----

    /** starts a session for the user on the device and gives its token */
    public String logIn(JsonObject user, String deviceid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.get("id").getAsString());
        devices.put(user.get("id").getAsString(), deviceid);
        return token;
    }

    /** the device of the user's last log-in, or null */
    public String lastDevice(JsonObject user) {
        return devices.get(user.get("id").getAsString());
    }

    public JsonObject sessionUser(String token) {
        if (token == null)
            return null;
        String id = sessions.get(token);
        return id == null ? null : find("users", "id", id);
    }

    public void logOut(String token) {
        if (token != null)
            sessions.remove(token);
    }

    /** ends every session of the user (after a password change) */
    public void logOutEverywhere(JsonObject user) {
        String id = user.get("id").getAsString();
        Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            if (id.equals(it.next().getValue()))
                it.remove();
        }
    }

    // ---- SMS codes ----

    /** a new 6-digit code for purpose and phone, replacing an earlier one */
    public String newCode(String purpose, String phone) {
        String code = lastCode = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone,
                new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
        return code;
    }

    /**
     * checks code against the pending code of purpose and phone (purpose null: any purpose);
     * a wrong code answers 200004, an expired one 200010
     */
    public void checkCode(String purpose, String phone, String code) {
        boolean expired = false;
        for (Map.Entry<String, String[]> e : codes.entrySet()) {
            String key = e.getKey();
            if (!key.endsWith(":" + phone) || (purpose != null && !key.equals(purpose + ":" + phone)))
                continue;
            if (!e.getValue()[0].equals(code))
                continue;
            if (Long.parseLong(e.getValue()[1]) >= System.currentTimeMillis())
                return;
            expired = true;
        }
        if (expired)
            throw new ApiError(200010, "验证码已过期");
        throw new ApiError(200004, "验证码错误");
    }

    /** the code of the last text message sent, or null (what the phone's owner reads) */
    public String lastCode() {
        return lastCode;
    }

    public void dropCode(String purpose, String phone) {
        codes.remove(purpose + ":" + phone);
    }

    // ---- helpers ----

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
