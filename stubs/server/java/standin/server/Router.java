// Stand-in for the parking back end (test double, not the real service): maps request paths to
// handlers. API paths are written as the app's models write them ("unvld/login_enforce"), below
// the prefix /{api}/{lbrest}/ of src/main/assets/config.properties.
package standin.server;

import java.util.HashMap;
import java.util.Map;

public class Router {
    /** /{api}/{lbrest}/ as config.properties sets them */
    public static final String API_PREFIX = "/api/lbrest/";

    public interface Handler {
        Reply handle(Request req, State state) throws Exception;
    }

    private final Map<String, Handler> api = new HashMap<>();
    private final Map<String, Handler> absolute = new HashMap<>();
    private final Map<String, Handler> prefixes = new HashMap<>();

    /** a path below the API prefix, e.g. add("vld/getUserInfo", …) */
    public Router add(String path, Handler h) {
        api.put(path, h);
        return this;
    }

    /** a full path outside the API prefix (e.g. the url_system update check) */
    public Router addAbsolute(String path, Handler h) {
        absolute.put(path, h);
        return this;
    }

    /** every full path that starts with prefix (e.g. "/files/") */
    public Router addPrefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
        return this;
    }

    /** the handler of a full request path, or null */
    Handler find(String fullPath) {
        Handler h = absolute.get(fullPath);
        if (h == null && fullPath.startsWith(API_PREFIX))
            h = api.get(fullPath.substring(API_PREFIX.length()));
        for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
            if (h == null && fullPath.startsWith(e.getKey()))
                h = e.getValue();
        }
        return h;
    }

    /** the path a handler sees: below the API prefix, else the full path */
    static String relative(String fullPath) {
        return fullPath.startsWith(API_PREFIX) ? fullPath.substring(API_PREFIX.length()) : fullPath;
    }
}
