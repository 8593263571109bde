// Stand-in for the parking back end (test double, not the real service): the ground locks
// (models/ModelParkingLock and the lock calls of ModelParkingShare of the app): the user's locks,
// raising and lowering them, sharing with a friend, publishing for rent ("shareinfos", which
// renting by the hour lists), the user's leases ("shareappoints", made by paying a rent),
// and buying a lock.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class LockRoutes {
    /** attach of a lock purchase (PaySuccessActivity.PAYTYPE_PARKING_BUY) */
    static final String ATTACH_BUY = "13";
    /** attach of a lease of a published lock or a long rent (PAYTYPE_Parking_ORDER) */
    static final String ATTACH_LEASE = "15";

    static void register(Router r) {
        r.add("vld/userLockListNew", LockRoutes::lockList)
                .add("vld/userBindLock", LockRoutes::bind)
                .add("vld/userLock", LockRoutes::raiseOrLower)
                .add("vld/delUserLock", LockRoutes::unbind)
                .add("vld/shareFriend", LockRoutes::shareFriend)
                .add("vld/cancelShareFriend", LockRoutes::cancelShareFriend)
                .add("vld/pubShareLockerNew", LockRoutes::publish)
                .add("vld/cancelSharePub", LockRoutes::withdraw)
                .add("vld/getShareAppointRecord", LockRoutes::leases)
                .add("vld/pay/cancelOrderHandle", LockRoutes::cancelLease)
                .add("vld/pay/autoBalanceAppointRecord", LockRoutes::settleLease)
                .add("unvld/getAppointparklot", LockRoutes::lotsWithLocks)
                .add("vld/pay/createUserLockOrder", LockRoutes::buyOrder)
                .add("vld/getLockerBuyRecord", LockRoutes::purchases);
        PayRoutes.onPaid(ATTACH_BUY, LockRoutes::bought);
        PayRoutes.onPaid(ATTACH_LEASE, LockRoutes::leased);
    }

    static String text(JsonObject o, String key) {
        return AccountRoutes.text(o, key);
    }

    static int integer(JsonObject o, String key) {
        return (int) HomeRoutes.num(o, key, 0);
    }

    static String uid(JsonObject user) {
        return text(user, "id");
    }

    /** the lock with the id, which the user owns; else 300101 */
    static JsonObject ownLock(State st, JsonObject user, String id) {
        JsonObject lock = st.find("locks", "id", id);
        if (lock == null || !uid(user).equals(text(lock, "uid")))
            throw new ApiError(300101, "地锁不存在");
        return lock;
    }

    // ---- times: the app sends local "yyyy-MM-dd HH:mm", the lease lists answer UTC ----

    static Date parse(String local) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(local);
        } catch (ParseException | RuntimeException e) {
            throw new ApiError(200012, "参数为空");
        }
    }

    /** a local time as the UTC text the app's TimeUtils.UTCTimeTransDateAndTime reads */
    static String utc(String local) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(parse(local));
    }

    /** a lease not settled or cancelled yet */
    static boolean current(JsonObject lease) {
        return !(lease.has("balanced") && lease.get("balanced").getAsBoolean());
    }

    /** a lease may be cancelled until it starts */
    static boolean cancellable(JsonObject lease) {
        return parse(text(lease, "starttime")).after(new Date());
    }

    /** the current leases of the lock's place */
    static int bookings(State st, JsonObject lock) {
        int n = 0;
        for (JsonElement e : st.table("shareappoints")) {
            JsonObject l = e.getAsJsonObject();
            if (current(l) && text(lock, "parkplaceid").equals(text(l, "parkplaceid")))
                n++;
        }
        return n;
    }

    /** the publication of a lock, or null */
    static JsonObject publication(State st, JsonObject lock) {
        return st.find("shareinfos", "lockid", text(lock, "id"));
    }

    // ---- my locks ----

    /** one entry of the lock list (ParkingLockUtil.ParkingList) for a lock the user owns or was shared */
    static JsonObject lockEntry(State st, JsonObject lock) {
        JsonObject pub = publication(st, lock);
        JsonObject o = new JsonObject();
        o.addProperty("id", text(lock, "id"));
        o.addProperty("license", text(lock, "serial"));
        o.addProperty("isshare", pub == null ? 0 : 1);
        o.addProperty("shareinfo", pub == null ? 0 : bookings(st, lock));
        if (!text(lock, "frienduid").isEmpty()) // absent when not shared: the app lets the owner operate it then
            o.addProperty("frienduid", text(lock, "frienduid"));
        o.addProperty("starttime", "");
        o.addProperty("endtime", "");
        o.addProperty("ordertype", 0);
        o.addProperty("iscancel", false);
        o.addProperty("orderid", "");
        o.addProperty("flag", 1);
        lockState(lock, o);
        return o;
    }

    /** the place and state of the lock, as both lists give them */
    static void lockState(JsonObject lock, JsonObject o) {
        o.addProperty("pid", text(lock, "pid"));
        o.addProperty("pname", text(lock, "pname"));
        o.addProperty("parkname", text(lock, "parkname"));
        o.addProperty("parkplaceid", text(lock, "parkplaceid"));
        o.addProperty("islock", integer(lock, "islock"));
        o.addProperty("isonline", integer(lock, "isonline"));
        o.addProperty("parkstate", integer(lock, "parkstate"));
        o.addProperty("power", HomeRoutes.num(lock, "power", 0));
    }

    /** one entry of the lock list for a current lease (flag 0) */
    static JsonObject leaseEntry(State st, JsonObject lease) {
        JsonObject lock = st.find("locks", "parkplaceid", text(lease, "parkplaceid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", text(lease, "id"));
        o.addProperty("license", text(lease, "license"));
        o.addProperty("isshare", 0);
        o.addProperty("shareinfo", 0);
        o.addProperty("starttime", utc(text(lease, "starttime")));
        o.addProperty("endtime", utc(text(lease, "endtime")));
        o.addProperty("ordertype", integer(lease, "ordertype"));
        o.addProperty("iscancel", cancellable(lease));
        o.addProperty("orderid", text(lease, "orderid"));
        o.addProperty("flag", 0);
        lockState(lock == null ? lease : lock, o);
        return o;
    }

    /** the user's locks, those shared with the user, then the user's current leases */
    static JsonArray locksOf(State st, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("locks")) {
            JsonObject lock = e.getAsJsonObject();
            if (uid(user).equals(text(lock, "uid")) || uid(user).equals(text(lock, "frienduid")))
                out.add(lockEntry(st, lock));
        }
        for (JsonElement e : st.table("shareappoints")) {
            JsonObject lease = e.getAsJsonObject();
            if (uid(user).equals(text(lease, "uid")) && current(lease))
                out.add(leaseEntry(st, lease));
        }
        return out;
    }

    /** GET ?data={"uid":…}: the user's locks and leases → [ParkingList…] */
    static Reply lockList(Request req, State st) {
        JsonObject user = req.user();
        String uid;
        try {
            uid = text(JsonParser.parseString(req.required("data")).getAsJsonObject(), "uid");
        } catch (RuntimeException e) {
            throw new ApiError(200012, "参数为空");
        }
        if (!uid.equals(uid(user)))
            throw new ApiError(200023, "车主不存在");
        return Reply.ok(locksOf(st, user));
    }

    /** POST form uid, phoneno, license (the lock's serial number), name, pfloor, parkname: binds the lock → the lock list */
    static Reply bind(Request req, State st) {
        JsonObject user = WalletRoutes.ownUser(req, "uid");
        JsonObject lock = st.find("locks", "serial", req.required("license"));
        if (lock == null)
            throw new ApiError(300102, "序列号不存在");
        if (!text(lock, "uid").isEmpty())
            throw new ApiError(300103, "该地锁已被绑定");
        lock.addProperty("uid", uid(user));
        return Reply.ok(locksOf(st, user));
    }

    /** GET ?parkplaceid&lock ("1" raise, "0" lower)&uid: the lock of the place, for its owner, friend or current tenant */
    static Reply raiseOrLower(Request req, State st) {
        JsonObject user = req.user();
        JsonObject lock = st.find("locks", "parkplaceid", req.required("parkplaceid"));
        String state = req.required("lock");
        if (lock == null || !(uid(user).equals(text(lock, "uid")) || uid(user).equals(text(lock, "frienduid"))
                || tenant(st, user, lock)))
            throw new ApiError(300101, "地锁不存在");
        if (integer(lock, "isonline") != 0)
            throw new ApiError(300104, "地锁离线，无法操作");
        if (!"0".equals(state) && !"1".equals(state))
            throw new ApiError(200012, "参数为空");
        lock.addProperty("islock", Integer.parseInt(state));
        return Reply.ok();
    }

    static boolean tenant(State st, JsonObject user, JsonObject lock) {
        for (JsonElement e : st.table("shareappoints")) {
            JsonObject l = e.getAsJsonObject();
            if (current(l) && uid(user).equals(text(l, "uid")) && text(lock, "parkplaceid").equals(text(l, "parkplaceid")))
                return true;
        }
        return false;
    }

    /** DELETE ?userlockid: unbinds the user's lock, with its share and publication */
    static Reply unbind(Request req, State st) {
        JsonObject lock = ownLock(st, req.user(), req.required("userlockid"));
        JsonObject pub = publication(st, lock);
        if (pub != null && bookings(st, lock) > 0)
            throw new ApiError(300105, "车位已被预约，不能删除");
        if (pub != null)
            st.table("shareinfos").remove(pub);
        lock.addProperty("uid", "");
        lock.addProperty("frienduid", "");
        return Reply.ok();
    }

    /** POST form userlockid, phoneno, pwd (MD5 of the new account's password), uname: shares the lock with the phone's user */
    static Reply shareFriend(Request req, State st) {
        JsonObject user = req.user();
        JsonObject lock = ownLock(st, user, req.required("userlockid"));
        String phone = req.required("phoneno");
        if (!text(lock, "frienduid").isEmpty() || publication(st, lock) != null)
            throw new ApiError(300106, "该地锁已分享或发布");
        if (phone.equals(text(user, "phoneno")))
            throw new ApiError(300107, "不能分享给自己");
        JsonObject friend = st.find("users", "phoneno", phone);
        if (friend == null) { // the friend gets an account with the password sent
            friend = new JsonObject();
            friend.addProperty("id", st.nextId("users", 10001));
            friend.addProperty("phoneno", phone);
            friend.addProperty("pwd", req.required("pwd"));
            friend.addProperty("uname", "");
            friend.addProperty("regtime", State.now());
            friend.addProperty("balance", 0);
            st.table("users").add(friend);
        }
        lock.addProperty("frienduid", uid(friend));
        return Reply.ok();
    }

    /** PUT form userlockid: ends the share of the user's lock */
    static Reply cancelShareFriend(Request req, State st) {
        ownLock(st, req.user(), req.required("userlockid")).addProperty("frienduid", "");
        return Reply.ok();
    }

    // ---- publishing for rent and the leases ----

    /** POST form userlockerid, contents, startdate, enddate ("yyyy-MM-dd HH:mm"): publishes the lock for rent */
    static Reply publish(Request req, State st) {
        JsonObject user = req.user();
        JsonObject lock = ownLock(st, user, req.required("userlockerid"));
        String start = req.required("startdate");
        String end = req.required("enddate");
        if (publication(st, lock) != null || !text(lock, "frienduid").isEmpty())
            throw new ApiError(300106, "该地锁已分享或发布");
        if (!parse(end).after(parse(start)) || !parse(end).after(new Date()))
            throw new ApiError(300108, "结束时间必须大于开始时间");
        JsonObject pub = new JsonObject();
        pub.addProperty("id", st.nextId("shareinfos", 1));
        pub.addProperty("lockid", text(lock, "id"));
        pub.addProperty("uid", uid(user));
        pub.addProperty("parkplaceid", text(lock, "parkplaceid"));
        pub.addProperty("pid", text(lock, "pid"));
        pub.addProperty("pname", text(lock, "pname"));
        pub.addProperty("parkname", text(lock, "parkname"));
        pub.addProperty("pfloor", text(lock, "pfloor"));
        pub.addProperty("contents", AccountRoutes.text(req.form, "contents"));
        pub.addProperty("startdate", start);
        pub.addProperty("enddate", end);
        pub.addProperty("createdate", State.now());
        st.table("shareinfos").add(pub);
        return Reply.ok();
    }

    /** GET ?lockerid: withdraws the publication of the user's lock, unless it is booked */
    static Reply withdraw(Request req, State st) {
        JsonObject lock = ownLock(st, req.user(), req.required("lockerid"));
        JsonObject pub = publication(st, lock);
        if (pub == null)
            throw new ApiError(300109, "该地锁未发布");
        if (bookings(st, lock) > 0)
            throw new ApiError(300105, "车位已被预约，不能取消发布");
        st.table("shareinfos").remove(pub);
        return Reply.ok();
    }

    /** GET ?uid&type ("2" the current leases, else the past ones): the user's leases → [ShareAppointRecord…] */
    static Reply leases(Request req, State st) {
        JsonObject user = WalletRoutes.ownUser(req, "uid");
        boolean wantCurrent = "2".equals(req.param("type"));
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("shareappoints")) {
            JsonObject l = e.getAsJsonObject();
            if (!uid(user).equals(text(l, "uid")) || current(l) != wantCurrent)
                continue;
            JsonObject lock = st.find("locks", "parkplaceid", text(l, "parkplaceid"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "orderid", "parkplaceid", "pname", "parkname", "pfloor", "license", "createdate"})
                o.addProperty(k, text(l, k));
            o.addProperty("charge", String.valueOf(WalletRoutes.money(HomeRoutes.num(l, "charge", 0))));
            o.addProperty("starttime", utc(text(l, "starttime")));
            o.addProperty("endtime", utc(text(l, "endtime")));
            o.addProperty("ordertype", integer(l, "ordertype"));
            o.addProperty("iscancel", current(l) && cancellable(l));
            JsonObject s = lock == null ? l : lock;
            o.addProperty("islock", integer(s, "islock"));
            o.addProperty("parkstate", String.valueOf(integer(s, "parkstate")));
            o.addProperty("power", String.valueOf(HomeRoutes.num(s, "power", 0)));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** the user's current lease with the id (a lease's id is its order id) */
    static JsonObject ownLease(State st, JsonObject user, String id) {
        JsonObject l = st.find("shareappoints", "id", id);
        if (l == null || !uid(user).equals(text(l, "uid")) || !current(l))
            throw new ApiError(300110, "订单不存在");
        return l;
    }

    /** POST form orderid, paytypeFlag, source: cancels a lease that has not started; its charge goes back to the balance */
    static Reply cancelLease(Request req, State st) {
        JsonObject user = req.user();
        JsonObject lease = ownLease(st, user, req.required("orderid"));
        if (!cancellable(lease))
            throw new ApiError(300111, "订单已开始，不能取消");
        lease.addProperty("balanced", true);
        lease.addProperty("state", "2");
        payBack(st, user, text(lease, "orderid"), HomeRoutes.num(lease, "charge", 0));
        return Reply.ok();
    }

    /** POST form parkplaceid, entertime, exittime, type, shareinfoid (the lease): settles a started lease, which ends it */
    static Reply settleLease(Request req, State st) {
        JsonObject lease = ownLease(st, req.user(), req.required("shareinfoid"));
        if (cancellable(lease))
            throw new ApiError(300112, "订单未开始，请取消预约");
        lease.addProperty("balanced", true);
        lease.addProperty("state", "1");
        lease.addProperty("settledate", State.now());
        return Reply.ok();
    }

    /** money back to the user's balance, with its income record */
    static void payBack(State st, JsonObject user, String orderid, double money) {
        user.addProperty("balance", WalletRoutes.money(HomeRoutes.num(user, "balance", 0) + money));
        PayRoutes.trade(st, uid(user), st.find("orders", "id", orderid), money, "sy");
    }

    /** paying a lease order: the lease of the published lock (details userlockerid) or of the place (long rent) */
    static void leased(State st, JsonObject order) {
        JsonObject pub = st.find("shareinfos", "id", text(order, "userlockerid"));
        JsonObject lock = st.find("locks", "parkplaceid", pub != null ? text(pub, "parkplaceid") : text(order, "parkplaceid"));
        if (lock == null)
            return;
        JsonObject l = new JsonObject();
        l.addProperty("id", text(order, "orderid"));
        l.addProperty("orderid", text(order, "orderid"));
        l.addProperty("uid", text(order, "uid"));
        l.addProperty("shareinfoid", pub == null ? "" : text(pub, "id"));
        for (String k : new String[]{"parkplaceid", "pid", "pname", "parkname", "pfloor"})
            l.addProperty(k, text(lock, k));
        l.addProperty("license", text(order, "vno"));
        l.addProperty("starttime", text(order, "starttime"));
        l.addProperty("endtime", text(order, "endtime"));
        l.addProperty("charge", HomeRoutes.num(order, "money", 0));
        l.addProperty("ordertype", pub == null ? 1 : 0);
        l.addProperty("createdate", State.now());
        l.addProperty("balanced", false);
        st.table("shareappoints").add(l);
    }

    /** GET: the lots with ground locks, which take lock bookings → [parking lot…] */
    static Reply lotsWithLocks(Request req, State st) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("parklots")) {
            JsonObject lot = e.getAsJsonObject().deepCopy();
            JsonArray lockers = new JsonArray();
            for (JsonElement l : st.table("locks")) {
                if (text(lot, "id").equals(text(l.getAsJsonObject(), "pid")))
                    lockers.add(text(l.getAsJsonObject(), "id"));
            }
            if (lockers.size() == 0)
                continue;
            lot.add("lockers", lockers);
            out.add(lot);
        }
        return Reply.ok(out);
    }

    // ---- buying a lock ----

    /** POST form uid, uname, phoneno, totalfee, buytype ("1" full price, "2" deposit): the purchase order → [{id, charge}] */
    static Reply buyOrder(Request req, State st) {
        JsonObject user = WalletRoutes.ownUser(req, "uid");
        String buytype = req.required("buytype");
        JsonObject prices = st.object("lockprices");
        double price = HomeRoutes.num(prices, "1".equals(buytype) ? "price" : "2".equals(buytype) ? "deposit" : "", -1);
        double fee;
        try {
            fee = Double.parseDouble(req.required("totalfee"));
        } catch (NumberFormatException e) {
            fee = -1;
        }
        if (price <= 0 || Math.abs(fee - price) > 0.001)
            throw new ApiError(300113, "金额不正确");
        JsonObject details = new JsonObject();
        details.addProperty("buytype", buytype);
        JsonObject order = PayRoutes.newOrder(st, user, ATTACH_BUY, price, details);
        JsonObject o = new JsonObject();
        o.addProperty("id", text(order, "orderid"));
        o.addProperty("charge", String.valueOf(WalletRoutes.money(price)));
        return Reply.ok(o);
    }

    /** paying a purchase order: the purchase is recorded, refundable ("1" full price, "3" deposit) */
    static void bought(State st, JsonObject order) {
        boolean full = "1".equals(text(order, "buytype"));
        JsonObject b = new JsonObject();
        b.addProperty("orderid", text(order, "orderid"));
        b.addProperty("uid", text(order, "uid"));
        b.addProperty("parkname", "车位锁");
        b.addProperty("paytype", full ? "全款购买" : "押金");
        b.addProperty("orderstate", "已支付");
        b.addProperty("completedate", utc(State.now().substring(0, 16)));
        b.addProperty("isreturn", full ? "1" : "3");
        b.addProperty("charge", String.valueOf(WalletRoutes.money(HomeRoutes.num(order, "money", 0))));
        st.table("lockbuys").add(b);
    }

    /** GET ?uid: the user's lock purchases → [{parkname, paytype, orderstate, completedate, orderid, isreturn, charge}] */
    static Reply purchases(Request req, State st) {
        JsonObject user = WalletRoutes.ownUser(req, "uid");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("lockbuys")) {
            if (uid(user).equals(text(e.getAsJsonObject(), "uid")))
                out.add(e.getAsJsonObject().deepCopy());
        }
        return Reply.ok(out);
    }

    /** vld/pay/refundHandleBusiness (WalletRoutes) of type "1" full price or "3" deposit: refunds a lock purchase (dealid) to the balance */
    static Reply refund(Request req, State st) {
        JsonObject user = WalletRoutes.ownUser(req, "uid");
        String type = req.required("type");
        JsonObject b = st.find("lockbuys", "orderid", req.required("dealid"));
        if (b == null || !uid(user).equals(text(b, "uid")) || !type.equals(text(b, "isreturn")))
            throw new ApiError(300114, "该订单不能退款");
        b.addProperty("isreturn", "0");
        b.addProperty("orderstate", "已退款");
        payBack(st, user, text(b, "orderid"), HomeRoutes.num(b, "charge", 0));
        return Reply.ok();
    }
}
