// Stand-in for the parking back end (test double, not the real service): the cars parked in the
// lots (models/ModelVAccess, ModelTransaction.createTrans and ModelPayForOther of the app). Each
// record of table "parkings" is one stay: vno, pid, uid (the owner), entertime, exittime ("" while
// parked), lock, state (1 paid) and cfpayment. A seed record may give "parkedminutes" instead of
// an entertime: the car came in that long before the server started. The fee of a stay comes
// from its lot's charge and the time parked; paying it (attach "1") marks the stay paid.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParkRoutes {
    /** the attach of a parking-fee order (PaySuccessActivity.PAYTYPE_PARKING_FEE) */
    static final String PARK_FEE = "1";
    /** history records answered a call (the app pages by 20) */
    static final int PAGE = 20;

    static void register(Router r) {
        r.add("vld/getVehicleParkingList", ParkRoutes::parkedList)
                .add("vld/vehicleStatusInfo", ParkRoutes::status)
                .add("vld/lockor", ParkRoutes::lock)
                .add("vld/getConfirmlockVNew", ParkRoutes::confirmLock)
                .add("vld/pay/createParkFeeOrder", ParkRoutes::feeOrder)
                .add("vld/getPayAnotherHis", ParkRoutes::payAnotherHistory)
                .add("vld/getParkingHistory", ParkRoutes::history)
                .add("vld/delParkingHistory", ParkRoutes::deleteHistory)
                .add("vld/getParkinglotByUserid", ParkRoutes::historyLots)
                .add("unvld/getParkinglot", ParkRoutes::lot);
        PayRoutes.onPaid(PARK_FEE, ParkRoutes::feePaid);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    /** the stays, with the seed's "parkedminutes" turned into an entertime */
    static List<JsonObject> stays(State st) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("parkings")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("parkedminutes")) {
                long ms = System.currentTimeMillis() - p.remove("parkedminutes").getAsLong() * 60000;
                p.addProperty("entertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms)));
            }
            list.add(p);
        }
        return list;
    }

    static boolean parked(JsonObject p) {
        return text(p, "exittime").isEmpty();
    }

    /** the stay of the car now in a lot, or null */
    static JsonObject parkedStay(State st, String vno) {
        for (JsonObject p : stays(st)) {
            if (parked(p) && text(p, "vno").equals(vno))
                return p;
        }
        return null;
    }

    static long millis(String localTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(localTime).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** a local "yyyy-MM-dd HH:mm:ss" time as the UTC text the app reads ("…T…:….000Z"), "" for "" */
    static String utc(String localTime) {
        if (localTime.isEmpty())
            return "";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis(localTime)));
    }

    /**
     * the fee of a stay of the given minutes by the lot's charge text ("首小时5元，之后每小时3元",
     * "每小时4元"): its first number for the first hour begun, its last for each later one
     */
    static double fee(JsonObject lot, long minutes) {
        List<Double> nums = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(lot == null ? "" : text(lot, "charge"));
        while (m.find())
            nums.add(Double.parseDouble(m.group()));
        if (nums.isEmpty() || minutes <= 0)
            return 0;
        long hours = (minutes + 59) / 60;
        return WalletRoutes.money(nums.get(0) + (hours - 1) * nums.get(nums.size() - 1));
    }

    /** the fee owed now: the one paid for a paid stay, else by the time parked up to now or the exit */
    static double feeOf(State st, JsonObject p) {
        if (p.has("fee"))
            return HomeRoutes.num(p, "fee", 0);
        String end = parked(p) ? State.now() : text(p, "exittime");
        return fee(st.find("parklots", "id", text(p, "pid")), (millis(end) - millis(text(p, "entertime"))) / 60000);
    }

    static String moneyText(double money) {
        return new BigDecimal(String.valueOf(WalletRoutes.money(money))).stripTrailingZeros().toPlainString();
    }

    /** a stay as the app's json2ParkInfo reads it */
    static JsonObject stayJson(State st, JsonObject p) {
        JsonObject lot = st.find("parklots", "id", text(p, "pid"));
        JsonObject car = st.find("vehicles", "no", text(p, "vno"));
        JsonObject o = new JsonObject();
        o.addProperty("id", text(p, "id"));
        o.addProperty("vno", text(p, "vno"));
        o.addProperty("vid", car == null ? "" : text(car, "id"));
        o.addProperty("pid", text(p, "pid"));
        o.addProperty("pname", lot == null ? "" : text(lot, "name"));
        o.addProperty("entertime", utc(text(p, "entertime")));
        o.addProperty("exittime", utc(text(p, "exittime")));
        o.addProperty("now", State.now());
        o.addProperty("lock", p.has("lock") ? text(p, "lock") : "0");
        o.addProperty("state", (int) HomeRoutes.num(p, "state", 0));
        o.addProperty("cfpayment", (int) HomeRoutes.num(p, "cfpayment", 0));
        o.addProperty("fee", moneyText(feeOf(st, p)));
        o.addProperty("entr", gate(lot, "entr"));
        o.addProperty("exit", parked(p) ? "" : gate(lot, "exit"));
        o.addProperty("cardtype", "");
        o.addProperty("gateman", "");
        JsonObject owner = st.find("users", "id", text(p, "uid"));
        o.addProperty("uphone", owner == null ? "" : text(owner, "phoneno"));
        o.addProperty("useuid", text(p, "uid"));
        o.add("entrpic", new JsonArray());
        o.add("exitpic", new JsonArray());
        return o;
    }

    /** the name of the lot's first entrance ("entr") or exit ("exit"), or "" */
    static String gate(JsonObject lot, String key) {
        try {
            return text(lot.getAsJsonObject(key).getAsJsonArray("resp").get(0).getAsJsonObject(), "name");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** GET ?vno=JSON array of plates: the stays of those cars now in a lot */
    static Reply parkedList(Request req, State st) {
        req.user();
        Set<String> vnos = new LinkedHashSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(req.required("vno")).getAsJsonArray())
                vnos.add(e.getAsString());
        } catch (RuntimeException e) {
            throw new ApiError(200012, "参数为空");
        }
        JsonArray data = new JsonArray();
        for (JsonObject p : stays(st)) {
            if (parked(p) && vnos.contains(text(p, "vno")))
                data.add(stayJson(st, p));
        }
        return Reply.ok(data);
    }

    /** GET ?vno: the car's stay now, or no data with the reason as message */
    static Reply status(Request req, State st) {
        req.user();
        JsonObject p = parkedStay(st, req.required("vno"));
        return p == null ? Reply.fail(0, "该车辆不在场内") : Reply.ok(stayJson(st, p));
    }

    /** the stay of vaccessid of a car of the user that is still in the lot */
    static JsonObject ownParkedStay(State st, JsonObject user, String id) {
        JsonObject p = st.find("parkings", "id", id);
        if (p == null || !parked(p))
            throw new ApiError(200018, "该进场记录不存在");
        JsonObject car = st.find("vehicles", "no", text(p, "vno"));
        if (car == null || !text(user, "id").equals(text(car, "reguid")))
            throw new ApiError(200015, "该车辆不存在");
        return p;
    }

    /** PUT form vaccessid, lock ("1" lock, "0" unlock), uid: the lot locks the car in at once */
    static Reply lock(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        JsonObject p = ownParkedStay(st, u, req.required("vaccessid"));
        String lock = req.required("lock");
        if (!lock.equals("0") && !lock.equals("1"))
            throw new ApiError(200012, "参数为空");
        p.addProperty("lock", lock);
        p.addProperty("cflock", "1");
        return Reply.ok();
    }

    /** GET ?id (vaccessid): whether the lot carried out the last lock or unlock → [{cflock}] */
    static Reply confirmLock(Request req, State st) {
        JsonObject u = req.user();
        JsonObject p = ownParkedStay(st, u, req.required("id"));
        JsonObject o = new JsonObject();
        o.addProperty("cflock", p.has("cflock") ? text(p, "cflock") : "0");
        return Reply.ok(o);
    }

    /**
     * POST form uid, copid (the user's coupon id or ""), phoneno, vno, isotherpay ("1" another's
     * car): an order of the fee owed now, less the coupon → [{id, charge}]
     */
    static Reply feeOrder(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        JsonObject p = parkedStay(st, req.required("vno"));
        if (p == null)
            throw new ApiError(200016, "该车辆不在场内");
        if (HomeRoutes.num(p, "state", 0) == 1)
            throw new ApiError(200017, "该车辆停车费已支付");
        double fee = feeOf(st, p);
        double discount = 0;
        String copid = req.param("copid") == null ? "" : req.param("copid").trim();
        if (!copid.isEmpty()) {
            JsonObject c = st.find("coupons", "id", copid);
            if (c == null || !text(u, "id").equals(text(c, "uid")) || !"1".equals(WalletRoutes.couponState(c)))
                throw new ApiError(300003, "无剩余优惠券");
            discount = HomeRoutes.num(c, "money", 0);
        }
        JsonObject details = new JsonObject();
        details.addProperty("vaccessid", text(p, "id"));
        details.addProperty("vno", text(p, "vno"));
        details.addProperty("fee", WalletRoutes.money(fee));
        details.addProperty("copid", copid);
        details.addProperty("isotherpay", "1".equals(req.param("isotherpay")) ? "1" : "0");
        JsonObject order = PayRoutes.newOrder(st, u, PARK_FEE, Math.max(0, fee - discount), details);
        JsonObject o = new JsonObject();
        o.addProperty("id", text(order, "id"));
        o.addProperty("charge", text(order, "charge"));
        return Reply.ok(o);
    }

    /** a paid parking-fee order: its stay is paid at the order's fee, and its coupon used */
    static void feePaid(State st, JsonObject order) {
        JsonObject p = st.find("parkings", "id", text(order, "vaccessid"));
        if (p != null) {
            p.addProperty("state", 1);
            p.addProperty("cfpayment", 1);
            p.addProperty("fee", HomeRoutes.num(order, "fee", 0));
        }
        JsonObject c = st.find("coupons", "id", text(order, "copid"));
        if (c != null)
            c.addProperty("state", "0");
    }

    /**
     * GET ?uid: plates the user paid for before ("vno", latest first) and plates of the user's
     * visitors ("visitvno") → [{vno:[…], visitvno:[…]}]
     */
    static Reply payAnotherHistory(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        Set<String> paid = new LinkedHashSet<>();
        JsonArray orders = st.table("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (text(u, "id").equals(text(o, "uid")) && PARK_FEE.equals(text(o, "attach"))
                    && "1".equals(text(o, "state")) && "1".equals(text(o, "isotherpay")))
                paid.add(text(o, "vno"));
        }
        Set<String> visits = new LinkedHashSet<>();
        for (JsonElement e : st.table("visitdetails")) {
            JsonObject v = e.getAsJsonObject();
            if (text(u, "id").equals(text(v, "uid")) && !text(v, "vno").isEmpty())
                visits.add(text(v, "vno"));
        }
        JsonObject o = new JsonObject();
        JsonArray vno = new JsonArray();
        paid.forEach(vno::add);
        JsonArray visitvno = new JsonArray();
        visits.forEach(visitvno::add);
        o.add("vno", vno);
        o.add("visitvno", visitvno);
        return Reply.ok(o);
    }

    /** the user's stays that ended and that the user did not delete, latest exit first */
    static List<JsonObject> ended(State st, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : stays(st)) {
            if (!parked(p) && text(user, "id").equals(text(p, "uid")) && !p.has("deleted"))
                list.add(p);
        }
        list.sort((a, b) -> text(b, "exittime").compareTo(text(a, "exittime")));
        return list;
    }

    /**
     * GET ?userid&start (e.g. "20.0")&pid ("" all lots)&vid (JSON array of one vehicle id, or ""):
     * the user's parking history, 20 from start; a user with no car answers 200028
     */
    static Reply history(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "userid");
        if (st.find("vehicles", "reguid", text(u, "id")) == null)
            throw new ApiError(200028, "您还没有绑定车辆");
        String pid = req.param("pid") == null ? "" : req.param("pid");
        Set<String> vnos = new LinkedHashSet<>();
        String vid = req.param("vid") == null ? "" : req.param("vid").trim();
        if (!vid.isEmpty()) {
            try {
                for (JsonElement e : JsonParser.parseString(vid).getAsJsonArray()) {
                    JsonObject car = st.find("vehicles", "id", e.getAsString());
                    vnos.add(car == null ? "" : text(car, "no"));
                }
            } catch (RuntimeException e) {
                throw new ApiError(200012, "参数为空");
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : ended(st, u)) {
            if ((pid.isEmpty() || pid.equals(text(p, "pid"))) && (vnos.isEmpty() || vnos.contains(text(p, "vno"))))
                out.add(stayJson(st, p));
        }
        return Reply.ok(HomeRoutes.page(out, HomeRoutes.paging(req, "start", 0), PAGE)).total(out.size());
    }

    /** POST form vid (the stay's id): takes the stay out of the user's history */
    static Reply deleteHistory(Request req, State st) {
        JsonObject u = req.user();
        JsonObject p = st.find("parkings", "id", req.required("vid"));
        if (p == null || parked(p) || !text(u, "id").equals(text(p, "uid")) || p.has("deleted"))
            throw new ApiError(200018, "该进场记录不存在");
        p.addProperty("deleted", true);
        return Reply.ok();
    }

    /** GET ?userid: the lots of the user's parking history → [{pid, pname}] */
    static Reply historyLots(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "userid");
        Set<String> pids = new LinkedHashSet<>();
        for (JsonObject p : ended(st, u))
            pids.add(text(p, "pid"));
        JsonArray data = new JsonArray();
        for (String pid : pids) {
            JsonObject lot = st.find("parklots", "id", pid);
            JsonObject o = new JsonObject();
            o.addProperty("pid", pid);
            o.addProperty("pname", lot == null ? "" : text(lot, "name"));
            data.add(o);
        }
        return Reply.ok(data);
    }

    /** GET ?parklotId: the lot, to navigate to it → [{id, loc, name, addr, …}] or no data */
    static Reply lot(Request req, State st) {
        JsonObject lot = st.find("parklots", "id", req.required("parklotId"));
        return lot == null ? Reply.ok() : Reply.ok(ParkinglotRoutes.brief(lot));
    }
}
