// Stand-in for the parking back end (test double, not the real service): booking a stall ahead
// (models/ModelBookmodel, ModelBookrecord and ModelParkplace of the app). A lot's booking model
// (price per half hour, longest duration), its bookable stalls ("pkloads", each with the iBeacon
// that marks it, its lock and the indicator signs that count it), the booking order, which becomes
// a booking record when paid, and the lock of a booked stall opened on arrival.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class BookRoutes {
    /** records answered a call (the app pages by 20) */
    static final int PAGE = 20;
    /** attach of a booking order */
    static final String ATTACH = "6";

    static void register(Router r) {
        r.add("unvld/getBookModel", BookRoutes::bookModel)
                .add("unvld/getEmptyBookablePkload", BookRoutes::emptyStalls)
                .add("unvld/checkVnoIsBook", BookRoutes::checkVno)
                .add("vld/pay/createAppointmentOrder", BookRoutes::createOrder)
                .add("unvld/getCurrentBookRecord", BookRoutes::currentRecords)
                .add("unvld/getHistoryBookRecords", BookRoutes::historyRecords)
                .add("unvld/getPKlots", BookRoutes::stallBoard)
                .add("unvld/getIndicators", BookRoutes::indicators)
                .add("vld/lockbook", BookRoutes::lockBook);
        PayRoutes.onPaid(ATTACH, BookRoutes::booked);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    /** the end of a booking: its start plus its duration in hours, as "yyyy-MM-dd HH:mm:ss" */
    static String end(JsonObject record) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long start = f.parse(text(record, "starttime")).getTime();
            return f.format(new Date(start + (long) (HomeRoutes.num(record, "duration", 0) * 3600000)));
        } catch (ParseException e) {
            return "";
        }
    }

    /** a paid booking whose time has not run out */
    static boolean current(JsonObject record) {
        return "1".equals(text(record, "state")) && end(record).compareTo(State.now()) > 0;
    }

    /** the current booking of a stall, or null */
    static JsonObject bookingOf(State st, String pkloadId) {
        for (JsonElement e : st.table("bookrecords")) {
            JsonObject b = e.getAsJsonObject();
            if (pkloadId.equals(text(b, "pkloadid")) && current(b))
                return b;
        }
        return null;
    }

    /** a stall takes a booking when it is online, no car stands on it and no one has booked it */
    static boolean free(State st, JsonObject stall) {
        return HomeRoutes.num(stall, "isonline", 0) == 1 && HomeRoutes.num(stall, "status", 0) == 0
                && bookingOf(st, text(stall, "id")) == null;
    }

    /** the app reads these times as UTC, "yyyy-MM-dd'T'HH:mm:ss.000'Z'" */
    static String utc(String local) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(local);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.format(d);
        } catch (ParseException e) {
            return local;
        }
    }

    /** GET ?pid: the lot's booking model → [{id, pid, pname, charge, duration, contents, state, …}] */
    static Reply bookModel(Request req, State st) {
        String pid = req.required("pid");
        JsonArray data = new JsonArray();
        for (JsonElement e : st.table("bookmodels")) {
            if (pid.equals(text(e.getAsJsonObject(), "pid")))
                data.add(e.deepCopy());
        }
        return Reply.ok(data);
    }

    static JsonObject stallJson(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "pid", "pname", "name", "areaid", "content", "createdate", "updatedate"})
            o.addProperty(k, text(s, k));
        for (String k : new String[]{"isonline", "status", "islock", "estate"})
            o.addProperty(k, (int) HomeRoutes.num(s, k, 0));
        o.addProperty("areasetname", text(s, "areaname"));
        o.add("indicatorid", s.has("indicatorid") ? s.get("indicatorid").deepCopy() : new JsonArray());
        return o;
    }

    /** GET ?pid: the lot's stalls that take a booking now → [{id, pid, name, areasetname, status, …}] */
    static Reply emptyStalls(Request req, State st) {
        String pid = req.required("pid");
        JsonArray data = new JsonArray();
        for (JsonElement e : st.table("pkloads")) {
            JsonObject s = e.getAsJsonObject();
            if (pid.equals(text(s, "pid")) && free(st, s))
                data.add(stallJson(s));
        }
        return Reply.ok(data);
    }

    /** GET ?vno&pid: ok while the car has no current booking in the lot */
    static Reply checkVno(Request req, State st) {
        String vno = req.required("vno");
        String pid = req.required("pid");
        for (JsonElement e : st.table("bookrecords")) {
            JsonObject b = e.getAsJsonObject();
            if (vno.equals(text(b, "vno")) && pid.equals(text(b, "pid")) && current(b))
                throw new ApiError(300010, "该车辆已有预约车位");
        }
        return Reply.ok();
    }

    /**
     * POST uid, pid, pname, parkplace, vno, totalfee, phoneno, modelid, duration, areaname,
     * parkplacename: an unpaid booking order of the free stall for duration hours, priced by the
     * lot's model → [{id (the order id), charge}]
     */
    static Reply createOrder(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        String pid = req.required("pid");
        JsonObject stall = st.find("pkloads", "id", req.required("parkplace"));
        if (stall == null || !pid.equals(text(stall, "pid")) || !free(st, stall))
            throw new ApiError(300011, "该车位已被预约");
        JsonObject model = st.find("bookmodels", "id", req.required("modelid"));
        if (model == null || !pid.equals(text(model, "pid")))
            throw new ApiError(200012, "参数为空");
        double hours;
        try {
            hours = Double.parseDouble(req.required("duration"));
        } catch (NumberFormatException e) {
            hours = 0;
        }
        if (hours < 0.5 || hours > HomeRoutes.num(model, "duration", 0))
            throw new ApiError(300012, "预约时长不正确");
        double money = WalletRoutes.money(HomeRoutes.num(model, "charge", 0) * hours / 0.5);
        JsonObject details = new JsonObject();
        details.addProperty("pid", pid);
        details.addProperty("pname", text(stall, "pname"));
        details.addProperty("parkplace", text(stall, "id"));
        details.addProperty("modelid", text(model, "id"));
        details.addProperty("vno", req.required("vno"));
        details.addProperty("duration", String.valueOf(hours));
        JsonObject order = PayRoutes.newOrder(st, u, ATTACH, money, details);
        JsonObject o = new JsonObject();
        o.addProperty("id", text(order, "orderid"));
        o.addProperty("charge", String.valueOf(money));
        return Reply.ok(o);
    }

    /** paying a booking order books its stall from now on */
    static void booked(State st, JsonObject order) {
        JsonObject stall = st.find("pkloads", "id", text(order, "parkplace"));
        JsonObject b = new JsonObject();
        b.addProperty("id", st.nextId("bookrecords", 1));
        for (String k : new String[]{"uid", "pid", "pname", "vno", "modelid", "duration"})
            b.addProperty(k, text(order, k));
        b.addProperty("pkloadid", text(order, "parkplace"));
        b.addProperty("orderid", text(order, "orderid"));
        b.addProperty("charge", HomeRoutes.num(order, "money", 0));
        b.addProperty("areaname", stall == null ? "" : text(stall, "areaname"));
        b.addProperty("parkplacename", stall == null ? "" : text(stall, "name"));
        b.addProperty("state", "1");
        b.addProperty("starttime", State.now());
        b.addProperty("createdate", State.now());
        st.table("bookrecords").add(b);
    }

    static JsonObject recordJson(State st, JsonObject b) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "pid", "uid", "pkloadid", "modelid", "pname", "duration", "vno",
                "areaname", "parkplacename"})
            o.addProperty(k, text(b, k));
        o.addProperty("state", current(b) ? 1 : 0);
        o.addProperty("charge", HomeRoutes.num(b, "charge", 0));
        o.addProperty("starttime", utc(text(b, "starttime")));
        o.addProperty("createdate", utc(text(b, "createdate")));
        o.addProperty("updatedate", utc(text(b, "createdate")));
        JsonObject stall = st.find("pkloads", "id", text(b, "pkloadid"));
        JsonObject p = new JsonObject();
        if (stall != null) {
            p.addProperty("uuid", text(stall, "uuid"));
            p.addProperty("major", text(stall, "major"));
            p.addProperty("minor", text(stall, "minor"));
            for (String k : new String[]{"islock", "status", "isonline", "estate"})
                p.addProperty(k, (int) HomeRoutes.num(stall, k, 0));
        }
        o.add("pkload", p);
        return o;
    }

    /** the user's bookings, newest first, that are current or (current false) past */
    static List<JsonObject> records(State st, String uid, boolean current) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("bookrecords")) {
            JsonObject b = e.getAsJsonObject();
            if (uid.equals(text(b, "uid")) && current(b) == current)
                list.add(b);
        }
        list.sort(Comparator.comparing((JsonObject b) -> text(b, "starttime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : list)
            out.add(recordJson(st, b));
        return out;
    }

    /** GET ?uid: the user's current bookings, each with its stall's beacon and lock, total */
    static Reply currentRecords(Request req, State st) {
        List<JsonObject> list = records(st, req.required("uid"), true);
        return Reply.ok(HomeRoutes.page(list, 0, list.size())).total(list.size());
    }

    /** GET ?uid&start: the user's past bookings, a page from start, total */
    static Reply historyRecords(Request req, State st) {
        List<JsonObject> list = records(st, req.required("uid"), false);
        return Reply.ok(HomeRoutes.page(list, HomeRoutes.paging(req, "start", 0), PAGE)).total(list.size());
    }

    /** GET: every stall of the board → [{name, status}], status 1 when a car stands on it or it is booked */
    static Reply stallBoard(Request req, State st) {
        JsonArray data = new JsonArray();
        for (JsonElement e : st.table("pkloads")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("name", text(s, "name"));
            o.addProperty("status", HomeRoutes.num(s, "status", 0) == 1 || bookingOf(st, text(s, "id")) != null ? 1 : 0);
            data.add(o);
        }
        return Reply.ok(data);
    }

    /** GET: each indicator sign with the number of free stalls it counts → [{name, parkplaces}] */
    static Reply indicators(Request req, State st) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : st.table("pkloads")) {
            JsonObject s = e.getAsJsonObject();
            if (!s.has("indicatorid"))
                continue;
            for (JsonElement i : s.getAsJsonArray("indicatorid"))
                counts.merge(i.getAsString(), free(st, s) ? 1 : 0, Integer::sum);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", c.getKey());
            o.addProperty("parkplaces", c.getValue());
            data.add(o);
        }
        return Reply.ok(data);
    }

    /** GET ?parkplace&bid&lock: raises (1) or lowers (0) the lock of the stall of the user's current booking bid */
    static Reply lockBook(Request req, State st) {
        JsonObject u = req.user();
        JsonObject b = st.find("bookrecords", "id", req.required("bid"));
        if (b == null || !text(u, "id").equals(text(b, "uid")) || !current(b)
                || !req.required("parkplace").equals(text(b, "pkloadid")))
            throw new ApiError(300013, "没有该车位的预约");
        String lock = req.required("lock");
        if (!lock.equals("0") && !lock.equals("1"))
            throw new ApiError(200012, "参数为空");
        st.find("pkloads", "id", text(b, "pkloadid")).addProperty("islock", Integer.parseInt(lock));
        return Reply.ok();
    }
}
