// Stand-in for the parking back end (test double, not the real service): the users' month cards
// (models/ModelVUMcard of the app), each of a month-card type of a parking lot.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MonthCardRoutes {
    /** cards answered a call (the app pages by 20) */
    static final int PAGE = 20;

    static void register(Router r) {
        r.add("vld/getVumcardList", MonthCardRoutes::userCards);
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

    /**
     * GET ?uid&start (sent as "0.0"): the user's month cards with their lot and type
     * → [{id, uid, mcid, pid, pname, type, issdate, expdate, vid, vno, state, mcard, mcardrate}], total
     */
    static Reply userCards(Request req, State st) {
        JsonObject u = WalletRoutes.ownUser(req, "uid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table("vumcards")) {
            JsonObject c = e.getAsJsonObject();
            if (!text(u, "id").equals(text(c, "uid")))
                continue;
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
            out.add(o);
        }
        JsonArray data = HomeRoutes.page(out, HomeRoutes.paging(req, "start", 0), PAGE);
        return Reply.ok(data).total(out.size());
    }
}
