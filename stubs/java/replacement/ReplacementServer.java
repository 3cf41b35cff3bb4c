/*
 * Stand-in: the replacement server program. It holds, on loopback, the small replacements of the
 * servers the app talks to (see README, "Stand-ins"). Each service registers its contexts in
 * start(); tests start it in-process, the app's start command runs it through main().
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ReplacementServer {

    /** The port the app's server settings name (string resources and SDK settings). */
    public static final int PORT = 8765;

    private static HttpServer server;

    private ReplacementServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        ScanPayTokenService.register(server);
        CcuService.register(server);
        AddressCheckService.register(server);
        ContentService.register(server);
        FavouritesService.register(server);
        RocsService.register(server);
        OrdersService.register(server);
        PaymentService.register(server);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Replacement server on http://127.0.0.1:" + PORT + "/");
    }
}
