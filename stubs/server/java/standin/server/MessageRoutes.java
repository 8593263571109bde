// Stand-in for the parking back end (test double, not the real service): the user's messages
// (models/ModelMessage of the app); each keeps its read flag in state (1 = read). A kind of the
// seed's "messagetypes" holds the messages whose typecode starts with its own ("12": 1202, 1208).
// Reading a page of a kind marks its messages read.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Answers message routes from the "messages" table, filtered by phone, where a message is unread
 * while its state is not 1. A kind matches every message whose typecode starts with its own, and
 * ofKind orders them by comparing senddate text, newest first. byKind returns one page and sets
 * state 1 on each message it returns, so later unread counts and havenew flags drop. senddate
 * leaves as UTC text, and text that does not parse as "yyyy-MM-dd HH:mm:ss" is returned unchanged.
 * Delete removes only messages of the caller's own phone whose id is in the posted JSON array.
 */
public class MessageRoutes {

    static void register(Router r) {
        r.add("vld/getPmessageHaveNew", MessageRoutes::unreadCount)
                .add("vld/getPmessageEnter", MessageRoutes::kinds)
                .add("vld/getPmessageByTypecode", MessageRoutes::byKind)
                .add("vld/deletePmessageByIds", MessageRoutes::delete);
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

    /** the phone's messages of a kind, newest first */
    static List<JsonObject> ofKind(State st, String phone, String typecode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.table("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (phone.equals(AccountRoutes.text(m, "phone")) && AccountRoutes.text(m, "typecode").startsWith(typecode))
                list.add(m);
        }
        list.sort((a, b) -> AccountRoutes.text(b, "senddate").compareTo(AccountRoutes.text(a, "senddate")));
        return list;
    }

    /** a local "yyyy-MM-dd HH:mm:ss" as the UTC text the app reads ("…T…000Z"); other text stays */
    static String utc(String local) {
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return out.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(local));
        } catch (ParseException e) {
            return local;
        }
    }

    /** GET ?phone: each kind with its newest message and whether it has unread ones */
    static Reply kinds(Request req, State st) {
        req.user();
        String phone = req.required("phone");
        JsonArray a = new JsonArray();
        for (JsonElement e : st.table("messagetypes")) {
            JsonObject kind = e.getAsJsonObject();
            List<JsonObject> list = ofKind(st, phone, AccountRoutes.text(kind, "typecode"));
            JsonObject newest = new JsonObject();
            newest.addProperty("desc", list.isEmpty() ? "" : AccountRoutes.text(list.get(0), "desc"));
            newest.addProperty("senddate", list.isEmpty() ? "" : utc(AccountRoutes.text(list.get(0), "senddate")));
            int unread = 0;
            for (JsonObject m : list)
                unread += HomeRoutes.num(m, "state", 0) != 1 ? 1 : 0;
            JsonObject o = new JsonObject();
            o.addProperty("typecode", AccountRoutes.text(kind, "typecode"));
            o.addProperty("typename", AccountRoutes.text(kind, "typename"));
            o.addProperty("havenew", unread > 0 ? 1 : 0);
            o.add("newscontent", newest);
            a.add(o);
        }
        return Reply.ok(a);
    }

    /** GET ?phone&typecode&start&limit: a page of a kind's messages, which are read from now on */
    static Reply byKind(Request req, State st) {
        req.user();
        List<JsonObject> list = ofKind(st, req.required("phone"), req.required("typecode"));
        int start = HomeRoutes.paging(req, "start", 0);
        JsonArray a = new JsonArray();
        for (JsonElement e : HomeRoutes.page(list, start, HomeRoutes.paging(req, "limit", 20))) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "typecode", "title", "subtitle", "desc", "url"})
                o.addProperty(k, AccountRoutes.text(m, k));
            o.addProperty("senddate", utc(AccountRoutes.text(m, "senddate")));
            o.addProperty("syncstate", (int) HomeRoutes.num(m, "syncstate", 0));
            o.addProperty("state", (int) HomeRoutes.num(m, "state", 0));
            o.add("content", m.has("content") ? m.get("content") : new JsonArray());
            JsonArray images = HomeRoutes.urls(req, m, "images");
            if (images.size() > 0) // the app shows images[0] of any images it gets
                o.add("images", images);
            a.add(o);
            m.addProperty("state", 1);
        }
        return Reply.ok(a).total(list.size());
    }

    /** POST form ids (JSON array text): deletes those of the user's messages */
    static Reply delete(Request req, State st) {
        String phone = AccountRoutes.text(req.user(), "phoneno");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(req.required("ids")).getAsJsonArray())
            ids.add(e.getAsString());
        for (Iterator<JsonElement> it = st.table("messages").iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            if (phone.equals(AccountRoutes.text(m, "phone")) && ids.contains(AccountRoutes.text(m, "id")))
                it.remove();
        }
        return Reply.ok();
    }
}
