// Stand-in for the parking back end (test double, not the real service): parking spaces for sale
// and for rent (models/ModelBuyCar and ModelParkingShare of the app): a lot's spaces, one space's
// details and favourites (bookings and leases are in RentRoutes). Spaces are the seed's "places"
// (for sale) and "rentplaces" (with a lock, for rent); favourites "collects".
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SpaceRoutes {
    /** favourites answered a call (the app asks with start only) */
    static final int COLLECT_PAGE = 20;

    static void register(Router r) {
        r.add("vld/getParkPlaceByPid", SpaceRoutes::placesOfLot)
                .add("vld/getParkPlaceById", SpaceRoutes::placeById)
                .add("vld/CollectParkPlace", SpaceRoutes::collect)
                .add("vld/CancelCollectParkPlace", SpaceRoutes::cancelCollect)
                .add("vld/getColletByUserId", SpaceRoutes::collects)
                .add("vld/DeleteCollectParkPlace", SpaceRoutes::deleteCollect);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    static double num(JsonObject o, String key) {
        return HomeRoutes.num(o, key, 0);
    }

    /** every space: those of "places" and of "rentplaces" */
    static List<JsonObject> spaces(State st) {
        List<JsonObject> all = new ArrayList<>();
        for (String table : new String[]{"places", "rentplaces"}) {
            for (JsonElement e : st.table(table))
                all.add(e.getAsJsonObject());
        }
        return all;
    }

    static JsonObject space(State st, String id) {
        for (JsonObject p : spaces(st)) {
            if (text(p, "id").equals(id))
                return p;
        }
        return null;
    }

    /** a space rented by the month: it has a lock and a monthly fee */
    static boolean forLongRent(JsonObject p) {
        return !text(p, "lockerid").isEmpty() && num(p, "monthlyfee") > 0;
    }

    /** a bound of the price filter in yuan; empty is no bound */
    static double bound(Request req, String name, double def) {
        String v = req.param(name);
        try {
            return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(200012, "参数为空");
        }
    }

    /**
     * POST form parklotId, type ("2" for sale, "1" for monthly rent, "" all), and from the sale
     * list also order (1 newest, 2 most viewed, 3 dearest, 4 cheapest), priceless, pricehigh,
     * parktype, authstatus (-1 any), parkname, start, limit
     * → [{id, name, parkname, pid, pname, areaname, pfloor, charge (sale price), …}], total
     */
    static Reply placesOfLot(Request req, State st) {
        req.user();
        String lot = req.required("parklotId");
        String type = req.param("type") == null ? "" : req.param("type");
        double low = bound(req, "priceless", 0), high = bound(req, "pricehigh", Double.MAX_VALUE);
        String parktype = req.param("parktype");
        int auth = HomeRoutes.paging(req, "authstatus", -1);
        String keyword = req.param("parkname");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : spaces(st)) {
            double price = num(p, "saleprice");
            if (!lot.equals(text(p, "pid")) || ("2".equals(type) && price <= 0)
                    || ("1".equals(type) && !forLongRent(p)))
                continue;
            if ("2".equals(type) && (price < low || price > high))
                continue;
            if ((parktype != null && !parktype.isEmpty() && !parktype.equals(text(p, "parktype")))
                    || (auth >= 0 && num(p, "authstatus") != auth) || !HomeRoutes.matches(keyword, p, "name"))
                continue;
            list.add(p);
        }
        String order = req.param("order") == null ? "" : req.param("order");
        if ("1".equals(order))
            list.sort(Comparator.comparing((JsonObject p) -> text(p, "createdate")).reversed());
        else if ("2".equals(order))
            list.sort(Comparator.comparingDouble(p -> -num(p, "clickcount")));
        else if ("3".equals(order))
            list.sort(Comparator.comparingDouble(p -> -num(p, "saleprice")));
        else if ("4".equals(order))
            list.sort(Comparator.comparingDouble(p -> num(p, "saleprice")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "pid", "pname", "areaid", "areaname", "pfloor", "type", "parktype"})
                o.addProperty(k, text(p, k));
            o.addProperty("parkname", text(p, "name"));
            for (String k : new String[]{"status", "authstatus", "priority", "recommended", "clickcount"})
                o.addProperty(k, (int) num(p, k));
            o.addProperty("charge", num(p, "saleprice"));
            o.addProperty("bookcharge", num(p, "bookcharge"));
            o.add("pimg", HomeRoutes.urls(req, p, "pimg"));
            out.add(o);
        }
        int limit = req.param("limit") == null ? out.size() : HomeRoutes.paging(req, "limit", 20);
        return Reply.ok(HomeRoutes.page(out, HomeRoutes.paging(req, "start", 0), limit)).total(out.size());
    }

    /** a space as the details and the favourites read it (fees as text) */
    static JsonObject placeJson(Request req, State st, JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "pid", "pname", "name", "areaid", "areaname", "type", "license",
                "lockerid", "charge", "monthlyfee", "seasonfee", "halfyearfee", "bookcharge", "createdate"})
            o.addProperty(k, text(p, k));
        o.addProperty("parkname", text(p, "name"));
        o.addProperty("status", String.valueOf((int) num(p, "status")));
        o.addProperty("authstatus", (int) num(p, "authstatus"));
        o.add("pimg", HomeRoutes.urls(req, p, "pimg"));
        JsonObject content = p.has("pcontent") ? p.getAsJsonObject("pcontent") : new JsonObject();
        JsonObject pcontent = new JsonObject();
        for (String k : new String[]{"length", "width", "height", "remark"})
            pcontent.addProperty(k, text(content, k));
        o.add("pcontent", pcontent);
        JsonObject lot = st.find("parklots", "id", text(p, "pid"));
        JsonObject sparkinglot = new JsonObject();
        sparkinglot.addProperty("parktype", text(p, "parktype"));
        sparkinglot.addProperty("mapid", lot == null ? "" : text(lot, "mapid"));
        sparkinglot.addProperty("themeid", lot == null ? "" : text(lot, "themeid"));
        o.add("sparkinglot", sparkinglot);
        return o;
    }

    static JsonObject collectOf(State st, String userId, String placeId) {
        for (JsonElement e : st.table("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (userId.equals(text(c, "userid")) && placeId.equals(text(c, "parkplaceid")))
                return c;
        }
        return null;
    }

    /** the space of the form field parkplaceId; an unknown one answers 200012 */
    static JsonObject requiredSpace(Request req, State st, String param) {
        JsonObject p = space(st, req.required(param));
        if (p == null)
            throw new ApiError(200012, "车位不存在");
        return p;
    }

    /** POST form parkplaceId, userid → [{parkplace{…}, collect}] */
    static Reply placeById(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "userid");
        JsonObject p = requiredSpace(req, st, "parkplaceId");
        p.addProperty("clickcount", (int) num(p, "clickcount") + 1);
        JsonObject o = new JsonObject();
        o.add("parkplace", placeJson(req, st, p));
        o.addProperty("collect", collectOf(st, text(u, "id"), text(p, "id")) != null);
        return Reply.ok(o);
    }

    /** POST form parkplaceId, userid, username, phoneno: adds the space to the user's favourites */
    static Reply collect(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "userid");
        JsonObject p = requiredSpace(req, st, "parkplaceId");
        if (collectOf(st, text(u, "id"), text(p, "id")) != null)
            return Reply.ok();
        JsonObject c = new JsonObject();
        c.addProperty("id", st.nextId("collects", 1));
        c.addProperty("userid", text(u, "id"));
        c.addProperty("username", req.param("username") == null ? "" : req.param("username"));
        c.addProperty("phoneno", req.param("phoneno") == null ? "" : req.param("phoneno"));
        c.addProperty("parkplaceid", text(p, "id"));
        c.addProperty("parkplace", text(p, "name"));
        c.addProperty("pid", text(p, "pid"));
        c.addProperty("pname", text(p, "pname"));
        c.addProperty("createdate", State.now());
        st.table("collects").add(c);
        return Reply.ok();
    }

    /** POST form parkplaceId, userid: takes the space out of the user's favourites */
    static Reply cancelCollect(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "userid");
        JsonObject c = collectOf(st, text(u, "id"), req.required("parkplaceId"));
        if (c == null)
            throw new ApiError(200012, "未收藏该车位");
        st.table("collects").remove(c);
        return Reply.ok();
    }

    /** POST form userid, start: the user's favourites, newest first, a gone space with place null → […], total */
    static Reply collects(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "userid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (!text(u, "id").equals(text(c, "userid")))
                continue;
            JsonObject o = c.deepCopy();
            JsonObject p = space(st, text(c, "parkplaceid"));
            if (p != null)
                o.add("place", placeJson(req, st, p));
            out.add(0, o);
        }
        return Reply.ok(HomeRoutes.page(out, HomeRoutes.paging(req, "start", 0), COLLECT_PAGE)).total(out.size());
    }

    /** POST form id: deletes a favourite of the user */
    static Reply deleteCollect(Request req, State st) {
        JsonObject u = req.user();
        JsonObject c = st.find("collects", "id", req.required("id"));
        if (c == null || !text(u, "id").equals(text(c, "userid")))
            throw new ApiError(200012, "收藏不存在");
        st.table("collects").remove(c);
        return Reply.ok();
    }
}
