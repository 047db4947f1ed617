// Stand-in for the SDK server (/sdk/1.1/...): keeps users and orders in memory;
// started by tests, by the start example and by hand (see README).
package com.calrenor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class SdkServer {

    private static final String PREFIX = "/sdk/1.1/";

    /** Login switches returned by login/onoff; tests may change them. */
    public final Map<String, String> loginSwitches = new LinkedHashMap<>();

    private static final String[][] PRODUCTS = {
        {"gold_60", "60 Gold", "0.99"}, {"gold_300", "300 Gold", "4.99"}, {"gold_980", "980 Gold", "14.99"}};
    /** Feedback received by user/feedback, as "uid:content". */
    public final List<String> feedbacks = new ArrayList<>();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int nextUid = 10001;
    private long nextOrder = 1000001;
    private long lastCreateTime = 0;

    private static class User {
        String uid, token, platform, nickname, email, password, thirdKey;
        int userType;
        boolean banned;
        final List<String[]> linked = new ArrayList<>(); // {platform, uname, nick_name}
    }

    private static class Order {
        String orderId, uid, productId, payWay, serverId, roleId, ext;
        int status;
        long createTime;
    }

    /** Thrown by path methods to reply with an error envelope. */
    @SuppressWarnings("serial")
    private static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public SdkServer(int port) {
        loginSwitches.put("facebook", "0");
        loginSwitches.put("google", "0");
        loginSwitches.put("vk", "1");
        loginSwitches.put("line", "0");
        loginSwitches.put("twitter", "0");
        loginSwitches.put("email", "1");
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public SdkServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SdkServer s = new SdkServer(port).start();
        System.out.println("SDK server stand-in on " + s.address());
    }

    // ---- helpers for tests ----

    public synchronized void setBanned(String uid, boolean banned) {
        users.computeIfPresent(uid, (k, u) -> {
            u.banned = banned;
            return u;
        });
    }

    public synchronized String orderStatus(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : String.valueOf(o.status);
    }

    public synchronized int orderCount(String uid) {
        return (int) orders.values().stream().filter(o -> o.uid.equals(uid)).count();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, path, ex.getRequestURI().getQuery());
                return;
            }
            String uid = ex.getRequestHeaders().getFirst("uid");
            String token = ex.getRequestHeaders().getFirst("token");
            if (!"POST".equals(ex.getRequestMethod())) {
                throw new Fail(405, "method not allowed");
            }
            JsonObject req;
            try {
                JsonElement el = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                req = el.isJsonObject() ? el.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                req = null;
            }
            if (req == null) {
                throw new Fail(400, "body is not a JSON object");
            }
            String p = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            reply = envelope(200, "", dispatch(p, req, uid, token));
        } catch (Fail f) {
            JsonObject body = new JsonObject();
            body.addProperty("status", "fail");
            reply = envelope(f.code, f.getMessage(), body);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject dispatch(String path, JsonObject req, String uid, String token)
            throws Fail {
        switch (path) {
            case "login/onoff": return onoff();
            case "login/UserLogin": return userLogin(req);
            case "login/AutoLogin": return autoLogin(req);
            case "login/EmailLogin": return emailLogin(req);
            case "login/EmailRegister": return emailRegister(req);
            case "relation/UserRela": return userRela(req, sessionUser(uid, token));
            case "pay/PlacedOrder": return placedOrder(req, sessionUser(uid, token));
            case "pay/confirm": return confirm(req);
            case "pay/orderList": return orderList(req, sessionUser(uid, token));
            case "pay/productList": return productList();
            case "user/feedback": return feedback(req, sessionUser(uid, token));
            default: throw new Fail(404, "unknown path");
        }
    }

    // ---- paths ----

    private JsonObject onoff() {
        JsonObject sw = new JsonObject();
        loginSwitches.forEach(sw::addProperty);
        JsonObject body = success();
        body.add("login_onoff", sw);
        return body;
    }

    private JsonObject userLogin(JsonObject req) throws Fail {
        User u;
        if (num(req, "user_type", 1) == 2) {
            String platformToken = str(req, "platform_token");
            if (platformToken.isEmpty()) {
                throw new Fail(100001, "platform token missing");
            }
            String platform = str(req, "platform");
            String thirdUid = str(req, "third_uid");
            String key = platform + ":" + (thirdUid.isEmpty() ? platformToken : thirdUid);
            u = users.values().stream().filter(x -> key.equals(x.thirdKey)).findFirst().orElse(null);
            if (u == null) {
                u = newUser(2, platform, str(req, "sns_nick_name"));
                u.thirdKey = key;
            }
        } else {
            u = newUser(1, "anonymous", null);
            u.nickname = "Guest" + u.uid;
        }
        if (u.banned) {
            throw new Fail(100002, "account banned");
        }
        u.token = newToken();
        return userBody(u);
    }

    private JsonObject autoLogin(JsonObject req) throws Fail {
        User u = users.get(str(req, "uid"));
        if (u == null || !u.token.equals(str(req, "token"))) {
            throw new Fail(100010, "token invalid");
        }
        if (u.banned) {
            throw new Fail(100002, "account banned");
        }
        return userBody(u);
    }

    private JsonObject emailLogin(JsonObject req) throws Fail {
        String email = str(req, "email");
        User u = users.values().stream().filter(x -> email.equals(x.email)).findFirst().orElse(null);
        if (u == null || !u.password.equals(str(req, "pws"))) {
            throw new Fail(100019, "email or password wrong");
        }
        if (u.banned) {
            throw new Fail(100002, "account banned");
        }
        u.token = newToken();
        return userBody(u);
    }

    private JsonObject emailRegister(JsonObject req) throws Fail {
        String email = str(req, "email");
        if (users.values().stream().anyMatch(x -> email.equals(x.email))) {
            throw new Fail(100022, "email already registered");
        }
        User u = newUser(3, "email", email);
        u.email = email;
        u.password = str(req, "pws");
        u.token = newToken();
        return userBody(u);
    }

    private JsonObject userRela(JsonObject req, User u) {
        String platform = str(req, "platform");
        boolean linked = u.linked.stream().anyMatch(a -> a[0].equals(platform));
        if (!linked) {
            u.linked.add(new String[] {platform, str(req, "uname"), str(req, "sns_nick_name")});
        }
        return userBody(u);
    }

    private JsonObject placedOrder(JsonObject req, User u) throws Fail {
        String productId = str(req, "product_id");
        if (productId.isEmpty()) {
            throw new Fail(100020, "product missing");
        }
        Order o = new Order();
        o.orderId = "SDK" + nextOrder++;
        o.uid = u.uid;
        o.productId = productId;
        o.payWay = str(req, "pay_way");
        o.serverId = str(req, "server_id");
        o.roleId = str(req, "role_id");
        o.ext = str(req, "ext");
        o.status = 10001;
        lastCreateTime = Math.max(System.currentTimeMillis(), lastCreateTime + 1);
        o.createTime = lastCreateTime;
        orders.put(o.orderId, o);
        JsonObject body = success();
        body.addProperty("order_id", o.orderId);
        return body;
    }

    private JsonObject confirm(JsonObject req) throws Fail {
        Order o = orders.get(str(req, "sdk_order_id"));
        if (o == null) {
            throw new Fail(100011, "order not exist");
        }
        JsonObject body = success();
        if (!o.productId.equals(str(req, "product_id"))) {
            body.addProperty("order_status", 10003);
            return body;
        }
        o.status = 10002;
        body.addProperty("order_status", o.status);
        body.addProperty("order_id", o.orderId);
        return body;
    }

    private JsonObject orderList(JsonObject req, User u) {
        int page = Math.max(1, num(req, "page", 1));
        int limit = Math.max(1, num(req, "page_limit", 30));
        List<Order> mine = orders.values().stream().filter(o -> o.uid.equals(u.uid))
                .sorted(Comparator.comparingLong((Order o) -> o.createTime).reversed()).toList();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(mine.size(), page * limit); i++) {
            Order o = mine.get(i);
            JsonObject j = new JsonObject();
            j.addProperty("order_id", o.orderId);
            j.addProperty("product_id", o.productId);
            j.addProperty("pay_way", o.payWay);
            j.addProperty("server_id", o.serverId);
            j.addProperty("role_id", o.roleId);
            j.addProperty("order_status", o.status);
            j.addProperty("create_time", o.createTime);
            list.add(j);
        }
        JsonObject body = success();
        body.addProperty("page", page);
        body.add("orders", list);
        return body;
    }

    private JsonObject productList() {
        JsonArray list = new JsonArray();
        for (String[] p : PRODUCTS) {
            JsonObject j = new JsonObject();
            j.addProperty("product_id", p[0]);
            j.addProperty("name", p[1]);
            j.addProperty("price", p[2]);
            j.addProperty("image", address() + PREFIX + "pay/image?product_id=" + p[0]);
            list.add(j);
        }
        JsonObject body = success();
        body.add("products", list);
        return body;
    }

    /** GET pay/web?order_id=..: the web pay page of an order; GET pay/image: a product's picture. */
    private void serveGet(HttpExchange ex, String path, String query) throws IOException {
        boolean image = path.equals(PREFIX + "pay/image");
        String id = query == null ? "" : query.replaceAll("^(.*&)?" + (image ? "product" : "order") + "_id=([^&]*).*$", "$2");
        byte[] out;
        if (image) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color(id.hashCode() | 0x404040));
            g.fillRect(0, 0, 48, 48);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bytes);
            out = bytes.toByteArray();
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            out = webPayPage(id).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String webPayPage(String orderId) {
        Order o = orders.get(orderId);
        return "<html><body>" + (o == null ? "<h3>Order not found</h3>" : "<h3>Order " + o.orderId
                + "</h3><p>Product " + o.productId + "</p><a href=\"sms:10086?body=" + o.orderId
                + "\">Pay by SMS</a>") + "</body></html>";
    }

    private JsonObject feedback(JsonObject req, User u) throws Fail {
        String content = str(req, "content");
        if (content.isEmpty()) {
            throw new Fail(100001, "content missing");
        }
        feedbacks.add(u.uid + ":" + content);
        return success();
    }

    // ---- small helpers ----

    private User sessionUser(String uid, String token) throws Fail {
        User u = uid == null ? null : users.get(uid);
        if (u == null || token == null || !token.equals(u.token)) {
            throw new Fail(100010, "token invalid");
        }
        return u;
    }

    private User newUser(int userType, String platform, String nickname) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.userType = userType;
        u.platform = platform;
        u.nickname = nickname;
        users.put(u.uid, u);
        return u;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject userBody(User u) {
        JsonObject body = success();
        body.addProperty("uid", u.uid);
        body.addProperty("token", u.token);
        body.addProperty("user_type", u.userType);
        body.addProperty("platform", u.platform);
        body.addProperty("nickname", u.nickname);
        if (u.email != null) {
            body.addProperty("email", u.email);
        }
        for (String flag : new String[] {"assistant", "switching", "history_user"}) {
            body.addProperty(flag + "_onoff_control", "1");
        }
        body.addProperty("is_tip_bind", "0");
        JsonArray multi = new JsonArray();
        for (String[] a : u.linked) {
            JsonObject j = new JsonObject();
            j.addProperty("platform", a[0]);
            j.addProperty("uname", a[1]);
            j.addProperty("nick_name", a[2]);
            multi.add(j);
        }
        body.add("muti_info", multi);
        return body;
    }

    private static JsonObject success() {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        return body;
    }

    private static JsonObject envelope(int code, String msg, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("errorCode", code);
        header.addProperty("errorMsg", msg);
        JsonObject reply = new JsonObject();
        reply.add("header", header);
        reply.add("body", body);
        return reply;
    }

    /** A field as text ("" when absent or null); numbers are turned into text. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as int (numbers or numeric strings), else the default. */
    private static int num(JsonObject o, String key, int dflt) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
