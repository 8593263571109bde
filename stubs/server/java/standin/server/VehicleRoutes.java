// Stand-in for the parking back end (test double, not the real service): the users' vehicles
// (models/ModelVehilcle of the app) and their verification pictures (vld/uploadVpic and
// vld/uploadOutLookPic, multipart part "pic"). state: -2 not verified, 0 under review, 1 verified.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

public class VehicleRoutes {

    static void register(Router r) {
        r.add("vld/getBindVehicle", VehicleRoutes::bound)
                .add("vld/vReg", VehicleRoutes::bind)
                .add("vld/deleteVehicle", VehicleRoutes::delete)
                .add("vld/uploadVpic", VehicleRoutes::licencePicture)
                .add("vld/uploadOutLookPic", VehicleRoutes::outlookPicture);
    }

    /** the vehicle as the app's json2Vehicle reads it */
    static JsonObject vehicleJson(JsonObject v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "no", "reguid", "brand", "color", "permpicpath", "permno",
                "useuid", "outlookpath", "bindtime", "createdate"}) {
            o.addProperty(k, AccountRoutes.text(v, k));
        }
        o.addProperty("state", (int) HomeRoutes.num(v, "state", -2));
        return o;
    }

    /** GET ?reguid: the vehicles bound to the user */
    static Reply bound(Request req, State st) {
        req.user();
        String uid = req.required("reguid");
        JsonArray a = new JsonArray();
        for (JsonElement e : st.table("vehicles")) {
            if (uid.equals(AccountRoutes.text(e.getAsJsonObject(), "reguid")))
                a.add(vehicleJson(e.getAsJsonObject()));
        }
        return Reply.ok(a);
    }

    /** POST form no, reguid, brand, phoneno: binds a plate nobody holds yet, not verified */
    static Reply bind(Request req, State st) {
        req.user();
        String uid = req.required("reguid");
        String no = req.required("no").toUpperCase();
        String brand = req.required("brand");
        for (JsonElement e : st.table("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (!no.equals(AccountRoutes.text(v, "no")))
                continue;
            if (HomeRoutes.num(v, "state", -2) == 1 && !uid.equals(AccountRoutes.text(v, "reguid")))
                throw new ApiError(200013, "该车已经被注册并且审核通过，不可以再注册");
            throw new ApiError(200014, "该车牌号已经被注册");
        }
        newVehicle(st, uid, no, brand);
        return Reply.ok();
    }

    static JsonObject newVehicle(State st, String uid, String no, String brand) {
        JsonObject v = new JsonObject();
        v.addProperty("id", st.nextId("vehicles", 1));
        v.addProperty("no", no);
        v.addProperty("reguid", uid);
        v.addProperty("brand", brand);
        v.addProperty("state", -2);
        v.addProperty("bindtime", State.now());
        v.addProperty("createdate", State.now());
        st.table("vehicles").add(v);
        return v;
    }

    /** DELETE ?id&reguid */
    static Reply delete(Request req, State st) {
        req.user();
        String id = req.required("id");
        String uid = req.required("reguid");
        for (Iterator<JsonElement> it = st.table("vehicles").iterator(); it.hasNext(); ) {
            JsonObject v = it.next().getAsJsonObject();
            if (id.equals(AccountRoutes.text(v, "id")) && uid.equals(AccountRoutes.text(v, "reguid"))) {
                it.remove();
                return Reply.ok();
            }
        }
        throw new ApiError(200015, "该车辆不存在");
    }

    /** multipart uid, vno, brand, pic: the driving licence; a plate bound elsewhere becomes the user's claim */
    static Reply licencePicture(Request req, State st) {
        pictureOf(req, st, "permpicpath");
        return Reply.ok();
    }

    /** multipart uid, vno, brand, pic: the car; with the licence there the vehicle goes under review */
    static Reply outlookPicture(Request req, State st) {
        JsonObject v = pictureOf(req, st, "outlookpath");
        if (!AccountRoutes.text(v, "permpicpath").isEmpty())
            v.addProperty("state", 0);
        return Reply.ok();
    }

    /** the user's vehicle of vno (added when missing) with the uploaded file's name kept under key */
    static JsonObject pictureOf(Request req, State st, String key) {
        String uid = AccountRoutes.text(req.user(), "id");
        String no = req.required("vno").toUpperCase();
        String file = req.files.get("pic");
        if (file == null)
            throw new ApiError(200019, "上传失败");
        JsonObject v = null;
        for (JsonElement e : st.table("vehicles")) {
            JsonObject o = e.getAsJsonObject();
            if (no.equals(AccountRoutes.text(o, "no")) && uid.equals(AccountRoutes.text(o, "reguid")))
                v = o;
        }
        if (v == null)
            v = newVehicle(st, uid, no, req.required("brand"));
        if (HomeRoutes.num(v, "state", -2) == 1)
            throw new ApiError(200013, "该车已经被注册并且审核通过，不可以再注册");
        v.addProperty(key, "vpic/" + uid + "_" + System.currentTimeMillis() + "_" + file);
        return v;
    }
}
