/*
 * Stand-in for the servers the code names (the *.example hosts: config CDN, app feed and APK files,
 * report collector, IBU config; and the reward server of the coin SDK client). One HTTP server on a
 * free loopback port. start() also points every *.example host at it for this JVM: plain http
 * through a ProxySelector, https by a URL handler that sends the same request as plain http.
 * Each part registers its routes ("host/path" prefixes) in register().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StubServer {
    private static final Map<String, HttpHandler> ROUTES =
            Collections.synchronizedMap(new TreeMap<>(Collections.reverseOrder()));
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once and routes the *.example hosts to it; returns its port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            register();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::dispatch);
            server.start();
        }
        int port = server.getAddress().getPort();
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        ProxySelector fallback = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (uri.getHost() != null && uri.getHost().endsWith(".example")) {
                    return List.of(new Proxy(Proxy.Type.HTTP, address));
                }
                return fallback == null ? List.of(Proxy.NO_PROXY) : fallback.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }
            } : null);
        } catch (Error alreadySet) {
            // set by an earlier start in this JVM: it already rewrites https to http
        }
        return port;
    }

    private static void register() {
        AppConfigServer.register();
        ReportServer.register();
        RewardServer.register();
    }

    /** Serves requests whose host and path start with prefix, such as "cdn.example/config/". */
    public static void route(String prefix, HttpHandler handler) {
        ROUTES.put(prefix, handler);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String key = host + exchange.getRequestURI().getPath();
        HttpHandler handler = null;
        synchronized (ROUTES) {
            for (Map.Entry<String, HttpHandler> e : ROUTES.entrySet()) {
                if (key.startsWith(e.getKey())) {
                    handler = e.getValue();
                    break;
                }
            }
        }
        try {
            if (handler == null) {
                send(exchange, 404, "text/plain", "no route for " + key);
            } else {
                handler.handle(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        send(exchange, code, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
