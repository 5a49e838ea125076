// Stand-in for the app's HTTP backend (api/... and images/...): catalogue from a data file, users, wallets,
// referrals, transactions and redeem requests kept in memory and changed by the calls. Tests can make
// calls answer an error status or wait.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    private final HttpServer server;
    private final File images;
    private final JsonObject catalogue;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextId = 1;
    private int nextRecord = 1;
    /** Api calls listed here answer the status given, as a failing server does. */
    public final Map<String, Integer> failing = new ConcurrentHashMap<>();
    /** While set, calls wait until it completes, as a slow server keeps its clients waiting. */
    public volatile CompletableFuture<Void> hold;

    private static class User {
        String id, loginType, name, email, phone, deviceId, code, status = "1";
        BigDecimal wallet = BigDecimal.ZERO;
        int network;
        final List<Map<String, Object>> transactions = new ArrayList<>();
        final List<Map<String, Object>> redeems = new ArrayList<>();

        Map<String, Object> view() {
            return m("id", id, "name", name, "email", email, "wallet", money(wallet), "phone", phone,
                    "code", code, "network", String.valueOf(network), "status", status);
        }
    }

    private static class Fail extends RuntimeException {
        final int code;
        final Object body;

        Fail(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private BackendServer(int port, File cataloguePath) throws IOException {
        catalogue = new JsonParser().parse(Files.readString(cataloguePath.toPath())).getAsJsonObject();
        images = new File(cataloguePath.getParentFile(), "images");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        return start(port, "stubs/backend/catalogue.json");
    }

    public static BackendServer start(int port, String cataloguePath) {
        try {
            return new BackendServer(port, new File(cataloguePath).getAbsoluteFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port, args.length > 1 ? args[1] : "stubs/backend/catalogue.json");
        System.out.println("Backend serving http://127.0.0.1:" + port + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.startsWith("/images/")) {
                File f = new File(images, new File(path.substring(8)).getName());
                if (!f.isFile()) throw new Fail(404, m("msg", "Not found"));
                send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                return;
            }
            if (!path.startsWith("/api/")) throw new Fail(404, m("msg", "Not found"));
            if (hold != null) hold.join();
            if (failing.containsKey(path.substring(5))) throw new Fail(failing.get(path.substring(5)), m("msg", "Server error"));
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(body, StandardCharsets.UTF_8), p);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            json(ex, 200, answer(path.substring(5), p, base));
        } catch (Fail f) {
            json(ex, f.code, f.body);
        } catch (NumberFormatException e) {
            json(ex, 400, m("msg", "Invalid number"));
        }
    }

    private synchronized Object answer(String call, Map<String, String> p, String base) {
        switch (call) {
            case "get_app_details":
                return all(List.of(catalogue.get("app")));
            case "get_cat_list":
                return all(catalogue.get("categories"));
            case "get_all_notification":
                return all(catalogue.get("notifications"));
            case "get_videos": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement v : catalogue.getAsJsonArray("videos")) {
                    JsonObject copy = v.getAsJsonObject().deepCopy();
                    copy.addProperty("audio", base + "images/" + copy.get("audio").getAsString());
                    list.add(copy);
                }
                return page(list, p);
            }
            case "get_cat_videos": {
                String catId = p.get("cat_id");
                String image = "";
                for (JsonElement c : catalogue.getAsJsonArray("categories")) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(catId)) {
                        image = c.getAsJsonObject().get("category_image").getAsString();
                    }
                }
                List<JsonObject> list = new ArrayList<>();
                JsonArray items = catalogue.getAsJsonObject("items").getAsJsonArray(String.valueOf(catId));
                for (JsonElement i : items == null ? new JsonArray() : items) {
                    JsonObject copy = i.getAsJsonObject().deepCopy();
                    copy.addProperty("image", base + "images/" + image);
                    list.add(copy);
                }
                return page(list, p);
            }
            case "video_like_count":
                return all(List.of(m("likes", String.valueOf(countUp(p.get("video_id"), "like_count")),
                        "status", "1", "message", "You liked this video")));
            case "video_view_count":
                return all(List.of(m("count", String.valueOf(countUp(p.get("video_id"), "view_count")),
                        "status", "1", "message", "View counted")));
            case "post_user_status": {
                String email = p.get("email");
                if (email == null || email.isEmpty()) throw bad("Email is required");
                User u = byEmail(email);
                if (u == null) return m("JSON_DATA", List.of(m("user_status", 0)));
                Map<String, Object> item = m("user_status", 1);
                item.putAll(u.view());
                return m("JSON_DATA", List.of(item));
            }
            case "post_user_social_login": {
                String email = p.get("email"), phone = p.get("phone"), referral = p.get("refferal_code");
                if (email == null || email.isEmpty()) throw bad("Email is required");
                if (phone == null || phone.isEmpty()) throw bad("Phone is required");
                User u = byEmail(email);
                if (u == null) {
                    User referrer = null;
                    if (referral != null && !referral.isEmpty()) {
                        for (User other : users.values()) {
                            if (other.code.equals(referral)) referrer = other;
                        }
                        if (referrer == null) {
                            throw new Fail(404, m("JSON_DATA", List.of(m("msg", "Invalid referral code"))));
                        }
                        referrer.network++;
                    }
                    u = new User();
                    u.id = String.valueOf(nextId++);
                    u.loginType = p.get("login_type");
                    u.name = p.get("name");
                    u.email = email;
                    u.phone = phone;
                    u.deviceId = p.get("device_id");
                    u.code = newCode();
                    users.put(u.id, u);
                }
                Map<String, Object> item = m("login_type", u.loginType);
                item.putAll(u.view());
                return m("JSON_DATA", List.of(item));
            }
            case "get_user_profile":
                return all(List.of(user(p.get("id")).view()));
            case "post_user_transaction_view": {
                User u = users.get(p.get("user_id"));
                return all(u == null ? List.of() : u.transactions);
            }
            case "post_user_redeem_view": {
                User u = users.get(p.get("user_id"));
                return all(u == null ? List.of() : u.redeems);
            }
            case "post_user_redeem_add": {
                User u = user(p.get("user_id"));
                BigDecimal amount = new BigDecimal(p.getOrDefault("amount", ""));
                if (amount.signum() <= 0) throw bad("Invalid amount");
                if (u.wallet.compareTo(amount) < 0) throw bad("Not enough balance");
                u.wallet = u.wallet.subtract(amount);
                u.redeems.add(m("id", String.valueOf(nextRecord++), "type", p.get("type"), "amount", money(amount),
                        "number", p.get("number"), "status", "Pending"));
                return done("Redeem request submitted");
            }
            case "post_user_transaction_add": {
                User u = user(p.get("user_id"));
                BigDecimal amount = new BigDecimal(p.getOrDefault("money", ""));
                u.transactions.add(m("id", String.valueOf(nextRecord++), "type", p.get("type"), "date", p.get("date"),
                        "money", money(amount)));
                return done("Transaction added");
            }
            case "post_user_wallet_update": {
                User u = user(p.get("user_id"));
                u.wallet = u.wallet.add(new BigDecimal(p.getOrDefault("wallet", "")));
                return done("Wallet updated");
            }
            default:
                throw new Fail(404, m("msg", "Unknown call"));
        }
    }

    private int countUp(String videoId, String field) {
        for (JsonElement v : catalogue.getAsJsonArray("videos")) {
            JsonObject video = v.getAsJsonObject();
            if (video.get("video_id").getAsString().equals(videoId)) {
                int count = video.get(field).getAsInt() + 1;
                video.addProperty(field, count);
                return count;
            }
        }
        throw bad("Video not found");
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equals(email)) return u;
        }
        return null;
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw bad("User not found");
        return u;
    }

    private String newCode() {
        while (true) {
            String code = "CP" + (100000 + random.nextInt(900000));
            boolean used = false;
            for (User u : users.values()) {
                used |= u.code.equals(code);
            }
            if (!used) return code;
        }
    }

    private static Object page(List<JsonObject> list, Map<String, String> p) {
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int from = Math.max(0, Math.min(list.size(), (page - 1) * 10));
        Map<String, Object> reply = all(list.subList(from, Math.min(list.size(), from + 10)));
        reply.put("total", list.size());
        return reply;
    }

    private static Map<String, Object> all(Object list) {
        return m("ALL_IN_ONE_VIDEO", list);
    }

    private static Map<String, Object> done(String msg) {
        return all(List.of(m("msg", msg, "success", "1")));
    }

    private static Fail bad(String msg) {
        return new Fail(400, m("msg", msg));
    }

    private static String money(BigDecimal value) {
        return value.setScale(3, RoundingMode.HALF_UP).toPlainString();
    }

    private static Map<String, Object> m(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
