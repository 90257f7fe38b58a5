/*
 * Stand-in for the game's score server, which is not rebuilt here. It keeps each game's scores in
 * memory and answers GET /scores?gid=G with that game's best ten, one line "name score" each, best
 * first; with &name=N&score=S it first records the pair. Listens on localhost only.
 * Run: java stubs/ScoreServer.java [port]   (default 8765, where config.txt points)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {

    private static final Map<String, List<String[]>> TABLES = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/scores", ScoreServer::answer);
        server.start();
        System.out.println("score server listening on http://localhost:" + port + "/scores");
    }

    private static synchronized void answer(HttpExchange exchange) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int status = 200;
        StringBuilder body = new StringBuilder();
        String gid = query.get("gid");
        if (gid == null) {
            status = 400;
            body.append("gid is missing\n");
        } else {
            List<String[]> table = TABLES.computeIfAbsent(gid, k -> new ArrayList<>());
            try {
                if (query.containsKey("name") && query.containsKey("score")) {
                    table.add(new String[]{query.get("name"), String.valueOf(Integer.parseInt(query.get("score")))});
                    table.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
                }
                for (int i = 0; i < Math.min(10, table.size()); i++) {
                    body.append(table.get(i)[0]).append(' ').append(table.get(i)[1]).append('\n');
                }
            } catch (NumberFormatException e) {
                status = 400;
                body.append("score is not a number\n");
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
