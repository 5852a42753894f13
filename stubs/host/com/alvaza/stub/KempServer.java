/*
 * Stand-in for the KEMP server the app talks to, which can't be had here: a small working server
 * on 127.0.0.1 with the paths HttpRunner and PushReceiver call. It keeps users, sessions, devices
 * and read messages in memory and answers in the JSON shapes the app's response handlers read.
 * Run: KempServer <port> [account:password ...]
 */
package com.alvaza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KempServer {

    public static final int OK = 0;
    public static final int WRONG_PASSWORD = 20481;
    public static final int UNKNOWN_ACCOUNT = 20482;
    public static final int NO_AUTHORITY = 20484;
    public static final int BLOCKED = 20485;

    /** What provisioning answers: whether the app must sign in, and the app version it serves. */
    public volatile boolean useLogin = true;
    public volatile String appVersion = "1.0";
    public volatile int updateType = 0;
    public final JSONArray appList = new JSONArray();

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> users = new ConcurrentHashMap<>();      // account -> password, status
    private final Map<String, String> sessions = new ConcurrentHashMap<>();     // session cookie -> account
    private final Map<String, String> authKeys = new ConcurrentHashMap<>();     // device id -> authKey
    private final Map<String, Set<Integer>> readMessages = new ConcurrentHashMap<>(); // authKey -> message ids

    public KempServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        KempServer server = new KempServer(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            String[] user = args[i].split(":", 2);
            server.addUser(user[0], user[1], OK);
        }
        System.out.println("KEMP server stand-in on " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** status: OK, NO_AUTHORITY or BLOCKED. */
    public void addUser(String account, String password, int status) {
        users.put(account, new String[] {password, String.valueOf(status)});
    }

    public String password(String account) {
        return users.get(account)[0];
    }

    public boolean isSignedIn(String account) {
        return sessions.containsValue(account);
    }

    public Set<Integer> readMessages(String authKey) {
        return readMessages.getOrDefault(authKey, ConcurrentHashMap.newKeySet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/App/KEMPAppApi/provisioning": answer = ok(provisioning()); break;
                case "/App/MEERUEAppApi/SignIn": answer = ok(signIn(form, exchange)); break;
                case "/App/MEERUEAppApi/ChangePW": answer = ok(changePassword(form)); break;
                case "/App/MEERUEAppApi/SignOut": answer = ok(signOut(exchange)); break;
                case "/mobile/register": answer = register(form); break;
                case "/mobile/readMessage": answer = ok(readMessage(form)); break;
                default: answer = null;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject provisioning() throws JSONException {
        JSONObject value = result(OK);
        value.put("useLogin", useLogin);
        value.put("appInfo", appInfo());
        value.put("portalAddress", url());
        value.put("homeURL", "/home/index.html");
        value.put("appList", appList);
        return value;
    }

    private JSONObject signIn(Map<String, String> form, HttpExchange exchange) throws JSONException {
        String account = form.get("account");
        String[] user = users.get(account);
        if (user == null || !user[0].equals(form.get("password"))) {
            return result(UNKNOWN_ACCOUNT);
        }
        int status = Integer.parseInt(user[1]);
        if (status != OK) {
            return result(status);
        }
        String session = token(16);
        sessions.put(session, account);
        exchange.getResponseHeaders().add("Set-Cookie", "KSID=" + session + "; Path=/");

        JSONObject value = result(OK);
        value.put("appInfo", appInfo());
        value.put("userModel", new JSONObject().put("userID", account));
        value.put("appList", appList);
        value.put("homeURL", "/home/" + account + "/index.html");
        value.put("sessionKey", token(16));
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        value.put("sessionIV", Base64.getEncoder().encodeToString(iv));
        return value;
    }

    private JSONObject changePassword(Map<String, String> form) throws JSONException {
        String[] user = users.get(form.get("account"));
        if (user == null) {
            return result(UNKNOWN_ACCOUNT);
        }
        if (!user[0].equals(form.get("password"))) {
            return result(WRONG_PASSWORD);
        }
        user[0] = form.get("newPassword");
        return result(OK);
    }

    private JSONObject signOut(HttpExchange exchange) throws JSONException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String session = cookie == null ? null : cookie.replaceAll(".*KSID=([^;]*).*", "$1");
        return result(session != null && sessions.remove(session) != null ? OK : UNKNOWN_ACCOUNT);
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        String authKey = authKeys.computeIfAbsent(form.get("deviceID") + "/" + form.get("pushID"), k -> token(24));
        return new JSONObject().put("result", "OK").put("authKey", authKey);
    }

    private JSONObject readMessage(Map<String, String> form) throws JSONException {
        String authKey = form.get("authKey");
        if (!authKeys.containsValue(authKey)) {
            return result(UNKNOWN_ACCOUNT);
        }
        readMessages.computeIfAbsent(authKey, k -> ConcurrentHashMap.newKeySet()).add(Integer.valueOf(form.get("messageID")));
        return result(OK);
    }

    private JSONObject appInfo() throws JSONException {
        return new JSONObject().put("version", appVersion).put("path", url() + "/app/latest.apk").put("updateType", updateType);
    }

    private static JSONObject result(int code) throws JSONException {
        return new JSONObject().put("result", code);
    }

    private static JSONObject ok(JSONObject value) throws JSONException {
        return new JSONObject().put("result", "OK").put("value", value);
    }

    private String token(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(chars.charAt(random.nextInt(chars.length())));
        }
        return token.toString();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }
}
