// Stand-in for the app's two outside servers (restaurant backend and payment server), used by tests
// and the launcher. One in-process HTTP server on 127.0.0.1 acts as the HTTP proxy the app is pointed
// at, and hands each request to the replacement of the host it was meant for.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.Executors;

public final class StubServers {

    private static final RestaurantBackend RESTAURANT = new RestaurantBackend();
    private static final PaymentStandIn PAYMENT = new PaymentStandIn();
    private static HttpServer server;

    private StubServers() {
    }

    /**
     * Starts the server the first time, then (on every call) points http.proxyHost/http.proxyPort at
     * it. Returns its port.
     */
    public static synchronized int start() {
        if (server == null) {
            server = create();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static RestaurantBackend restaurant() {
        return RESTAURANT;
    }

    public static PaymentStandIn payment() {
        return PAYMENT;
    }

    /** Puts both replacements back to their start state. */
    public static void reset() {
        RESTAURANT.reset();
        PAYMENT.reset();
    }

    private static HttpServer create() {
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-servers");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StubServers::dispatch);
            // The server's dispatcher thread takes its daemon flag from the thread that starts it;
            // starting from a daemon thread keeps the server from holding the JVM open.
            Thread starter = new Thread(s::start, "stub-servers-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the stub servers", e);
        }
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            String host = host(ex);
            if ("restaurant.example".equals(host)) {
                RESTAURANT.handle(ex);
            } else if ("pay.example".equals(host)) {
                PAYMENT.handle(ex);
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "unknown host: " + host);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The host of an absolute-form request URI, else the Host header, without port, lower case. */
    private static String host(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
        }
        if (host == null) {
            return "";
        }
        int colon = host.indexOf(':');
        return (colon >= 0 ? host.substring(0, colon) : host).toLowerCase(Locale.ROOT);
    }

    static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        send(ex, code, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
