// Stand-in for the parking back end (test double, not the real service): payment orders and the
// app's own wallet (balance) payment with an SMS code. Orders paid through WeChat or Alipay stay
// unpaid (those stand-ins answer unpaid); only the balance pays here.
package standin.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PayRoutes {
    static final String PAY = "pay";

    /** what paying an order of an attach does */
    public interface Effect {
        void paid(State st, JsonObject order);
    }

    private static final Map<String, Effect> EFFECTS = new HashMap<>();

    static void register(Router r) {
        r.add("vld/pay/getPayCode", PayRoutes::payCode)
                .add("vld/pay/leboMoneyPayLogic", PayRoutes::payByBalance)
                .add("vld/pay/leboMoneyPayLogicForParksale", PayRoutes::payByBalance);
    }

    /** registers what paying an order of this attach does */
    public static void onPaid(String attach, Effect effect) {
        EFFECTS.put(attach, effect);
    }

    /**
     * a new unpaid order of the user in table "orders": id (= orderid), uid, attach, money,
     * charge (money as text), state "0", createdate, and the details' fields
     */
    public static JsonObject newOrder(State st, JsonObject user, String attach, double money, JsonObject details) {
        JsonObject o = details == null ? new JsonObject() : details.deepCopy();
        String id = st.nextId("orders", 100001);
        o.addProperty("id", id);
        o.addProperty("orderid", id);
        o.addProperty("uid", AccountRoutes.text(user, "id"));
        o.addProperty("attach", attach);
        o.addProperty("money", WalletRoutes.money(money));
        o.addProperty("charge", String.valueOf(WalletRoutes.money(money)));
        o.addProperty("state", "0");
        o.addProperty("createdate", State.now());
        st.table("orders").add(o);
        return o;
    }

    /** adds a record of money the user paid ("zc") or received ("sy") to table "trades" */
    public static JsonObject trade(State st, String uid, JsonObject order, double money, String type) {
        JsonObject t = new JsonObject();
        t.addProperty("id", st.nextId("trades", 1));
        t.addProperty("uid", uid);
        t.addProperty("orderid", order == null ? "" : AccountRoutes.text(order, "id"));
        t.addProperty("attach", order == null ? "" : AccountRoutes.text(order, "attach"));
        t.addProperty("money", WalletRoutes.money(money));
        t.addProperty("type", type);
        t.addProperty("createdate", State.now());
        st.table("trades").add(t);
        return t;
    }

    /** the session user's unpaid order of this id, or 200012 / -1 */
    static JsonObject unpaidOrder(State st, JsonObject user, String orderid) {
        JsonObject o = st.find("orders", "id", orderid);
        if (o == null || !AccountRoutes.text(user, "id").equals(AccountRoutes.text(o, "uid")))
            throw new ApiError(-1, "订单不存在");
        if (!"0".equals(AccountRoutes.text(o, "state")))
            throw new ApiError(-1, "订单已支付");
        return o;
    }

    /** GET ?phoneno=AES&uid&orderid + Timestamp header: sends (prints) the payment code */
    static Reply payCode(Request req, State st) {
        String phone = AccountRoutes.encryptedPhone(req);
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        if (!phone.equals(AccountRoutes.text(u, "phoneno")))
            throw new ApiError(200006, "手机号不存在");
        unpaidOrder(st, u, req.required("orderid"));
        AccountRoutes.sendCode(st, PAY, phone);
        return Reply.ok();
    }

    /**
     * POST form orderid, uid, total_fee, phoneno, code, attach: pays the order from the balance
     * and runs what paying it does
     */
    static Reply payByBalance(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        JsonObject order = unpaidOrder(st, u, req.required("orderid"));
        String phone = AccountRoutes.text(u, "phoneno");
        st.checkCode(PAY, phone, req.required("code"));
        double money = HomeRoutes.num(order, "money", 0);
        double balance = HomeRoutes.num(u, "balance", 0);
        if (balance + 1e-9 < money)
            throw new ApiError(-2, "余额不足");
        st.dropCode(PAY, phone);
        u.addProperty("balance", WalletRoutes.money(balance - money));
        order.addProperty("state", "1");
        order.addProperty("paydate", State.now());
        trade(st, AccountRoutes.text(u, "id"), order, money, "zc");
        Effect e = EFFECTS.get(AccountRoutes.text(order, "attach"));
        if (e != null)
            e.paid(st, order);
        return Reply.ok();
    }
}
