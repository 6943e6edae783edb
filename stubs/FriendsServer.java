/*
 * Stand-in for the game's friends server, the one that InviteRequester posts to
 * (the MIDlet's url and url2 settings). Run it with the JDK alone:
 *
 *     java stubs/FriendsServer.java [port]        (port 8123 by default)
 *
 * It keeps, in memory, each player's (uid) total of the scores reported (sc) and
 * the phone numbers that player invited (fhp). It answers at /friends and /invite;
 * any other path gets 404.
 * - A board request adds sc to the player's total and answers
 *   1|<how many invited>|<total> and five friends, best first: the phone and that
 *   friend's total where the phone also plays as a uid, else 0; padded with -|0.
 * - An invite (c=FInvite) with a phone records it and answers 1; one without a
 *   phone, or of a phone this player has already invited, answers 0.
 * - A request without a uid answers 0|<message>.
 */
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendsServer {
    static final Map<String, Integer> totals = new HashMap<>();
    static final Map<String, List<String>> invited = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        HttpHandler handler = exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = answer(params(body)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        };
        server.createContext("/friends", handler);
        server.createContext("/invite", handler);
        server.start();
        System.out.println("friends server on port " + port);
    }

    /** The form fields, as the game sends them: URL-encoded. */
    static Map<String, String> params(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
            }
        }
        return params;
    }

    static synchronized String answer(Map<String, String> params) {
        String uid = params.getOrDefault("uid", "");
        if (uid.isEmpty()) {
            return "0|No player id";
        }
        List<String> phones = invited.computeIfAbsent(uid, k -> new ArrayList<>());
        if ("FInvite".equals(params.get("c"))) {
            String phone = params.getOrDefault("fhp", "");
            if (phone.isEmpty() || phones.contains(phone)) {
                return "0";
            }
            phones.add(phone);
            return "1";
        }
        int total = totals.merge(uid, Integer.parseInt(params.getOrDefault("sc", "0")), Integer::sum);
        List<String> friends = new ArrayList<>(phones);
        friends.sort((a, b) -> totals.getOrDefault(b, 0) - totals.getOrDefault(a, 0));
        StringBuilder answer = new StringBuilder("1|" + phones.size() + "|" + total);
        for (int i = 0; i < 5; i++) {
            answer.append(i < friends.size() ? "|" + friends.get(i) + "|" + totals.getOrDefault(friends.get(i), 0) : "|-|0");
        }
        return answer.toString();
    }
}
