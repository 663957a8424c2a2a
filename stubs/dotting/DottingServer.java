/*
 * Small working replacement of the dotting server that com.qh.dot.QhDottingHelper posts to;
 * run: java -cp target/classes dotting.DottingServer [port], then start the app with
 * -Ddotting.upload.url=http://127.0.0.1:<port>/d/bus
 */
package dotting;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Takes the POSTs to /d/bus and checks the sign as QhDottingHelper makes it: the form values and
 * the secret placeholder, sorted, joined by ".", SHA-1, lower-case hex. 200 and one printed line
 * per accepted event; 400 for a bad sign, a missing field or a malformed body; 405 if not POST.
 */
public class DottingServer {
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static final String[] SIGNED_FIELDS = {
        "bid", "product", "app_package", "app_version", "event_id", "event_attrs"
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088, System.out);
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/d/bus");
    }

    /** Binds 127.0.0.1 on the port (0 for any free port) and starts serving; stop() ends it. */
    public static HttpServer start(int port, final PrintStream out) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/d/bus", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    reply(exchange, 405, "method not allowed");
                    return;
                }
                Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
                Map<String, String> form = new HashMap<String, String>();
                try {
                    for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        }
                    }
                } catch (IllegalArgumentException e) {
                    reply(exchange, 400, "malformed body");
                    return;
                }
                List<String> values = new ArrayList<String>();
                values.add(SIGN_SECRET);
                for (String field : SIGNED_FIELDS) {
                    values.add(form.get(field));
                }
                if (values.contains(null) || form.get("sign") == null) {
                    reply(exchange, 400, "missing field");
                    return;
                }
                Collections.sort(values);
                if (!sha1Hex(String.join(".", values)).equals(form.get("sign"))) {
                    reply(exchange, 400, "bad sign");
                    return;
                }
                out.println("event event_id=" + form.get("event_id")
                        + " event_attrs=" + form.get("event_attrs"));
                reply(exchange, 200, "ok");
            }
        });
        server.start();
        return server;
    }

    private static String sha1Hex(String text) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
