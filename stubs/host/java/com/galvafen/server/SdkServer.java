// Stand-in for the GalvaFen SDK platform server, which cannot be had here.
// A small in-memory HTTP server that answers the services the client SDK calls,
// computing every answer from the request and what it keeps in memory (no persistence).
package com.galvafen.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkServer {

    static final int CODE_GAME_NONE = 1400100002;
    static final int CODE_AUTH_FAILED = 1400100005;
    static final int CODE_USER_NONE = 1400100006;
    static final int CODE_VERIFY_FAILED = 1400100008;
    static final int CODE_TOKEN_ERROR = 1400100009;
    static final int CODE_MONEY_ERROR = 1400100010;
    static final int CODE_SIGN_ERROR = 1400100012;

    /** Thrown by a service to answer with an error status. */
    private static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Account {
        String uid, username, password, realName;
        int type; // 0 named, 1 guest
        int fcm;  // 0 unknown, 1 adult, 2 minor
    }

    private static final Set<String> SERVICES = Set.of("register", "login", "auto_register",
            "account_bind", "user/getToken", "user/verifyAccount", "update_addiction",
            "verify_addiction", "create_order", "pay/getOrderID", "version");

    private final String appId;
    private final String secret;
    private HttpServer server;
    private ExecutorService executor;

    private int nextUid = 10001;
    private int nextOrder = 1;
    private int version = 1;
    private String versionName = "1.0";
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> guests = new HashMap<>();      // ssid -> account
    private final Map<String, String> sessions = new HashMap<>();     // sid -> uid
    private final Map<String, String> tokens = new HashMap<>();       // token -> uid
    private final Map<String, Map<String, String>> last = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    public SdkServer(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void setVersion(int version, String versionName) {
        this.version = version;
        this.versionName = versionName;
    }

    public synchronized String addAccount(String username, String password) {
        return newAccount(username, password, 0).uid;
    }

    public synchronized Map<String, String> lastParams(String service) {
        Map<String, String> p = last.get(service);
        return p == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(p));
    }

    public synchronized int count(String service) {
        Integer n = counts.get(service);
        return n == null ? 0 : n;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String service = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            parseForm(new String(body, StandardCharsets.UTF_8), params);

            int status = 200;
            String text;
            try {
                JSONObject data = dispatch(service, params);
                if (data == null) {
                    status = 404;
                    text = "not found";
                } else {
                    text = answer(200, "success", data);
                }
            } catch (Fail f) {
                text = answer(f.code, f.getMessage(), null);
            }
            byte[] out = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type",
                    status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized JSONObject dispatch(String service, Map<String, String> p) throws Exception {
        if (!SERVICES.contains(service)) {
            return null;
        }
        last.put(service, new LinkedHashMap<>(p));
        counts.merge(service, 1, Integer::sum);
        checkSign(p);
        if (p.containsKey("app_id") && !appId.equals(p.get("app_id"))) {
            throw new Fail(CODE_GAME_NONE, "game not found");
        }
        switch (service) {
            case "register": {
                checkNewName(p.get("username"), p.get("password"));
                return withSession(newAccount(p.get("username"), p.get("password"), 0));
            }
            case "login": {
                Account a = byName.get(p.get("username"));
                if (a == null) {
                    throw new Fail(CODE_USER_NONE, "用户不存在");
                }
                if (!a.password.equals(p.get("password"))) {
                    throw new Fail(CODE_AUTH_FAILED, "密码错误");
                }
                return withSession(a);
            }
            case "auto_register": {
                String ssid = String.valueOf(p.get("ssid"));
                Account a = guests.get(ssid);
                if (a == null) {
                    a = newAccount(null, null, 1);
                    a.username = "guest" + a.uid;
                    guests.put(ssid, a);
                }
                return withSession(a);
            }
            case "account_bind": {
                Account a = user(p.get("uid"));
                if (a.type != 1) {
                    throw new Fail(CODE_AUTH_FAILED, "账号已绑定");
                }
                checkNewName(p.get("username"), p.get("password"));
                a.username = p.get("username");
                a.password = p.get("password");
                a.type = 0;
                byName.put(a.username, a);
                guests.values().remove(a);
                return withSession(a);
            }
            case "user/getToken": {
                String uid;
                String sid;
                try {
                    JSONObject ext = new JSONObject(p.get("extension"));
                    uid = ext.optString("uid", null);
                    sid = ext.optString("sid", null);
                } catch (Exception e) {
                    throw new Fail(CODE_TOKEN_ERROR, "token error");
                }
                if (uid == null || sid == null || !uid.equals(sessions.get(sid))) {
                    throw new Fail(CODE_TOKEN_ERROR, "token error");
                }
                String token = random();
                tokens.put(token, uid);
                return new JSONObject().put("sdkUserID", uid).put("token", token);
            }
            case "user/verifyAccount": {
                String uid = tokens.get(p.get("token"));
                if (uid == null) {
                    throw new Fail(CODE_TOKEN_ERROR, "token error");
                }
                return new JSONObject().put("uid", uid).put("username", byUid.get(uid).username);
            }
            case "update_addiction": {
                Account a = user(p.get("uid"));
                LocalDate birth = birthDate(p.get("idcard"));
                if (birth == null) {
                    throw new Fail(CODE_VERIFY_FAILED, "身份证号码错误");
                }
                a.realName = p.get("real_name");
                a.fcm = Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 2;
                return new JSONObject().put("fcm", a.fcm);
            }
            case "verify_addiction":
                return new JSONObject().put("fcm", user(p.get("uid")).fcm);
            case "create_order": {
                user(p.get("user_id"));
                String money = p.get("money");
                long cents = money != null && money.matches("\\d{1,15}") ? Long.parseLong(money) : 0;
                if (cents <= 0) {
                    throw new Fail(CODE_MONEY_ERROR, "金额错误");
                }
                String id = newOrder();
                String type = p.get("payment_type");
                JSONObject data = new JSONObject().put("order_id", id);
                if ("alipay".equals(type)) {
                    return data.put("param_str", "out_trade_no=" + id + "&total_fee="
                            + String.format("%d.%02d", cents / 100, cents % 100)
                            + "&subject=" + p.get("product_name"));
                }
                return data.put("url", getBaseUrl() + "/pay/page").put("method", "POST")
                        .put("param_str", "order_id=" + id + "&money=" + money + "&payment_type=" + type);
            }
            case "pay/getOrderID":
                return new JSONObject().put("orderID", newOrder());
            default: // version
                return new JSONObject().put("version", version).put("version_name", versionName)
                        .put("desc", "版本 " + versionName)
                        .put("download", getBaseUrl() + "/download/game.apk");
        }
    }

    private void checkSign(Map<String, String> p) throws Fail {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (e.getKey().isEmpty() || e.getKey().equals("sign") || e.getKey().equals("sign_type")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        if (!md5(sb.append(secret).toString()).equals(p.get("sign"))) {
            throw new Fail(CODE_SIGN_ERROR, "sign error");
        }
    }

    private void checkNewName(String username, String password) throws Fail {
        if (username == null || byName.containsKey(username)) {
            throw new Fail(CODE_AUTH_FAILED, "用户名已存在");
        }
        if (password == null || password.length() < 6) {
            throw new Fail(CODE_AUTH_FAILED, "密码长度6到20位");
        }
    }

    private Account newAccount(String username, String password, int type) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        a.password = password;
        a.type = type;
        byUid.put(a.uid, a);
        if (type == 0) {
            byName.put(username, a);
        }
        return a;
    }

    private Account user(String uid) throws Fail {
        Account a = byUid.get(uid);
        if (a == null) {
            throw new Fail(CODE_USER_NONE, "用户不存在");
        }
        return a;
    }

    private JSONObject withSession(Account a) throws Exception {
        String sid = random();
        sessions.put(sid, a.uid);
        return new JSONObject().put("uid", a.uid).put("username", a.username).put("type", a.type)
                .put("type_name", a.type == 1 ? "游客账号" : "普通账号").put("sid", sid);
    }

    private String newOrder() {
        return "GF" + (nextOrder++);
    }

    /** Birth date from an 18-char (yyyyMMdd at 6..14) or 15-digit (yyMMdd at 6..12) ID, else null. */
    private static LocalDate birthDate(String id) {
        String ymd = id == null ? "" : id.matches("\\d{17}[\\dXx]") ? id.substring(6, 14)
                : id.matches("\\d{15}") ? "19" + id.substring(6, 12) : "";
        try {
            LocalDate d = LocalDate.of(Integer.parseInt(ymd.substring(0, 4)),
                    Integer.parseInt(ymd.substring(4, 6)), Integer.parseInt(ymd.substring(6, 8)));
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String answer(int status, String message, JSONObject data) throws Exception {
        return new JSONObject().put("status", status).put("message", message)
                .put("data", data == null ? JSONObject.NULL : data).toString();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
