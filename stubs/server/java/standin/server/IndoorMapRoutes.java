// Stand-in for the parking back end (test double, not the real service): what the indoor-map
// screens load (ModelParkingShare.getPaklotById, getProjectList and ModelStallApprove.getParkPlaceListByPid
// of the app): a lot with its indoor map and theme ids, the projects with their lots, and a lot's
// spaces with their certification ("authplaces").
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Answers three indoor-map routes from the State tables. The first returns one lot by id and
 * throws 200013 when no lot has that id. The second lists every project with the lots whose
 * projectid matches it, nested under "pklot". The third returns the "authplaces" rows of one lot,
 * with that lot's mapid and themeid copied into each row, or empty text when the lot is unknown,
 * plus their count as total. lot() turns every field into text, blanks a few, and sets forsaledock
 * to the size of the list HomeRoutes.placesForSale gives for the lot.
 */
public class IndoorMapRoutes {

    static void register(Router r) {
        r.add("vld/getPaklotById", IndoorMapRoutes::lotById)
                .add("vld/getProjectList", IndoorMapRoutes::projects)
                .add("unvld/auth/getParkPlaceListByPid", IndoorMapRoutes::certifiedSpaces);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    /** a lot as the app's PaklotByIdConverter and ModelProjectUID read it: text only, every key present */
    static JsonObject lot(State st, JsonObject lot) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "projectid", "mapid", "themeid", "addr", "dcode", "desc", "createdate"})
            o.addProperty(k, text(lot, k));
        o.addProperty("createuserid", "");
        o.addProperty("updatedate", "");
        o.addProperty("APPmark", "");
        o.addProperty("districtid", text(lot, "dcode"));
        o.addProperty("districtname", HomeRoutes.district(st, text(lot, "dcode")));
        o.addProperty("ndock", text(lot, "ndock"));
        o.addProperty("forsaledock", String.valueOf(HomeRoutes.placesForSale(st, text(lot, "id")).size()));
        o.addProperty("parktype", "");
        return o;
    }

    /** POST form parklotId: the lot → [{name, projectid, mapid, themeid, …}]; an unknown id answers 200013 */
    static Reply lotById(Request req, State st) {
        req.user();
        JsonObject lot = st.find("parklots", "id", req.required("parklotId"));
        if (lot == null)
            throw new ApiError(200013, "停车场不存在");
        return Reply.ok(lot(st, lot));
    }

    /** POST: the projects, each with its lots → [{id, name, createdate, …, pklot[{id, name, mapid, themeid, …}]}] */
    static Reply projects(Request req, State st) {
        req.user();
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("projects")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "createdate"})
                o.addProperty(k, text(p, k));
            o.addProperty("createuserid", "");
            o.addProperty("APPmark", "");
            JsonArray lots = new JsonArray();
            for (JsonElement l : st.table("parklots")) {
                if (text(p, "id").equals(text(l.getAsJsonObject(), "projectid")))
                    lots.add(lot(st, l.getAsJsonObject()));
            }
            o.add("pklot", lots);
            out.add(o);
        }
        return Reply.ok(out);
    }

    /**
     * GET ?pid: the lot's spaces with their certification → [{id, pid, pname, parkname, pfloor,
     * authstatus (1 certified), mapid, themeid, …}], total
     */
    static Reply certifiedSpaces(Request req, State st) {
        String pid = req.required("pid");
        JsonObject lot = st.find("parklots", "id", pid);
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("authplaces")) {
            JsonObject p = e.getAsJsonObject();
            if (!pid.equals(text(p, "pid")))
                continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "pid", "pname", "parkname", "pfloor", "parktype", "authnum"})
                o.addProperty(k, text(p, k));
            o.addProperty("authstatus", (int) HomeRoutes.num(p, "authstatus", 0));
            o.addProperty("mapid", lot == null ? "" : text(lot, "mapid"));
            o.addProperty("themeid", lot == null ? "" : text(lot, "themeid"));
            out.add(o);
        }
        return Reply.ok(out).total(out.size());
    }
}
