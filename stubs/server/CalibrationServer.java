// Stand-in for the calibration server at calibration.example, so CalibratorNew can be tried on this machine.
// Run from the project's root: java stubs/server/CalibrationServer.java [list folder, default stubs/server/data]
// It listens on 127.0.0.1:20005; the emulator's proxy setting sends the requests for ports 20005 and 20009 here.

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CalibrationServer {

    // Every upload received, as its decoded form.
    static final List<Map<String, String>> uploads = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        Path lists = Path.of(args.length > 0 ? args[0] : "stubs/server/data");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 20005), 0);

        // The class names, a line ".", then the property names that a MIDlet should check.
        server.createContext("/apps/CalibratorNewServ", exchange -> {
            Path list = listFile(lists, decode(exchange.getRequestURI().getRawQuery()).get("getClasses"));
            if (!Files.isRegularFile(list)) {
                reply(exchange, 404, "No list for this MIDlet\n");
                return;
            }
            StringBuilder body = new StringBuilder();
            for (String line : Files.readAllLines(list)) {
                body.append(line).append('\n');
            }
            reply(exchange, 200, body.toString());
        });

        server.createContext("/servlet/CalibratorNewServ", exchange -> {
            Map<String, String> form = receive(exchange, "CalibratorNewServ");
            reply(exchange, 200, "Stored " + form.size() + " values for "
                    + form.get("_system_microedition_platform"));
        });

        // Sign-up: refused, with an answer that starts with "!", for a MIDlet that has no list here.
        server.createContext("/servlet/MiniMutoServ", exchange -> {
            Map<String, String> form = receive(exchange, "MiniMutoServ");
            String from = form.get("_from");
            if (!Files.isRegularFile(listFile(lists, from))) {
                reply(exchange, 200, "!No list is kept for " + from);
            } else {
                reply(exchange, 200, "Registered " + from + " with " + form.size() + " values");
            }
        });

        server.start();
        System.out.println("Calibration server on 127.0.0.1:20005, lists in " + lists.toAbsolutePath());
    }

    private static Path listFile(Path lists, String midletName) {
        return lists.resolve(midletName + ".txt");
    }

    private static Map<String, String> receive(HttpExchange exchange, String servlet) throws IOException {
        Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        uploads.add(form);
        System.out.println(servlet + " " + form.get("_from") + " " + form.size());
        return form;
    }

    private static Map<String, String> decode(String urlEncoded) {
        Map<String, String> form = new HashMap<>();
        if (urlEncoded == null) {
            return form;
        }
        for (String pair : urlEncoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
