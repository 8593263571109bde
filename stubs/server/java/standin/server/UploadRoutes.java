// Stand-in for the parking back end (test double, not the real service): picture uploads
// (multipart, the file in field "pic", as the app's UploadUtil sends them): the user's head
// picture and the public pictures (ID photos). Uploaded files are kept in the state and served
// under /uploads/.
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class UploadRoutes {
    public static final String UPLOADS_PATH = "/uploads/";

    static void register(Router r) {
        r.add("vld/uploadUserLogo", UploadRoutes::userLogo)
                .add("unvld/uploadPicPub", UploadRoutes::picPub)
                .addPrefix(UPLOADS_PATH, UploadRoutes::file);
    }

    /** POST multipart uid, pic: the user's new head picture, answered as [{picpath:{logo}}] */
    static Reply userLogo(Request req, State st) {
        Map<String, String> fields = new HashMap<>();
        String path = save(req, st, fields);
        JsonObject u = req.user();
        if (!AccountRoutes.text(u, "id").equals(fields.get("uid")))
            throw new ApiError(200023, "车主不存在");
        u.addProperty("logo", path);
        JsonObject logo = new JsonObject();
        logo.addProperty("logo", path);
        JsonObject o = new JsonObject();
        o.add("picpath", logo);
        return Reply.ok(o);
    }

    /** POST multipart pic, ?foldername: a picture anyone may upload, answered as [{picpath}] */
    static Reply picPub(Request req, State st) {
        JsonObject o = new JsonObject();
        o.addProperty("picpath", save(req, st, new HashMap<String, String>()));
        return Reply.ok(o);
    }

    /** GET /uploads/NAME: an uploaded file */
    static Reply file(Request req, State st) {
        String name = req.path.substring(UPLOADS_PATH.length());
        JsonObject files = st.object("uploads");
        if (!files.has(name))
            return Reply.fail(404, "文件不存在").status(404);
        return Reply.file(Base64.getDecoder().decode(files.get(name).getAsString()), FileRoutes.contentType(name));
    }

    /** keeps the file of field "pic" and gives its path; the text fields go into fields */
    static String save(Request req, State st, Map<String, String> fields) {
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0 || req.raw == null)
            throw new ApiError(200012, "参数为空");
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.raw;
        byte[] file = null;
        String fileName = null;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2; // past CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0)
                break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // before CRLF
            String name = attribute(head, "name");
            if ("pic".equals(name)) {
                file = value;
                fileName = attribute(head, "filename");
            } else if (name != null) {
                fields.put(name, new String(value, StandardCharsets.UTF_8));
            }
            start = next;
        }
        if (file == null || file.length == 0)
            throw new ApiError(200012, "参数为空");
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        JsonObject files = st.object("uploads");
        String name = (files.size() + 1) + (dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase());
        files.addProperty(name, Base64.getEncoder().encodeToString(file));
        return UPLOADS_PATH + name;
    }

    static String attribute(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j])
                    continue outer;
            }
            return i;
        }
        return -1;
    }
}
