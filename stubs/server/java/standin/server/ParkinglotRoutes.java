// Stand-in for the parking back end (test double, not the real service): parking lots by place
// and areas for the map screens (models/ModelParkinglot and ModelBuyCar.getParklotById of the app).
// Points travel as "longitude,latitude" in WGS-84, as the lots' GeoJSON loc keeps them.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ParkinglotRoutes {
    /** how far "near" reaches where the app sends no distance */
    static final double NEAR_METRES = 5000;

    static void register(Router r) {
        r.add("unvld/getParkinglotListByNearNew", ParkinglotRoutes::nearNew)
                .add("unvld/getparkinglotByNearAddLimit", ParkinglotRoutes::nearWithLimit)
                .add("vld/getareas", ParkinglotRoutes::areas)
                .add("vld/parkinglotByNearParkSale", ParkinglotRoutes::nearForSale)
                .add("vld/getParklotById", ParkinglotRoutes::lotById);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    /** the JSON object of the query parameter data; unreadable answers 200012 */
    static JsonObject data(Request req) {
        try {
            return JsonParser.parseString(req.required("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(200012, "参数为空");
        }
    }

    /** "lon,lat" as {lon, lat}; unreadable answers 200012 */
    static double[] point(String p) {
        try {
            String[] s = p.split(",");
            return new double[]{Double.parseDouble(s[0].trim()), Double.parseDouble(s[1].trim())};
        } catch (RuntimeException e) {
            throw new ApiError(200012, "参数错误");
        }
    }

    /** the lot's {lon, lat} */
    static double[] where(JsonObject lot) {
        JsonArray c = lot.getAsJsonObject("loc").getAsJsonArray("coordinates");
        return new double[]{c.get(0).getAsDouble(), c.get(1).getAsDouble()};
    }

    /** metres between two {lon, lat} points (haversine) */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[1]))
                * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** the lots (for sale only, or all) within metres of p, nearest first */
    static List<JsonObject> near(State st, double[] p, double within, boolean forSale) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("parklots")) {
            JsonObject lot = e.getAsJsonObject();
            if (metres(p, where(lot)) <= within && (!forSale || HomeRoutes.num(lot, "shelves", 0) == 1))
                list.add(lot);
        }
        list.sort(Comparator.comparingDouble(lot -> metres(p, where(lot))));
        return list;
    }

    /** a lot as the app's json2ParklotsInfo reads it */
    static JsonObject brief(JsonObject lot) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "loc", "entr", "exit", "cpy", "name", "addr", "lockers", "cpydesc",
                "desc", "dcode", "ndock", "uudock", "cdock", "rdock", "rank", "headpic", "pic", "charge"}) {
            if (lot.has(k))
                o.add(k, lot.get(k));
        }
        return o;
    }

    static Reply briefs(List<JsonObject> lots) {
        JsonArray out = new JsonArray();
        for (JsonObject lot : lots)
            out.add(brief(lot));
        return Reply.ok(out);
    }

    /** GET ?data={"p":"lon,lat"}: the lots near p, nearest first → [{id, loc, name, addr, …}] */
    static Reply nearNew(Request req, State st) {
        return briefs(near(st, point(text(data(req), "p")), NEAR_METRES, false));
    }

    /** GET ?p=lon,lat&maxDistance (metres, "2000.0")&limit: the nearest lots within maxDistance */
    static Reply nearWithLimit(Request req, State st) {
        double within;
        try {
            within = Double.parseDouble(req.required("maxDistance"));
        } catch (NumberFormatException e) {
            throw new ApiError(200012, "参数错误");
        }
        List<JsonObject> lots = near(st, point(req.required("p")), within, false);
        int limit = HomeRoutes.paging(req, "limit", lots.size());
        return briefs(lots.subList(0, Math.min(limit, lots.size())));
    }

    /**
     * GET ?data={"type":2,"name":city}: the districts of the named city, by sort, each with the
     * number of its lots for sale → [{pid, title, center_coordinate ("lon,lat"), area_id, count, sort}]
     */
    static Reply areas(Request req, State st) {
        req.user();
        JsonObject parent = st.find("areas", "title", text(data(req), "name"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (parent != null && text(parent, "area_id").equals(text(a, "pid")))
                list.add(a);
        }
        list.sort(Comparator.comparingDouble(a -> HomeRoutes.num(a, "sort", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            int count = 0;
            for (JsonElement e : st.table("parklots")) {
                JsonObject lot = e.getAsJsonObject();
                if (text(a, "area_id").equals(text(lot, "dcode")) && HomeRoutes.num(lot, "shelves", 0) == 1)
                    count++;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"pid", "title", "center_coordinate", "area_id"})
                o.addProperty(k, text(a, k));
            o.addProperty("count", count);
            o.addProperty("sort", (int) HomeRoutes.num(a, "sort", 0));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** the loc of a lot with its coordinates as text, as the app's Gson classes read it */
    static JsonObject textLoc(JsonObject lot) {
        JsonObject loc = new JsonObject();
        JsonArray c = new JsonArray();
        double[] p = where(lot);
        c.add(String.valueOf(p[0]));
        c.add(String.valueOf(p[1]));
        loc.addProperty("type", "Point");
        loc.add("coordinates", c);
        return loc;
    }

    /**
     * GET ?data={"p":"lon,lat"}: the lots for sale near p with their spaces for sale
     * → [{id, name, addr, forsaledock, average (万), cover, coverimg, …, parklot{id, name, loc, …}}]
     */
    static Reply nearForSale(Request req, State st) {
        req.user();
        JsonArray out = new JsonArray();
        for (JsonObject lot : near(st, point(text(data(req), "p")), NEAR_METRES, true)) {
            List<JsonObject> forSale = HomeRoutes.placesForSale(st, text(lot, "id"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "addr", "desc", "dcode", "projectid", "mapid", "themeid"})
                o.addProperty(k, text(lot, k));
            o.addProperty("districtid", text(lot, "dcode"));
            o.addProperty("districtname", HomeRoutes.district(st, text(lot, "dcode")));
            o.addProperty("ndock", text(lot, "ndock"));
            o.addProperty("forsaledock", forSale.size());
            o.addProperty("average", HomeRoutes.averagePrice(forSale));
            o.add("cover", HomeRoutes.urls(req, lot, "cover"));
            o.add("coverimg", HomeRoutes.urls(req, lot, "cover"));
            JsonObject parklot = new JsonObject();
            for (String k : new String[]{"id", "name", "addr", "rank", "ndock", "uudock", "cpy", "desc", "dcode", "charge"})
                parklot.addProperty(k, text(lot, k));
            parklot.add("loc", textLoc(lot));
            o.add("parklot", parklot);
            out.add(o);
        }
        return Reply.ok(out);
    }

    /**
     * GET ?id: one lot with its pictures and facts → [{id, name, addr, developer, propertycompany,
     * phoneno, feescale, parkimgs, mapimg, cover, forsaledock, average, loc, …}]; an unknown id answers 200013
     */
    static Reply lotById(Request req, State st) {
        req.user();
        JsonObject lot = st.find("parklots", "id", req.required("id"));
        if (lot == null)
            throw new ApiError(200013, "停车场不存在");
        List<JsonObject> forSale = HomeRoutes.placesForSale(st, text(lot, "id"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "addr", "desc", "dcode", "projectid", "mapid", "themeid",
                "developer", "phoneno", "rank"})
            o.addProperty(k, text(lot, k));
        o.addProperty("propertycompany", text(lot, "cpy"));
        o.addProperty("feescale", text(lot, "charge"));
        o.addProperty("districtid", text(lot, "dcode"));
        o.addProperty("districtname", HomeRoutes.district(st, text(lot, "dcode")));
        o.addProperty("ndock", (int) HomeRoutes.num(lot, "ndock", 0));
        o.addProperty("shelves", (int) HomeRoutes.num(lot, "shelves", 0));
        o.addProperty("forsaledock", forSale.size());
        o.addProperty("average", HomeRoutes.averagePrice(forSale));
        o.add("cover", HomeRoutes.urls(req, lot, "cover"));
        o.add("parkimgs", HomeRoutes.urls(req, lot, "parkimgs"));
        o.add("imgs", HomeRoutes.urls(req, lot, "parkimgs"));
        o.add("mapimg", HomeRoutes.urls(req, lot, "mapimg"));
        o.add("loc", textLoc(lot));
        return Reply.ok(o);
    }
}
