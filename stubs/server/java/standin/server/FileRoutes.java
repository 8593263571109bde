// Stand-in for the parking back end (test double, not the real service): the files the app loads
// straight from the server (banner, ad, promotion and cover images, the pages their links open),
// served from stubs/server/files under /files/.
package standin.server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class FileRoutes {
    public static final String FILES_PATH = "/files/";

    static void register(Router r) {
        r.addPrefix(FILES_PATH, FileRoutes::file);
    }

    /** GET /files/NAME: the bytes of files/NAME beside the seed file; with "Range: bytes=A-B" those bytes (206) */
    static Reply file(Request req, State st) throws Exception {
        Path dir = st.folder.resolve("files").normalize();
        Path f = dir.resolve(req.path.substring(FILES_PATH.length())).normalize();
        if (!f.startsWith(dir) || !Files.isRegularFile(f))
            return Reply.fail(404, "文件不存在").status(404);
        byte[] bytes = Files.readAllBytes(f);
        String range = req.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            int start = Integer.parseInt(r[0].trim());
            int end = r[1].trim().isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(r[1].trim()), bytes.length - 1);
            return Reply.file(Arrays.copyOfRange(bytes, start, end + 1), contentType(f.getFileName().toString()))
                    .header("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length).status(206);
        }
        return Reply.file(bytes, contentType(f.getFileName().toString()));
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png"))
            return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg"))
            return "image/jpeg";
        if (n.endsWith(".html"))
            return "text/html;charset=UTF-8";
        return "application/octet-stream";
    }

    /** a path of the seed ("/files/ad1.png") as the full url on this server; other text stays */
    static String url(Request req, String path) {
        return path != null && path.startsWith("/") ? "http://" + req.host + path : path;
    }
}
