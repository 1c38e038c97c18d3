// Stand-in for the game's REST server, part 1 of 2 (Game.java keeps the state): a small HTTP server
// on the loopback address serving every endpoint the app's request classes call (http/,
// http/trade/, vtclientmappnetworkmanager), plus the news, FAQ and events calendar feeds and the
// pictures of cdn/ (placeholders in stubs/server/cdn); the older program's paths go to
// WhiteLabelServices.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings (system properties): server.port (default 8089, the port of res/values/hosts.xml),
 * server.content (the content file, default stubs/server/content.json), server.firebaseRoot (the
 * store path the app's FirebaseHelper.basePath stands for, default the root) and
 * server.sessionSeconds (session token lifetime, default 3600).
 */
public final class Server {

    public static final int PORT = Integer.getInteger("server.port", 8089);

    private static HttpServer http;

    private Server() {
    }

    /** Loads the content, writes its shared nodes to the store and starts listening on port. */
    public static synchronized void start(int port) throws IOException {
        stop();
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("server.content",
                "stubs/server/content.json"))), StandardCharsets.UTF_8);
        Map<String, Object> content = Game.obj(plain(JsonParser.parseString(text)));
        Game game = new Game(content, System.getProperty("server.firebaseRoot", ""),
                Long.getLong("server.sessionSeconds", 3600) * 1000,
                "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/cdn/");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", exchange -> handle(exchange, game));
        new WhiteLabelServices(content).serve(http);
        http.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start(PORT);
        System.out.println("Game server stand-in listening on " + http.getAddress());
    }

    private static void handle(HttpExchange exchange, Game game) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String reply;
        try {
            Object result = route(exchange, game);
            if (result instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) result);
                return;
            }
            if (result instanceof String) {
                type = "text/html; charset=utf-8";
                reply = (String) result;
            } else {
                reply = new Gson().toJson(result);
            }
        } catch (Game.Refused refused) {
            status = refused.status;
            reply = error(refused.code, refused.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = error(500, String.valueOf(e));
        }
        send(exchange, status, type, reply);
    }

    /** Sends the reply text with its status and content type. */
    static void send(HttpExchange exchange, int status, String type, String reply) throws IOException {
        send(exchange, status, type, reply.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject wrapper = new JsonObject();
        wrapper.add("error", error);
        return wrapper.toString();
    }

    /**
     * Answers one request; a String result is an HTML page, bytes are a PNG picture, anything else
     * is sent as JSON.
     */
    private static Object route(HttpExchange exchange, Game game) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String[] s = path.split("/");
        String r = exchange.getRequestMethod() + " " + path;
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Map<String, Object> body = body(exchange);

        // Reached without a session: the session itself and the feeds read by plain requests.
        if (m(r, "POST authorisation/session")) return game.openSession(body);
        if (m(r, "GET news/*")) return game.feed("news", s[1], base);
        if (m(r, "GET help/*")) return game.feed("faq", s[1], base);
        if (m(r, "GET news/post/*")) return game.page("news", s[2]);
        if (m(r, "GET help/post/*")) return game.page("faq", s[2]);
        if (m(r, "GET calendar")) return game.calendar();
        if (m(r, "GET cdn/*")) return Files.readAllBytes(Paths.get("stubs/server/cdn", game.picture(s[1]) + ".png"));
        if (path.isEmpty() || s[0].equals("cdn")) throw new Game.Refused(404, Game.NOT_FOUND, "Not found");

        int me = game.customerFor(exchange.getRequestHeaders().getFirst("sessionToken"));
        if (m(r, "GET store/products/GP")) return game.products();
        if (m(r, "POST store/purchase/GP")) return game.purchase(me, body);
        if (m(r, "PUT store/purchase/GP/confirm")) return game.confirm(me, body);
        if (m(r, "PUT store/pack/*")) return game.openPack(me, s[2]);
        if (m(r, "GET customers/me/status")) return game.status(me);
        if (m(r, "GET customers/*/summary")) return game.summary(me, s[1]);
        if (m(r, "POST customers/me/nickname")) return game.setNickname(me, body);
        if (m(r, "POST customers/me/providers/check")) return game.checkProvider(me, body);
        if (m(r, "POST friends/followers")) return game.follow(me, null, body);
        if (m(r, "POST friends/followers/*")) return game.follow(me, s[2], body);
        if (m(r, "DELETE friends/followers/*")) return game.unfollow(me, s[2]);
        if (m(r, "GET friends/followers/*")) return game.followers(s[2]);
        if (m(r, "GET friends/blocked/me")) return game.blocked(me);
        if (m(r, "POST friends/blocked/*")) return game.block(me, s[2]);
        if (m(r, "DELETE friends/blocked/*")) return game.unblock(me, s[2]);
        if (m(r, "GET cards/summary/*")) return game.cardSummary(s[2]);
        if (m(r, "GET cards/count/collection/*")) return game.collectionCount(s[3]);
        if (m(r, "GET rewards/next")) return game.rewardTimer(me);
        if (m(r, "GET rewards/claim/*")) return game.claimReward(me, s[2]);
        if (m(r, "GET trades/user/me/*")) return game.mine(me, s[3]);
        if (m(r, "GET trades/pools/id/*")) return game.poolId(s[3]);
        if (m(r, "GET trades/pools/*")) return game.pool(s[2]);
        if (m(r, "POST trades/listings/pool")) return game.listInPool(me, body);
        if (m(r, "POST trades/listings/direct")) return game.offer(me, body);
        if (m(r, "POST trades/listings/direct/*/accept")) return game.acceptOffer(me, s[3], body);
        if (m(r, "PUT trades/listings/direct/*/reject")) return game.rejectOffer(me, s[3]);
        if (m(r, "GET trades/listings/*")) return game.listing(s[2]);
        if (m(r, "DELETE trades/listings/*")) return game.deleteListing(me, s[2]);
        if (m(r, "GET trades/listings/*/bids")) return game.listingBids(s[2]);
        if (m(r, "POST trades/bids")) return game.bid(me, body);
        if (m(r, "DELETE trades/bids/*")) return game.withdrawBid(me, s[2]);
        if (m(r, "POST trades/bids/*/accept")) return game.acceptBid(me, s[2], body);
        throw new Game.Refused(404, Game.NOT_FOUND, "Not found");
    }

    /** Whether "METHOD path" matches the pattern, where * stands for one path segment. */
    static boolean m(String request, String pattern) {
        return request.matches(pattern.replace("*", "[^/]+"));
    }

    /** JSON as plain Java values: Map, List, String, Long or Double, Boolean, null. */
    private static Object plain(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                map.put(e.getKey(), plain(e.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                list.add(plain(e));
            }
            return list;
        }
        if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isBoolean()) {
            return value.getAsBoolean();
        }
        if (value.isNumber()) {
            double d = value.getAsDouble();
            return d == Math.rint(d) && !value.getAsString().contains(".") ? (Object) value.getAsLong() : (Object) d;
        }
        return value.getAsString();
    }

    private static Map<String, Object> body(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        if (bytes.length == 0) {
            return new LinkedHashMap<>();
        }
        try {
            Object body = plain(JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)));
            if (body instanceof Map) {
                return Game.obj(body);
            }
        } catch (RuntimeException e) {
            // falls through to the refusal
        }
        throw new Game.Refused(400, Game.BAD_REQUEST, "The body is not a JSON object");
    }
}
