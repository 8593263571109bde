// Stand-in for the parking back end (test double, not the real service): picture uploads
// (multipart, the file in field "pic", as the app's UploadUtil sends them): the user's head
// picture and the public pictures (ID photos). Uploaded files are kept in the state and served
// under /uploads/.
package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class UploadRoutes {
    public static final String UPLOADS_PATH = "/uploads/";

    static void register(Router r) {
        r.add("vld/uploadUserLogo", UploadRoutes::userLogo)
                .add("unvld/uploadPicPub", UploadRoutes::picPub)
                .addPrefix(UPLOADS_PATH, UploadRoutes::file);
    }

    /** POST multipart uid, pic: the user's new head picture, answered as [{picpath:{logo}}] */
    static Reply userLogo(Request req, State st) {
        String path = save(req, st);
        JsonObject u = req.user();
        if (!AccountRoutes.text(u, "id").equals(req.param("uid")))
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
        o.addProperty("picpath", save(req, st));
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

    /** keeps the file of the multipart field "pic" and gives its path */
    static String save(Request req, State st) {
        String fileName = req.files.get("pic");
        String type = req.header("Content-Type");
        if (fileName == null || req.raw == null)
            throw new ApiError(200012, "参数为空");
        // the bytes of the part, from the end of its head to the next boundary
        byte[] body = req.raw;
        int head = indexOf(body, "name=\"pic\"".getBytes(StandardCharsets.ISO_8859_1), 0);
        int from = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
        String boundary = "\r\n--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
        int to = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), from);
        if (to <= from)
            throw new ApiError(200012, "参数为空");
        int dot = fileName.lastIndexOf('.');
        JsonObject files = st.object("uploads");
        String name = (files.size() + 1) + (dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase());
        files.addProperty(name, Base64.getEncoder().encodeToString(Arrays.copyOfRange(body, from, to)));
        return UPLOADS_PATH + name;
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
