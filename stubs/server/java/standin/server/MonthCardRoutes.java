// Stand-in for the parking back end (test double, not the real service): the users' month cards
// (models/ModelVUMcard of the app), each of a month-card type of a parking lot; the lots that sell
// them and their types, buying and renewing one (a month-card order, attach "2", paid from the
// balance: the card is made or its expiry date moves by the months bought), the purchase records
// (table "mctrans", oldest first) and the server's time.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthCardRoutes {
    /** cards answered a call (the app pages by 20) */
    static final int PAGE = 20;
    /** the attach of a month-card order (PaySuccessActivity.PAYTYPE_MONTHC_FEE) */
    static final String ATTACH = "2";

    static void register(Router r) {
        r.add("vld/getVumcardList", MonthCardRoutes::userCards)
                .add("vld/getVumcard", MonthCardRoutes::carCard)
                .add("vld/getParkinglotCanMCard", MonthCardRoutes::lots)
                .add("vld/getMonthcard", MonthCardRoutes::types)
                .add("vld/getMonthcardById", MonthCardRoutes::type)
                .add("vld/pay/createMonthcardOrder", MonthCardRoutes::order)
                .add("vld/getMctransList", MonthCardRoutes::records)
                .add("unvld/getBaiDuTime", MonthCardRoutes::time);
        PayRoutes.onPaid(ATTACH, MonthCardRoutes::paid);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    /** the rate of the first charge of a month-card type, 0 when it has none */
    static double rate(JsonObject type) {
        if (type == null || !type.has("charge") || type.getAsJsonArray("charge").size() == 0)
            return 0;
        return HomeRoutes.num(type.getAsJsonArray("charge").get(0).getAsJsonObject(), "c", 0);
    }

    /** a card with its lot and type, as the app reads it */
    static JsonObject cardJson(State st, JsonObject c) {
        JsonObject type = st.find("monthcards", "id", text(c, "mcid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", (int) HomeRoutes.num(c, "id", 0));
        o.addProperty("uid", text(c, "uid"));
        o.addProperty("mcid", text(c, "mcid"));
        o.addProperty("pid", type == null ? "" : text(type, "pid"));
        o.addProperty("pname", type == null ? "" : text(type, "pname"));
        o.addProperty("type", type == null ? "" : text(type, "type"));
        o.addProperty("issdate", text(c, "issdate"));
        o.addProperty("expdate", text(c, "expdate"));
        o.addProperty("vid", text(c, "vid"));
        o.addProperty("vno", text(c, "vno"));
        o.addProperty("state", text(c, "state"));
        o.addProperty("mcard", text(c, "mcid"));
        o.addProperty("mcardrate", rate(type));
        return o;
    }

    /** the card the car holds in the lot, or null */
    static JsonObject card(State st, String vno, String pid) {
        for (JsonElement e : st.table("vumcards")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject type = st.find("monthcards", "id", text(c, "mcid"));
            if (text(c, "vno").equals(vno) && type != null && text(type, "pid").equals(pid))
                return c;
        }
        return null;
    }

    /**
     * GET ?uid&start (sent as "0.0"): the user's month cards with their lot and type
     * → [{id, uid, mcid, pid, pname, type, issdate, expdate, vid, vno, state, mcard, mcardrate}], total
     */
    static Reply userCards(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table("vumcards")) {
            JsonObject c = e.getAsJsonObject();
            if (text(u, "id").equals(text(c, "uid")))
                out.add(cardJson(st, c));
        }
        JsonArray data = HomeRoutes.page(out, HomeRoutes.paging(req, "start", 0), PAGE);
        return Reply.ok(data).total(out.size());
    }

    /** GET ?pid&uid&mcid&vno: the card the car already holds in the lot (as in the list), or none */
    static Reply carCard(Request req, State st) {
        WalletRoutes.ownUser(req, "uid");
        JsonObject c = card(st, req.required("vno"), req.required("pid"));
        JsonArray data = new JsonArray();
        if (c != null)
            data.add(cardJson(st, c));
        return Reply.ok(data).total(data.size());
    }

    /** GET: the lots that sell month cards → [{id, name, addr}] */
    static Reply lots(Request req, State st) {
        JsonArray data = new JsonArray();
        for (JsonElement e : st.table("parklots")) {
            JsonObject p = e.getAsJsonObject();
            if (st.find("monthcards", "pid", text(p, "id")) == null)
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", text(p, "id"));
            o.addProperty("name", text(p, "name"));
            o.addProperty("addr", text(p, "addr"));
            data.add(o);
        }
        return Reply.ok(data);
    }

    /** GET ?pid: the lot's month-card types → [{id, pid, pname, type, charge: [{g, c, m}]}] */
    static Reply types(Request req, State st) {
        String pid = req.required("pid");
        JsonArray data = new JsonArray();
        for (JsonElement e : st.table("monthcards")) {
            if (pid.equals(text(e.getAsJsonObject(), "pid")))
                data.add(e);
        }
        return Reply.ok(data);
    }

    /** GET ?id: one month-card type, as in types */
    static Reply type(Request req, State st) {
        JsonObject t = st.find("monthcards", "id", req.required("id"));
        if (t == null)
            throw new ApiError(-1, "月卡类型不存在");
        JsonArray data = new JsonArray();
        data.add(t);
        return Reply.ok(data);
    }

    /**
     * POST form uid, phoneno, pid, pname, mcid, mtype, duration, vno, totalfee, month (empty: 1):
     * an unpaid order of the type's rate times the months → {id, charge}
     */
    static Reply order(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        JsonObject t = st.find("monthcards", "id", req.required("mcid"));
        if (t == null)
            throw new ApiError(-1, "月卡类型不存在");
        int months = HomeRoutes.paging(req, "month", 1);
        JsonObject details = new JsonObject();
        details.addProperty("vno", req.required("vno"));
        details.addProperty("mcid", text(t, "id"));
        details.addProperty("pid", text(t, "pid"));
        details.addProperty("mtype", text(t, "type"));
        details.addProperty("month", months);
        details.addProperty("duration", months + "个月");
        JsonObject order = PayRoutes.newOrder(st, u, ATTACH, rate(t) * months, details);
        JsonObject o = new JsonObject();
        o.addProperty("id", text(order, "id"));
        o.addProperty("charge", text(order, "charge"));
        return Reply.ok(o);
    }

    /** a paid month-card order: the car's card in the lot runs the months longer (or is made), and a record is kept */
    static void paid(State st, JsonObject order) {
        String now = State.now();
        JsonObject c = card(st, text(order, "vno"), text(order, "pid"));
        if (c == null) {
            JsonObject car = st.find("vehicles", "no", text(order, "vno"));
            c = new JsonObject();
            c.addProperty("id", st.nextId("vumcards", 1));
            c.addProperty("uid", text(order, "uid"));
            c.addProperty("mcid", text(order, "mcid"));
            c.addProperty("vid", car == null ? "" : text(car, "id"));
            c.addProperty("vno", text(order, "vno"));
            c.addProperty("issdate", now);
            c.addProperty("expdate", now);
            c.addProperty("state", "1");
            st.table("vumcards").add(c);
        }
        String from = text(c, "expdate").compareTo(now) > 0 ? text(c, "expdate") : now;
        c.addProperty("expdate", plusMonths(from, (int) HomeRoutes.num(order, "month", 1)));
        JsonObject m = new JsonObject();
        m.addProperty("id", st.nextId("mctrans", 1));
        for (String key : new String[]{"uid", "vno", "mcid", "mtype", "duration"})
            m.addProperty(key, text(order, key));
        m.addProperty("totalfee", HomeRoutes.num(order, "money", 0));
        m.addProperty("paytype", "余额");
        m.addProperty("createdate", now);
        st.table("mctrans").add(m);
    }

    static String plusMonths(String date, int months) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(f.parse(date));
            cal.add(Calendar.MONTH, months);
            return f.format(cal.getTime());
        } catch (ParseException e) {
            throw new ApiError(-1, "日期不对");
        }
    }

    /**
     * GET ?uid&start (sent as "0.0"): the user's purchases, newest first
     * → [{vno, createdate (UTC "…T…000Z"), paytype, mtype, totalfee, order: {duration}}], total
     */
    static Reply records(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = st.table("mctrans");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            if (!text(u, "id").equals(text(m, "uid")))
                continue;
            JsonObject o = new JsonObject();
            for (String key : new String[]{"vno", "paytype", "mtype"})
                o.addProperty(key, text(m, key));
            o.addProperty("createdate", MessageRoutes.utc(text(m, "createdate")));
            o.addProperty("totalfee", HomeRoutes.num(m, "totalfee", 0));
            JsonObject order = new JsonObject();
            order.addProperty("duration", text(m, "duration"));
            o.add("order", order);
            out.add(o);
        }
        JsonArray data = HomeRoutes.page(out, HomeRoutes.paging(req, "start", 0), PAGE);
        return Reply.ok(data).total(out.size());
    }

    /** GET: the server's time → [{now: "yyyy-MM-dd HH:mm:ss"}] */
    static Reply time(Request req, State st) {
        JsonObject o = new JsonObject();
        o.addProperty("now", State.now());
        JsonArray data = new JsonArray();
        data.add(o);
        return Reply.ok(data);
    }
}
