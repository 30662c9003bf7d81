// Stand-in for the game's account server: a small HTTP server on 127.0.0.1 that keeps accounts,
// verification codes and uploaded roles in memory and answers the SDK's protocol (form-encoded
// POSTs to base URL + path, JSON answers {"code","msg","data"}).
package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class AccountServer {
    private static final String[] USER_FIELDS = {"userId", "userName", "token", "userType",
            "accountType", "email", "phoneNumber"};
    private static final SecureRandom RANDOM = new SecureRandom();

    // All state is in JDK-typed maps kept in the system properties, so that every copy of this
    // class (Robolectric loads one per sandbox) shares the one server and its accounts. Every
    // access holds the lock of STATE.
    @SuppressWarnings("unchecked")
    private static final Map<String, Object> STATE = (Map<String, Object>) System.getProperties()
            .computeIfAbsent("accountserver.state", k -> {
                Map<String, Object> state = new HashMap<>();
                state.put("accounts", new HashMap<>()); // userName -> account fields and password
                state.put("resets", new HashMap<>()); // key -> {userName, code}
                state.put("codes", new HashMap<>()); // userName -> last code made
                state.put("roles", new HashMap<>()); // roleId -> params of its last upload
                state.put("nextId", new int[]{10000});
                return state;
            });

    private AccountServer() {
    }

    /** Starts the server on 127.0.0.1 at the URL's port and path; later calls do nothing. */
    public static void start(String baseUrl) {
        synchronized (STATE) {
            if (STATE.get("server") != null) {
                return;
            }
            URI uri = URI.create(baseUrl);
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            } catch (IOException e) {
                throw new UncheckedIOException("account server cannot bind " + baseUrl, e);
            }
            String path = uri.getPath().endsWith("/") ? uri.getPath() : uri.getPath() + "/";
            server.createContext(path, AccountServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "account-server");
                thread.setDaemon(true);
                return thread;
            }));
            // The server's dispatcher thread is a daemon only if the thread starting it is one.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            STATE.put("server", server);
        }
    }

    /** Stops the server (the SDK's requests then fail); start() starts it again, accounts kept. */
    public static void stop() {
        synchronized (STATE) {
            HttpServer server = (HttpServer) STATE.remove("server");
            if (server != null) {
                server.stop(0);
            }
        }
    }

    /** The last verification code made for the user, or null. */
    public static String codeFor(String userName) {
        synchronized (STATE) {
            return AccountServer.<String>map("codes").get(userName);
        }
    }

    /** A copy of the parameters of the role's last upload, or null. */
    public static Map<String, String> role(String roleId) {
        synchronized (STATE) {
            Map<String, String> role = AccountServer.<Map<String, String>>map("roles").get(roleId);
            return role == null ? null : new HashMap<>(role);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath()
                .substring(exchange.getHttpContext().getPath().length());
        int status = 200;
        JSONObject answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = reply(400, "POST only", null);
            } else {
                byte[] request = exchange.getRequestBody().readAllBytes();
                Map<String, String> params = form(new String(request, StandardCharsets.UTF_8));
                synchronized (STATE) {
                    answer = answer(path, params);
                }
                if (answer == null) {
                    status = 404;
                    answer = reply(400, "unknown path " + path, null);
                }
            }
        } catch (IllegalArgumentException | JSONException e) { // NumberFormatException included
            answer = reply(400, "bad request: " + e.getMessage(), null);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Answers one request, or null for an unknown path. Called holding the lock of STATE.
    private static JSONObject answer(String path, Map<String, String> p) throws JSONException {
        Map<String, Map<String, Object>> accounts = map("accounts");
        Map<String, Object> account;
        switch (path) {
            case "user/login":
                account = accounts.get(need(p, "userName"));
                if (account == null) {
                    return reply(105, "account does not exist", null);
                }
                if (!need(p, "password").equalsIgnoreCase((String) account.get("password"))) {
                    return reply(102, "wrong password", null);
                }
                account.put("token", UUID.randomUUID().toString());
                return reply(200, "ok", user(account));
            case "user/register": {
                int type = Integer.parseInt(need(p, "type"));
                String name = p.getOrDefault("userName", "");
                if (type != 1 && type != 2 || type == 1 && name.isEmpty()) {
                    throw new IllegalArgumentException("type " + type + " with userName '" + name + "'");
                }
                if (type == 2 && name.isEmpty()) {
                    do {
                        name = "guest" + (100000 + RANDOM.nextInt(900000));
                    } while (accounts.containsKey(name));
                }
                if (accounts.containsKey(name)) {
                    return reply(101, "account name taken", null);
                }
                String userType = p.getOrDefault("userType", "");
                account = newAccount(name, need(p, "password"),
                        userType.isEmpty() ? (type == 2 ? 0 : 1) : Integer.parseInt(userType), 0,
                        p.getOrDefault("email", ""), p.getOrDefault("phoneNumber", ""));
                return reply(200, "ok", user(account));
            }
            case "user/thirdLogin": {
                String platform = need(p, "platform");
                if (!platform.equals("facebook") && !platform.equals("google")) {
                    throw new IllegalArgumentException("platform " + platform);
                }
                need(p, "token");
                String name = (platform.equals("facebook") ? "fb_" : "google_") + need(p, "openId");
                account = accounts.get(name);
                if (account == null) {
                    // The SDK saves these accounts with the password "ONEWORLDONEFLOWER" + openId.
                    account = newAccount(name, md5("ONEWORLDONEFLOWER" + p.get("openId")), 1,
                            platform.equals("facebook") ? 3 : 4, "", "");
                }
                account.put("token", UUID.randomUUID().toString());
                return reply(200, "ok", user(account));
            }
            case "user/forgetPwd": {
                String name = need(p, "userName");
                account = accounts.get(name);
                if (account == null) {
                    return reply(105, "account does not exist", null);
                }
                if (account.get("email").equals("") && account.get("phoneNumber").equals("")) {
                    return reply(106, "account has neither email nor phone", null);
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                String key = UUID.randomUUID().toString();
                map("resets").put(key, new String[]{name, code});
                map("codes").put(name, code);
                System.out.println("[account server] verification code for " + name + ": " + code);
                return reply(200, "ok", new JSONObject().put("email", account.get("email"))
                        .put("phoneNumber", account.get("phoneNumber"))
                        .put("userId", account.get("userId")).put("key", key));
            }
            case "user/resetPwd": {
                String password = need(p, "password");
                String code = need(p, "code");
                int userId = Integer.parseInt(need(p, "userId"));
                String[] reset = AccountServer.<String[]>map("resets").get(need(p, "key"));
                account = reset == null ? null : accounts.get(reset[0]);
                if (account == null || !reset[1].equals(code) || (Integer) account.get("userId") != userId) {
                    return reply(107, "wrong verification code or key", null);
                }
                account.put("password", password);
                map("resets").remove(p.get("key"));
                return reply(200, "ok", null);
            }
            case "sdk/config":
                return reply(200, "ok", new JSONObject()
                        .put("thirdLogin", new JSONArray().put("3003").put("3004"))
                        .put("customerPhone", "support@example.com"));
            case "role/upload":
                need(p, "userId");
                map("roles").put(need(p, "roleId"), new HashMap<>(p));
                return reply(200, "ok", null);
            default:
                return null;
        }
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest
                    .getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> newAccount(String name, String password, int userType,
            int accountType, String email, String phoneNumber) {
        int[] nextId = (int[]) STATE.get("nextId");
        Map<String, Object> account = new HashMap<>(Map.of("userId", nextId[0]++, "userName", name,
                "password", password, "token", UUID.randomUUID().toString(), "userType", userType,
                "accountType", accountType, "email", email, "phoneNumber", phoneNumber));
        map("accounts").put(name, account);
        return account;
    }

    private static JSONObject user(Map<String, Object> account) throws JSONException {
        JSONObject user = new JSONObject();
        for (String field : USER_FIELDS) {
            user.put(field, account.get(field));
        }
        return user;
    }

    private static JSONObject reply(int code, String msg, JSONObject data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg)
                    .put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String need(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    // Parses an application/x-www-form-urlencoded UTF-8 body.
    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(String name) {
        return (Map<String, V>) STATE.get(name);
    }
}
