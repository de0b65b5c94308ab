// Stand-in for the app's backend (the real HTTP server at GlobalUrlConfig.MAIN_HOST can't be had):
// a small local server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. Records live in
// JSON data files (stubs/server/data/*.json) loaded into memory at start; every handler computes
// its reply from the request and those records.
//
// How another business area adds its endpoints:
//   1. write one class server.<Area>Api implements Api, whose register(BackendServer s) calls
//      s.handle("/exact/path", r -> ...) once per endpoint (paths relative to MAIN_HOST, exactly
//      as the app builds them, e.g. UrlConfig values after the ISMOCK "0" suffix);
//   2. add one line "new <Area>Api()," to the APIS array below;
//   3. put the area's records in stubs/server/data/<area>.json and read/modify them through
//      r.data("<area>") (shared, mutable, in memory only; the file itself is never rewritten).
// Handlers return a JsonElement or String (sent as application/json;charset=utf-8, or text/html
// when the String is a page starting with '<') or a byte[]
// (sent as application/octet-stream). r.driver() is the logged-in driver record (data "user",
// array "drivers") of the session named by the request's token, or null.
// Reply styles the app expects: drivermember/* and country/* -> "status": true/false + "message";
// driverplatform/*, qtrip/*, bus/* -> "status": "0000" (or another code) + "message";
// notifyMessage -> "code". A session that is gone is answered with "code":"login.out"
// (app LoginoutUtil then sends the user back to the login screen).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public final class BackendServer {

    /** Every business area's endpoints; one line per area. */
    static final Api[] APIS = {
            new BusApi(),
            new UserApi(),
            new NetcarApi(),
            new RouteApi(),
            new CustomcarApi(),
            new CitycarApi(),
            new SpeciallineApi(),
    };

    static final String DATA_DIR = "stubs/server/data";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, JsonObject> data = new HashMap<>();
    /** clienttoken -> {"driverid","deviceid","devicetoken","logintime"} for logins this server issued. */
    private final Map<String, JsonObject> sessions = new LinkedHashMap<>();
    private final KeyPair rsa;

    private BackendServer(HttpServer http, ExecutorService pool, KeyPair rsa) {
        this.http = http;
        this.pool = pool;
        this.rsa = rsa;
    }

    public static BackendServer start(int port) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool();
        final BackendServer s = new BackendServer(http, pool, gen.generateKeyPair());
        s.loadData();
        for (Api api : APIS) {
            api.register(s);
        }
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.dispatch(ex);
            }
        });
        http.setExecutor(pool);
        http.start();
        return s;
    }

    private void loadData() throws IOException {
        File[] files = new File(DATA_DIR).listFiles();
        if (files == null) {
            throw new IOException("data directory not found: " + new File(DATA_DIR).getAbsolutePath()
                    + " (run from the project root)");
        }
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName();
            if (f.isFile() && name.endsWith(".json")) {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                data.put(name.substring(0, name.length() - 5), JsonParser.parseString(text).getAsJsonObject());
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers a handler for an exact path, any HTTP method. */
    public void handle(String path, Handler h) {
        routes.put(path, h);
    }

    /** Shared mutable records of data/&lt;file&gt;.json (an empty object if there is no such file). */
    public synchronized JsonObject data(String file) {
        JsonObject o = data.get(file);
        if (o == null) {
            o = new JsonObject();
            data.put(file, o);
        }
        return o;
    }

    // ---- sessions ----

    /** Starts a session for the driver and returns its new clienttoken. */
    public synchronized String openSession(String driverId, String deviceid, String devicetoken) {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject s = new JsonObject();
        s.addProperty("driverid", driverId);
        s.addProperty("deviceid", deviceid == null ? "" : deviceid);
        s.addProperty("devicetoken", devicetoken == null ? "" : devicetoken);
        s.addProperty("logintime", System.currentTimeMillis());
        sessions.put(token, s);
        return token;
    }

    /** The session of a clienttoken, or null. */
    public synchronized JsonObject session(String clienttoken) {
        return clienttoken == null ? null : sessions.get(clienttoken);
    }

    public synchronized void closeSession(String clienttoken) {
        if (clienttoken != null) {
            sessions.remove(clienttoken);
        }
    }

    /** All live sessions (clienttoken -> session); use inside a handler only. */
    public synchronized Map<String, JsonObject> sessions() {
        return sessions;
    }

    /** The driver record with this id in data("user").drivers, or null. */
    public synchronized JsonObject driverById(String id) {
        JsonObject user = data("user");
        if (id == null || !user.has("drivers")) {
            return null;
        }
        for (JsonElement e : user.getAsJsonArray("drivers")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("id") && id.equals(d.get("id").getAsString())) {
                return d;
            }
        }
        return null;
    }

    // ---- RSA (password transport) ----

    public String rsaModulusHex() {
        return ((RSAPublicKey) rsa.getPublic()).getModulus().toString(16);
    }

    public String rsaExponentHex() {
        return ((RSAPublicKey) rsa.getPublic()).getPublicExponent().toString(16);
    }

    /** Decrypts hex (either case) RSA/ECB/PKCS1Padding cipher text to UTF-8 text; null if it can't. */
    public String decrypt(String hex) {
        if (hex == null || hex.isEmpty() || (hex.length() & 1) != 0) {
            return null;
        }
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(c.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- dispatch ----

    private void dispatch(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json;charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = routes.get(path);
            if (h == null) {
                code = 404;
                body = fail("no such path: " + path).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Req req = new Req(this, ex);
                Object out;
                synchronized (this) {
                    out = h.handle(req);
                }
                if (out instanceof byte[]) {
                    body = (byte[]) out;
                    type = "application/octet-stream";
                } else {
                    body = (out == null ? "" : out.toString()).getBytes(StandardCharsets.UTF_8);
                    if (out instanceof String && ((String) out).startsWith("<")) type = "text/html;charset=utf-8";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = fail("服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(code, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
        }
        ex.close();
    }

    /** {"status":false,"message":msg} */
    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty("message", msg);
        return o;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackendServer s = start(port);
        System.out.println(s.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
