// Stand-in for the parking back end (test double, not the real service): SMS codes, register,
// log in and out, user info and passwords (models/ModelVUser of the app), the real-name check
// and the users' opinions (feedback).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class AccountRoutes {
    static final String REG = "reg";
    static final String FIND_PWD = "findpwd";

    /** the profile fields vld/updateUserInfo may change */
    static final String[] PROFILE = {"uname", "sex", "birthday", "email", "address", "identity", "rname"};

    static void register(Router r) {
        r.add("unvld/getCodeForReg", AccountRoutes::codeForReg)
                .add("unvld/getCodeForFindPwd", AccountRoutes::codeForFindPwd)
                .add("unvld/checkcode", AccountRoutes::checkCode)
                .add("unvld/regisVuser", AccountRoutes::register)
                .add("unvld/login_enforce", AccountRoutes::loginEnforce)
                .add("unvld/login_auto", AccountRoutes::loginAuto)
                .add("vld/getUserInfo", AccountRoutes::userInfo)
                .add("vld/loginout", AccountRoutes::logOut)
                .add("unvld/forgetpwd", AccountRoutes::forgetPwd)
                .add("vld/modifypwd", AccountRoutes::modifyPwd)
                .add("vld/updateUserInfo", AccountRoutes::updateUserInfo)
                .add("vld/addRealNameAuth", AccountRoutes::addRealNameAuth)
                .add("vld/opinion", AccountRoutes::opinion)
                .add("vld/getopinionlist", AccountRoutes::opinionList);
    }

    /** the user as the app's json2VUser reads it (phoneno, pwd and id are required there) */
    static JsonObject userJson(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "phoneno", "pwd", "uname", "email", "sex", "birthday",
                "identity", "rname", "address", "regtime", "wxauth", "rejectreason"}) {
            o.addProperty(k, text(u, k));
        }
        // a birthday goes out as the UTC time of its midnight, the form TimeUtils.UTCTimeTransDate reads
        if (o.get("birthday").getAsString().matches("\\d{4}-\\d{2}-\\d{2}"))
            o.addProperty("birthday", o.get("birthday").getAsString() + "T00:00:00.000Z");
        String logo = text(u, "logo");
        JsonObject pic = new JsonObject();
        pic.addProperty("logo", logo);
        // picpath is JSON text inside a string
        o.addProperty("picpath", logo.isEmpty() ? "" : pic.toString());
        o.addProperty("state", u.has("state") ? u.get("state").getAsInt() : 0);
        o.addProperty("candebug", 0);
        o.addProperty("realnameauthstatus",
                u.has("realnameauthstatus") ? u.get("realnameauthstatus").getAsInt() : 0);
        return o;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** phoneno of the SMS-code calls: AES text keyed by the Timestamp header */
    static String encryptedPhone(Request req) {
        String data = req.required("phoneno");
        String ts = req.header("Timestamp");
        String phone = ts == null || ts.length() < 8 ? null : TokenCipher.decrypt(data, ts);
        if (phone == null)
            throw new ApiError(100402, "验证签名失败");
        if (!phone.matches("1\\d{10}"))
            throw new ApiError(200003, "手机号格式不正确");
        return phone;
    }

    /** sends (prints) the text message and answers the code as [{code}] */
    static Reply sendCode(State st, String purpose, String phone) {
        String code = st.newCode(purpose, phone);
        System.out.println("[stand-in server] SMS to " + phone + ": 您的验证码为" + code
                + "，" + (State.CODE_LIFETIME_MS / 60000) + "分钟内有效，请勿泄露给他人。");
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return Reply.ok(o);
    }

    /** GET ?phoneno=AES&Timestamp header: a code for a phone not yet registered */
    static Reply codeForReg(Request req, State st) {
        String phone = encryptedPhone(req);
        if (st.find("users", "phoneno", phone) != null)
            throw new ApiError(200001, "该手机号已注册");
        return sendCode(st, REG, phone);
    }

    /** GET ?phoneno=AES&Timestamp header: a code for a registered phone */
    static Reply codeForFindPwd(Request req, State st) {
        String phone = encryptedPhone(req);
        if (st.find("users", "phoneno", phone) == null)
            throw new ApiError(200006, "手机号不存在");
        return sendCode(st, FIND_PWD, phone);
    }

    /** GET ?phoneno&code: is it the code last sent to this phone */
    static Reply checkCode(Request req, State st) {
        st.checkCode(null, req.required("phoneno"), req.required("code"));
        return Reply.ok();
    }

    /** POST form code, phoneno, pwd (MD5) */
    static Reply register(Request req, State st) {
        String phone = req.required("phoneno");
        String pwd = req.required("pwd");
        String code = req.required("code");
        if (st.find("users", "phoneno", phone) != null)
            throw new ApiError(200001, "该手机号已注册");
        st.checkCode(REG, phone, code);
        st.dropCode(REG, phone);
        JsonObject u = new JsonObject();
        u.addProperty("id", st.nextId("users", 10001));
        u.addProperty("phoneno", phone);
        u.addProperty("pwd", pwd);
        u.addProperty("state", 0);
        u.addProperty("regtime", State.now());
        u.addProperty("balance", 0);
        st.table("users").add(u);
        return Reply.ok();
    }

    /** the user of phoneno and pwd (MD5), or 200009 */
    static JsonObject checkPassword(Request req, State st) {
        JsonObject u = st.find("users", "phoneno", req.required("phoneno"));
        if (u == null || !text(u, "pwd").equalsIgnoreCase(req.required("pwd")))
            throw new ApiError(200009, "手机号或密码不正确");
        return u;
    }

    /** answer of a log-in: [user] and the token-param / token-data headers the app decodes */
    static Reply loggedIn(State st, JsonObject u, String deviceid) {
        String token = st.logIn(u, deviceid);
        String serverTime = String.valueOf(System.currentTimeMillis());
        return Reply.ok(userJson(u))
                .header("token-param", serverTime)
                .header("token-data", TokenCipher.encrypt(token, serverTime));
    }

    /** POST form phoneno, pwd (MD5), deviceid: logs in, taking the account over from another device */
    static Reply loginEnforce(Request req, State st) {
        JsonObject u = checkPassword(req, st);
        st.logOutEverywhere(u); // the other devices' sessions end; their next log-in by itself gets 200008
        return loggedIn(st, u, text(req.form, "deviceid"));
    }

    /** POST form phoneno, pwd (saved MD5), deviceid: logs in again unless another device took over */
    static Reply loginAuto(Request req, State st) {
        JsonObject u = checkPassword(req, st);
        String deviceid = text(req.form, "deviceid");
        String last = st.lastDevice(u);
        if (last != null && !last.equals(deviceid))
            throw new ApiError(200008, "当前账号被占用，请退出后重新登录");
        return loggedIn(st, u, deviceid);
    }

    static String text(java.util.Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v;
    }

    /** GET ?id (user id or phone number) */
    static Reply userInfo(Request req, State st) {
        req.user();
        String id = req.required("id");
        JsonObject u = st.find("users", "id", id);
        if (u == null)
            u = st.find("users", "phoneno", id);
        if (u == null)
            throw new ApiError(200023, "车主不存在");
        return Reply.ok(userJson(u));
    }

    /** GET ?phoneno&pwd&deviceid: ends the session of this token */
    static Reply logOut(Request req, State st) {
        st.logOut(req.token());
        return Reply.ok();
    }

    /** PUT form code, phoneno, pwd (new, MD5) */
    static Reply forgetPwd(Request req, State st) {
        String phone = req.required("phoneno");
        String pwd = req.required("pwd");
        String code = req.required("code");
        JsonObject u = st.find("users", "phoneno", phone);
        if (u == null)
            throw new ApiError(200006, "手机号不存在");
        st.checkCode(FIND_PWD, phone, code);
        st.dropCode(FIND_PWD, phone);
        u.addProperty("pwd", pwd);
        st.logOutEverywhere(u);
        return Reply.ok();
    }

    /** PUT form id, pwd (new, MD5), oldpwd (MD5) */
    static Reply modifyPwd(Request req, State st) {
        JsonObject u = ownUser(req);
        String pwd = req.required("pwd");
        if (!text(u, "pwd").equalsIgnoreCase(req.required("oldpwd")))
            throw new ApiError(200007, "密码不正确");
        u.addProperty("pwd", pwd);
        return Reply.ok();
    }

    /** PUT form id and the profile fields to change (blank ones are not sent) */
    static Reply updateUserInfo(Request req, State st) {
        JsonObject u = ownUser(req);
        String email = req.param("email");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw new ApiError(200011, "邮箱格式不正确");
        for (String k : PROFILE) {
            String v = req.param(k);
            if (v != null && !v.isEmpty())
                u.addProperty(k, v);
        }
        return Reply.ok();
    }

    /** the session's user, which must be the one named by id */
    static JsonObject ownUser(Request req) {
        JsonObject u = req.user();
        String id = req.required("id");
        if (!id.equals(text(u, "id")))
            throw new ApiError(200023, "车主不存在");
        return u;
    }

    /**
     * POST form uid, realname, sex, idcard, idcardpic1, idcardpic2 (uploaded paths): the check
     * waits for a reviewer (realnameauthstatus 2; 1 passed, 3 refused with rejectreason)
     */
    static Reply addRealNameAuth(Request req, State st) {
        JsonObject u = req.user();
        if (!req.required("uid").equals(text(u, "id")))
            throw new ApiError(200023, "车主不存在");
        u.addProperty("rname", req.required("realname"));
        u.addProperty("sex", req.required("sex"));
        u.addProperty("identity", req.required("idcard"));
        u.addProperty("idcardpic1", req.required("idcardpic1"));
        u.addProperty("idcardpic2", req.required("idcardpic2"));
        u.addProperty("realnameauthstatus", 2);
        u.addProperty("rejectreason", "");
        return Reply.ok();
    }

    /** POST form content, qq, phoneno, type, version: a user's opinion, not handled yet (state 0) */
    static Reply opinion(Request req, State st) {
        JsonObject u = req.user();
        JsonObject o = new JsonObject();
        o.addProperty("id", st.nextId("opinions", 1));
        o.addProperty("content", req.required("content"));
        o.addProperty("qq", text(req.form, "qq"));
        o.addProperty("phoneno", req.param("phoneno") != null ? req.param("phoneno") : text(u, "phoneno"));
        o.addProperty("type", text(req.form, "type"));
        o.addProperty("version", text(req.form, "version"));
        o.addProperty("createdate", State.now());
        o.addProperty("state", 0);
        st.table("opinions").add(o);
        return Reply.ok();
    }

    /** GET ?phoneno&type: the opinions sent from this phone and kind of app, newest first */
    static Reply opinionList(Request req, State st) {
        req.user();
        String phone = req.required("phoneno");
        String type = req.param("type");
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (JsonElement e : st.table("opinions")) {
            JsonObject o = e.getAsJsonObject();
            if (phone.equals(text(o, "phoneno")) && (type == null || type.equals(text(o, "type"))))
                list.add(o);
        }
        com.google.gson.JsonArray newestFirst = new com.google.gson.JsonArray();
        for (int i = list.size() - 1; i >= 0; i--)
            newestFirst.add(list.get(i));
        return Reply.ok(newestFirst).total(newestFirst.size());
    }
}
