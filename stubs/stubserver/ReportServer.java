/*
 * Stand-in for the report SDK's servers: the event collector (events.report.example/adtrack) and
 * the IBU config (config.report.example/ibu). Both answer 403 to a request whose "sign" is not the
 * MD5 of its other query parameters sorted by name ("a=1&b=2"). The collector keeps each batch it
 * accepts in batches; failNext makes it answer 500 to that many next batches. The IBU config
 * answers result 1 (an IBU device) from the third try on (retryCount >= 2), result 0 before.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportServer {
    /** The bodies of the batches the collector accepted, oldest first. */
    public static final List<String> batches = new CopyOnWriteArrayList<>();
    /** How many of the next batches the collector answers with 500. */
    public static volatile int failNext;

    private ReportServer() {
    }

    static void register() {
        StubServer.route("events.report.example/adtrack", ReportServer::collect);
        StubServer.route("config.report.example/ibu", ReportServer::ibu);
    }

    private static void collect(HttpExchange exchange) throws IOException {
        String body = StubServer.body(exchange);
        if (signedQuery(exchange) == null) {
            StubServer.send(exchange, 403, "application/json", "{\"ret\":403}");
        } else if (failNext > 0) {
            failNext--;
            StubServer.send(exchange, 500, "application/json", "{\"ret\":500}");
        } else {
            batches.add(body);
            StubServer.send(exchange, 200, "application/json", "{\"ret\":200}");
        }
    }

    private static void ibu(HttpExchange exchange) throws IOException {
        StubServer.body(exchange);
        Map<String, String> query = signedQuery(exchange);
        if (query == null) {
            StubServer.send(exchange, 403, "application/json", "{\"ret\":403}");
            return;
        }
        int result = Integer.parseInt(query.getOrDefault("retryCount", "0")) >= 2 ? 1 : 0;
        StubServer.send(exchange, 200, "application/json",
                "{\"ret\":200,\"data\":{\"result\":" + result + ",\"iss\":0}}");
    }

    /** The query parameters without "sign", or null when "sign" does not match them. */
    private static Map<String, String> signedQuery(HttpExchange exchange) {
        Map<String, String> params = new TreeMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        String sign = params.remove("sign");
        StringJoiner joined = new StringJoiner("&");
        params.forEach((name, value) -> joined.add(name + "=" + value));
        return md5(joined.toString()).equals(sign) ? params : null;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
