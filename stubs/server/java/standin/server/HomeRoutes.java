// Stand-in for the parking back end (test double, not the real service): what the splash and the
// home tab load (models/ModelBanner, ModelMoveable and ModelBuyCar of the app): banners, start-up
// ads, scrolling messages, unsettled lock orders, promotions, parking lots and spaces for sale.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class HomeRoutes {

    static void register(Router r) {
        r.add("unvld/getBannerList", HomeRoutes::banners)
                .add("unvld/getAppSetList", HomeRoutes::ads)
                .add("vld/getMsgLB", HomeRoutes::scrollMessages)
                .add("vld/hasNotBalacedOrder", HomeRoutes::notBalancedOrders)
                .add("vld/getActivity", HomeRoutes::promotions)
                .add("vld/getParklotSaleList", HomeRoutes::parklotSaleList)
                .add("vld/getRecommendedParkplace", HomeRoutes::recommendedPlaces);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    static double num(JsonObject o, String key, double def) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : def;
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** a paging number the app sends as "20" or "20.0"; missing or unreadable gives def */
    static int paging(Request req, String name, int def) {
        String v = req.param(name);
        try {
            return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** elements start .. start+limit-1 of list */
    static JsonArray page(List<JsonObject> list, int start, int limit) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(start, 0); i < list.size() && i < start + limit; i++)
            a.add(list.get(i));
        return a;
    }

    /** the seed's image paths as full urls on this server */
    static JsonArray urls(Request req, JsonObject o, String key) {
        JsonArray a = new JsonArray();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key))
                a.add(FileRoutes.url(req, e.getAsString()));
        }
        return a;
    }

    /** not expired at the time given as "yyyy-MM-dd HH:mm:ss" (an empty date never expires) */
    static boolean current(JsonObject o, String key) {
        String d = text(o, key);
        return d.isEmpty() || d.compareTo(State.now()) > 0;
    }

    /** keyword empty, or found in one of the keys */
    static boolean matches(String keyword, JsonObject o, String... keys) {
        if (keyword == null || keyword.trim().isEmpty())
            return true;
        for (String k : keys) {
            if (text(o, k).contains(keyword.trim()))
                return true;
        }
        return false;
    }

    /** GET: the banners shown (state "1") → [{url, name, desc, state, adurl}] */
    static Reply banners(Request req, State st) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (!"1".equals(text(b, "state")))
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("url", FileRoutes.url(req, text(b, "url")));
            o.addProperty("name", text(b, "name"));
            o.addProperty("desc", text(b, "desc"));
            o.addProperty("state", text(b, "state"));
            o.addProperty("adurl", FileRoutes.url(req, text(b, "adurl")));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** GET: the start-up ads shown now (state "1", not expired), by adorder → [{url, name, createdate, adurl, adorder}] */
    static Reply ads(Request req, State st) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("ads")) {
            JsonObject a = e.getAsJsonObject();
            if ("1".equals(text(a, "state")) && current(a, "expdate"))
                list.add(a);
        }
        list.sort(Comparator.comparingDouble(a -> num(a, "adorder", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            JsonObject o = new JsonObject();
            o.addProperty("url", FileRoutes.url(req, text(a, "url")));
            o.addProperty("name", text(a, "name"));
            o.addProperty("createdate", text(a, "createdate"));
            o.addProperty("adurl", FileRoutes.url(req, text(a, "adurl")));
            o.addProperty("adorder", (int) num(a, "adorder", 0));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** GET: the texts of the scrolling messages shown (state 1), by sort → ["…", …] */
    static Reply scrollMessages(Request req, State st) {
        req.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("scrollmsgs")) {
            JsonObject m = e.getAsJsonObject();
            if (num(m, "state", 0) == 1)
                list.add(m);
        }
        list.sort(Comparator.comparingDouble(m -> num(m, "sort", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject m : list)
            out.add(text(m, "content"));
        return Reply.ok(out);
    }

    /** GET ?data={"uid":…}: how many of the user's lock orders are not settled yet → [{count}] */
    static Reply notBalancedOrders(Request req, State st) {
        req.user();
        String uid;
        try {
            JsonObject data = JsonParser.parseString(req.required("data")).getAsJsonObject();
            uid = text(data, "uid");
        } catch (RuntimeException e) {
            throw new ApiError(200012, "参数为空");
        }
        if (uid.isEmpty())
            throw new ApiError(200012, "参数为空");
        int count = 0;
        for (JsonElement e : st.table("shareappoints")) {
            JsonObject o = e.getAsJsonObject();
            if (uid.equals(text(o, "uid")) && !(o.has("balanced") && o.get("balanced").getAsBoolean()))
                count++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        return Reply.ok(o);
    }

    /** GET ?start&limit: the running promotions (status 1, not expired), by priority → [{…}] and total */
    static Reply promotions(Request req, State st) {
        req.user();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("activities")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "status", 0) == 1 && current(a, "expiredate"))
                list.add(a);
        }
        list.sort(Comparator.comparingDouble(a -> -num(a, "priority", 0)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", text(a, "id"));
            o.addProperty("name", text(a, "name"));
            o.addProperty("address", FileRoutes.url(req, text(a, "address")));
            o.addProperty("status", (int) num(a, "status", 0));
            o.addProperty("createdate", text(a, "createdate"));
            o.addProperty("expiredate", text(a, "expiredate"));
            o.addProperty("priority", (int) num(a, "priority", 0));
            o.addProperty("clickcount", (int) num(a, "clickcount", 0));
            o.addProperty("recommended", (int) num(a, "recommended", 0));
            o.add("image", urls(req, a, "image"));
            out.add(o);
        }
        return Reply.ok(page(out, paging(req, "start", 0), paging(req, "limit", 10))).total(out.size());
    }

    /** the title of the district with the area_id, or "" */
    static String district(State st, String code) {
        JsonObject a = st.find("areas", "area_id", code);
        return a == null ? "" : text(a, "title");
    }

    /** the spaces of the lot that are for sale (saleprice above 0) */
    static List<JsonObject> placesForSale(State st, String lotId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("places")) {
            JsonObject p = e.getAsJsonObject();
            if ((lotId == null || lotId.equals(text(p, "pid"))) && num(p, "saleprice", 0) > 0)
                list.add(p);
        }
        return list;
    }

    /** the mean sale price of the lot's spaces for sale in 万 (10000 yuan), 0 when none */
    static double averagePrice(List<JsonObject> forSale) {
        if (forSale.isEmpty())
            return 0;
        double sum = 0;
        for (JsonObject p : forSale)
            sum += num(p, "saleprice", 0);
        return Math.round(sum / forSale.size() / 1000) / 10.0;
    }

    /**
     * POST form name (keyword, may be empty), start, limit: the lots listed for sale (shelves 1)
     * with their spaces for sale → [{id, name, addr, …, forsaledock, average, parklot{city, area}}], total
     */
    static Reply parklotSaleList(Request req, State st) {
        req.user();
        String keyword = req.param("name");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table("parklots")) {
            JsonObject lot = e.getAsJsonObject();
            String area = district(st, text(lot, "dcode"));
            if (num(lot, "shelves", 0) != 1
                    || !(matches(keyword, lot, "name", "addr", "city") || matches(keyword, area)))
                continue;
            List<JsonObject> forSale = placesForSale(st, text(lot, "id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", text(lot, "id"));
            o.addProperty("name", text(lot, "name"));
            o.addProperty("addr", text(lot, "addr"));
            o.addProperty("desc", text(lot, "desc"));
            o.addProperty("dcode", text(lot, "dcode"));
            o.addProperty("projectid", text(lot, "projectid"));
            o.addProperty("districtid", text(lot, "dcode"));
            o.addProperty("districtname", area);
            o.addProperty("ndock", (int) num(lot, "ndock", 0));
            o.addProperty("forsaledock", forSale.size());
            o.addProperty("average", averagePrice(forSale));
            o.add("cover", urls(req, lot, "cover"));
            o.add("coverimg", urls(req, lot, "cover"));
            JsonObject parklot = new JsonObject();
            parklot.addProperty("city", text(lot, "city"));
            parklot.addProperty("area", area);
            o.add("parklot", parklot);
            out.add(o);
        }
        return Reply.ok(page(out, paging(req, "start", 0), paging(req, "limit", 20))).total(out.size());
    }

    static boolean matches(String keyword, String text) {
        return keyword != null && !keyword.trim().isEmpty() && text.contains(keyword.trim());
    }

    /**
     * POST form name (keyword), start, limit, recommended ("1": recommended ones only, "": all):
     * the spaces for sale, by priority → [{id, name, pid, pname, charge (sale price), …}], total
     */
    static Reply recommendedPlaces(Request req, State st) {
        req.user();
        String keyword = req.param("name");
        boolean onlyRecommended = "1".equals(req.param("recommended"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : placesForSale(st, null)) {
            JsonObject lot = st.find("parklots", "id", text(p, "pid"));
            boolean found = matches(keyword, p, "name", "pname")
                    || (lot != null && matches(keyword, lot, "addr"));
            if (found && (!onlyRecommended || num(p, "recommended", 0) == 1))
                list.add(p);
        }
        list.sort(Comparator.comparingDouble(p -> -num(p, "priority", 0)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list) {
            JsonObject lot = st.find("parklots", "id", text(p, "pid"));
            JsonObject o = new JsonObject();
            o.addProperty("id", text(p, "id"));
            o.addProperty("name", text(p, "name"));
            o.addProperty("parkname", text(p, "name"));
            o.addProperty("pid", text(p, "pid"));
            o.addProperty("pname", text(p, "pname"));
            o.addProperty("areaid", text(p, "areaid"));
            o.addProperty("areaname", text(p, "areaname"));
            o.addProperty("pfloor", text(p, "pfloor"));
            o.addProperty("type", text(p, "type"));
            o.addProperty("parktype", text(p, "parktype"));
            o.addProperty("status", (int) num(p, "status", 0));
            o.addProperty("authstatus", (int) num(p, "authstatus", 0));
            o.addProperty("charge", num(p, "saleprice", 0));
            o.addProperty("bookcharge", num(p, "bookcharge", 0));
            o.addProperty("priority", (int) num(p, "priority", 0));
            o.addProperty("recommended", (int) num(p, "recommended", 0));
            o.addProperty("clickcount", (int) num(p, "clickcount", 0));
            o.addProperty("address", lot == null ? "" : text(lot, "addr"));
            o.add("pimg", urls(req, p, "pimg"));
            JsonObject sparkinglot = new JsonObject();
            sparkinglot.addProperty("average", String.valueOf(averagePrice(placesForSale(st, text(p, "pid")))));
            sparkinglot.add("cover", lot == null ? new JsonArray() : urls(req, lot, "cover"));
            o.add("sparkinglot", sparkinglot);
            out.add(o);
        }
        return Reply.ok(page(out, paging(req, "start", 0), paging(req, "limit", 20))).total(out.size());
    }
}
