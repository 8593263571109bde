// Stand-in for the parking back end (test double, not the real service): a small HTTP server on
// this machine (127.0.0.1 only) that answers the app's REST calls from state kept in memory and
// seeded from stubs/server/seed.json.
//
// Start: mvn -q exec:java -Dexec.mainClass=standin.server.ParkingServer [-Dexec.args=PORT]
//    or: java -cp <classes>:<gson> standin.server.ParkingServer [PORT]   (default 18080)
// The seed file is -Dstandin.seed=<file>, default stubs/server/seed.json below the working folder.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ParkingServer {
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;
    private final ExecutorService executor;
    private final State state;
    private final Router router;

    private ParkingServer(HttpServer server, State state, Router router) {
        this.server = server;
        this.state = state;
        this.router = router;
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
    }

    /** starts the server on 127.0.0.1:port (0 picks a free port) with the default seed file */
    public static ParkingServer start(int port) {
        return start(port, Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")));
    }

    public static ParkingServer start(int port, Path seed) {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ParkingServer s = new ParkingServer(http, new State(seed), routes());
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** every path the server answers; each area adds its own */
    static Router routes() {
        Router r = new Router();
        SystemRoutes.register(r);
        AccountRoutes.register(r);
        UploadRoutes.register(r);
        FileRoutes.register(r);
        HomeRoutes.register(r);
        MessageRoutes.register(r);
        WalletRoutes.register(r);
        MonthCardRoutes.register(r);
        LockRoutes.register(r);
        PayRoutes.register(r);
        VehicleRoutes.register(r);
        ParkinglotRoutes.register(r);
        IndoorMapRoutes.register(r);
        SpaceRoutes.register(r);
        RentRoutes.register(r);
        BookRoutes.register(r);
        ParkRoutes.register(r);
        TradeRoutes.register(r);
        VisitRoutes.register(r);
        StallAuthRoutes.register(r);
        WalletRecordRoutes.register(r);
        return r;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** the state, for tests that look at or change it */
    public State state() {
        return state;
    }

    private void serve(HttpExchange ex) throws IOException {
        String fullPath = ex.getRequestURI().getPath();
        Reply reply;
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null)
                host = "127.0.0.1:" + port();
            Request req = new Request(ex.getRequestMethod(), Router.relative(fullPath),
                    ex.getRequestURI().getRawQuery(), body,
                    ex.getRequestHeaders().getFirst("Content-Type"),
                    ex.getRequestHeaders(), host, state);
            req.raw = raw;
            Router.Handler h = router.find(fullPath);
            if (h == null) {
                reply = Reply.fail(404, "没有这个接口").status(404);
            } else {
                synchronized (state) {
                    try {
                        reply = h.handle(req, state);
                    } catch (ApiError e) {
                        reply = Reply.fail(e.code, e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(-1, "服务器错误").status(500);
        }
        System.out.println("[stand-in server] " + ex.getRequestMethod() + " " + fullPath + " -> "
                + reply.result.get("retcode").getAsInt());
        byte[] out = reply.raw != null ? reply.raw : reply.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> e : reply.headers.entrySet())
            ex.getResponseHeaders().set(e.getKey(), e.getValue());
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0)
            bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ParkingServer s = start(port);
        System.out.println("[stand-in server] listening on http://127.0.0.1:" + s.port());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }
}
