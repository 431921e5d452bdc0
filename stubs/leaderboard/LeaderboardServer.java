package leaderboard;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's leaderboard server (leaderboard.example), which cannot be had here. It
 * keeps the posted scores in memory and answers both boards' get and set paths in the formats the
 * leaderboard activities parse: rows separated by "<br />", fields by "###", best first, ten at
 * most. The app reaches it through the JVM's http.proxyHost / http.proxyPort.
 *
 * Run: java stubs/leaderboard/LeaderboardServer.java [port]
 */
public class LeaderboardServer {

    private static final int TOP = 10;

    private final HttpServer server;
    private final List<String[]> classicScores = new ArrayList<>();
    private final List<String[]> beatTheClockScores = new ArrayList<>();

    public LeaderboardServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/newfile/set_classic_leaderboard.php",
                exchange -> set(exchange, classicScores, "nickname", "answers", "time"));
        server.createContext("/newfile/set_beat_the_clock_leaderboard.php",
                exchange -> set(exchange, beatTheClockScores, "nickname", "answers"));
        // Classic: most answers first, then the shorter time.
        server.createContext("/newfile/get_classic_leaderboard.php", exchange -> get(exchange, classicScores,
                Comparator.<String[]>comparingInt(row -> -Integer.parseInt(row[1]))
                        .thenComparingDouble(row -> Double.parseDouble(row[2]))));
        server.createContext("/newfile/get_beat_the_clock_leaderboard.php", exchange -> get(exchange, beatTheClockScores,
                Comparator.<String[]>comparingInt(row -> -Integer.parseInt(row[1]))));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void set(HttpExchange exchange, List<String[]> scores, String... fields) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String[] row = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            row[i] = form.get(fields[i]);
            if (row[i] == null) {
                reply(exchange, 400, "Missing " + fields[i] + "\n");
                return;
            }
        }
        synchronized (scores) {
            scores.add(row);
        }
        reply(exchange, 200, "Score saved\n");
    }

    private void get(HttpExchange exchange, List<String[]> scores, Comparator<String[]> order) throws IOException {
        exchange.getRequestBody().readAllBytes();
        StringBuilder body = new StringBuilder();
        synchronized (scores) {
            scores.stream().sorted(order).limit(TOP)
                    .forEach(row -> body.append(String.join("###", row)).append("<br />\n"));
        }
        reply(exchange, 200, body.toString());
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new LeaderboardServer(port).start();
        System.out.println("Leaderboard stand-in listening on 127.0.0.1:" + port);
    }
}
