// Stand-in for the game's server, which can't be had: the login.asmx calls that the app makes,
// over HTTP on port 80 of this machine (stubs/hosts maps the app's host names here), with the
// players held in memory. Start it alone with: java -cp target/classes gameserver.GameServer [port]
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
    private final Map<String, Player> players = new LinkedHashMap<>();

    static class Player {
        String userName, email, age, gameType, profilePhoto, il;
        int totalScore, levels;
        Date updateDate = new Date();
    }

    public static HttpServer start(int port) throws IOException {
        GameServer game = new GameServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/login.asmx/", game::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("game server stand-in listening on port " + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body;
        synchronized (players) {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "UserMemoryGameInsert": body = answer(insert(query)); break;
                case "UserMemoryGameUpdate": body = answer(update(query)); break;
                case "UserMemoryGameUpdateScore": body = answer(updateScore(query)); break;
                case "UserMemoryGameListByOrder": body = list(query.get("orderKey"), query.get("gameType")); break;
                default: body = null;
            }
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null) return values;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    static String answer(String code) {
        return XML_HEAD + "<string xmlns=\"http://tempuri.org/\">" + code + "</string>";
    }

    // 0001 stored; 0002 the email is held already; 0003 the record failed (no email)
    private String insert(Map<String, String> query) {
        String email = query.getOrDefault("email", "");
        if (email.isEmpty()) return "0003";
        if (players.containsKey(email)) return "0002";
        Player player = new Player();
        player.email = email;
        players.put(email, fill(player, query));
        return "0001";
    }

    // 0001 changed; 0003 no player has that email
    private String update(Map<String, String> query) {
        Player player = players.get(query.get("email"));
        if (player == null) return "0003";
        fill(player, query);
        return "0001";
    }

    // 0001 changed; 0002 no player has that email
    private String updateScore(Map<String, String> query) {
        Player player = players.get(query.get("email"));
        if (player == null) return "0002";
        player.totalScore = Integer.parseInt(query.get("totalScore"));
        player.updateDate = new Date();
        return "0001";
    }

    private static Player fill(Player player, Map<String, String> query) {
        player.userName = query.get("userName");
        player.age = query.get("age");
        player.gameType = query.get("gameType");
        player.profilePhoto = query.get("profilePhoto");
        player.il = query.get("il");
        player.updateDate = new Date();
        return player;
    }

    // The players of a game type, highest first by orderKey (totalScore, levels or updateDate).
    private String list(String orderKey, String gameType) {
        Comparator<Player> order;
        switch (String.valueOf(orderKey)) {
            case "levels": order = Comparator.comparingInt(p -> p.levels); break;
            case "updateDate": order = Comparator.comparing(p -> p.updateDate); break;
            default: order = Comparator.comparingInt(p -> p.totalScore);
        }
        List<Player> shown = new ArrayList<>();
        for (Player player : players.values()) {
            if (player.gameType != null && player.gameType.equals(gameType)) shown.add(player);
        }
        shown.sort(order.reversed());
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        StringBuilder xml = new StringBuilder(XML_HEAD).append("<ArrayOfUserModel xmlns=\"http://tempuri.org/\">\n");
        for (Player player : shown) {
            xml.append("<UserModel>")
                    .append(element("userName", player.userName))
                    .append(element("email", player.email))
                    .append(element("age", player.age))
                    .append(element("gameType", player.gameType))
                    .append(element("profilePhoto", player.profilePhoto))
                    .append(element("totalScore", String.valueOf(player.totalScore)))
                    .append(element("date", dateFormat.format(player.updateDate)))
                    .append("</UserModel>\n");
        }
        return xml.append("</ArrayOfUserModel>").toString();
    }

    private static String element(String name, String value) {
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }
}
