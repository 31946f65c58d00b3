// The app's stand-in server: an HTTP server (JDK com.sun.net.httpserver) answering every HycApi path and the older api.*Api paths.
package hycserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's backend on 127.0.0.1. Parameters are read from the query string, a form body
 * or a multipart body alike; every answer is the flat JSON {"resultCode":"1","message":..., fields}
 * (the older paths answer "000000" for success; their uploads answer encoded text, see HycOldStore).
 * The state lives in memory (HycStore), seeded from seed.json next to this class.
 */
public class HycServer {

    private static final Gson GSON = new Gson();

    private final HttpServer http;

    private HycServer(HttpServer http) {
        this.http = http;
    }

    public static HycServer start(int port) throws IOException {
        final HycStore store = new HycStore(loadSeed());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> handle(store, exchange));
        http.start();
        System.out.println("[HycServer] listening on http://127.0.0.1:" + port + "/");
        return new HycServer(http);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(8089);
    }

    /** seed.json from the classpath beside this class, or from stubs/hycserver/ under the working directory. */
    private static HycSeed loadSeed() throws IOException {
        InputStream in = HycServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream(new File("stubs/hycserver/seed.json"));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, HycSeed.class);
        }
    }

    private static void handle(HycStore store, HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Req req = readRequest(exchange);
            System.out.println("[HycServer] " + req.method + " /" + path + " " + req.params.keySet());
            int status = 200;
            String type = "application/json; charset=utf-8";
            String json;
            try {
                String text = store.upload(path, req);
                if (text != null) {
                    json = text;
                    type = "text/plain; charset=utf-8";
                } else {
                    Map<String, Object> body = store.call(path, req);
                    if (body == null) {
                        status = 404;
                        body = HycStore.fail("接口不存在: " + path);
                    }
                    json = GSON.toJson(body);
                }
            } catch (HycStore.Refusal e) {
                json = GSON.toJson(HycStore.fail(e.getMessage()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                json = GSON.toJson(HycStore.fail("服务器内部错误"));
            }
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            exchange.close();
        }
    }

    /** A request's method, its text parameters and its uploaded files. */
    static final class Req {
        final String method;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Req(String method) {
            this.method = method;
        }

        /** The trimmed parameter, "" when absent. */
        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private static Req readRequest(HttpExchange exchange) throws IOException {
        Req req = new Req(exchange.getRequestMethod());
        parseForm(exchange.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && body.length > 0) {
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type, body, req);
            }
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

    /** Text parts go to params, parts with a filename to files. */
    private static void parseMultipart(String type, byte[] body, Req req) {
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, headerEnd, start);
            if (next < 0 || split < 0) {
                break;
            }
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + headerEnd.length, next - 2);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                if (FILENAME.matcher(headers).find()) {
                    req.files.put(name.group(1), content);
                } else {
                    req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
