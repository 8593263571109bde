// Stand-in for the parking back end (test double, not the real service): the wallet records the
// app's older screens read (ModelRecharge.getRechargeHistory, ModelParkingShare.withDrawRecord):
// the user's finished recharges ("recharges") and withdrawal applications ("withdrawals").
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WalletRecordRoutes {

    static void register(Router r) {
        r.add("vld/getRechargeHis", WalletRecordRoutes::recharges)
                .add("vld/withDrawRecord", WalletRecordRoutes::withdrawals);
    }

    /** the rows of the table whose uid is the user's and whose key (if given) has the value, newest first */
    static List<JsonObject> own(State st, String table, String uid, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (uid.equals(AccountRoutes.text(o, "uid")) && (key == null || value.equals(AccountRoutes.text(o, key))))
                out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> AccountRoutes.text(o, "createdate")).reversed());
        return out;
    }

    /** GET ?uid&start (e.g. "20.0"): a page of 20 of the user's recharges, newest first → [{id, paytool, totalfee, createdate, …}], total */
    static Reply recharges(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        List<JsonObject> all = own(st, "recharges", AccountRoutes.text(u, "id"), null, null);
        return Reply.ok(HomeRoutes.page(all, HomeRoutes.paging(req, "start", 0), 20)).total(all.size());
    }

    /** GET ?uid&type: the user's withdrawals of that type, newest first → [{applymoney, paytype, phoneno, state, type, uid, createdate, reason}] */
    static Reply withdrawals(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        JsonArray out = new JsonArray();
        for (JsonObject o : own(st, "withdrawals", AccountRoutes.text(u, "id"), "type", req.required("type")))
            out.add(o);
        return Reply.ok(out).total(out.size());
    }
}
