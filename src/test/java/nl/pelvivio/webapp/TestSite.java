/*
 * Runs one lazily started loopback HTTP server, shared by every test in the JVM, that answers each
 * request path with the bytes last registered for it. serve registers a body and returns its full
 * URL; url starts the server on first use and builds a URL without registering anything, so a path
 * only ever passed to url gets a 404.
 */
package nl.pelvivio.webapp;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test helper: a web site on 127.0.0.1 that serves the bodies put under its paths, and 404 for
 * the others.
 */
public class TestSite {

    /**
     * A concurrent map because the server's handler reads it on the server's thread while tests
     * write to it; a later serve for the same path replaces the body.
     */
    private static final Map<String, byte[]> sBodies = new ConcurrentHashMap<String, byte[]>();
    private static HttpServer sServer;

    public static String serve(String _path, byte[] _body) {
        sBodies.put(_path, _body);
        return url(_path);
    }

    public static String serve(String _path, String _html) {
        return serve(_path, _html.getBytes(StandardCharsets.UTF_8));
    }

    public static synchronized String url(String _path) {
        if (sServer == null) {
            try {
                // Port 0 asks the system for a free port; the real port is read back each time a
                // URL is built.
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sServer.createContext("/", exchange -> {
                // Only the path is matched, so a query string does not change which body is sent.
                byte[] body = sBodies.get(exchange.getRequestURI().getPath());
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                // A length of -1 tells the server no body follows, which is how the 404 goes out
                // empty.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            });
            sServer.start();
        }
        return "http://127.0.0.1:" + sServer.getAddress().getPort() + _path;
    }
}
