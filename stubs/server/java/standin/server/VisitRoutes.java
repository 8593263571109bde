// Stand-in for the parking back end (test double, not the real service): visitor bookings
// (models/ModelVisit of the app). The lots that take visitors ("visitlots"), a user's requests for
// the right to invite visitors to a lot ("visitrights": status 1 granted, 0 waiting for the lot,
// -1 refused), the greeting pictures ("visitimages": type 1 on entry, 2 on exit) and the visitor
// bookings ("visitdetails"; a seeded one is "indays" days from today until the app sets its edate).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public class VisitRoutes {
    /** rows answered a call (the app pages by 20) */
    static final int PAGE = 20;

    static void register(Router r) {
        r.add("vld/getVisitUserParkinglotList", VisitRoutes::rights)
                .add("vld/delVisitUserParkinglot", VisitRoutes::deleteRight)
                .add("vld/getParkinglotCanVtCar", VisitRoutes::lots)
                .add("vld/applyVisitUserParkinglot", VisitRoutes::apply)
                .add("vld/getVisitImageSource", VisitRoutes::images)
                .add("vld/addVisitdetail", VisitRoutes::add)
                .add("vld/getVisitdetailList", VisitRoutes::visits)
                .add("vld/modifyVisitdetail", VisitRoutes::modify);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    /** the user's request for the lot, or null */
    static JsonObject right(State st, String uid, String pid) {
        for (JsonElement e : st.table("visitrights")) {
            JsonObject o = e.getAsJsonObject();
            if (uid.equals(text(o, "uid")) && pid.equals(text(o, "pid")))
                return o;
        }
        return null;
    }

    /** GET ?uid&start: the user's requests → [{pid, status, parkinglot: {name, addr}}], total */
    static Reply rights(Request req, State st) {
        String uid = text(WalletRoutes.ownUser(req, "uid"), "id");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table("visitrights")) {
            JsonObject r = e.getAsJsonObject();
            if (!uid.equals(text(r, "uid")))
                continue;
            JsonObject lot = st.find("parklots", "id", text(r, "pid"));
            JsonObject o = new JsonObject();
            o.addProperty("pid", text(r, "pid"));
            o.addProperty("status", (int) HomeRoutes.num(r, "status", 0));
            JsonObject p = new JsonObject();
            p.addProperty("name", lot == null ? "" : text(lot, "name"));
            p.addProperty("addr", lot == null ? "" : text(lot, "addr"));
            o.add("parkinglot", p);
            out.add(o);
        }
        return Reply.ok(HomeRoutes.page(out, HomeRoutes.paging(req, "start", 0), PAGE)).total(out.size());
    }

    /** DELETE ?uid&pid: drops the user's request for the lot */
    static Reply deleteRight(Request req, State st) {
        JsonObject r = right(st, text(WalletRoutes.ownUser(req, "uid"), "id"), req.required("pid"));
        if (r == null)
            return Reply.fail(200031, "来访车场不存在");
        st.table("visitrights").remove(r);
        return Reply.ok();
    }

    /** GET: the lots that take visitors → [{id, name, addr}] */
    static Reply lots(Request req, State st) {
        req.user();
        JsonArray data = new JsonArray();
        for (JsonElement e : st.table("visitlots")) {
            JsonObject lot = st.find("parklots", "id", text(e.getAsJsonObject(), "pid"));
            if (lot == null)
                continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "addr"})
                o.addProperty(k, text(lot, k));
            data.add(o);
        }
        return Reply.ok(data);
    }

    /** POST uid, pid, rname: asks for the right to invite visitors to the lot; it waits for the lot (status 0) */
    static Reply apply(Request req, State st) {
        String uid = text(WalletRoutes.ownUser(req, "uid"), "id");
        String pid = req.required("pid");
        String rname = req.required("rname");
        if (st.find("visitlots", "pid", pid) == null)
            return Reply.fail(200032, "该车场不接受来访");
        JsonObject r = right(st, uid, pid);
        if (r != null && HomeRoutes.num(r, "status", 0) >= 0)
            return Reply.fail(200033, "已申请过该车场");
        if (r == null) {
            r = new JsonObject();
            st.table("visitrights").add(r);
        }
        r.addProperty("uid", uid);
        r.addProperty("pid", pid);
        r.addProperty("rname", rname);
        r.addProperty("status", 0);
        return Reply.ok();
    }

    /** GET: the greeting pictures → [{type, content: {path: [url]}}] */
    static Reply images(Request req, State st) {
        req.user();
        JsonArray data = new JsonArray();
        for (JsonElement e : st.table("visitimages")) {
            JsonObject o = new JsonObject();
            o.addProperty("type", (int) HomeRoutes.num(e.getAsJsonObject(), "type", 0));
            JsonObject content = new JsonObject();
            content.add("path", HomeRoutes.urls(req, e.getAsJsonObject(), "path"));
            o.add("content", content);
            data.add(o);
        }
        return Reply.ok(data);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }

    /** the day of a booking, "yyyy-MM-dd" */
    static String day(JsonObject v) {
        if (!text(v, "edate").isEmpty())
            return text(v, "edate");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, (int) HomeRoutes.num(v, "indays", 0));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** a day the app sends: "yyyy-MM-dd", not before today */
    static String newDay(Request req) {
        String d = req.required("edate");
        if (!d.matches("\\d{4}-\\d{2}-\\d{2}") || d.compareTo(today()) < 0)
            throw new ApiError(200034, "来访日期不正确");
        return d;
    }

    /** the greeting fields of the form into the booking (those sent) */
    static void greetings(Request req, JsonObject v) {
        for (String k : new String[]{"greetinstr", "greetoutstr", "inpicname", "outpicname"}) {
            if (req.param(k) != null)
                v.addProperty(k, req.param(k));
        }
    }

    /**
     * POST pid, uid, edate, vno, isnote, isforpay, isgreetin, greetinstr, inpicname, isgreetout,
     * greetoutstr, outpicname: a visitor booking in a lot where the user's right is granted
     */
    static Reply add(Request req, State st) {
        String uid = text(WalletRoutes.ownUser(req, "uid"), "id");
        String pid = req.required("pid");
        JsonObject r = right(st, uid, pid);
        if (r == null || HomeRoutes.num(r, "status", 0) != 1)
            return Reply.fail(200035, "没有该车场的来访权限");
        String vno = req.required("vno");
        JsonObject v = new JsonObject();
        v.addProperty("id", st.nextId("visitdetails", 1));
        v.addProperty("uid", uid);
        v.addProperty("pid", pid);
        v.addProperty("vno", vno);
        v.addProperty("edate", newDay(req));
        v.addProperty("adate", State.now());
        for (String k : new String[]{"isnote", "isforpay", "isgreetin", "isgreetout"})
            v.addProperty(k, (int) HomeRoutes.paging(req, k, 0));
        greetings(req, v);
        st.table("visitdetails").add(v);
        return Reply.ok();
    }

    static JsonObject picture(Request req, JsonObject v, String key) {
        String url = text(v, key).isEmpty() ? "" : FileRoutes.url(req, text(v, key));
        JsonObject p = new JsonObject();
        p.addProperty("pic", url);
        p.addProperty("thumb", url);
        return p;
    }

    /**
     * GET ?uid&type&start: the user's bookings, type 1 those from today on (soonest first), 0 the
     * past ones (latest first) → [{id, pid, uid, vno, adate, edate, is…, greet…, in/outpicname,
     * in/outpicpath: {pic, thumb}, pklot: {id, name}}], total
     */
    static Reply visits(Request req, State st) {
        String uid = text(WalletRoutes.ownUser(req, "uid"), "id");
        final boolean coming = "1".equals(req.required("type"));
        String today = today();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : st.table("visitdetails")) {
            JsonObject v = e.getAsJsonObject();
            if (uid.equals(text(v, "uid")) && (day(v).compareTo(today) >= 0) == coming)
                mine.add(v);
        }
        mine.sort(Comparator.comparing((JsonObject v) -> day(v))
                .thenComparing(v -> Long.parseLong(text(v, "id"))));
        if (!coming)
            java.util.Collections.reverse(mine);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : mine) {
            JsonObject lot = st.find("parklots", "id", text(v, "pid"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "pid", "uid", "vno", "greetinstr", "greetoutstr"})
                o.addProperty(k, text(v, k));
            for (String k : new String[]{"isnote", "isforpay", "isgreetin", "isgreetout"})
                o.addProperty(k, (int) HomeRoutes.num(v, k, 0));
            o.addProperty("inpicname", picture(req, v, "inpicname").get("pic").getAsString());
            o.addProperty("outpicname", picture(req, v, "outpicname").get("pic").getAsString());
            o.add("inpicpath", picture(req, v, "inpicname"));
            o.add("outpicpath", picture(req, v, "outpicname"));
            o.addProperty("edate", BookRoutes.utc(day(v) + " 00:00:00"));
            o.addProperty("adate", BookRoutes.utc(text(v, "adate").isEmpty() ? day(v) + " 00:00:00" : text(v, "adate")));
            JsonObject p = new JsonObject();
            p.addProperty("id", text(v, "pid"));
            p.addProperty("name", lot == null ? "" : text(lot, "name"));
            o.add("pklot", p);
            out.add(o);
        }
        return Reply.ok(HomeRoutes.page(out, HomeRoutes.paging(req, "start", 0), PAGE)).total(out.size());
    }

    /** PUT id, edate, greetinstr, greetoutstr, inpicname, outpicname: changes the user's booking */
    static Reply modify(Request req, State st) {
        JsonObject v = st.find("visitdetails", "id", req.required("id"));
        if (v == null || !text(req.user(), "id").equals(text(v, "uid")))
            return Reply.fail(200036, "来访预约不存在");
        v.addProperty("edate", newDay(req));
        greetings(req, v);
        return Reply.ok();
    }
}
