/*
 * Stand-in for the app's own REST server, which can't be had. A small in-memory server on the JDK's
 * com.sun.net.httpserver and org.json that answers the API described in shared/DESIGN.md ("The
 * server's API") under /api/ on 127.0.0.1, computing each answer from the state it keeps. That state
 * starts from seed.json beside this file; images are served under /media/<name>, from images/ beside
 * this file or from uploads. It uses only the org.json calls that Android's org.json also has, since
 * tests run it inside Robolectric.
 *
 * Tests: start(port), reset(), verifyShop(email), setAppVersion(version).
 * Alone: java -cp <classes>:<org.json jar> stubserver.StubServer [port]   (port defaults to 8765);
 * a line "verify EMAIL" typed on its standard input verifies that shop.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final Object NULL = JSONObject.NULL;
    private static final String[] CUSTOMER_FIELDS = {"name", "email", "password", "gender"};
    private static final String[] SHOP_FIELDS = {"owner_name", "name", "email", "phone", "address", "area_id",
            "location_latitude", "location_longitude", "password"};

    private static HttpServer server;
    private static int port = 8765;
    private static JSONObject db;                                        // all state: a fresh copy of seed.json after reset
    private static final Map<String, Integer> tokens = new HashMap<>();  // bearer token -> account id
    private static final Map<String, String> media = new HashMap<>();    // temporary-media token -> image name
    private static final Map<String, byte[]> uploads = new HashMap<>();  // uploaded image name -> bytes
    private static String appVersion;
    private static int uploadCount;
    // the request being answered (requests are answered one at a time, under the class lock)
    private static String lang;
    private static JSONObject viewer;

    static {
        reset();
    }

    private StubServer() {
    }

    /**
     * Starts listening on 127.0.0.1:port; does nothing when already started. A server that another
     * copy of this class (another Robolectric sandbox) left on the JVM is stopped first.
     */
    public static synchronized void start(int p) {
        if (server != null) return;
        Object other = System.getProperties().get("stubserver.running");
        if (other instanceof HttpServer) ((HttpServer) other).stop(0);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        port = p;
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put("stubserver.running", server);
    }

    /** Stops listening, like a server that cannot be reached; the next start listens again. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
        System.getProperties().remove("stubserver.running");
    }

    /** Puts every account, token, product, list, upload and the app version back to the seed state. */
    public static synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            db = new JSONObject(new String(in.readAllBytes(), UTF_8));
            tokens.clear();
            appVersion = db.getJSONObject("app").getString("version");
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        media.clear();
        uploads.clear();
    }

    /** Marks the shop with this e-mail as verified; false when there is no such shop. */
    public static synchronized boolean verifyShop(String email) {
        try {
            JSONObject a = byEmail(email);
            if (a == null || !a.getString("type").equals("shop")) return false;
            a.put("is_verified", true);
            return true;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The version that utilities/apps reports (until the next reset). */
    public static synchronized void setAppVersion(String version) {
        appVersion = version;
    }

    public static void main(String[] args) throws IOException {
        int p = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(p);
        System.out.println("StubServer listening on http://127.0.0.1:" + p + "/api/  (type: verify EMAIL)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            if (w.length == 2 && w[0].equals("verify")) {
                System.out.println(verifyShop(w[1]) ? "verified " + w[1] : "no shop with e-mail " + w[1]);
            } else if (!line.isBlank()) {
                System.out.println("commands: verify EMAIL");
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static final class Fail extends RuntimeException {
        final int code;
        final JSONObject body;

        Fail(int code, JSONObject body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    private static Fail fail(int code, String message) throws JSONException {
        return new Fail(code, new JSONObject().put("message", message));
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/") && ex.getRequestMethod().equals("GET")) {
                out = imageBytes(path.substring(7));
                type = mime(out);
            } else {
                Map<String, String> in = form(ex.getRequestURI().getRawQuery());
                in.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
                synchronized (StubServer.class) {
                    out = route(ex, path, in).toString().getBytes(UTF_8);
                }
            }
        } catch (Fail f) {
            code = f.code;
            out = f.body.toString().getBytes(UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            type = "text/plain; charset=utf-8";
            out = e.toString().getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject route(HttpExchange ex, String path, Map<String, String> in) throws JSONException {
        if (!path.startsWith("/api/")) throw fail(404, "Not found.");
        String accept = ex.getRequestHeaders().getFirst("Accept-Language");
        lang = accept != null && accept.trim().toLowerCase().startsWith("ar") ? "ar" : "en";
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Integer who = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        viewer = who == null ? null : opt("accounts", String.valueOf(who));
        // "products/12/wishlist" becomes the route "products/#/wishlist" with id 12
        String[] segs = path.substring(5).split("/");
        int id = 0;
        for (int i = 0; i < segs.length; i++) {
            if (segs[i].matches("\\d{1,9}")) {
                id = Integer.parseInt(segs[i]);
                segs[i] = "#";
            }
        }
        final int key = id;
        switch (ex.getRequestMethod() + " " + String.join("/", segs)) {
            case "GET static-feed":
                return data(new JSONArray()
                        .put(data(shopList(s -> s.getBoolean("is_verified"))))
                        .put(data(ads()))
                        .put(data(briefs(first(offers(), 10))))
                        .put(data(briefs(first(trending(), 10)))));
            case "GET utilities/apps":
                return data(new JSONObject().put("android",
                        new JSONObject(db.getJSONObject("app").toString()).put("version", appVersion)));
            case "GET areas":
                return data(rows("areas", a -> true, "id"));
            case "GET categories":
                return data(rows("categories", c -> !in.containsKey("type") || c.getString("type").equals(in.get("type")), "id", "type"));
            case "GET categories/#/sub-categories":
                find("categories", key);
                return data(rows("sub_categories", s -> s.getInt("category_id") == key, "id", "category_id"));
            case "GET categories/#/products":
                find("categories", key);
                return paged(products(p -> categoriesOf(p).contains(key)), in, path);
            case "POST register/customer":
            case "POST register/shop":
                return signIn(saveAccount(null, in, segs[1]));
            case "POST login": {
                JSONObject e = new JSONObject();
                require(in, e, "email", "password");
                check(e);
                JSONObject a = byEmail(in.get("email"));
                if (a == null || !a.getString("password").equals(in.get("password"))) {
                    error(e, "email", "These credentials do not match our records.");
                }
                check(e);
                return signIn(a);
            }
            case "GET profile":
                return data(profile(me()));
            case "PATCH profile":
                return data(profile(saveAccount(me(), in, me().getString("type"))));
            case "POST temporary-media": {
                JSONObject e = new JSONObject();
                require(in, e, "file");
                byte[] image = in.containsKey("file") ? decodeImage(in.get("file"), e, "file") : null;
                check(e);
                String token = UUID.randomUUID().toString();
                media.put(token, store(image));
                return new JSONObject().put("token", token);
            }
            case "POST products":
                if (!me().getString("type").equals("shop")) throw fail(403, "This action is unauthorized.");
                return data(detail(saveProduct(null, in)));
            case "GET products": {
                String type = in.containsKey("type") ? in.get("type") : "";
                List<JSONObject> list = in.containsKey("sub_category")
                        ? products(p -> ints(p.getJSONArray("sub_categories")).contains(number(in.get("sub_category"))))
                        : type.equals("last_offers") ? offers() : type.equals("trend_products") ? trending() : products(p -> true);
                return data(briefs(list));
            }
            case "GET products/#":
                return data(detail(find("products", key)));
            case "PATCH products/#":
                return data(detail(saveProduct(ownProduct(key), in)));
            case "DELETE products/#": {
                JSONObject p = ownProduct(key);
                remove(db.getJSONArray("products"), p);
                JSONArray wishes = db.getJSONArray("wishlist");
                for (int i = wishes.length() - 1; i >= 0; i--) {
                    if (wishes.getJSONArray(i).getInt(1) == key) wishes.remove(i);
                }
                return new JSONObject().put("message", "Product deleted.");
            }
            case "POST products/#/wishlist":
            case "DELETE products/#/wishlist":
                me();
                find("products", key);
                setPair("wishlist", me().getInt("id"), key, ex.getRequestMethod().equals("POST"));
                return new JSONObject().put("message", "Wishlist updated.");
            case "GET wishlist": {
                int me = me().getInt("id");
                return data(briefs(products(p -> pair("wishlist", me, p.getInt("id")))));
            }
            case "GET shops":
                return data(shopList(s -> s.getBoolean("is_verified")));
            case "GET shops/#":
                return data(shopDetail(shop(key)));
            case "GET shops/#/products":
                shop(key);
                return paged(products(p -> p.getInt("shop_id") == key), in, path);
            case "POST shops/#/rating": {
                int me = me().getInt("id");
                JSONObject s = shop(key);
                JSONObject e = new JSONObject();
                require(in, e, "rate");
                int rate = in.containsKey("rate") ? number(in.get("rate")) : 0;
                if (in.containsKey("rate") && (rate < 1 || rate > 5)) error(e, "rate", "The rate must be between 1 and 5.");
                check(e);
                JSONArray ratings = db.getJSONArray("ratings");
                for (int i = ratings.length() - 1; i >= 0; i--) {
                    JSONObject r = ratings.getJSONObject(i);
                    if (r.getInt("shop_id") == key && r.getInt("user_id") == me) ratings.remove(i);
                }
                ratings.put(new JSONObject().put("shop_id", key).put("user_id", me).put("rate", rate)
                        .put("comment", value(in.get("comment"))));
                return data(shopDetail(s));
            }
            case "POST shops/#/favorite":
            case "DELETE shops/#/favorite":
                me();
                shop(key);
                setPair("favorites", me().getInt("id"), key, ex.getRequestMethod().equals("POST"));
                return new JSONObject().put("message", "Saved shops updated.");
            case "GET favorite-shops": {
                int me = me().getInt("id");
                return data(shopList(s -> pair("favorites", me, s.getInt("id"))));
            }
            case "GET message-threads": {
                int me = me().getInt("id");
                JSONArray threads = new JSONArray();
                for (JSONObject t : all("message_threads")) {
                    if (t.getInt("customer_id") == me || t.getInt("shop_id") == me) {
                        threads.put(copy(t, "id", "last_message"));
                    }
                }
                return data(threads);
            }
            default:
                throw fail(404, "Not found.");
        }
    }

    // ---------------------------------------------------------------- accounts

    private static JSONObject me() throws JSONException {
        if (viewer == null) throw fail(401, "Unauthenticated.");
        return viewer;
    }

    private static JSONObject byEmail(String email) throws JSONException {
        for (JSONObject a : all("accounts")) {
            if (a.getString("email").equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    /** Registers an account (a == null) or updates it from the register fields. */
    private static JSONObject saveAccount(JSONObject a, Map<String, String> in, String type) throws JSONException {
        boolean shop = type.equals("shop");
        String[] fields = shop ? SHOP_FIELDS : CUSTOMER_FIELDS;
        JSONObject e = new JSONObject();
        require(in, e, fields);
        JSONObject other = byEmail(in.get("email"));
        if (other != null && other != a) error(e, "email", "The email has already been taken.");
        if (!shop && in.containsKey("gender") && !in.get("gender").matches("male|female")) {
            error(e, "gender", "The selected gender is invalid.");
        }
        if (shop && !blank(in.get("area_id")) && opt("areas", in.get("area_id")) == null) {
            error(e, "area_id", "The selected area id is invalid.");
        }
        byte[] avatar = blank(in.get("avatar_base64")) ? null : decodeImage(in.get("avatar_base64"), e, "avatar_base64");
        check(e);
        if (a == null) {
            a = new JSONObject().put("id", nextId("accounts")).put("type", type).put("is_verified", !shop).put("avatar", NULL);
            db.getJSONArray("accounts").put(a);
        }
        for (String k : fields) a.put(k, in.get(k));
        for (String k : shop ? new String[]{"description", "facebook_url"} : new String[]{"phone"}) a.put(k, value(in.get(k)));
        if (shop) a.put("area_id", number(in.get("area_id")));
        a.put("onesignal_player_id", value(in.get("onesignal-player-id")));
        if (avatar != null) a.put("avatar", store(avatar));
        return a;
    }

    private static JSONObject signIn(JSONObject a) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.getInt("id"));
        return new JSONObject().put("token", token).put("data", profile(a));
    }

    private static JSONObject profile(JSONObject a) throws JSONException {
        JSONObject p = a.getString("type").equals("shop")
                ? copy(a, "id", "type", "name", "owner_name", "email", "phone", "address", "area_id",
                "location_latitude", "location_longitude", "facebook_url", "description", "is_verified")
                : copy(a, "id", "type", "name", "email", "phone", "gender", "is_verified");
        return p.put("avatar", images(a.opt("avatar")));
    }

    // ---------------------------------------------------------------- shops

    private static JSONObject shop(int id) throws JSONException {
        JSONObject a = find("accounts", id);
        if (!a.getString("type").equals("shop")) throw fail(404, "Not found.");
        return a;
    }

    private static JSONArray shopList(Test filter) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject a : all("accounts")) {
            if (a.getString("type").equals("shop") && filter.test(a)) list.put(shopBrief(a));
        }
        return list;
    }

    private static JSONObject shopBrief(JSONObject a) throws JSONException {
        return copy(a, "id", "name").put("avatar", images(a.opt("avatar")));
    }

    private static JSONObject shopDetail(JSONObject a) throws JSONException {
        boolean saved = viewer != null && pair("favorites", viewer.getInt("id"), a.getInt("id"));
        return shopBrief(a).put("description", a.opt("description")).put("address", a.opt("address"))
                .put("facebook_url", a.opt("facebook_url")).put("rating", rating(a))
                .put("links", new JSONObject().put(saved ? "remove_from_favorites" : "add_to_favorites", new JSONObject()));
    }

    private static JSONObject rating(JSONObject shop) throws JSONException {
        int sum = 0, n = 0;
        for (JSONObject r : all("ratings")) {
            if (r.getInt("shop_id") == shop.getInt("id")) {
                sum += r.getInt("rate");
                n++;
            }
        }
        return new JSONObject().put("average", n == 0 ? NULL : Math.round(10.0 * sum / n) / 10.0);
    }

    // ---------------------------------------------------------------- products

    private interface Test {
        boolean test(JSONObject o) throws JSONException;
    }

    /** All products that pass the filter, newest first (the table is kept in id order). */
    private static List<JSONObject> products(Test filter) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : all("products")) if (filter.test(p)) list.add(0, p);
        return list;
    }

    private static List<JSONObject> offers() throws JSONException {
        return products(p -> !p.isNull("original_price"));
    }

    /** Wish-listed products, the most wish-listed first. */
    private static List<JSONObject> trending() throws JSONException {
        Map<Integer, Integer> count = new HashMap<>();
        JSONArray wishes = db.getJSONArray("wishlist");
        for (int i = 0; i < wishes.length(); i++) count.merge(wishes.getJSONArray(i).getInt(1), 1, Integer::sum);
        List<JSONObject> list = new ArrayList<>();
        for (int n = wishes.length(); n > 0; n--) {
            final int times = n;
            list.addAll(products(p -> count.get(p.getInt("id")) != null && count.get(p.getInt("id")) == times));
        }
        return list;
    }

    /** The product's categories, counting the category of each of its sub-categories. */
    private static Set<Integer> categoriesOf(JSONObject p) throws JSONException {
        Set<Integer> set = ints(p.getJSONArray("categories"));
        for (int s : ints(p.getJSONArray("sub_categories"))) set.add(find("sub_categories", s).getInt("category_id"));
        return set;
    }

    private static JSONObject brief(JSONObject p) throws JSONException {
        JSONArray images = new JSONArray();
        JSONArray names = p.getJSONArray("images");
        for (int i = 0; i < names.length(); i++) images.put(images(names.get(i)));
        return copy(p, "id", "name", "price", "original_price", "description").put("images", images);
    }

    private static JSONArray briefs(List<JSONObject> products) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject p : products) list.put(brief(p));
        return list;
    }

    private static JSONObject detail(JSONObject p) throws JSONException {
        JSONObject shop = find("accounts", p.getInt("shop_id"));
        JSONArray categories = new JSONArray();
        for (int c : ints(p.getJSONArray("categories"))) categories.put(named(find("categories", c)));
        JSONArray subCategories = new JSONArray();
        for (int s : ints(p.getJSONArray("sub_categories"))) {
            JSONObject sub = find("sub_categories", s);
            subCategories.put(named(sub).put("category", named(find("categories", sub.getInt("category_id")))));
        }
        Set<Integer> mine = categoriesOf(p);
        // related: products sharing a category, then the rest of the same shop's
        List<JSONObject> related = products(q -> q != p && !Collections.disjoint(categoriesOf(q), mine));
        for (JSONObject q : products(q -> q != p && q.getInt("shop_id") == p.getInt("shop_id"))) {
            if (!related.contains(q)) related.add(q);
        }
        boolean wished = viewer != null && pair("wishlist", viewer.getInt("id"), p.getInt("id"));
        return brief(p).put("shop", shopBrief(shop).put("rating", rating(shop)))
                .put("colors", p.getJSONArray("colors")).put("sizes", p.getJSONArray("sizes"))
                .put("categories", categories).put("sub_categories", subCategories)
                .put("related", briefs(first(related, 6)))
                .put("links", new JSONObject().put(wished ? "remove_from_wishlist" : "add_to_wishlist", new JSONObject()));
    }

    private static JSONObject ownProduct(int id) throws JSONException {
        JSONObject p = find("products", id);
        if (p.getInt("shop_id") != me().getInt("id")) throw fail(403, "This action is unauthorized.");
        return p;
    }

    /** Adds a product (p == null) for the signed-in shop or updates p from the product form. */
    private static JSONObject saveProduct(JSONObject p, Map<String, String> in) throws JSONException {
        JSONObject e = new JSONObject();
        require(in, e, "name", "description");
        List<String> tokens = array(in, "media_tokens");
        if (p == null && tokens.isEmpty()) error(e, "media_tokens", "The media tokens field is required.");
        for (String t : tokens) if (!media.containsKey(t)) error(e, "media_tokens", "The selected media token is invalid.");
        Object price = price(in, e, "price"), originalPrice = price(in, e, "original_price");
        Set<Integer> categories = ids(in, e, "categories"), subCategories = ids(in, e, "sub_categories");
        check(e);
        // a sub-category sent together with its own category means the sub-category alone
        for (int s : subCategories) categories.remove(find("sub_categories", s).getInt("category_id"));
        if (p == null) {
            p = new JSONObject().put("id", nextId("products")).put("shop_id", me().getInt("id"));
            db.getJSONArray("products").put(p);
        }
        p.put("name", in.get("name")).put("description", in.get("description"))
                .put("price", price).put("original_price", originalPrice)
                .put("colors", new JSONArray(array(in, "colors"))).put("sizes", new JSONArray(array(in, "sizes")))
                .put("categories", new JSONArray(categories)).put("sub_categories", new JSONArray(subCategories));
        if (!tokens.isEmpty()) {
            JSONArray images = new JSONArray();
            for (String t : tokens) images.put(media.remove(t));
            p.put("images", images);
        }
        return p;
    }

    private static Object price(Map<String, String> in, JSONObject e, String key) throws JSONException {
        if (blank(in.get(key))) return NULL;
        try {
            double d = Double.parseDouble(in.get(key).trim());
            if (Double.isFinite(d) && d >= 0) return d == Math.rint(d) ? (Object) (long) d : (Object) d;
        } catch (NumberFormatException ignored) {
        }
        error(e, key, "The " + key.replace('_', ' ') + " must be a number.");
        return NULL;
    }

    private static Set<Integer> ids(Map<String, String> in, JSONObject e, String table) throws JSONException {
        Set<Integer> set = new LinkedHashSet<>();
        for (String s : array(in, table)) {
            JSONObject row = opt(table, s);
            if (row == null) error(e, table, "The selected " + table.replace('_', ' ') + " is invalid.");
            else set.add(row.getInt("id"));
        }
        return set;
    }

    // ---------------------------------------------------------------- images

    private static JSONObject images(Object name) throws JSONException {
        String url = "http://127.0.0.1:" + port + "/media/" + (name == null || name == NULL ? db.getString("default_avatar") : name);
        return new JSONObject().put("small", url).put("medium", url).put("large", url);
    }

    private static JSONArray ads() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject ad : all("ads")) {
            list.put(new JSONObject(ad.toString()).put("image", images(ad.get("image"))));
        }
        return list;
    }

    private static byte[] decodeImage(String base64, JSONObject e, String field) throws JSONException {
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64);
            if (mime(b) != null) return b;
        } catch (IllegalArgumentException ignored) {
        }
        error(e, field, "The " + field.replace('_', ' ') + " must be an image.");
        return null;
    }

    private static String mime(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 12 && new String(b, 8, 4, UTF_8).equals("WEBP")) return "image/webp";
        return null;
    }

    private static synchronized String store(byte[] image) {
        String name = "upload-" + (++uploadCount) + (mime(image).equals("image/png") ? ".png" : mime(image).equals("image/jpeg") ? ".jpg" : ".webp");
        uploads.put(name, image);
        return name;
    }

    private static byte[] imageBytes(String name) throws JSONException {
        synchronized (StubServer.class) {
            if (uploads.containsKey(name)) return uploads.get(name);
        }
        if (name.matches("[\\w.-]+") && !name.startsWith(".")) {
            try (InputStream in = StubServer.class.getResourceAsStream("images/" + name)) {
                if (in != null) return in.readAllBytes();
            } catch (IOException ignored) {
            }
        }
        throw fail(404, "Not found.");
    }

    // ---------------------------------------------------------------- forms, errors, tables

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    /** The form array key[0], key[1], ... in index order. */
    private static List<String> array(Map<String, String> in, String key) {
        TreeMap<Integer, String> items = new TreeMap<>();
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = en.getKey();
            if (k.startsWith(key + "[") && k.endsWith("]") && k.substring(key.length() + 1, k.length() - 1).matches("\\d{1,6}")) {
                items.put(Integer.parseInt(k.substring(key.length() + 1, k.length() - 1)), en.getValue());
            }
        }
        return new ArrayList<>(items.values());
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static Object value(String s) {
        return blank(s) ? NULL : s;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static void require(Map<String, String> in, JSONObject e, String... keys) throws JSONException {
        for (String k : keys) if (blank(in.get(k))) error(e, k, "The " + k.replace('_', ' ') + " field is required.");
    }

    private static void error(JSONObject e, String field, String text) throws JSONException {
        if (!e.has(field)) e.put(field, new JSONArray());
        e.getJSONArray(field).put(text);
    }

    /** Refuses the form with 422 when any field has an error; the message is the first error. */
    private static void check(JSONObject e) throws JSONException {
        if (e.length() == 0) return;
        String message = e.getJSONArray(e.keys().next()).getString(0);
        throw new Fail(422, new JSONObject().put("message", message).put("errors", e));
    }

    private static List<JSONObject> first(List<JSONObject> list, int n) {
        return list.subList(0, Math.min(n, list.size()));
    }

    private static JSONObject data(Object o) throws JSONException {
        return new JSONObject().put("data", o);
    }

    private static JSONObject paged(List<JSONObject> items, Map<String, String> in, String path) throws JSONException {
        int size = db.getInt("page_size"), page = Math.max(1, number(in.containsKey("page") ? in.get("page") : "1"));
        int from = Math.min(items.size(), (page - 1) * size), to = Math.min(items.size(), page * size);
        Object next = to < items.size() ? "http://127.0.0.1:" + port + path + "?page=" + (page + 1) : NULL;
        return data(briefs(items.subList(from, to))).put("links", new JSONObject().put("next", next));
    }

    private static List<JSONObject> all(String table) throws JSONException {
        JSONArray a = db.getJSONArray(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
        return list;
    }

    private static JSONObject opt(String table, String id) throws JSONException {
        for (JSONObject o : all(table)) if (String.valueOf(o.getInt("id")).equals(id.trim())) return o;
        return null;
    }

    private static JSONObject find(String table, int id) throws JSONException {
        JSONObject o = opt(table, String.valueOf(id));
        if (o == null) throw fail(404, "Not found.");
        return o;
    }

    private static int nextId(String table) throws JSONException {
        int max = 0;
        for (JSONObject o : all(table)) max = Math.max(max, o.getInt("id"));
        return max + 1;
    }

    private static void remove(JSONArray a, Object item) throws JSONException {
        for (int i = a.length() - 1; i >= 0; i--) if (a.get(i) == item) a.remove(i);
    }

    /** The rows of a seed table with the name in the request's language and the given keys. */
    private static JSONArray rows(String table, Test filter, String... keys) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject o : all(table)) if (filter.test(o)) list.put(copy(o, keys).put("name", o.getJSONObject("name").getString(lang)));
        return list;
    }

    private static JSONObject named(JSONObject o) throws JSONException {
        return new JSONObject().put("id", o.getInt("id")).put("name", o.getJSONObject("name").getString(lang));
    }

    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, from.has(k) ? from.get(k) : NULL);
        return o;
    }

    private static Set<Integer> ints(JSONArray a) throws JSONException {
        Set<Integer> set = new LinkedHashSet<>();
        for (int i = 0; i < a.length(); i++) set.add(a.getInt(i));
        return set;
    }

    private static boolean pair(String table, int a, int b) throws JSONException {
        JSONArray pairs = db.getJSONArray(table);
        for (int i = 0; i < pairs.length(); i++) {
            if (pairs.getJSONArray(i).getInt(0) == a && pairs.getJSONArray(i).getInt(1) == b) return true;
        }
        return false;
    }

    private static void setPair(String table, int a, int b, boolean on) throws JSONException {
        if (pair(table, a, b) == on) return;
        JSONArray pairs = db.getJSONArray(table);
        if (on) pairs.put(new JSONArray().put(a).put(b));
        else for (int i = pairs.length() - 1; i >= 0; i--) {
            if (pairs.getJSONArray(i).getInt(0) == a && pairs.getJSONArray(i).getInt(1) == b) pairs.remove(i);
        }
    }
}
