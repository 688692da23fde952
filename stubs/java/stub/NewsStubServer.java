package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the two servers the app can't reach here: the news feed
 * (http://api.news.example/.../getstories/simple/, answered with {"stories":[...]} from the stories
 * file, read again on every request) and the bit.ly v3 link shortener that bitlyj calls
 * (http://api.bit.ly/v3/shorten?...&format=xml&longUrl=..., answered in the XML bitlyj parses).
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort.
 */
public class NewsStubServer {
    private final Path storiesFile;
    private final Map<String, String> codes = new HashMap<String, String>();
    private HttpServer server;

    public NewsStubServer(Path storiesFile) {
        this.storiesFile = storiesFile;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v3/shorten", this::shorten);
        server.createContext("/", this::feed);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the JVM's plain HTTP traffic at the stub; a port of 0 or less clears it. */
    public static void proxy(int port) {
        if (port > 0) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        } else {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private void feed(HttpExchange ex) throws IOException {
        if (!ex.getRequestURI().getPath().endsWith("/getstories/simple/")) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String stories = Files.readString(storiesFile, StandardCharsets.UTF_8);
        send(ex, 200, "application/json; charset=utf-8", "{\"stories\":" + stories + "}");
    }

    private void shorten(HttpExchange ex) throws IOException {
        String longUrl = query(ex.getRequestURI().getRawQuery()).get("longUrl");
        String xml;
        if (longUrl == null || longUrl.isEmpty()) {
            // bitlyj throws a BitlyException carrying status_txt when status_code isn't 200.
            xml = "<response><status_code>500</status_code><status_txt>MISSING_ARG_URI</status_txt><data/></response>";
        } else {
            String code;
            boolean isNew;
            synchronized (codes) {
                code = codes.get(longUrl);
                isNew = code == null;
                if (isNew) {
                    // Codes last only as long as this server, unlike a real shortener's, which
                    // persist: each new long URL takes the next base-36 number upward from 36^3,
                    // so the first is 1000 and the second 1001, and a URL already seen gets its
                    // old code back with new_hash 0.
                    code = Integer.toString(46656 + codes.size(), 36);
                    codes.put(longUrl, code);
                }
            }
            xml = "<response><status_code>200</status_code><status_txt>OK</status_txt><data>"
                    + "<url>http://bit.ly/" + code + "</url><hash>" + code + "</hash>"
                    + "<global_hash>" + code + "</global_hash><long_url>" + escape(longUrl) + "</long_url>"
                    + "<new_hash>" + (isNew ? 1 : 0) + "</new_hash></data></response>";
        }
        send(ex, 200, "text/xml; charset=utf-8", xml);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
