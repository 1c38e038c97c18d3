// Stand-in for the game's REST server, part 2 of 2 (Server.java is the HTTP side): the game state
// the server keeps in memory, worked out from the requests, and the writes it makes to the shared
// Firebase Realtime Database store (com.google.firebase.database.LocalTree).
package server;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.LocalTree;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Customers are keyed by the Firebase user behind the ID token of authorisation/session. Cards
 * and packs live only in the store (card/&lt;customer&gt;/&lt;cardId&gt;, pack/&lt;customer&gt;/&lt;packId&gt;), so
 * what the server deals, locks or moves reaches the app through its listeners. Every method runs
 * under the object's lock.
 */
final class Game {

    /** A refused request: HTTP status, error code and message of the {"error": {...}} reply. */
    static final class Refused extends RuntimeException {
        final int status;
        final int code;

        Refused(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static final int SESSION = 100, ID_TOKEN = 101, NOT_FOUND = 102, BAD_REQUEST = 103, NICKNAME_TAKEN = 110,
            NO_COINS = 120, NOT_VIP = 121, RECEIPT = 123, REWARD_NOT_DUE = 130, CARDS = 140, CLOSED = 141,
            NOT_YOURS = 142, BLOCKED = 143, SELF = 150;

    private static final class Customer {
        final int id;
        final String uid;
        String nickname = "";
        long coins;
        final Set<Integer> following = new HashSet<>();
        final Set<Integer> blocked = new HashSet<>();
        int rewardDay;
        long lastClaim;
        long nextReward;

        Customer(int id, String uid) {
            this.id = id;
            this.uid = uid;
        }
    }

    private static final class Session {
        final int custId;
        final long expires;

        Session(int custId, long expires) {
            this.custId = custId;
            this.expires = expires;
        }
    }

    private static final class Listing {
        final long id;
        final int custId;
        final String pool;
        long endTime;
        final boolean direct;
        final int recCustId;
        final String uuid;
        boolean completed, successful;
        int winner;
        long winningBid;
        final Map<String, String> cards;
        final List<String> requested;
        final List<Bid> bids = new ArrayList<>();

        Listing(long id, int custId, String pool, long endTime, boolean direct, int recCustId, String uuid,
                Map<String, String> cards, List<String> requested) {
            this.id = id;
            this.custId = custId;
            this.pool = pool;
            this.endTime = endTime;
            this.direct = direct;
            this.recCustId = recCustId;
            this.uuid = uuid;
            this.cards = cards;
            this.requested = requested;
        }
    }

    private static final class Bid {
        final long id;
        final Listing listing;
        final int custId;
        final Map<String, String> cards;
        boolean active = true;

        Bid(long id, Listing listing, int custId, Map<String, String> cards) {
            this.id = id;
            this.listing = listing;
            this.custId = custId;
            this.cards = cards;
        }
    }

    private final Map<String, Object> content;
    /** The content as JSON text, where the picture keys it names stand in quotes. */
    private final String named;
    private final String root;
    private final long sessionMillis;
    private final Random random = new Random();

    private final Map<Integer, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Customer> customersByUid = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Integer> providerOwners = new HashMap<>();
    private final Map<String, Integer> pendingPurchases = new HashMap<>();
    private final Map<Long, Listing> listings = new LinkedHashMap<>();
    private final Map<Long, Bid> bids = new HashMap<>();
    private final Map<String, Long> issued = new HashMap<>();
    /**
     * Process-wide: the store outlives a server restart, so no customer takes over the nodes of an
     * earlier one.
     */
    private static int nextCustomer = 1;
    private long nextCard = 1, nextPack = 1, nextListing = 1, nextBid = 1, nextPurchase = 1;

    /**
     * root is the store path the app's FirebaseHelper.basePath stands for ("" = the store's root);
     * the content's shared nodes are written there at once, with the avatars' and the shop
     * banner's picture URLs under cdn, this server's cdn/ address.
     */
    Game(Map<String, Object> content, String root, long sessionMillis, String cdn) {
        this.content = content;
        this.root = root;
        this.sessionMillis = sessionMillis;
        for (String node : new String[]{"cm", "co", "edition", "ci", "templates", "pack_model", "stats"}) {
            LocalTree.set(root + node, content.get(node));
        }
        Map<String, Object> avatars = new LinkedHashMap<>();
        for (Map.Entry<String, Object> avatar : obj(content.get("avatars")).entrySet()) {
            avatars.put(avatar.getKey(), cdn + avatar.getValue() + ".png");
        }
        LocalTree.set(root + "avatars", avatars);
        LocalTree.set(root + "dc/home/shop_banner/asset", cdn + content.get("shopBanner") + ".png");
        named = new Gson().toJson(content);
    }

    // ---- sessions and customers ----

    synchronized Map<String, Object> openSession(Map<String, Object> body) {
        FirebaseUser user = FirebaseAuth.userForIdToken(text(body, "token"));
        if (user == null) {
            throw new Refused(403, ID_TOKEN, "Unknown ID token");
        }
        Customer customer = customersByUid.get(user.getUid());
        if (customer == null) {
            customer = new Customer(nextCustomer++, user.getUid());
            customer.coins = number(content.get("startCoins"));
            // The app marks a nickname the customer has not chosen yet as "<custId>_notsetyet".
            customer.nickname = customer.id + "_notsetyet";
            customer.nextReward = System.currentTimeMillis();
            customers.put(customer.id, customer);
            customersByUid.put(customer.uid, customer);
            Map<String, Object> batch = new LinkedHashMap<>();
            newPack(customer, String.valueOf(content.get("starterPack")), batch);
            LocalTree.update(root, batch);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(customer.id, System.currentTimeMillis() + sessionMillis));
        return map("token", token);
    }

    /** The customer whose session token this is; an unknown or expired token is refused with 401. */
    synchronized int customerFor(String sessionToken) {
        Session session = sessionToken == null ? null : sessions.get(sessionToken);
        if (session == null || session.expires < System.currentTimeMillis()) {
            throw new Refused(401, SESSION, "Session expired");
        }
        return session.custId;
    }

    synchronized Map<String, Object> status(int me) {
        Customer c = customers.get(me);
        return map("custId", c.id, "nickname", c.nickname, "currency", map("0", c.coins));
    }

    synchronized Map<String, Object> setNickname(int me, Map<String, Object> body) {
        String nickname = text(body, "nickname").trim();
        if (nickname.isEmpty()) {
            throw new Refused(400, BAD_REQUEST, "Nickname missing");
        }
        Customer owner = byNickname(nickname);
        if (owner != null && owner.id != me) {
            throw new Refused(409, NICKNAME_TAKEN, "Nickname taken");
        }
        customers.get(me).nickname = nickname;
        return map("nickname", nickname);
    }

    /** A provider account is free when no other customer has checked it; a free one is kept for the caller. */
    synchronized Map<String, Object> checkProvider(int me, Map<String, Object> body) {
        String key = text(body, "provider") + ":" + text(body, "providerId");
        Integer owner = providerOwners.get(key);
        boolean free = owner == null || owner == me;
        if (free) {
            providerOwners.put(key, me);
        }
        return map("isFree", String.valueOf(free));
    }

    synchronized Map<String, Object> summary(int me, String id) {
        Customer c = customer(id);
        int followers = 0;
        for (Customer other : customers.values()) {
            if (other.following.contains(c.id)) {
                followers++;
            }
        }
        int activeTrades = 0;
        for (Listing l : listings.values()) {
            if (l.custId == c.id && !l.completed) {
                activeTrades++;
            }
        }
        return map("custId", c.id, "nickname", c.nickname, "ownedCardCount", cards(c.id).size(),
                "activeTrades", activeTrades, "followers", followers, "following", c.following.size(),
                "iFollow", customers.get(me).following.contains(c.id), "followsMe", c.following.contains(me));
    }

    // ---- friends ----

    synchronized Map<String, Object> follow(int me, String id, Map<String, Object> body) {
        Customer other = id == null ? byNickname(text(body, "nickname")) : customer(id);
        if (other == null) {
            throw new Refused(404, NOT_FOUND, "No such nickname");
        }
        if (other.id == me) {
            throw new Refused(400, SELF, "You cannot follow yourself");
        }
        customers.get(me).following.add(other.id);
        return map("followed", other.id);
    }

    synchronized Map<String, Object> unfollow(int me, String id) {
        customers.get(me).following.remove(customer(id).id);
        return map("unfollowed", Integer.parseInt(id));
    }

    /** Who follows the customer (direction true) and whom the customer follows (direction false). */
    synchronized List<Object> followers(String id) {
        Customer c = customer(id);
        List<Object> result = new ArrayList<>();
        for (Customer other : customers.values()) {
            if (other.following.contains(c.id)) {
                result.add(friend(c, other, true, c.following.contains(other.id)));
            }
        }
        for (int followed : c.following) {
            Customer other = customers.get(followed);
            result.add(friend(c, other, false, other.following.contains(c.id)));
        }
        return result;
    }

    private Map<String, Object> friend(Customer c, Customer other, boolean direction, boolean mutual) {
        return map("direction", direction, "follower", String.valueOf(other.id), "nickname", other.nickname,
                "mutual", mutual, "blocked", c.blocked.contains(other.id), "noOfTrades", String.valueOf(trades(other.id)));
    }

    synchronized Map<String, Object> block(int me, String id) {
        Customer other = customer(id);
        if (other.id == me) {
            throw new Refused(400, SELF, "You cannot block yourself");
        }
        customers.get(me).blocked.add(other.id);
        return map("blocked", other.id);
    }

    synchronized Map<String, Object> unblock(int me, String id) {
        customers.get(me).blocked.remove(customer(id).id);
        return map("unblocked", Integer.parseInt(id));
    }

    synchronized List<Object> blocked(int me) {
        List<Object> result = new ArrayList<>();
        for (int id : customers.get(me).blocked) {
            result.add(map("blocked", id, "nickname", customers.get(id).nickname));
        }
        return result;
    }

    // ---- cards ----

    /** For each card model the customer holds: count, locked count, card model and collection. */
    synchronized Map<String, Object> cardSummary(String id) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Object value : cards(customer(id).id).values()) {
            Map<String, Object> card = obj(value);
            String cmid = (String) card.get("cmid");
            Map<String, Object> entry = obj(result.get(cmid));
            if (entry == null) {
                entry = map("c", 0L, "l", 0L, "cm", cmid, "co", String.valueOf(cardModel(cmid).get("cid")));
                result.put(cmid, entry);
            }
            entry.put("c", (Long) entry.get("c") + 1);
            if (!"0".equals(card.get("status"))) {
                entry.put("l", (Long) entry.get("l") + 1);
            }
        }
        return result;
    }

    /** How many cards of each card model of the collection have been dealt so far. */
    synchronized List<Object> collectionCount(String collectionId) {
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, Object> e : obj(content.get("cm")).entrySet()) {
            if (String.valueOf(obj(e.getValue()).get("cid")).equals(collectionId)) {
                Long count = issued.get(e.getKey());
                result.add(map("mid", e.getKey(), "count", String.valueOf(count == null ? 0 : count)));
            }
        }
        return result;
    }

    // ---- store ----

    synchronized List<Object> products() {
        List<Object> result = new ArrayList<>();
        for (Object p : (List<?>) content.get("products")) {
            Map<String, Object> product = new LinkedHashMap<>(obj(p));
            product.remove("grant");
            result.add(product);
        }
        return result;
    }

    /**
     * Currency "0" pays with coins at once (VIP products only while VIP); any other currency is a
     * real-money purchase that waits for its confirmation.
     */
    synchronized Map<String, Object> purchase(int me, Map<String, Object> body) {
        Customer c = customers.get(me);
        Map<String, Object> product = product(text(body, "productId"));
        if (!"0".equals(text(body, "currencyId"))) {
            String purchaseId = "P" + nextPurchase++;
            pendingPurchases.put(purchaseId, me);
            return map("purchaseId", purchaseId, "needsConfirm", true);
        }
        double price = ((Number) product.get("storePriceCurrent")).doubleValue();
        if (product.get("storeGpProductId") != null) {
            throw new Refused(400, BAD_REQUEST, "Not sold for coins");
        }
        if (c.coins < price) {
            throw new Refused(400, NO_COINS, "Not enough coins");
        }
        if ("1".equals(obj(product.get("attributes")).get("vip")) && !isVip(c)) {
            throw new Refused(403, NOT_VIP, "VIP only");
        }
        c.coins -= (long) Math.ceil(price);
        return map("purchaseId", "P" + nextPurchase++, "needsConfirm", false, "products", grant(c, product));
    }

    /** A Google Play receipt cannot be checked here, so no real-money purchase is ever confirmed. */
    synchronized Map<String, Object> confirm(int me, Map<String, Object> body) {
        Integer buyer = pendingPurchases.get(text(body, "purchaseId"));
        if (buyer == null || buyer != me) {
            throw new Refused(404, NOT_FOUND, "No such purchase");
        }
        throw new Refused(400, RECEIPT, "The purchase receipt could not be verified");
    }

    private boolean isVip(Customer c) {
        Object updated = LocalTree.get(root + "status_user/" + c.uid + "/vip/channel_0/updated");
        return updated instanceof Number
                && ((Number) updated).longValue() + number(content.get("vipSeconds")) * 1000 > System.currentTimeMillis();
    }

    private Map<String, Object> grant(Customer c, Map<String, Object> product) {
        Map<String, Object> grant = obj(product.get("grant"));
        List<Object> packs = new ArrayList<>();
        Map<String, Object> batch = new LinkedHashMap<>();
        if (grant.get("packs") != null) {
            for (Map.Entry<String, Object> e : obj(grant.get("packs")).entrySet()) {
                List<Object> ids = new ArrayList<>();
                for (long i = number(e.getValue()); i > 0; i--) {
                    ids.add(newPack(c, e.getKey(), batch));
                }
                packs.add(map("mid", Long.parseLong(e.getKey()), "ids", ids));
            }
        }
        if (grant.get("coins") != null) {
            c.coins += number(grant.get("coins"));
        }
        LocalTree.update(root, batch);
        return map("cards", new ArrayList<>(), "packs", packs, "currency", new ArrayList<>());
    }

    private String newPack(Customer c, String packModelId, Map<String, Object> batch) {
        String id = "p" + nextPack++;
        batch.put("pack/" + c.id + "/" + id, map("id", id, "pmid", packModelId));
        return id;
    }

    /**
     * Deals the pack's cards at random from its pack model's collections into card/&lt;customer&gt;,
     * counts them in ccount and removes the pack, all in one write.
     */
    synchronized List<Object> openPack(int me, String packId) {
        Map<String, Object> pack = obj(LocalTree.get(root + "pack/" + me + "/" + packId));
        if (pack == null) {
            throw new Refused(404, NOT_FOUND, "No such pack");
        }
        Map<String, Object> packModel = obj(obj(content.get("pack_model")).get(String.valueOf(pack.get("pmid"))));
        List<String> pool = new ArrayList<>();
        for (Map.Entry<String, Object> e : obj(content.get("cm")).entrySet()) {
            Map<String, Object> cm = obj(e.getValue());
            if (((List<?>) packModel.get("collections")).contains(String.valueOf(cm.get("cid")))
                    && (number(cm.get("status")) & 1) == 0) {
                pool.add(e.getKey());
            }
        }
        Map<String, Object> batch = new LinkedHashMap<>();
        List<Object> dealt = new ArrayList<>();
        for (long i = number(packModel.get("size")); i > 0; i--) {
            String cmid = pool.get(random.nextInt(pool.size()));
            Map<String, Object> card = card("c" + nextCard++, cmid);
            batch.put("card/" + me + "/" + card.get("id"), card);
            issued.merge(cmid, 1L, Long::sum);
            batch.put("ccount/" + cmid + "/count", issued.get(cmid));
            dealt.add(card);
        }
        batch.put("pack/" + me + "/" + packId, null);
        LocalTree.update(root, batch);
        return dealt;
    }

    // ---- daily reward ----

    private Map<String, Object> reward() {
        return obj(content.get("dailyReward"));
    }

    synchronized Map<String, Object> rewardTimer(int me) {
        return map("channels", Collections.singletonList(
                map("id", reward().get("channel"), "nextReward", customers.get(me).nextReward / 1000)));
    }

    /** Claiming on the day after the last claim continues the run of days; later starts it again. */
    synchronized Map<String, Object> claimReward(int me, String channel) {
        if (!String.valueOf(reward().get("channel")).equals(channel)) {
            throw new Refused(404, NOT_FOUND, "No such reward");
        }
        Customer c = customers.get(me);
        long now = System.currentTimeMillis();
        if (now < c.nextReward) {
            throw new Refused(400, REWARD_NOT_DUE, "The reward is not due yet");
        }
        long interval = number(reward().get("intervalSeconds")) * 1000;
        List<?> coins = (List<?>) reward().get("coins");
        c.rewardDay = c.lastClaim > 0 && now - c.lastClaim < 2 * interval ? c.rewardDay % coins.size() + 1 : 1;
        c.lastClaim = now;
        c.nextReward = now + interval;
        long amount = number(coins.get(c.rewardDay - 1));
        c.coins += amount;
        return map("coins", amount, "number", c.rewardDay, "nextReward", c.nextReward / 1000);
    }

    // ---- trades ----

    synchronized Map<String, Object> poolId(String previous) {
        List<?> pools = (List<?>) content.get("tradePools");
        int next = 0;
        for (int i = 0; i < pools.size(); i++) {
            if (String.valueOf(obj(pools.get(i)).get("poolId")).equals(previous)) {
                next = (i + 1) % pools.size();
            }
        }
        return map("poolId", obj(pools.get(next)).get("poolId"));
    }

    /** The pool with its running listings; members are the customers who list in it. */
    synchronized Map<String, Object> pool(String id) {
        Map<String, Object> pool = poolEntry(id);
        if (pool == null) {
            throw new Refused(404, NOT_FOUND, "No such pool");
        }
        String poolId = String.valueOf(pool.get("poolId"));
        List<Object> trades = new ArrayList<>();
        Set<Object> members = new LinkedHashSet<>();
        for (Listing l : listings.values()) {
            if (!l.direct && poolId.equals(l.pool) && !l.completed && l.endTime > System.currentTimeMillis()) {
                trades.add(item(l));
                members.add(String.valueOf(l.custId));
            }
        }
        return map("poolId", poolId, "name", pool.get("name"), "privacyStatus", "public",
                "members", new ArrayList<>(members), "trades", trades);
    }

    /**
     * The pool of this id. "0", the app's pool id before it was handed one (SharedPrefsHelper's
     * default, also what GetTradePoolId sends then), stands for the first pool.
     */
    private Map<String, Object> poolEntry(String poolId) {
        if ("0".equals(poolId)) {
            return obj(((List<?>) content.get("tradePools")).get(0));
        }
        for (Object p : (List<?>) content.get("tradePools")) {
            if (String.valueOf(obj(p).get("poolId")).equals(poolId)) {
                return obj(p);
            }
        }
        return null;
    }

    /** listings, listingsBidOn, completedListings, offersMade, offersReceived or completedOffers of the customer. */
    synchronized Map<String, Object> mine(int me, String which) {
        if (!Arrays.asList("listings", "listingsBidOn", "completedListings", "offersMade", "offersReceived",
                "completedOffers").contains(which)) {
            throw new Refused(404, NOT_FOUND, "Not found");
        }
        List<Object> items = new ArrayList<>();
        for (Listing l : listings.values()) {
            boolean bidOn = false;
            for (Bid b : l.bids) {
                bidOn |= b.active && b.custId == me;
            }
            boolean take;
            switch (which) {
                case "listings": take = !l.direct && !l.completed && l.custId == me; break;
                case "listingsBidOn": take = !l.direct && !l.completed && bidOn; break;
                case "completedListings": take = !l.direct && l.completed && (l.custId == me || hasBid(l, me)); break;
                case "offersMade": take = l.direct && !l.completed && l.custId == me; break;
                case "offersReceived": take = l.direct && !l.completed && l.recCustId == me; break;
                default: // completedOffers
                    take = l.direct && l.completed && (l.custId == me || l.recCustId == me); break;
            }
            if (take) {
                items.add(item(l));
            }
        }
        String key = which.startsWith("completed") ? "completed" : which.startsWith("offers") ? "offers" : "listings";
        return map(key, items);
    }

    private boolean hasBid(Listing l, int me) {
        for (Bid b : l.bids) {
            if (b.custId == me) {
                return true;
            }
        }
        return false;
    }

    synchronized Map<String, Object> listing(String id) {
        return item(listing(id, false));
    }

    synchronized Map<String, Object> listingBids(String id) {
        List<Object> result = new ArrayList<>();
        for (Bid b : listing(id, false).bids) {
            result.add(map("bidId", String.valueOf(b.id), "nickname", customers.get(b.custId).nickname,
                    "custId", (long) b.custId, "active", b.active, "bidCardModelIds", counts(b.cards.values())));
        }
        return map("bids", result);
    }

    /** Lists available cards in a pool for duration seconds; the cards are locked while listed. */
    synchronized Map<String, Object> listInPool(int me, Map<String, Object> body) {
        Map<String, Object> poolEntry = poolEntry(text(body, "pool"));
        if (poolEntry == null) {
            throw new Refused(400, BAD_REQUEST, "No such pool");
        }
        String pool = String.valueOf(poolEntry.get("poolId"));
        long duration = number(body.get("duration"));
        if (duration <= 0) {
            throw new Refused(400, BAD_REQUEST, "Duration missing");
        }
        Map<String, String> cards = available(me, texts(body, "cards"));
        Listing l = new Listing(nextListing++, me, pool, System.currentTimeMillis() + duration * 1000, false, 0,
                UUID.randomUUID().toString(), cards, knownCardModels(texts(body, "requested")));
        listings.put(l.id, l);
        lock(me, cards, "1");
        return map("created", String.valueOf(l.id));
    }

    synchronized Map<String, Object> bid(int me, Map<String, Object> body) {
        Listing l = listing(text(body, "listingId"), false);
        if (l.direct || l.completed || l.endTime <= System.currentTimeMillis()) {
            throw new Refused(400, CLOSED, "The listing is closed");
        }
        if (l.custId == me) {
            throw new Refused(400, SELF, "You cannot bid on your own listing");
        }
        if (customers.get(l.custId).blocked.contains(me)) {
            throw new Refused(403, BLOCKED, "Blocked");
        }
        Bid b = new Bid(nextBid++, l, me, available(me, texts(body, "cards")));
        bids.put(b.id, b);
        l.bids.add(b);
        lock(me, b.cards, "1");
        alert(l.custId, me, l, b, 3);
        return map("created", String.valueOf(b.id));
    }

    synchronized Map<String, Object> withdrawBid(int me, String id) {
        Bid b = bid(id);
        if (b.custId != me) {
            throw new Refused(403, NOT_YOURS, "Not your bid");
        }
        if (!b.active || b.listing.completed) {
            throw new Refused(400, CLOSED, "The bid is closed");
        }
        b.active = false;
        lock(me, b.cards, "0");
        alert(b.listing.custId, me, b.listing, b, 4);
        return map("deleted", String.valueOf(b.id));
    }

    /** The lister takes one bid: cards change hands, the other bidders get theirs back. */
    synchronized Map<String, Object> acceptBid(int me, String id, Map<String, Object> body) {
        Bid b = bid(id);
        Listing l = b.listing;
        if (!text(body, "listingId").equals(String.valueOf(l.id))) {
            throw new Refused(400, BAD_REQUEST, "The bid is not on that listing");
        }
        if (l.custId != me) {
            throw new Refused(403, NOT_YOURS, "Not your listing");
        }
        if (!b.active || l.completed) {
            throw new Refused(400, CLOSED, "The bid is closed");
        }
        Map<String, Object> batch = new LinkedHashMap<>();
        move(l.cards, me, b.custId, batch);
        move(b.cards, b.custId, me, batch);
        List<Bid> losers = new ArrayList<>();
        for (Bid other : l.bids) {
            if (other != b && other.active) {
                other.active = false;
                setStatus(other.custId, other.cards, "0", batch);
                losers.add(other);
            }
        }
        LocalTree.update(root, batch);
        l.completed = true;
        l.successful = true;
        l.winner = b.custId;
        l.winningBid = b.id;
        for (Bid other : losers) {
            alert(other.custId, me, l, other, 6);
        }
        alert(b.custId, me, l, b, 1);
        return map("accepted", String.valueOf(b.id));
    }

    /** The lister (or offer maker) takes a running listing back; its cards and any bids are released. */
    synchronized Map<String, Object> deleteListing(int me, String id) {
        Listing l = listing(id, false);
        if (l.custId != me) {
            throw new Refused(403, NOT_YOURS, "Not your listing");
        }
        if (l.completed) {
            throw new Refused(400, CLOSED, "The listing is closed");
        }
        Map<String, Object> batch = new LinkedHashMap<>();
        setStatus(me, l.cards, "0", batch);
        for (Bid b : l.bids) {
            if (b.active) {
                b.active = false;
                setStatus(b.custId, b.cards, "0", batch);
                alert(b.custId, me, l, b, 6);
            }
        }
        LocalTree.update(root, batch);
        listings.remove(l.id);
        return map("deleted", String.valueOf(l.id));
    }

    /** An offer of cards to one customer for the requested card models; uuid names the trade it answers. */
    synchronized Map<String, Object> offer(int me, Map<String, Object> body) {
        Customer other = customer(text(body, "customer"));
        if (other.id == me) {
            throw new Refused(400, SELF, "You cannot trade with yourself");
        }
        if (other.blocked.contains(me)) {
            throw new Refused(403, BLOCKED, "Blocked");
        }
        Map<String, String> cards = available(me, texts(body, "cards"));
        String uuid = body.get("uuid") == null ? UUID.randomUUID().toString() : text(body, "uuid");
        Listing l = new Listing(nextListing++, me, null, System.currentTimeMillis(), true, other.id, uuid, cards,
                knownCardModels(texts(body, "requested")));
        listings.put(l.id, l);
        lock(me, cards, "1");
        alert(other.id, me, l, null, body.get("uuid") == null ? 8 : 11);
        return map("created", String.valueOf(l.id), "uuid", uuid);
    }

    /** The receiver gives one available card for each requested card model and gets the offered cards. */
    synchronized Map<String, Object> acceptOffer(int me, String id, Map<String, Object> body) {
        Listing l = listing(id, true);
        if (l.recCustId != me) {
            throw new Refused(403, NOT_YOURS, "Not your offer");
        }
        if (l.completed) {
            throw new Refused(400, CLOSED, "The offer is closed");
        }
        Map<String, String> given = available(me, texts(body, "cards"));
        List<String> wanted = new ArrayList<>(l.requested);
        for (String cmid : given.values()) {
            if (!wanted.remove(cmid)) {
                throw new Refused(400, CARDS, "These are not the requested cards");
            }
        }
        if (!wanted.isEmpty()) {
            throw new Refused(400, CARDS, "Some requested cards are missing");
        }
        Map<String, Object> batch = new LinkedHashMap<>();
        move(l.cards, l.custId, me, batch);
        move(given, me, l.custId, batch);
        LocalTree.update(root, batch);
        l.completed = true;
        l.successful = true;
        l.winner = me;
        l.endTime = System.currentTimeMillis();
        alert(l.custId, me, l, null, 9);
        return map("accepted", String.valueOf(l.id));
    }

    synchronized Map<String, Object> rejectOffer(int me, String id) {
        Listing l = listing(id, true);
        if (l.recCustId != me) {
            throw new Refused(403, NOT_YOURS, "Not your offer");
        }
        if (l.completed) {
            throw new Refused(400, CLOSED, "The offer is closed");
        }
        lock(l.custId, l.cards, "0");
        l.completed = true;
        l.endTime = System.currentTimeMillis();
        alert(l.custId, me, l, null, 10);
        return map("rejected", String.valueOf(l.id));
    }

    /** A listing as the app's GenericTradeItem reads it. */
    private Map<String, Object> item(Listing l) {
        int bidCount = 0;
        for (Bid b : l.bids) {
            bidCount += b.active ? 1 : 0;
        }
        Map<String, Object> item = map("listingId", String.valueOf(l.id), "nickname", customers.get(l.custId).nickname,
                "custId", String.valueOf(l.custId), "numberOfBids", bidCount, "endTime", l.endTime,
                "winningBid", l.winningBid, "direct", l.direct, "completed", l.completed, "successful", l.successful,
                "listedCardModelIds", counts(l.cards.values()), "requestedCardModelIds", l.requested, "uuid", l.uuid);
        if (l.winner != 0) {
            item.put("winner", String.valueOf(l.winner));
        }
        if (l.direct) {
            item.put("recCustId", String.valueOf(l.recCustId));
            item.put("recNickname", customers.get(l.recCustId).nickname);
        }
        return item;
    }

    private List<Object> counts(Iterable<String> cmids) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String cmid : cmids) {
            counts.merge(cmid, 1, Integer::sum);
        }
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            result.add(map("cmid", e.getKey(), "count", e.getValue()));
        }
        return result;
    }

    private int trades(int custId) {
        int count = 0;
        for (Listing l : listings.values()) {
            count += l.successful && (l.custId == custId || l.winner == custId) ? 1 : 0;
        }
        return count;
    }

    private Listing listing(String id, boolean direct) {
        Listing l = null;
        try {
            l = listings.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            // not a listing id
        }
        if (l == null || (direct && !l.direct)) {
            throw new Refused(404, NOT_FOUND, "No such listing");
        }
        return l;
    }

    private Bid bid(String id) {
        Bid b = null;
        try {
            b = bids.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            // not a bid id
        }
        if (b == null) {
            throw new Refused(404, NOT_FOUND, "No such bid");
        }
        return b;
    }

    /** The given card ids, each the customer's and not locked, mapped to their card models. */
    private Map<String, String> available(int custId, List<String> ids) {
        Map<String, Object> owned = cards(custId);
        Map<String, String> result = new LinkedHashMap<>();
        for (String id : ids) {
            Map<String, Object> card = obj(owned.get(id));
            if (card == null || !"0".equals(card.get("status")) || result.containsKey(id)) {
                throw new Refused(400, CARDS, "You haven't got these cards available");
            }
            result.put(id, (String) card.get("cmid"));
        }
        if (result.isEmpty()) {
            throw new Refused(400, CARDS, "No cards given");
        }
        return result;
    }

    private List<String> knownCardModels(List<String> cmids) {
        for (String cmid : cmids) {
            cardModel(cmid);
        }
        return cmids;
    }

    private void lock(int custId, Map<String, String> cards, String status) {
        Map<String, Object> batch = new LinkedHashMap<>();
        setStatus(custId, cards, status, batch);
        LocalTree.update(root, batch);
    }

    private void setStatus(int custId, Map<String, String> cards, String status, Map<String, Object> batch) {
        for (String id : cards.keySet()) {
            batch.put("card/" + custId + "/" + id + "/status", status);
        }
    }

    private void move(Map<String, String> cards, int from, int to, Map<String, Object> batch) {
        for (Map.Entry<String, String> e : cards.entrySet()) {
            batch.put("card/" + from + "/" + e.getKey(), null);
            batch.put("card/" + to + "/" + e.getKey(), card(e.getKey(), e.getValue()));
        }
    }

    private static Map<String, Object> card(String id, String cmid) {
        return map("id", id, "cmid", cmid, "status", "0", "rec", String.valueOf(System.currentTimeMillis()));
    }

    /** A trade alert under alert/trade/&lt;to&gt;, from the customer who acted. */
    private void alert(int to, int from, Listing l, Bid b, int type) {
        Map<String, Object> alert = map("custId", String.valueOf(from), "nickname", customers.get(from).nickname,
                "date", System.currentTimeMillis(), "lid", l.id, "type", (long) type);
        if (b != null) {
            alert.put("bid", b.id);
        }
        LocalTree.push(root + "alert/trade/" + to, alert);
    }

    // ---- news, FAQ and events, pictures ----

    /** The first count news or FAQ posts, newest first, as the app's NewsItem and FAQItem read them. */
    synchronized Map<String, Object> feed(String kind, String count, String base) {
        List<Object> posts = new ArrayList<>();
        int n;
        try {
            n = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            throw new Refused(404, NOT_FOUND, "Not found");
        }
        for (Object value : (List<?>) content.get(kind)) {
            if (posts.size() == n) {
                break;
            }
            Map<String, Object> post = obj(value);
            String image = base + "cdn/" + post.get("image") + ".png";
            posts.add(map("id", post.get("id"), "url", base + (kind.equals("news") ? "news" : "help") + "/post/" + post.get("id"),
                    "title", post.get("title"), "excerpt", post.get("excerpt"), "thumbnail", image,
                    "thumbnail_images", map("full", map("url", image))));
        }
        return map("posts", posts);
    }

    /** The page a news or FAQ post's url opens. */
    synchronized String page(String kind, String id) {
        for (Object value : (List<?>) content.get(kind)) {
            Map<String, Object> post = obj(value);
            if (post.get("id").equals(id)) {
                return "<html><body><h1>" + post.get("title") + "</h1>" + post.get("content") + "</body></html>";
            }
        }
        throw new Refused(404, NOT_FOUND, "No such post");
    }

    /**
     * The kind of picture of cdn/&lt;key&gt;.png, for a key the content names: the first kind whose
     * pattern the key's name matches (card faces; shop rows' pictures and the older program's coin
     * products; pack art; avatars; the shop banner and news and FAQ images; team logos). Each kind has one
     * placeholder, stubs/server/cdn/&lt;kind&gt;.png; other keys are not found.
     */
    synchronized String picture(String file) {
        String[][] kinds = {{"cm\\d+_front", "card"}, {".*_(background|avatar)|coins_.*", "shop_row"},
                {"pack_.*", "pack"}, {"avatar_.*", "avatar"}, {"shop_banner|news_.*|faq_.*", "banner"}, {"logo_.*", "logo"}};
        String key = file.replaceAll("\\.png$", "");
        for (String[] kind : kinds) {
            if (key.matches(kind[0]) && file.endsWith(".png") && named.contains("\"" + key + "\"")) {
                return kind[1];
            }
        }
        throw new Refused(404, NOT_FOUND, "Not found");
    }

    /**
     * The events, each dated its "day" (days from today) at its "time" if it has one, written as
     * the app's JSONparser reads occurrenceStartDateTime, e.g. "March 05, 2026 1:00 PM".
     */
    synchronized Map<String, Object> calendar() {
        List<Object> items = new ArrayList<>();
        for (Object value : (List<?>) content.get("calendar")) {
            Map<String, Object> event = obj(value);
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, (int) number(event.get("day")));
            String date = new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(day.getTime());
            items.add(map("cal_item_id", event.get("cal_item_id"), "description", event.get("description"),
                    "occurrenceStartDateTime", event.containsKey("time") ? date + " " + event.get("time") : date));
        }
        return map("items", items);
    }

    // ---- helpers ----

    private Map<String, Object> cards(int custId) {
        Map<String, Object> cards = obj(LocalTree.get(root + "card/" + custId));
        return cards == null ? new LinkedHashMap<String, Object>() : cards;
    }

    private Map<String, Object> cardModel(String cmid) {
        Map<String, Object> cm = obj(obj(content.get("cm")).get(cmid));
        if (cm == null) {
            throw new Refused(404, NOT_FOUND, "No such card model " + cmid);
        }
        return cm;
    }

    private Map<String, Object> product(String storeId) {
        for (Object p : (List<?>) content.get("products")) {
            if (obj(p).get("storeId").equals(storeId)) {
                return obj(p);
            }
        }
        throw new Refused(404, NOT_FOUND, "No such product");
    }

    private Customer customer(String id) {
        Customer c = null;
        try {
            c = customers.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // not a customer id
        }
        if (c == null) {
            throw new Refused(404, NOT_FOUND, "No such customer");
        }
        return c;
    }

    private Customer byNickname(String nickname) {
        for (Customer c : customers.values()) {
            if (c.nickname.equalsIgnoreCase(nickname)) {
                return c;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object value) {
        return (Map<String, Object>) value;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static long number(Object value) {
        if (!(value instanceof Number)) {
            throw new Refused(400, BAD_REQUEST, "Number missing");
        }
        return ((Number) value).longValue();
    }

    private static String text(Map<String, Object> body, String field) {
        Object value = body.get(field);
        if (value == null) {
            throw new Refused(400, BAD_REQUEST, field + " missing");
        }
        return value instanceof Number ? String.valueOf(((Number) value).longValue()) : String.valueOf(value);
    }

    private static List<String> texts(Map<String, Object> body, String field) {
        List<String> result = new ArrayList<>();
        if (body.get(field) instanceof List) {
            for (Object value : (List<?>) body.get(field)) {
                result.add(String.valueOf(value));
            }
        }
        return result;
    }
}
