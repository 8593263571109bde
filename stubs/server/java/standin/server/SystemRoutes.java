// Stand-in for the parking back end (test double, not the real service): the update check the
// app makes at start (url_system of config.properties). Its apiSvr sends the app back here.
package standin.server;

import com.google.gson.JsonObject;

public class SystemRoutes {
    /** the path of url_system in src/main/assets/config.properties */
    public static final String SYSTEM_PATH = "/system/getSystemInfo";

    static void register(Router r) {
        r.addAbsolute(SYSTEM_PATH, SystemRoutes::systemInfo);
    }

    /**
     * GET ?version&type&cname → [{isrepair, version, uploadurl, state, des, repairmsg, apiSvr, debugSvr, jpushflag}];
     * retcode 300009 (发现新版本) when the app's version is not the current one and there is a file to download
     */
    static Reply systemInfo(Request req, State st) {
        JsonObject sys = st.object("system");
        String self = "http://" + req.host;
        String version = sys.has("version") ? sys.get("version").getAsString() : "1.0";
        String uploadurl = sys.has("uploadurl") ? FileRoutes.url(req, sys.get("uploadurl").getAsString()) : "";
        JsonObject o = new JsonObject();
        o.addProperty("isrepair", sys.has("isrepair") ? sys.get("isrepair").getAsInt() : 0);
        o.addProperty("version", version);
        o.addProperty("uploadurl", uploadurl);
        o.addProperty("state", sys.has("state") ? sys.get("state").getAsInt() : 0);
        o.addProperty("des", sys.has("des") ? sys.get("des").getAsString() : "");
        o.addProperty("repairmsg", sys.has("repairmsg") ? sys.get("repairmsg").getAsString() : "");
        o.addProperty("apiSvr", self);
        o.addProperty("debugSvr", self);
        o.addProperty("jpushflag", sys.has("jpushflag") ? sys.get("jpushflag").getAsInt() : 0);
        Reply r = Reply.ok(o);
        if (!uploadurl.isEmpty() && !version.equals(req.param("version"))) {
            r.result.addProperty("retcode", 300009);
            r.result.addProperty("message", "发现新版本");
        }
        return r;
    }
}
