// Stand-in for the older white-label program's game server and for the Stormpath REST API of its
// e-mail sign-in, on the HTTP server of Server.java: the services/ calls of its vtwhitelabel/http
// request classes (customer, album, trading, store, stats, app and file services), the template
// files (files/) and web pages (pages/) it fetches, and stormpath/, which its Stormpath requests
// reach in place of https://api.stormpath.com/ (res string stormpath_url).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import static server.Game.map;
import static server.Game.obj;
import static server.Server.m;

/**
 * Customers, cards, packs, listings, bids, alerts and Stormpath accounts live in memory; the
 * catalogue comes from content.json: the card models, collections and player stats the newer app
 * shares ("cm", "co", "stats", "startCoins", "dailyReward", "tradePools") and the older program's
 * own "whitelabel" node. The program names its customer by the customerDisplayId of its UserToken
 * header (an unknown one gets 401). Every services/ reply it reads as BaseData is the envelope
 * {customer, serverResponse: {serviceResponse "OK" or "NOT_OK", serviceResponseExceptionMessage},
 * resultSet: {results}}, the customer carrying what changed since the cardModelEpoch and cardEpoch
 * of the UserToken, the trade alerts, rewards and completed challenges not handed over yet, and
 * the packs still to open.
 */
final class WhiteLabelServices {

    /** A failed request: its HTTP status and the JSON body sent with it. */
    private static final class Failure extends RuntimeException {
        final int status;
        final Object body;

        Failure(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A request turned down inside an ordinary reply: serviceResponse NOT_OK with this message. */
    private static final class Declined extends RuntimeException {
        Declined(String message) {
            super(message);
        }
    }

    private static final class Customer {
        final int id;
        final String idDisplay = UUID.randomUUID().toString().replace("-", "");
        final String forename, surname;
        final long created = System.currentTimeMillis();
        long coins, rewards, nextReward, lastClaim;
        int rewardDay;
        final Map<String, Long> counts = new HashMap<>();
        final Set<String> codes = new HashSet<>(), oneOffs = new HashSet<>();
        final List<Object> alerts = new ArrayList<>(), newAlerts = new ArrayList<>(), rewardsDue = new ArrayList<>(),
                challengesDone = new ArrayList<>();

        Customer(int id, String forename, String surname) {
            this.id = id;
            this.forename = forename;
            this.surname = surname;
        }
    }

    private static final class Card {
        final int id, cardModelId, packId;
        Customer owner;
        int level = 1;
        boolean locked;
        long epoch;
        final List<Object> history = new ArrayList<>();

        Card(int id, int cardModelId, int packId, Customer owner) {
            this.id = id;
            this.cardModelId = cardModelId;
            this.packId = packId;
            this.owner = owner;
        }
    }

    private static final class Pack {
        final int id, packModelId;
        final Customer owner;
        final long created = System.currentTimeMillis();

        Pack(int id, int packModelId, Customer owner) {
            this.id = id;
            this.packModelId = packModelId;
            this.owner = owner;
        }
    }

    private static final class Listing {
        final int id;
        final Customer lister;
        final Card card;
        final List<String> tips;
        final long start = System.currentTimeMillis(), end;
        boolean open = true;
        final List<Bid> bids = new ArrayList<>();

        Listing(int id, Customer lister, Card card, List<String> tips, long seconds) {
            this.id = id;
            this.lister = lister;
            this.card = card;
            this.tips = tips;
            this.end = start + seconds * 1000;
        }
    }

    private static final class Bid {
        final int id;
        final Listing listing;
        final Customer bidder;
        List<Card> cards;
        boolean active = true;

        Bid(int id, Listing listing, Customer bidder, List<Card> cards) {
            this.id = id;
            this.listing = listing;
            this.bidder = bidder;
            this.cards = cards;
        }
    }

    private static final class Account {
        final String id = UUID.randomUUID().toString().replace("-", ""), email, givenName, surname, password;

        Account(String email, String givenName, String surname, String password) {
            this.email = email;
            this.givenName = givenName;
            this.surname = surname;
            this.password = password;
        }
    }

    /** Card models never change while the server runs: one epoch, above the app's starting 1, covers them all. */
    private static final long MODEL_EPOCH = 2;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, Object> content, wl;
    private final Map<String, Object> cardModels = new LinkedHashMap<>();
    private final List<Object> collections = new ArrayList<>(), packModels = new ArrayList<>();
    private final Map<String, Customer> customers = new HashMap<>(), logins = new HashMap<>();
    private final Map<Integer, Card> cards = new LinkedHashMap<>();
    private final Map<Integer, Pack> packs = new LinkedHashMap<>();
    private final Map<Integer, Listing> listings = new LinkedHashMap<>();
    private final Map<Integer, Bid> bids = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>(), tokens = new HashMap<>();
    private int nextCustomer = 1, nextCard = 1, nextPack = 1, nextListing = 1, nextBid = 1, nextTransaction = 1;
    /** Card changes are numbered above 1: the app starts at card epoch 1 and takes it as seen. */
    private long epoch = 1;
    /** The request being answered: its UserToken and AppToken headers, a card model to lead its updates. */
    private Map<String, Object> userToken, appToken;
    private String leadModel;

    /** Builds the older program's card models, collections and pack models from the content. */
    WhiteLabelServices(Map<String, Object> content) {
        this.content = content;
        wl = obj(content.get("whitelabel"));
        Map<String, Object> co = obj(content.get("co")), cost = obj(wl.get("upgradeCost"));
        int maxLevel = cost.size() + 1;
        for (Map.Entry<String, Object> e : obj(content.get("cm")).entrySet()) {
            Map<String, Object> cm = obj(e.getValue()), levels = new LinkedHashMap<>();
            for (int level = 1; level <= maxLevel; level++) {
                levels.put(String.valueOf(level), cm.get("assets"));
            }
            String team = String.valueOf(cm.get("cid"));
            cardModels.put(e.getKey(), map("cardModelId", cm.get("id"), "collectionCardId", cm.get("ccid"),
                    "collectionId", num(obj(co.get(team)).get("parent")), "maxLevel", maxLevel, "attributes", map(
                            "name", cm.get("name"), "position", cm.get("position"), "assets", gson.toJson(levels),
                            "upgrade_cost", gson.toJson(cost), "team_collection_id", team, "stats_bio", "", "potd_gamecode", "",
                            "stats_personal", gson.toJson(obj(obj(content.get("stats")).get("personal")).get(cm.get("gid"))))));
        }
        for (Map.Entry<String, Object> e : co.entrySet()) {
            Map<String, Object> collection = obj(e.getValue());
            collections.add(map("id", num(e.getKey()), "assetType", "collection", "attributes", map("name", collection.get("name"),
                    "assets", gson.toJson(collection.get("assets")), "season", gson.toJson(collection.get("attributes")),
                    "colour_scheme", gson.toJson(obj(wl.get("colourSchemes")).get(e.getKey())))));
        }
        for (Map.Entry<String, Object> e : obj(wl.get("packModels")).entrySet()) {
            Map<String, Object> packModel = obj(e.getValue());
            packModels.add(map("id", num(e.getKey()), "assetType", "pack_model",
                    "attributes", map("name", packModel.get("name"), "assets", gson.toJson(packModel.get("assets")))));
        }
    }

    /** Answers the older program's paths on the server's host. */
    void serve(HttpServer http) {
        for (String path : new String[]{"/services/", "/stormpath/", "/files/", "/pages/"}) {
            http.createContext(path, this::handle);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object reply;
        try {
            reply = route(exchange);
        } catch (Failure failure) {
            status = failure.status;
            reply = failure.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = map("message", String.valueOf(e));
        }
        String text = reply instanceof String ? (String) reply : gson.toJson(reply);
        Server.send(exchange, status, !(reply instanceof String) ? "application/json; charset=utf-8"
                : text.startsWith("<html") ? "text/html; charset=utf-8" : "text/xml; charset=utf-8", text);
    }

    /** The program sends its arguments as URL-encoded JSON in the last path segment. */
    private Object route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
        String[] s = path.split("/");
        String r = exchange.getRequestMethod() + " " + path, arg = decode(s[s.length - 1]);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (s[0].equals("stormpath")) {
            return stormpath(exchange, r, s, body);
        }
        if (m(r, "GET files/*")) {
            return known(obj(wl.get("files")).get(arg));
        }
        if (m(r, "GET pages/*")) {
            Map<String, Object> page = obj(known(obj(wl.get("pages")).get(arg)));
            if (page.get("modified") != null) {
                exchange.getResponseHeaders().set("Last-Modified", (String) page.get("modified"));
            }
            return page.get("html");
        }
        if (m(r, "GET services/statsServices/appSecure/loadStats/*")) return globalStatistics();
        if (m(r, "GET services/statsServices/appSecure/loadCardModelStats/*")) return cardModelStatistics(arg);
        if (m(r, "GET services/appServices/appSecure/loadAssets/pack_model")) return map("results", packModels);
        if (m(r, "GET services/appServices/appSecure/loadAssets/collection")) return map("results", collections);
        if (m(r, "GET services/fileServices/appSecure/listFiles")) return fileList();
        userToken = json(exchange.getRequestHeaders().getFirst("UserToken"));
        appToken = json(exchange.getRequestHeaders().getFirst("AppToken"));
        if (m(r, "POST services/customerServices/appSecure/*")) return register(json(arg));
        Customer me = customers.get(String.valueOf(userToken.get("customerDisplayId")));
        if (me == null) {
            throw new Failure(401, map("message", "Unknown customer"));
        }
        if (m(r, "GET services/tradingServices/appSecure/loadSwapPoolId")) {
            return map("resultSet", map("results", Collections.singletonList(pool())));
        }
        if (m(r, "PUT services/storeServices/appSecure/purchaseConfirm/*")) {
            // A Google Play receipt cannot be checked here, so no real-money purchase is ever confirmed.
            throw new Failure(400, map("message", "The purchase receipt could not be verified"));
        }
        for (Listing l : listings.values()) {
            if (l.open && l.end <= System.currentTimeMillis()) {
                close(l, null);
            }
        }
        try {
            return envelope(me, "OK", "", serve(me, r, arg, body));
        } catch (Declined declined) {
            return envelope(me, "NOT_OK", declined.getMessage(), new ArrayList<>());
        }
    }

    private List<Object> serve(Customer me, String r, String arg, String body) {
        String customer = "services/customerServices/appSecure/", album = "services/albumServices/appSecure/",
                trading = "services/tradingServices/appSecure/", store = "services/storeServices/appSecure/";
        if (m(r, "GET " + customer + "customerStatus")) {
            dailyReward(me);
            return new ArrayList<>();
        }
        if (m(r, "GET " + customer + "challenges")) return challenges(me);
        if (m(r, "PUT " + album + "openPack/*")) return openPack(me, arg);
        if (m(r, "GET " + album + "cardHistory/*")) return new ArrayList<>(card(arg).history);
        if (m(r, "PUT " + album + "cardUpgrade/*")) return upgrade(me, json(arg));
        if (m(r, "GET " + trading + "loadMySwapPool/*")) return runningListings(me, false, arg);
        if (m(r, "GET " + trading + "loadListingDetail/*")) return listingDetail(json(arg));
        if (m(r, "POST " + trading + "createListing/*")) return createListing(me, json(arg));
        if (m(r, "POST " + trading + "createBid")) return createBid(me, json(body));
        if (m(r, "PUT " + trading + "amendBid/*")) return amendBid(me, json(arg));
        if (m(r, "GET " + trading + "loadMyListings")) return runningListings(me, true, null);
        if (m(r, "GET " + trading + "loadMyBids")) return myBids(me);
        if (m(r, "POST " + trading + "acceptBid/*")) return acceptBid(me, json(arg));
        if (m(r, "DELETE " + trading + "removeListing/*")) return removeListing(me, json(arg));
        if (m(r, "DELETE " + trading + "deleteBid/*")) return deleteBid(me, json(arg));
        if (m(r, "GET " + trading + "tradeAlerts/*")) return new ArrayList<>(me.alerts);
        if (m(r, "GET " + store + "productList/*")) return products();
        if (m(r, "POST " + store + "purchaseIntent/*")) return purchase(me, json(arg));
        if (m(r, "POST " + store + "promotionalCodeAllocation/*")) return promotionalCode(me, arg);
        throw new Failure(404, map("message", "Not found"));
    }

    // ---- customers ----

    /**
     * Signs in the customer of the display id, else of the provider account (a Stormpath one only
     * with a refresh token Stormpath issued for it); anyone else becomes a new customer.
     */
    private Map<String, Object> register(Map<String, Object> body) {
        Object provider = body.get("providerId"), account = body.get("providerAccountId");
        Customer c = customers.get(String.valueOf(body.get("idDisplay")));
        Account signedIn = tokens.get(String.valueOf(body.get("token")));
        if (c == null && "stormpath".equals(provider) && (signedIn == null || !signedIn.id.equals(account))) {
            return map("customer", map(), "serverResponse", map("serviceResponse", "NOT_OK",
                    "serviceResponseExceptionMessage", "Unknown Stormpath token"));
        }
        if (c == null && provider != null) {
            c = logins.get(provider + ":" + account);
        }
        if (c == null) {
            c = new Customer(nextCustomer++, text(body.get("forename")), text(body.get("surname")));
            c.coins = num(content.get("startCoins"));
            customers.put(c.idDisplay, c);
            if (provider != null) {
                logins.put(provider + ":" + account, c);
            }
            for (Object packModel : (List<?>) wl.get("starterPacks")) {
                packs.put(nextPack, new Pack(nextPack++, (int) num(packModel), c));
            }
        }
        dailyReward(c);
        return envelope(c, "OK", "", new ArrayList<>());
    }

    private Map<String, Object> envelope(Customer c, String outcome, String message, List<Object> results) {
        List<Object> models = new ArrayList<>(), newCards = new ArrayList<>(), packsToOpen = new ArrayList<>();
        if (leadModel != null) {
            models.add(cardModels.get(leadModel));
        }
        if (header(userToken.get("cardModelEpoch")) < MODEL_EPOCH) {
            models.addAll(cardModels.values());
        }
        for (Card card : cards.values()) {
            if (card.owner == c && card.epoch > header(userToken.get("cardEpoch"))) {
                newCards.add(map("id", card.id, "cardModelId", card.cardModelId, "currentLevel", card.level, "customerId", c.id,
                        "rewardCurrency", 0, "packId", card.packId, "owned", 1, "locked", card.locked));
            }
        }
        for (Pack p : packs.values()) {
            if (p.owner == c) {
                packsToOpen.add(map(String.valueOf(p.id), Collections.singletonList(
                        map("pack_model_id", p.packModelId, "date_created", p.created))));
            }
        }
        Object epochs = appToken.get("epochs");
        Map<String, Object> customer = map("idDisplay", c.idDisplay, "forename", c.forename, "surname", c.surname,
                "status", "Active", "accountType", "public", "createDate", c.created, "currency", c.coins,
                "rewardCurrency", c.rewards, "packsToOpenDetail", map("data", packsToOpen),
                "updates", map("cardModels", models, "newCards", newCards, "tradeAlerts", new ArrayList<>(c.newAlerts)),
                "rewards", c.rewardsDue.isEmpty() ? "" : gson.toJson(c.rewardsDue),
                "challenges", c.challengesDone.isEmpty() ? "" : gson.toJson(c.challengesDone),
                "cardModelEpoch", MODEL_EPOCH, "cardEpoch", epoch, "fileFlag", !obj(wl.get("files")).isEmpty()
                        && header(epochs == null ? null : obj(epochs).get("files")) <= num(wl.get("filesEpoch")));
        leadModel = null;
        c.newAlerts.clear();
        c.rewardsDue.clear();
        c.challengesDone.clear();
        return map("customer", customer, "serverResponse", map("serviceResponse", outcome,
                "serviceResponseExceptionMessage", message), "resultSet", map("results", results));
    }

    /** On signing in on the day after the last reward the run of days goes on; later it starts again. */
    private void dailyReward(Customer c) {
        Map<String, Object> daily = obj(content.get("dailyReward"));
        long now = System.currentTimeMillis(), interval = num(daily.get("intervalSeconds")) * 1000;
        List<?> coins = (List<?>) daily.get("coins");
        if (now >= c.nextReward) {
            c.rewardDay = c.lastClaim > 0 && now - c.lastClaim < 2 * interval ? c.rewardDay % coins.size() + 1 : 1;
            c.lastClaim = now;
            c.nextReward = now + interval;
            reward(c, map("reward_type", "currency", "currency", 0L, "amount", coins.get(c.rewardDay - 1)),
                    map("action", 0, "threshold", 0, "reward_number", c.rewardDay - 1));
        }
    }

    /** Counts an action; reaching one of a challenge's thresholds earns the challenge's reward. */
    private void count(Customer c, String action) {
        long n = c.counts.merge(action, 1L, Long::sum);
        for (Object o : (List<?>) wl.get("challenges")) {
            Map<String, Object> challenge = obj(o);
            if (challenge.get("event").equals(action) && ((List<?>) challenge.get("thresholds")).contains(n)) {
                reward(c, obj(challenge.get("reward")), map("action", challenge.get("action"), "threshold", n));
            }
        }
    }

    private void reward(Customer c, Map<String, Object> reward, Map<String, Object> challenge) {
        grant(c, reward);
        c.rewardsDue.add(reward);
        c.challengesDone.add(challenge);
    }

    /** Coins (currency 0), reward points (currency 1), packs or a card, as rewards and products grant them. */
    private void grant(Customer c, Map<String, Object> grant) {
        long amount = grant.containsKey("amount") ? num(grant.get("amount")) : 1;
        switch (String.valueOf(grant.get("reward_type"))) {
            case "currency":
                if (num(grant.get("currency")) == 0) {
                    c.coins += amount;
                } else {
                    c.rewards += amount;
                }
                break;
            case "pack":
                for (; amount > 0; amount--) {
                    packs.put(nextPack, new Pack(nextPack++, (int) num(grant.get("pack_model")), c));
                }
                break;
            default: // card: the reply's updates lead with its card model, which the program shows as the free card
                leadModel = String.valueOf(grant.get("card_model"));
                newCard(c, (int) num(leadModel), 0, 1);
        }
    }

    private List<Object> challenges(Customer me) {
        List<Object> result = new ArrayList<>();
        for (Object o : (List<?>) wl.get("challenges")) {
            Map<String, Object> challenge = obj(o);
            long n = me.counts.getOrDefault(challenge.get("event"), 0L), reached = 0, next = -1;
            for (Object threshold : (List<?>) challenge.get("thresholds")) {
                if (num(threshold) <= n) {
                    reached = num(threshold);
                } else if (next < 0) {
                    next = num(threshold);
                }
            }
            result.add(map("rewardActionId", challenge.get("action"), "rewardAchievedThreshold", reached,
                    "rewardCounter", n, "rewardNotAchievedThreshold", next));
        }
        return result;
    }

    // ---- cards ----

    /** History actions: 0 level up, 1 collected, 2 traded, 3 from a pack. */
    private Card newCard(Customer owner, int cardModelId, int packId, int action) {
        Card card = new Card(nextCard++, cardModelId, packId, owner);
        cards.put(card.id, card);
        history(card, action);
        return card;
    }

    /** Records a change of the card: it reaches its owner in the next reply's newCards. */
    private void history(Card card, int action) {
        card.history.add(map("action", action, "time", System.currentTimeMillis(), "levelTo", card.level,
                "sourceCity", "", "destinationCity", "", "forename", card.owner.forename, "surname", card.owner.surname, "cp", false));
        card.epoch = ++epoch;
    }

    private Card card(Object id) {
        Card card = cards.get((int) num(id));
        if (card == null) {
            throw new Declined("No such card");
        }
        return card;
    }

    /** Deals the pack's size of cards at random from its pack model's collections. */
    private List<Object> openPack(Customer me, String id) {
        Pack pack = packs.get((int) num(id));
        if (pack == null || pack.owner != me) {
            throw new Declined("No such pack");
        }
        Map<String, Object> packModel = obj(obj(wl.get("packModels")).get(String.valueOf(pack.packModelId)));
        List<String> pool = new ArrayList<>();
        for (Map.Entry<String, Object> e : obj(content.get("cm")).entrySet()) {
            Map<String, Object> cm = obj(e.getValue());
            if (((List<?>) packModel.get("collections")).contains(String.valueOf(cm.get("cid"))) && (num(cm.get("status")) & 1) == 0) {
                pool.add(e.getKey());
            }
        }
        packs.remove(pack.id);
        List<Object> dealt = new ArrayList<>();
        for (long i = num(packModel.get("size")); i > 0; i--) {
            dealt.add(newCard(me, (int) num(pool.get(random.nextInt(pool.size()))), pack.id, 3).id);
        }
        count(me, "open_pack");
        return dealt;
    }

    /** Upgrades an available card one level for the cost of its level in coins or reward points (currencyId 0 or 1). */
    private List<Object> upgrade(Customer me, Map<String, Object> args) {
        Card card = card(args.get("cardId"));
        if (card.owner != me || card.locked) {
            throw new Declined("You haven't got this card available");
        }
        Map<String, Object> cost = obj(obj(wl.get("upgradeCost")).get(String.valueOf(card.level)));
        if (cost == null) {
            throw new Declined("The card is at its highest level");
        }
        long currency = num(args.get("currencyId")), price = num(cost.get(String.valueOf(currency)));
        if ((currency == 0 ? me.coins : me.rewards) < price) {
            throw new Declined("Not enough currency");
        }
        if (currency == 0) {
            me.coins -= price;
        } else {
            me.rewards -= price;
        }
        card.level++;
        history(card, 0);
        count(me, "upgrade");
        return new ArrayList<>();
    }

    // ---- trading ----

    private Object pool() {
        return obj(((List<?>) content.get("tradePools")).get(0)).get("poolId");
    }

    /** The given cards, each the customer's and not locked (unless the bid being amended holds it). */
    private List<Card> available(Customer me, Object ids, Bid amended) {
        List<Card> result = new ArrayList<>();
        for (Object id : ids instanceof List ? (List<?>) ids : Collections.emptyList()) {
            Card card = cards.get((int) num(id));
            if (card == null || card.owner != me || result.contains(card)
                    || (card.locked && (amended == null || !amended.cards.contains(card)))) {
                throw new Declined("You haven't got these cards available");
            }
            result.add(card);
        }
        if (result.isEmpty()) {
            throw new Declined("No cards given");
        }
        return result;
    }

    private void lock(List<Card> cards, boolean locked) {
        for (Card card : cards) {
            card.locked = locked;
            card.epoch = ++epoch;
        }
    }

    private Listing openListing(Object id) {
        Listing l = listings.get((int) num(id));
        if (l == null || !l.open) {
            throw new Declined("The listing is closed");
        }
        return l;
    }

    /** Lists one available card for swapDuration seconds, with the card models asked for as bid tips. */
    private List<Object> createListing(Customer me, Map<String, Object> args) {
        List<Card> listed = available(me, args.get("swapPoolCardIds"), null);
        long seconds = num(args.get("swapDuration"));
        List<String> tips = new ArrayList<>();
        for (Object cardModel : args.get("swapPoolCardModelIds") instanceof List ? (List<?>) args.get("swapPoolCardModelIds")
                : Collections.emptyList()) {
            tips.add(String.valueOf(num(cardModel)));
        }
        if (listed.size() != 1 || seconds <= 0 || !cardModels.keySet().containsAll(tips)) {
            throw new Declined("A listing takes one card, a duration and known card models");
        }
        Listing l = new Listing(nextListing++, me, listed.get(0), tips, seconds);
        listings.put(l.id, l);
        lock(listed, true);
        count(me, "create_listing");
        return Collections.singletonList(l.id);
    }

    private List<Object> createBid(Customer me, Map<String, Object> args) {
        Listing l = openListing(args.get("listingId"));
        if (l.lister == me) {
            throw new Declined("You cannot bid on your own listing");
        }
        Bid b = new Bid(nextBid++, l, me, available(me, args.get("bidCardIds"), null));
        bids.put(b.id, b);
        l.bids.add(b);
        lock(b.cards, true);
        alert(l.lister, 3, b);
        count(me, "create_bid");
        return Collections.singletonList(b.id);
    }

    private Bid ownBid(Customer me, Object id) {
        Bid b = bids.get((int) num(id));
        if (b == null || b.bidder != me || !b.active) {
            throw new Declined("The bid is closed");
        }
        return b;
    }

    private List<Object> amendBid(Customer me, Map<String, Object> args) {
        Bid b = ownBid(me, args.get("bidId"));
        List<Card> given = available(me, args.get("bidCardIds"), b);
        lock(b.cards, false);
        b.cards = given;
        lock(given, true);
        return Collections.singletonList(b.id);
    }

    /** The lister takes one bid: the card and the bid's cards change hands, the other bidders get theirs back. */
    private List<Object> acceptBid(Customer me, Map<String, Object> args) {
        Listing l = openListing(args.get("listingId"));
        Bid b = bids.get((int) num(args.get("bidId")));
        if (l.lister != me || b == null || b.listing != l || !b.active
                || !b.bidder.idDisplay.equals(args.get("biddingCustomerDisplayId"))) {
            throw new Declined("No such bid on your listing");
        }
        close(l, b);
        for (Card card : b.cards) {
            give(card, me);
        }
        give(l.card, b.bidder);
        alert(b.bidder, 1, b);
        alert(me, 5, b);
        count(me, "trade");
        count(b.bidder, "trade");
        return new ArrayList<>();
    }

    private void give(Card card, Customer to) {
        card.owner = to;
        card.locked = false;
        history(card, 2);
    }

    private List<Object> removeListing(Customer me, Map<String, Object> args) {
        Listing l = openListing(args.get("listingId"));
        if (l.lister != me) {
            throw new Declined("Not your listing");
        }
        close(l, null);
        return new ArrayList<>();
    }

    private List<Object> deleteBid(Customer me, Map<String, Object> args) {
        Bid b = ownBid(me, args.get("bidId"));
        b.active = false;
        lock(b.cards, false);
        alert(b.listing.lister, 4, b);
        return new ArrayList<>();
    }

    /** Ends a listing taken back, expired (winner null) or won: the other bids' cards are unlocked. */
    private void close(Listing l, Bid winner) {
        l.open = false;
        for (Bid b : l.bids) {
            if (b.active && b != winner) {
                lock(b.cards, false);
                alert(b.bidder, 6, b);
            }
            b.active = false;
        }
        if (winner == null) {
            lock(Collections.singletonList(l.card), false);
        }
    }

    /** Alert types: 1 your bid won, 3 new bid on your listing, 4 a bid withdrawn, 5 you traded, 6 your bid lost. */
    private void alert(Customer to, int type, Bid b) {
        long now = System.currentTimeMillis();
        Listing l = b.listing;
        Map<String, Object> alert = map("tradeAlertId", type, "alertDate", now, "listingEndDate", type == 3 || type == 4 ? l.end : now,
                "bidId", b.id, "listingId", l.id, "bidCards", alertCards(b.cards),
                "listingCards", alertCards(Collections.singletonList(l.card)));
        to.alerts.add(0, alert);
        to.newAlerts.add(alert);
    }

    private String alertCards(List<Card> cards) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Card card : cards) {
            result.put(String.valueOf(card.id), map("card_id", card.id, "level", card.level, "card_model", card.cardModelId));
        }
        return gson.toJson(result);
    }

    /** A card as listings show it: its id (or "tip" and a card model asked for) to [level, card model, number]. */
    private Map<String, Object> tradeCard(String key, int cardModelId, int level) {
        return map(key, Arrays.asList(map("level", level), map("card_model", cardModelId), map("collection_card_id",
                String.valueOf(obj(cardModels.get(String.valueOf(cardModelId))).get("collectionCardId")))));
    }

    private List<Object> tradeCards(List<Card> cards) {
        List<Object> data = new ArrayList<>();
        for (Card card : cards) {
            data.add(tradeCard(String.valueOf(card.id), card.cardModelId, card.level));
        }
        return data;
    }

    private Map<String, Object> listingCards(Listing l) {
        List<Object> data = tradeCards(Collections.singletonList(l.card));
        for (String tip : l.tips) {
            data.add(tradeCard("tip" + tip, Integer.parseInt(tip), 1));
        }
        return map("data", data);
    }

    private int activeBids(Listing l) {
        int n = 0;
        for (Bid b : l.bids) {
            n += b.active ? 1 : 0;
        }
        return n;
    }

    private Map<String, Object> listingJson(Listing l) {
        return map("listingId", l.id, "listingEndDate", l.end, "listingNumberOfBids", activeBids(l),
                "listingForename", l.lister.forename, "listingCp", false, "listingCards", listingCards(l));
    }

    /** The running listings the customer made (mine) or may bid on in the pool (all listings share the first pool). */
    private List<Object> runningListings(Customer me, boolean mine, String poolId) {
        List<Object> result = new ArrayList<>();
        for (Listing l : listings.values()) {
            if (l.open && (l.lister == me) == mine && (mine || String.valueOf(pool()).equals(poolId))) {
                result.add(listingJson(l));
            }
        }
        return result;
    }

    private List<Object> myBids(Customer me) {
        List<Object> result = new ArrayList<>();
        for (Bid b : bids.values()) {
            if (b.active && b.bidder == me) {
                Listing l = b.listing;
                result.add(map("id", b.id, "listing", map("id", l.id, "forename", l.lister.forename, "numberOfBids", activeBids(l),
                        "endDate", l.end, "cp", false), "bidCards", map("data", tradeCards(b.cards)), "listingCards", listingCards(l)));
            }
        }
        return result;
    }

    /** The listing's dates and running bids, each keyed by its bidder as JSON text. */
    private List<Object> listingDetail(Map<String, Object> args) {
        Listing l = listings.get((int) num(args.get("listingId")));
        if (l == null) {
            throw new Declined("No such listing");
        }
        Map<String, Object> bidDetails = new LinkedHashMap<>();
        for (Bid b : l.bids) {
            if (b.active) {
                List<Object> offered = new ArrayList<>();
                for (Card card : b.cards) {
                    offered.add(map("id", card.id, "cardModelId", card.cardModelId, "currentLevel", card.level,
                            "name", obj(obj(cardModels.get(String.valueOf(card.cardModelId))).get("attributes")).get("name")));
                }
                bidDetails.put(gson.toJson(map("id", b.id, "customerDisplayId", b.bidder.idDisplay,
                        "surname", b.bidder.surname, "forename", b.bidder.forename, "cp", false)), offered);
            }
        }
        return Collections.singletonList(map("id", l.id, "listingEndDate", l.end, "listingStartDate", l.start,
                "bidDetails", bidDetails));
    }

    // ---- store ----

    private List<Object> products() {
        List<Object> result = new ArrayList<>();
        for (Object p : (List<?>) wl.get("products")) {
            Map<String, Object> product = new LinkedHashMap<>(obj(p));
            product.remove("grant");
            result.add(product);
        }
        return result;
    }

    /**
     * currencyId "0" buys a product for its storePriceFull in coins at once (a one-off sale once
     * per customer); 11 starts the Google Play purchase of a product with a storeGpProductId.
     */
    private List<Object> purchase(Customer me, Map<String, Object> args) {
        Map<String, Object> product = null;
        for (Object p : (List<?>) wl.get("products")) {
            product = num(obj(p).get("storeId")) == num(args.get("storeId")) ? obj(p) : product;
        }
        if (product == null) {
            throw new Declined("No such product");
        }
        boolean play = product.get("storeGpProductId") != null;
        if (play != (num(args.get("currencyId")) != 0)) {
            throw new Declined(play ? "Sold through Google Play" : "Sold for coins");
        }
        if (!play) {
            long price = num(product.get("storePriceFull"));
            if (me.coins < price) {
                throw new Declined("Not enough coins");
            }
            if (Boolean.TRUE.equals(product.get("storeOneOffSale")) && !me.oneOffs.add(String.valueOf(product.get("storeId")))) {
                throw new Declined("Sold once per customer");
            }
            me.coins -= price;
            grant(me, obj(product.get("grant")));
            count(me, "purchase");
        }
        return Collections.singletonList(map("status", play ? "PENDING" : "COMPLETE", "transactionId", nextTransaction++,
                "storeId", product.get("storeId")));
    }

    /** The program reads exception message "1" as an unknown code and "5" as an expired promotion. */
    private List<Object> promotionalCode(Customer me, String code) {
        Map<String, Object> promotion = obj(obj(wl.get("promoCodes")).get(code));
        if (promotion == null) {
            throw new Declined("1");
        }
        if (num(promotion.get("validUntil")) < System.currentTimeMillis()) {
            throw new Declined("5");
        }
        if (!me.codes.add(code)) {
            throw new Declined("2");
        }
        grant(me, obj(promotion.get("grant")));
        return new ArrayList<>();
    }

    // ---- stats, assets and files ----

    /** Each stat's highest value over all players, the card backs' measure: key category_stat. */
    private String globalStatistics() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><statistics>");
        for (Map.Entry<String, Object> category : obj(content.get("stats")).entrySet()) {
            Map<String, Double> highest = new TreeMap<>();
            for (Object player : obj(category.getValue()).values()) {
                for (Map.Entry<String, Object> stat : obj(player).entrySet()) {
                    try {
                        highest.merge(category.getKey() + "_" + stat.getKey(), Double.parseDouble(String.valueOf(stat.getValue())), Math::max);
                    } catch (NumberFormatException e) {
                        // not a number: no global value
                    }
                }
            }
            for (Map.Entry<String, Double> e : highest.entrySet()) {
                xml.append("<statistic><key>").append(e.getKey()).append("</key><value>").append(e.getValue()).append("</value></statistic>");
            }
        }
        return xml.append("</statistics>").toString();
    }

    /** The card model's player stats by category, as JSON text. */
    private Map<String, Object> cardModelStatistics(String id) {
        Map<String, Object> cm = obj(known(obj(content.get("cm")).get(id))), statistics = new LinkedHashMap<>();
        for (Map.Entry<String, Object> category : obj(content.get("stats")).entrySet()) {
            Object values = obj(category.getValue()).get(cm.get(category.getKey().equals("team") ? "tgid" : "gid"));
            if (values != null) {
                statistics.put(category.getKey(), values);
            }
        }
        return map("id", num(id), "statistics", gson.toJson(statistics));
    }

    private Map<String, Object> fileList() {
        List<Object> files = new ArrayList<>();
        for (String name : obj(wl.get("files")).keySet()) {
            files.add(map("fileVersionType", name));
        }
        return map("resultsMeta", map("files", String.valueOf(wl.get("filesEpoch"))), "results", Collections.singletonList(files));
    }

    // ---- Stormpath ----

    /**
     * The application's accounts (e-mail, password, names), signed in with an OAuth password grant
     * that hands out an access token and a refresh token; the sign-in the program registers with.
     */
    private Object stormpath(HttpExchange exchange, String r, String[] s, String body) {
        Map<String, Object> settings = obj(wl.get("stormpath"));
        // The Authorization header must equal "Basic " followed by the configured apiKey exactly.
        // Stormpath also accepts its own digest scheme, which this stub never matches and answers
        // with 401.
        if (!("Basic " + settings.get("apiKey")).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            throw stormpathError(401, 401, "Authentication with a valid API Key is required.");
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/stormpath/v1/";
        // A token resolves for as long as the server runs, even though the grant reply states
        // expires_in 3600. Stormpath stops resolving an access token once it expires. A refresh
        // token is stored in the same map, so it also resolves at accessTokens/.
        if (m(r, "GET stormpath/v1/accessTokens/*") && tokens.containsKey(s[3])) {
            return map("href", base + "accessTokens/" + s[3], "account", map("href", base + "accounts/" + tokens.get(s[3]).id));
        }
        String app = "stormpath/v1/applications/" + settings.get("application") + "/";
        // The form's grant_type is never read, so every request to this endpoint is handled as a
        // password grant. A refresh_token grant, which Stormpath's token endpoint accepts, carries
        // no username here and therefore fails with 7104.
        if (m(r, "POST " + app + "oauth/token")) {
            Map<String, String> form = form(body);
            Account a = accounts.get(String.valueOf(form.get("username")).toLowerCase(Locale.ROOT));
            if (a == null) {
                throw stormpathError(400, 7104, "Login attempt failed because there is no Account with that email.");
            }
            if (!a.password.equals(form.get("password"))) {
                throw stormpathError(400, 7100, "Login attempt failed because the specified password is incorrect.");
            }
            String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
            tokens.put(access, a);
            tokens.put(refresh, a);
            return map("access_token", access, "refresh_token", refresh, "token_type", "Bearer", "expires_in", 3600,
                    "stormpath_access_token_href", base + "accessTokens/" + access);
        }
        // Only a login or email field narrows the search, and it must match exactly, with case
        // ignored. With neither field the lookup key is the text "null", so GET lists no accounts.
        // Stormpath's accounts collection returns every account, or those matching any given
        // filter.
        Map<String, Object> args = m(r, "GET " + app + "accounts") ? obj(form(exchange.getRequestURI().getRawQuery())) : json(body);
        Account a = accounts.get(String.valueOf(args.containsKey("login") ? args.get("login") : args.get("email")).toLowerCase(Locale.ROOT));
        if (m(r, "GET " + app + "accounts")) {
            return map("href", base + "applications/" + settings.get("application") + "/accounts",
                    "items", a == null ? new ArrayList<>() : Collections.singletonList(account(base, a)));
        }
        // Any password is accepted here, including an empty one. Stormpath applies its directory's
        // password policy and rejects passwords that fail it.
        if (m(r, "POST " + app + "accounts")) {
            if (args.get("email") == null || args.get("password") == null) {
                throw stormpathError(400, 2000, "Property value is required.");
            }
            if (a != null) {
                throw stormpathError(409, 2001, "Account with that email already exists. Please choose another email.");
            }
            a = new Account(text(args.get("email")), text(args.get("givenName")), text(args.get("surname")), text(args.get("password")));
            accounts.put(a.email.toLowerCase(Locale.ROOT), a);
            return account(base, a);
        }
        // Only a reply shaped like Stormpath's is returned, and no reset e-mail is sent. The token
        // in its href is a fresh UUID that is not stored anywhere, so it cannot be used later.
        if (m(r, "POST " + app + "passwordResetTokens") && a != null) {
            return map("href", base + "applications/" + settings.get("application") + "/passwordResetTokens/" + UUID.randomUUID(),
                    "email", a.email, "account", map("href", base + "accounts/" + a.id));
        }
        // An empty object is returned and nothing is sent. Stormpath's verificationEmails endpoint
        // sends the account a verification e-mail.
        if (m(r, "POST " + app + "verificationEmails") && a != null) {
            return map();
        }
        throw stormpathError(404, 404, "The requested resource does not exist.");
    }

    private static Map<String, Object> account(String base, Account a) {
        return map("href", base + "accounts/" + a.id, "email", a.email, "givenName", a.givenName, "surname", a.surname,
                "status", "ENABLED");
    }

    private static Failure stormpathError(int status, int code, String message) {
        return new Failure(status, map("status", status, "code", code, "message", message, "developerMessage", message));
    }

    // ---- helpers ----

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Failure(400, map("message", "Badly encoded: " + text));
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> result = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            result.put(decode(nameAndValue[0]), nameAndValue.length > 1 ? decode(nameAndValue[1]) : "");
        }
        return result;
    }

    /** A JSON object as a map (numbers as Double); an absent text is an empty map. */
    private Map<String, Object> json(String text) {
        try {
            Map<String, Object> value = text == null || text.isEmpty() ? null : obj(gson.fromJson(text, Map.class));
            return value == null ? new HashMap<>() : value;
        } catch (RuntimeException e) {
            throw new Failure(400, map("message", "Not a JSON object: " + text));
        }
    }

    private static Object known(Object value) {
        if (value == null) {
            throw new Failure(404, map("message", "Not found"));
        }
        return value;
    }

    private static long num(Object value) {
        try {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new Declined("Not a number: " + value);
        }
    }

    /** An epoch of the request's headers; none yet is 0. */
    private static long header(Object value) {
        return value == null ? 0 : num(value);
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
