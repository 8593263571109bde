// Stand-in for the parking back end (test double, not the real service): the user's messages
// (models/ModelMessage of the app); each keeps its read flag in state (1 = read).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MessageRoutes {

    static void register(Router r) {
        r.add("vld/getPmessageHaveNew", MessageRoutes::unreadCount);
    }

    /** GET ?phone: how many messages of the phone are not read yet → [{newscount}] */
    static Reply unreadCount(Request req, State st) {
        req.user();
        String phone = req.required("phone");
        int count = 0;
        for (JsonElement e : st.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (phone.equals(AccountRoutes.text(m, "phone")) && HomeRoutes.num(m, "state", 0) != 1)
                count++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("newscount", count);
        return Reply.ok(o);
    }
}
