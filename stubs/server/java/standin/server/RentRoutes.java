// Stand-in for the parking back end (test double, not the real service): renting and booking
// parking spaces (the rent and booking calls of models/ModelParkingShare of the app). Spaces for
// rent by the hour are the publications of locks ("shareinfos" of LockRoutes); paying an hour or a
// month lease makes a lease in "shareappoints" (LockRoutes.leased). Booking a space for sale is a
// payment order of attach "16", which lists as the user's purchase orders.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RentRoutes {
    /** attach of a booking of a space for sale (PaySuccessActivity.PAYTYPE_Parking_SIXTEEN) */
    static final String ATTACH_PLACE_BOOK = "16";

    static void register(Router r) {
        r.add("vld/getShareInfoNewObj", RentRoutes::shares)
                .add("vld/getCharingLockNew", RentRoutes::hourFee)
                .add("vld/pay/createUserLockerAppointOrderNew", RentRoutes::hourOrder)
                .add("vld/createUserLockerAppointOrderTongTerm", RentRoutes::monthOrder)
                .add("vld/createParkPlaceBookOrder", RentRoutes::bookOrder)
                .add("vld/getOrderListForBuyerID", RentRoutes::bookOrders);
        PayRoutes.onPaid(ATTACH_PLACE_BOOK, RentRoutes::booked);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    /** the later of two "yyyy-MM-dd HH:mm" times, or the earlier */
    static String later(String a, String b, boolean later) {
        return LockRoutes.parse(a).after(LockRoutes.parse(b)) == later ? a : b;
    }

    /** a current lease of the space overlapping the range */
    static boolean leased(State st, String placeId, Date start, Date end) {
        for (JsonElement e : st.table("shareappoints")) {
            JsonObject l = e.getAsJsonObject();
            if (LockRoutes.current(l) && placeId.equals(text(l, "parkplaceid"))
                    && LockRoutes.parse(text(l, "starttime")).before(end) && LockRoutes.parse(text(l, "endtime")).after(start))
                return true;
        }
        return false;
    }

    /**
     * POST form pid, uid, startdate, enddate ("yyyy-MM-dd HH:mm"), cp, maxDistance: the lot's
     * locks published for some of the range and not leased in that part → [{id, daterange (that
     * part, "A至B"), …}]
     */
    static Reply shares(Request req, State st) {
        req.user();
        String lotId = req.required("pid");
        String start = req.required("startdate"), end = req.required("enddate");
        JsonObject lot = st.find("parklots", "id", lotId);
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("shareinfos")) {
            JsonObject pub = e.getAsJsonObject();
            if (!lotId.equals(text(pub, "pid")))
                continue;
            String from = later(start, text(pub, "startdate"), true), to = later(end, text(pub, "enddate"), false);
            if (!LockRoutes.parse(to).after(LockRoutes.parse(from))
                    || leased(st, text(pub, "parkplaceid"), LockRoutes.parse(from), LockRoutes.parse(to)))
                continue;
            JsonObject place = SpaceRoutes.space(st, text(pub, "parkplaceid"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "pid", "pname", "parkname", "pfloor", "contents"})
                o.addProperty(k, text(pub, k));
            o.addProperty("daterange", from + "至" + to);
            o.addProperty("parknumber", text(pub, "parkname"));
            o.addProperty("areaname", place == null ? "" : text(place, "areaname"));
            o.addProperty("authstatus", place == null ? 0 : (int) SpaceRoutes.num(place, "authstatus"));
            o.add("pimg", place == null ? new JsonArray() : HomeRoutes.urls(req, place, "pimg"));
            o.addProperty("mapid", lot == null ? "" : text(lot, "mapid"));
            o.addProperty("themeid", lot == null ? "" : text(lot, "themeid"));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** the fee of renting a space of the lot over the range, by the lot's charge; end not after start is 300108 */
    static double fee(State st, String lotId, String start, String end) {
        long minutes = (LockRoutes.parse(end).getTime() - LockRoutes.parse(start).getTime()) / 60000;
        if (minutes <= 0)
            throw new ApiError(300108, "结束时间必须大于开始时间");
        return ParkRoutes.fee(st.find("parklots", "id", lotId), minutes);
    }

    /** POST form pid (the lot), startdate, enddate → [{fee}] */
    static Reply hourFee(Request req, State st) {
        req.user();
        JsonObject o = new JsonObject();
        o.addProperty("fee", String.valueOf(fee(st, req.required("pid"), req.required("startdate"), req.required("enddate"))));
        return Reply.ok(o);
    }

    /** the total the app sent, which must be the server's; else 300113 */
    static void sameFee(Request req, double fee) {
        try {
            if (Math.abs(Double.parseDouble(req.required("totalfee")) - fee) < 0.001 && fee > 0)
                return;
        } catch (NumberFormatException e) {
            // falls through
        }
        throw new ApiError(300113, "金额不正确");
    }

    /** the unpaid lease order → [{id, charge}] */
    static Reply leaseOrder(State st, JsonObject user, double fee, JsonObject details) {
        JsonObject order = PayRoutes.newOrder(st, user, LockRoutes.ATTACH_LEASE, fee, details);
        JsonObject o = new JsonObject();
        o.addProperty("id", text(order, "orderid"));
        o.addProperty("charge", text(order, "charge"));
        return Reply.ok(o);
    }

    /**
     * POST form uid, phoneno, pid, totalfee, userlockerid (the publication), vno, starttime,
     * endtime: the order of an hour lease of a published lock, free over the range
     */
    static Reply hourOrder(Request req, State st) {
        JsonObject user = WalletRoutes.ownUser(req, "uid");
        JsonObject pub = st.find("shareinfos", "id", req.required("userlockerid"));
        String start = req.required("starttime"), end = req.required("endtime");
        if (pub == null)
            throw new ApiError(300109, "该地锁未发布");
        double fee = fee(st, text(pub, "pid"), start, end);
        if (LockRoutes.parse(start).before(LockRoutes.parse(text(pub, "startdate")))
                || LockRoutes.parse(end).after(LockRoutes.parse(text(pub, "enddate")))
                || leased(st, text(pub, "parkplaceid"), LockRoutes.parse(start), LockRoutes.parse(end)))
            throw new ApiError(300115, "该时段车位不可租");
        sameFee(req, fee);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"userlockerid", "pid", "vno", "starttime", "endtime"})
            d.addProperty(k, req.required(k));
        d.addProperty("parkplaceid", text(pub, "parkplaceid"));
        return leaseOrder(st, user, fee, d);
    }

    /**
     * POST form uid, phoneno, pid, totalfee, lockerid, parkplaceid, vno, starttime, mtype ("月租",
     * "季租", "半年"), endtime ("yyyy-MM-dd"): the order of a month lease of a space with a lock
     */
    static Reply monthOrder(Request req, State st) {
        JsonObject user = WalletRoutes.ownUser(req, "uid");
        JsonObject place = SpaceRoutes.space(st, req.required("parkplaceid"));
        String mtype = req.required("mtype");
        if (place == null || !SpaceRoutes.forLongRent(place))
            throw new ApiError(200012, "车位不存在");
        String start = req.required("starttime") + " 00:00", end = req.required("endtime") + " 00:00";
        if (!LockRoutes.parse(end).after(LockRoutes.parse(start)))
            throw new ApiError(300108, "结束时间必须大于开始时间");
        if (leased(st, text(place, "id"), LockRoutes.parse(start), LockRoutes.parse(end)))
            throw new ApiError(300115, "该时段车位不可租");
        String key = "月租".equals(mtype) ? "monthlyfee" : "季租".equals(mtype) ? "seasonfee" : "半年".equals(mtype) ? "halfyearfee" : "";
        double fee = SpaceRoutes.num(place, key);
        sameFee(req, fee);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"pid", "lockerid", "parkplaceid", "vno", "mtype"})
            d.addProperty(k, req.required(k));
        d.addProperty("starttime", start);
        d.addProperty("endtime", end);
        return leaseOrder(st, user, fee, d);
    }

    /** a booking order as the purchase orders read it (ParkPlaceBookOrder) */
    static JsonObject bookJson(JsonObject order) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "pname", "buyername", "phoneno", "state", "buyerid", "projectid",
                "parkplaceid", "parkname", "buyertype", "paytool"})
            o.addProperty(k, text(order, k));
        o.addProperty("deposit", text(order, "charge"));
        o.addProperty("createdate", LockRoutes.utc(text(order, "createdate").substring(0, 16)));
        o.addProperty("completedate", text(order, "paydate").isEmpty() ? "" : LockRoutes.utc(text(order, "paydate").substring(0, 16)));
        return o;
    }

    /**
     * POST form parkplaceid, phoneno, bookcharge, buyerid, buyername, buyertype, introducer,
     * introducerphono: the booking order of a free space for sale, for its booking charge
     */
    static Reply bookOrder(Request req, State st) {
        JsonObject user = WalletRoutes.ownUser(req, "buyerid");
        JsonObject place = SpaceRoutes.space(st, req.required("parkplaceid"));
        if (place == null || SpaceRoutes.num(place, "saleprice") <= 0)
            throw new ApiError(200012, "车位不存在");
        if (SpaceRoutes.num(place, "status") != 0)
            throw new ApiError(300116, "该车位已被预订");
        double fee = SpaceRoutes.num(place, "bookcharge");
        try {
            if (fee <= 0 || Math.abs(Double.parseDouble(req.required("bookcharge")) - fee) > 0.001)
                throw new ApiError(300113, "金额不正确");
        } catch (NumberFormatException e) {
            throw new ApiError(300113, "金额不正确");
        }
        JsonObject lot = st.find("parklots", "id", text(place, "pid"));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"parkplaceid", "phoneno", "buyerid", "buyername", "buyertype", "introducer", "introducerphono"})
            d.addProperty(k, req.param(k) == null ? "" : req.param(k));
        d.addProperty("pname", text(place, "pname"));
        d.addProperty("parkname", text(place, "name"));
        d.addProperty("projectid", lot == null ? "" : text(lot, "projectid"));
        return Reply.ok(bookJson(PayRoutes.newOrder(st, user, ATTACH_PLACE_BOOK, fee, d)));
    }

    /** paying a booking: the space is booked (status 1) */
    static void booked(State st, JsonObject order) {
        order.addProperty("paytool", "余额支付");
        JsonObject place = SpaceRoutes.space(st, text(order, "parkplaceid"));
        if (place != null)
            place.addProperty("status", 1);
    }

    /** POST form uid, start (a page number), limit: the user's bookings, newest first → [ParkPlaceBookOrder…], total */
    static Reply bookOrders(Request req, State st) {
        JsonObject user = WalletRoutes.ownUser(req, "uid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (ATTACH_PLACE_BOOK.equals(text(o, "attach")) && text(user, "id").equals(text(o, "uid")))
                out.add(0, bookJson(o));
        }
        int limit = HomeRoutes.paging(req, "limit", 20);
        return Reply.ok(HomeRoutes.page(out, HomeRoutes.paging(req, "start", 0) * limit, limit)).total(out.size());
    }
}
