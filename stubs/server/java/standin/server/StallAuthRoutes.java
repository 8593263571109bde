// Stand-in for the parking back end (test double, not the real service): the parking-space
// certification the app's ModelStallApprove reads (getCityList, getAuthParkPlaceList,
// getParkPlaceInfo, getParkPlaceTrading): the certified spaces ("authplaces", whose lot gives the
// city, district, address and place) and their trades ("authtradings").
// unvld/auth/getParkPlaceListByPid is answered by IndoorMapRoutes.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StallAuthRoutes {

    static void register(Router r) {
        r.add("unvld/auth/getCityList", StallAuthRoutes::cities)
                .add("unvld/auth/getAuthParkPlaceList", StallAuthRoutes::certified)
                .add("unvld/auth/getParkPlaceInfo", StallAuthRoutes::info)
                .add("unvld/auth/getParkPlaceTrading", StallAuthRoutes::trades);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    /** a space as ParkAuthCarConverter reads it: its own keys, with the lot's city, district, address, place and maps */
    static JsonObject space(Request req, State st, JsonObject p) {
        JsonObject o = p.deepCopy();
        JsonObject lot = st.find("parklots", "id", text(p, "pid"));
        if (lot != null) {
            for (String k : new String[]{"city", "addr", "developer", "mapid", "themeid"})
                if (lot.has(k)) o.add(k, lot.get(k));
            o.add("loc", lot.get("loc"));
            o.addProperty("district", text(lot, "dcode"));
            o.addProperty("districtid", text(lot, "dcode"));
            o.addProperty("districtName", HomeRoutes.district(st, text(lot, "dcode")));
        }
        JsonArray imgs = new JsonArray();
        if (p.has("parkpimgs"))
            for (JsonElement i : p.getAsJsonArray("parkpimgs")) imgs.add(FileRoutes.url(req, i.getAsString()));
        o.add("parkpimgs", imgs);
        return o;
    }

    /** GET: the cities of the certified spaces, each with its districts → [{name, area[{name}]}] */
    static Reply cities(Request req, State st) {
        Map<String, Set<String>> cities = new LinkedHashMap<>();
        for (JsonElement e : st.table("authplaces")) {
            JsonObject p = space(req, st, e.getAsJsonObject());
            if (HomeRoutes.num(p, "authstatus", 0) == 1)
                cities.computeIfAbsent(text(p, "city"), c -> new LinkedHashSet<>()).add(text(p, "districtName"));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Set<String>> c : cities.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", c.getKey());
            JsonArray areas = new JsonArray();
            for (String d : c.getValue()) {
                JsonObject a = new JsonObject();
                a.addProperty("name", d);
                areas.add(a);
            }
            o.add("area", areas);
            out.add(o);
        }
        return Reply.ok(out).total(out.size());
    }

    /** GET ?searchstr&city&district&start&length: certified spaces matching them (empty: any), one page, total */
    static Reply certified(Request req, State st) {
        String search = req.param("searchstr"), city = req.param("city"), district = req.param("district");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : st.table("authplaces")) {
            JsonObject p = space(req, st, e.getAsJsonObject());
            if (HomeRoutes.num(p, "authstatus", 0) != 1
                    || city != null && !city.isEmpty() && !city.equals(text(p, "city"))
                    || district != null && !district.isEmpty() && !district.equals(text(p, "districtName"))
                    || search != null && !search.isEmpty() && !(text(p, "parkname") + text(p, "pname") + text(p, "authnum")).contains(search))
                continue;
            all.add(p);
        }
        return Reply.ok(HomeRoutes.page(all, HomeRoutes.paging(req, "start", 0), HomeRoutes.paging(req, "length", 20))).total(all.size());
    }

    /** GET ?parkplaceid: the space → [space]; an unknown one answers 200013 */
    static Reply info(Request req, State st) {
        JsonObject p = st.find("authplaces", "id", req.required("parkplaceid"));
        if (p == null)
            throw new ApiError(200013, "车位不存在");
        return Reply.ok(space(req, st, p)).total(1);
    }

    /** GET ?parkplaceid: the space's trades → [{price, userName, saleUser, completedate, …}], total */
    static Reply trades(Request req, State st) {
        String id = req.required("parkplaceid");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("authtradings"))
            if (id.equals(text(e.getAsJsonObject(), "parkauthid"))) out.add(e);
        return Reply.ok(out).total(out.size());
    }
}
