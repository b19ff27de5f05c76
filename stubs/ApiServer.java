/*
 * Stand-in for the app's server (its users API and web app), which can't be reached from here.
 * Run from the project folder: java stubs/ApiServer.java PORT
 * It listens on 127.0.0.1:PORT, keeps its users in memory and reads its companies from
 * stubs/companies.csv ("id,name" a line). The app reaches it with -Dlorlarex.host=127.0.0.1:PORT.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    static final String[] REGISTER_FIELDS = {"name", "surname", "email_personal", "password", "dob", "gender",
            "measurement_type", "height_type", "height", "language", "feats", "inches", "department_id", "my_goal"};
    static final String[] REQUIRED = {"name", "surname", "email_personal", "password", "dob", "department_id", "my_goal"};

    static final Map<String, String> companies = new LinkedHashMap<>();
    static final Map<String, Map<String, String>> usersByEmail = new HashMap<>();
    static final Map<String, String> webSessions = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs", "companies.csv"))) {
            String[] parts = line.split(",", 2);
            if (parts.length == 2) companies.put(parts[0].trim(), parts[1].trim());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("listening on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
        params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String response;
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "api_companies": response = companies(); break;
            case "api_register": response = register(params); break;
            case "api_check_login": response = checkLogin(params, ex); break;
            case "api_set_fcm_token": response = setFcmToken(params); break;
            case "api_forgot_password": response = forgotPassword(params); break;
            case "api_login": page(ex, webLogin(params, ex)); return;
            case "api_logout": page(ex, webLogout(ex)); return;
            default: ex.sendResponseHeaders(404, -1); ex.close(); return;
        }
        send(ex, "application/json", response);
    }

    static String companies() {
        StringBuilder json = new StringBuilder("{\"companies\":[");
        for (Map.Entry<String, String> c : companies.entrySet()) {
            if (json.charAt(json.length() - 1) == '}') json.append(',');
            json.append("{\"id\":").append(quote(c.getKey())).append(",\"name\":").append(quote(c.getValue())).append('}');
        }
        return json.append("]}").toString();
    }

    static String register(Map<String, String> params) {
        for (String field : REGISTER_FIELDS) {
            if (!params.containsKey(field)) return status("0", "Missing field: " + field + ".");
        }
        for (String field : REQUIRED) {
            if (params.get(field).trim().isEmpty()) return status("0", "Missing field: " + field + ".");
        }
        String email = params.get("email_personal").trim().toLowerCase();
        if (usersByEmail.containsKey(email)) return status("0", "This email is already registered.");
        if (!companies.containsKey(params.get("department_id"))) return status("0", "Unknown company.");
        Map<String, String> user = new HashMap<>(params);
        user.put("id", String.valueOf(usersByEmail.size() + 1));
        usersByEmail.put(email, user);
        System.out.println("registered user " + user.get("id") + " " + email);
        return status("1", "Registration successful.");
    }

    static Map<String, String> userFor(Map<String, String> params) {
        Map<String, String> user = usersByEmail.get(params.getOrDefault("e", "").trim().toLowerCase());
        return user != null && user.get("password").equals(params.get("p")) ? user : null;
    }

    static String checkLogin(Map<String, String> params, HttpExchange ex) {
        Map<String, String> user = userFor(params);
        if (user == null) return status("0", "Wrong email or password.");
        String id = user.get("id");
        return "{\"statusId\":\"1\",\"statusMessage\":\"Signed in.\",\"session\":{\"auth\":{\"user\":{\"id\":" + quote(id)
                + "}}},\"qrImageUrl\":" + quote("http://" + ex.getRequestHeaders().getFirst("Host") + "/web/woa/i-woa/users/qr/" + id + ".png") + "}";
    }

    static String setFcmToken(Map<String, String> params) {
        for (Map<String, String> user : usersByEmail.values()) {
            if (user.get("id").equals(params.get("user_id")) && params.get("fcm_token") != null) {
                user.put("fcm_token", params.get("fcm_token"));
                System.out.println("fcm token for user " + user.get("id") + ": " + params.get("fcm_token"));
                return status("1", "Token saved.");
            }
        }
        return status("0", "Unknown user or no token.");
    }

    static String forgotPassword(Map<String, String> params) {
        String email = params.getOrDefault("email", "").trim().toLowerCase();
        if (!usersByEmail.containsKey(email)) return status("0", "No account has this email.");
        System.out.println("a password reset mail would go out to " + email);
        return status("1", "A reset mail is on its way.");
    }

    static String webLogin(Map<String, String> params, HttpExchange ex) {
        Map<String, String> user = userFor(params);
        if (user == null) return "<p>Wrong email or password.</p>";
        String session = UUID.randomUUID().toString();
        webSessions.put(session, user.get("id"));
        ex.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/");
        return "<h1>Welcome, " + escape(user.get("name")) + "</h1><p>Your goal: " + escape(user.get("my_goal"))
                + "</p><a href=\"http://" + ex.getRequestHeaders().getFirst("Host")
                + "/web/woa/api-woa/data_originals/api_logout\">Sign out</a>";
    }

    static String webLogout(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null && cookie.startsWith("session=")) webSessions.remove(cookie.substring(8).split(";")[0]);
        return "<p>Signed out.</p>";
    }

    static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static String status(String id, String message) {
        return "{\"statusId\":" + quote(id) + ",\"statusMessage\":" + quote(message) + "}";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void page(HttpExchange ex, String body) throws IOException {
        send(ex, "text/html; charset=utf-8", "<!DOCTYPE html><html><body>" + body + "</body></html>");
    }

    static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
