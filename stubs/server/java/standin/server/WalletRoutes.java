// Stand-in for the parking back end (test double, not the real service): the user's wallet
// (models/ModelRecharge and ModelDisCoupon of the app): balance, recharge orders, the lock deposit,
// discount coupons and the credit value with its deductions.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WalletRoutes {
    /** coupons answered a call (the app pages by 20) */
    static final int COUPON_PAGE = 20;
    /** the attach of a recharge order (the app's pay tools send "4") */
    static final String RECHARGE = "4";
    /** the attach of a lock deposit order (ParkingLockCashActivity sends "14") */
    static final String DEPOSIT = "14";

    static void register(Router r) {
        r.add("vld/getUserAccountBalance", WalletRoutes::balance)
                .add("vld/getCoupon", WalletRoutes::coupons)
                .add("vld/pay/createRechargeOrder", WalletRoutes::rechargeOrder)
                .add("vld/getBuyReocrdItem", WalletRoutes::lockPrices)
                .add("vld/pay/createUserUseLockDeposit", WalletRoutes::depositOrder)
                .add("vld/pay/refundHandleBusiness", WalletRoutes::refundDeposit)
                .add("vld/getCreditReocrd", WalletRoutes::credit);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    /** the session's user, which must be the one named by the parameter */
    static JsonObject ownUser(Request req, String param) {
        JsonObject u = req.user();
        if (!req.required(param).equals(text(u, "id")))
            throw new ApiError(200023, "车主不存在");
        return u;
    }

    static double money(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    /** GET ?uid: the user's account → [{id, uid, ablemoney, freezemoney, summoney, state, deposit, …}] */
    static Reply balance(Request req, State st) {
        JsonObject u = ownUser(req, "uid");
        double able = HomeRoutes.num(u, "balance", 0);
        double freeze = HomeRoutes.num(u, "freezemoney", 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", text(u, "id"));
        o.addProperty("uid", text(u, "id"));
        o.addProperty("ablemoney", money(able));
        o.addProperty("freezemoney", String.valueOf(money(freeze)));
        o.addProperty("summoney", String.valueOf(money(able + freeze)));
        o.addProperty("state", 1);
        o.addProperty("deposit", (int) HomeRoutes.num(u, "deposit", 0));
        o.addProperty("createdate", text(u, "regtime"));
        o.addProperty("updatedate", text(u, "regtime"));
        return Reply.ok(o);
    }

    /** a positive amount of money sent under the key, else -1 */
    static double amount(Request req, String key) {
        try {
            double m = money(Double.parseDouble(req.required(key)));
            if (m > 0)
                return m;
        } catch (NumberFormatException e) {
            // not a number
        }
        throw new ApiError(-1, "金额不正确");
    }

    /** POST form uid, phoneno, totalfee: a new unpaid recharge order → [{id, charge, …}] */
    static Reply rechargeOrder(Request req, State st) {
        JsonObject u = ownUser(req, "uid");
        return Reply.ok(PayRoutes.newOrder(st, u, RECHARGE, amount(req, "totalfee"), null));
    }

    /** GET: the lock's prices → [{info:[3 texts], deposit, price, recharge (the deposit for using shared locks)}] */
    static Reply lockPrices(Request req, State st) {
        req.user();
        return Reply.ok(st.object("lockprices").deepCopy());
    }

    /** POST form uid, phoneno, totalfee (the deposit the app was told): a new unpaid deposit order → [{id, charge, …}] */
    static Reply depositOrder(Request req, State st) {
        JsonObject u = ownUser(req, "uid");
        double deposit = HomeRoutes.num(st.object("lockprices"), "recharge", 0);
        if (Math.abs(amount(req, "totalfee") - deposit) > 0.001)
            throw new ApiError(-1, "金额不正确");
        return Reply.ok(PayRoutes.newOrder(st, u, DEPOSIT, deposit, null));
    }

    /** POST form uid, type "2" (the lock deposit), refundmoney, dealid: the deposit held goes back to the balance; other types refund a lock purchase */
    static Reply refundDeposit(Request req, State st) {
        if (!"2".equals(req.required("type")))
            return LockRoutes.refund(req, st);
        JsonObject u = ownUser(req, "uid");
        double deposit = HomeRoutes.num(u, "deposit", 0);
        if (!"2".equals(req.required("type")) || deposit <= 0)
            throw new ApiError(-1, "没有可退的押金");
        u.addProperty("deposit", 0);
        u.addProperty("balance", money(HomeRoutes.num(u, "balance", 0) + deposit));
        PayRoutes.trade(st, text(u, "id"), null, deposit, "sy").addProperty("name", "押金退还");
        return Reply.ok().put("message", "退款申请成功");
    }

    /** a coupon's state: "1" usable, "0" used, "-1" expired (a usable one past its expdate) */
    static String couponState(JsonObject c) {
        String state = text(c, "state");
        return "1".equals(state) && !HomeRoutes.current(c, "expdate") ? "-1" : state;
    }

    /**
     * GET ?useid&type (JSON array of states, e.g. ["1"] or ["0","-1"])&start: the user's coupons
     * in those states, soonest expiry first → [{id, cid, uid, money, state, expdate, ctype{…}}], total
     */
    static Reply coupons(Request req, State st) {
        JsonObject u = ownUser(req, "useid");
        Set<String> states = new HashSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(req.required("type")).getAsJsonArray())
                states.add(e.getAsString());
        } catch (RuntimeException e) {
            throw new ApiError(200012, "参数为空");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (text(u, "id").equals(text(c, "uid")) && states.contains(couponState(c)))
                list.add(c);
        }
        list.sort(Comparator.comparing(c -> text(c, "expdate")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) HomeRoutes.num(c, "id", 0));
            o.addProperty("cid", text(c, "cid"));
            o.addProperty("uid", text(c, "uid"));
            o.addProperty("money", (int) HomeRoutes.num(c, "money", 0));
            o.addProperty("state", couponState(c));
            o.addProperty("expdate", text(c, "expdate"));
            o.add("ctype", c.has("ctype") ? c.get("ctype").deepCopy() : new JsonObject());
            out.add(o);
        }
        JsonArray data = HomeRoutes.page(out, HomeRoutes.paging(req, "start", 0), COUPON_PAGE);
        return Reply.ok(data).total(out.size());
    }

    /** the credit a user starts with, before deductions */
    static final int CREDIT = 100;

    /**
     * GET ?uid: the user's credit deductions (table "credits"), newest first
     * → [{reason, ordertime (UTC), reduce, parkname, pname}], credit (what is left)
     */
    static Reply credit(Request req, State st) {
        JsonObject u = ownUser(req, "uid");
        List<JsonObject> list = new ArrayList<>();
        int credit = CREDIT;
        for (JsonElement e : st.table("credits")) {
            JsonObject c = e.getAsJsonObject();
            if (text(u, "id").equals(text(c, "uid"))) {
                list.add(c);
                credit -= (int) HomeRoutes.num(c, "reduce", 0);
            }
        }
        list.sort((a, b) -> text(b, "ordertime").compareTo(text(a, "ordertime")));
        JsonArray data = new JsonArray();
        for (JsonObject c : list) {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"reason", "ordertime", "reduce", "parkname", "pname"})
                o.addProperty(k, text(c, k));
            data.add(o);
        }
        return Reply.ok(data).put("credit", String.valueOf(Math.max(credit, 0)));
    }
}
