// Stand-in backend (see BackendServer): one incoming request as the handlers see it - method, path,
// merged parameters (query string, urlencoded form body, multipart form fields, top-level fields of
// a JSON object body), headers, the app's session token and the logged-in driver.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {

    private final BackendServer server;
    private final HttpExchange ex;
    private final String body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private JsonObject token;

    Req(BackendServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.ex = ex;
        byte[] raw = readAll(ex.getRequestBody());
        parseUrlencoded(ex.getRequestURI().getRawQuery());
        String ctype = header("Content-Type");
        ctype = ctype == null ? "" : ctype.toLowerCase();
        if (ctype.startsWith("multipart/form-data")) {
            this.body = new String(raw, StandardCharsets.ISO_8859_1);
            parseMultipart(header("Content-Type"));
        } else {
            this.body = new String(raw, StandardCharsets.UTF_8);
            String t = body.trim();
            if (ctype.contains("json") || (t.startsWith("{") && t.endsWith("}"))) {
                parseJsonBody(t);
            } else if (!t.isEmpty()) {
                parseUrlencoded(t);
            }
        }
    }

    public String method() {
        return ex.getRequestMethod();
    }

    public String path() {
        return ex.getRequestURI().getPath();
    }

    /** A parameter from the query string or the form/JSON body (body wins), or null. */
    public String param(String name) {
        return params.get(name);
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** The raw request body (UTF-8; ISO-8859-1 for multipart). */
    public String body() {
        return body;
    }

    /** "http://" + the Host the client used (so links work from an emulator too). */
    public String hostUrl() {
        String host = header("Host");
        return host == null || host.isEmpty() ? server.baseUrl() : "http://" + host;
    }

    /**
     * The app's token: header "token" (or ?token= on web pages), URL-encoded JSON
     * {"apptype","clienttype","version","devicetoken","clienttoken"}; an empty object if absent.
     */
    public JsonObject token() {
        if (token == null) {
            token = new JsonObject();
            String t = header("token");
            if (t == null || t.isEmpty()) {
                t = param("token");
            }
            for (int i = 0; t != null && i < 2 && !t.trim().startsWith("{"); i++) {
                t = decode(t);
            }
            if (t != null && t.trim().startsWith("{")) {
                try {
                    JsonElement e = JsonParser.parseString(t);
                    if (e.isJsonObject()) {
                        token = e.getAsJsonObject();
                    }
                } catch (Exception ignored) {
                    // not a token
                }
            }
        }
        return token;
    }

    /** A field of the token, "" if missing. */
    public String tokenField(String name) {
        JsonElement e = token().get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The clienttoken of the request, "" if none. */
    public String clienttoken() {
        return tokenField("clienttoken");
    }

    /** The driver record of the session whose clienttoken is in the request, or null. */
    public JsonObject driver() {
        JsonObject s = server.session(clienttoken());
        return s == null ? null : server.driverById(s.get("driverid").getAsString());
    }

    /** Shared mutable records of data/&lt;file&gt;.json. */
    public JsonObject data(String file) {
        return server.data(file);
    }

    // ---- parsing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseUrlencoded(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private void parseJsonBody(String t) {
        try {
            JsonElement e = JsonParser.parseString(t);
            if (!e.isJsonObject()) {
                return;
            }
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                params.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
            }
        } catch (Exception ignored) {
            // not JSON after all
        }
    }

    private void parseMultipart(String ctype) {
        int b = ctype.toLowerCase().indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = ctype.substring(b + 9).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        String[] parts = body.split("--" + java.util.regex.Pattern.quote(boundary));
        for (String part : parts) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = null;
            boolean file = false;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition")) {
                    for (String attr : line.split(";")) {
                        attr = attr.trim();
                        if (attr.startsWith("name=")) {
                            name = attr.substring(5).replace("\"", "");
                        } else if (attr.startsWith("filename=")) {
                            file = true;
                        }
                    }
                }
            }
            if (name != null && !file) {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
