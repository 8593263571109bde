// Stand-in for the parking back end (test double, not the real service): the user's trading
// records (models/ModelTransaction of the app), kept in table "trades" by PayRoutes.trade: what
// the user paid ("zc") and received ("sy").
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeRoutes {
    /** the type names the app filters by, by the attach of the order paid */
    static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put(ParkRoutes.PARK_FEE, "停车费支付");
        NAMES.put("2", "月卡购买");
        NAMES.put(WalletRoutes.RECHARGE, "余额充值");
        NAMES.put(BookRoutes.ATTACH, "车位预约");
        NAMES.put(LockRoutes.ATTACH_BUY, "车位锁购买");
        NAMES.put(WalletRoutes.DEPOSIT, "车位锁押金");
        NAMES.put(LockRoutes.ATTACH_LEASE, "车位锁租赁费用");
    }

    static void register(Router r) {
        r.add("vld/getTradingList", TradeRoutes::list)
                .add("vld/countAllSyAndZc", TradeRoutes::totals)
                .add("vld/getTradingDetail", TradeRoutes::detail)
                .add("vld/delTradingRecord", TradeRoutes::delete);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    /** a record's type name: its own "name", else by its order's attach (another's parking fee: 代付车费) */
    static String name(State st, JsonObject t) {
        if (t.has("name"))
            return text(t, "name");
        JsonObject order = st.find("orders", "id", text(t, "orderid"));
        if (order != null && "1".equals(text(order, "isotherpay")))
            return "代付车费";
        return NAMES.getOrDefault(text(t, "attach"), "其他");
    }

    /**
     * the user's records not deleted, with a day (yyyy-MM-dd) from startdate to endtime, newest
     * first (the seed's "daysago" turned into a createdate)
     */
    static List<JsonObject> records(Request req, State st, JsonObject user) {
        String from = req.param("startdate"), to = req.param("endtime");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("trades")) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("daysago")) {
                long ms = System.currentTimeMillis() - t.remove("daysago").getAsLong() * 86400000L;
                t.addProperty("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)));
            }
            String day = text(t, "createdate").length() < 10 ? "" : text(t, "createdate").substring(0, 10);
            if (text(user, "id").equals(text(t, "uid")) && !t.has("deleted")
                    && (from == null || from.isEmpty() || day.compareTo(from) >= 0)
                    && (to == null || to.isEmpty() || day.compareTo(to) <= 0))
                list.add(t);
        }
        list.sort((a, b) -> text(b, "createdate").compareTo(text(a, "createdate")));
        return list;
    }

    /** a record's money as text, received positive, paid negative */
    static String signed(JsonObject t) {
        double m = HomeRoutes.num(t, "money", 0);
        return String.valueOf("sy".equals(text(t, "type")) ? m : -m);
    }

    /**
     * POST form start (a row offset), limit, uid, startdate, endtime, paytype (a type name, "" for
     * all), total: a page of the records → [{id, orderid, payclosedate, paytype, totalfee}], total
     */
    static Reply list(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        String type = req.param("paytype");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : records(req, st, u)) {
            if (type != null && !type.isEmpty() && !type.equals(name(st, t)))
                continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", text(t, "id"));
            o.addProperty("orderid", text(t, "orderid"));
            o.addProperty("payclosedate", text(t, "createdate"));
            o.addProperty("paytype", name(st, t));
            o.addProperty("totalfee", signed(t));
            out.add(o);
        }
        int start = HomeRoutes.paging(req, "start", 0);
        JsonArray data = HomeRoutes.page(out, start, HomeRoutes.paging(req, "limit", 20));
        return Reply.ok(data).total(out.size());
    }

    /** POST form uid, startdate, endtime, total: what the user received and paid in the range → [{allsy, allzc}] */
    static Reply totals(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        double sy = 0, zc = 0;
        for (JsonObject t : records(req, st, u)) {
            if ("sy".equals(text(t, "type")))
                sy += HomeRoutes.num(t, "money", 0);
            else
                zc += HomeRoutes.num(t, "money", 0);
        }
        JsonObject o = new JsonObject();
        o.addProperty("allsy", String.valueOf(WalletRoutes.money(sy)));
        o.addProperty("allzc", String.valueOf(WalletRoutes.money(zc)));
        return Reply.ok(o);
    }

    /** the session user's record of the id, or -1 */
    static JsonObject own(Request req, State st) {
        JsonObject t = st.find("trades", "id", req.required("id"));
        if (t == null || t.has("deleted") || !text(req.user(), "id").equals(text(t, "uid")))
            throw new ApiError(-1, "交易记录不存在");
        return t;
    }

    static JsonObject row(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    /** POST form id, orderid, paytype: the record's details → [{key, value}] */
    static Reply detail(Request req, State st) {
        JsonObject t = own(req, st);
        JsonArray data = new JsonArray();
        data.add(row("交易类型", name(st, t)));
        data.add(row("收支", "sy".equals(text(t, "type")) ? "收入" : "支出"));
        data.add(row("交易时间", text(t, "createdate")));
        if (!text(t, "orderid").isEmpty())
            data.add(row("订单编号", text(t, "orderid")));
        return Reply.ok(data);
    }

    /** POST form id, orderid: the record no longer shows */
    static Reply delete(Request req, State st) {
        own(req, st).addProperty("deleted", true);
        return Reply.ok();
    }
}
