package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's own server, which can't be had here: a small HTTP server on loopback
 * whose state is seeded from stubs/backend/seed.json and kept in memory. Every answer is computed
 * from that state and the request. The tests and the start run it in their own JVM.
 */
public class Backend {

    private static final Path DIR = Paths.get("stubs", "backend");
    private static final String[] GENDERS = {"Khác", "Nam", "Nữ"};
    /**
     * The fields that /api/account/update takes: the user's key that each sets and its label.
     */
    private static final String[][] FIELDS = {
            {"fullname", "fullname", "họ tên"}, {"phone", "phone", "điện thoại"},
            {"brithday", "date_sinh", "ngày sinh"}, {"address", "diachi", "địa chỉ"},
            {"introduce", "introduce", "giới thiệu"}, {"password", "password", "mật khẩu"},
            {"referer", "referer", "mã giới thiệu"}, {"gender", "gender", "giới tính"},
            {"icon", "icon", "ảnh đại diện"}};

    private static HttpServer server;
    private static JSONObject state;
    private static final Map<String, byte[]> uploads = new HashMap<>();

    /**
     * Starts the server on the given port of loopback, once, and seeds its state afresh.
     */
    public static synchronized void start(int port) throws IOException, JSONException {
        state = new JSONObject(new String(Files.readAllBytes(DIR.resolve("seed.json")), StandardCharsets.UTF_8));
        state.put("contacts", new JSONArray());
        uploads.clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /**
     * The server's state: seeded rows, and what the app has sent since.
     */
    public static JSONObject state() {
        return state;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/img/";
            if (path.startsWith("/img/")) {
                image(exchange, path.substring(5));
                return;
            }
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer;
            synchronized (Backend.class) {
                answer = answer(path, form, user(query), base);
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject answer(String path, Map<String, String> form, JSONObject user, String base) throws JSONException {
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("api"))
            return failure("not_found", "Không có địa chỉ " + path);
        if (path.equals("/api/news/category"))
            return categories(form, base);
        if (parts[2].equals("account"))
            return account(parts[3], form, user, base);
        JSONArray items = state.getJSONObject("items").optJSONArray(parts[2]);
        if (items != null && parts[3].equals("list"))
            return list(parts[2], items, form, user, base);
        if (items != null && parts[3].equals("detail"))
            return detail(items, form.getOrDefault("id", ""));
        return failure("not_found", "Không có địa chỉ " + path);
    }

    private static JSONObject categories(Map<String, String> form, String base) throws JSONException {
        JSONArray page = page(state.getJSONArray("categories"), form);
        for (int i = 0; i < page.length(); i++) {
            JSONObject category = page.getJSONObject(i);
            page.put(i, new JSONObject().put("id", category.getString("id")).put("name", category.getString("name"))
                    .put("img", base + category.getString("img")));
        }
        int rows = (page.length() + 2) / 3;
        return success("").put("data", page).put("recyclerHeight", rows * state.getInt("categoryRowHeight"));
    }

    private static JSONObject list(String type, JSONArray items, Map<String, String> form, JSONObject user, String base) throws JSONException {
        String category = form.getOrDefault("category", "0");
        String q = form.getOrDefault("q", "").toLowerCase();
        boolean liked = form.getOrDefault("liked", "0").equals("1");
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            boolean likedByUser = user != null && likes(user, type, item.getString("id"));
            if ((category.equals("0") || category.equals(item.getString("category")))
                    && (!liked || likedByUser) && item.getString("name").toLowerCase().contains(q)) {
                found.put(new JSONObject().put("id", item.getString("id")).put("name", item.getString("name"))
                        .put("img", base + item.getString("img")).put("likes", String.valueOf(likeCount(type, item.getString("id"))))
                        .put("liked", likedByUser ? "1" : "0").put("date_added", item.getString("date_added"))
                        .put("comments", item.getString("comments")));
            }
        }
        return success("").put("total_data", found.length()).put("data", page(found, form));
    }

    private static JSONObject detail(JSONArray items, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("id").equals(id))
                return success("").put("data", new JSONObject().put("id", id).put("name", item.getString("name"))
                        .put("content", item.getString("content")));
        }
        return failure("not_found", "Không tìm thấy bài viết");
    }

    private static JSONObject account(String action, Map<String, String> form, JSONObject user, String base) throws JSONException {
        if (action.equals("login")) {
            JSONObject candidate = findUser("phone", form.get("phone"), "password", form.get("password"));
            if (candidate != null)
                return success("Đăng nhập thành công").put("data", profile(candidate, base));
            return failure("login_failed", "Số điện thoại hoặc mật khẩu không đúng");
        }
        if (user == null)
            return failure("invalid_token", "Phiên đăng nhập không hợp lệ");
        switch (action) {
            case "profile":
                return success("").put("data", profile(user, base));
            case "update":
                return update(user, form.getOrDefault("field", ""), form.getOrDefault("value", ""));
            case "contact":
                JSONObject contact = new JSONObject().put("user_id", user.getString("id"));
                for (String key : new String[]{"title", "content", "os", "name", "model", "version"})
                    contact.put(key, form.getOrDefault(key, ""));
                state.getJSONArray("contacts").put(contact);
                return success("Đã nhận liên hệ: " + contact.getString("title"));
            default:
                return failure("not_found", "Không có địa chỉ /api/account/" + action);
        }
    }

    private static JSONObject update(JSONObject user, String field, String value) throws JSONException {
        for (String[] known : FIELDS) {
            if (!known[0].equals(field))
                continue;
            if (field.equals("gender") && !value.matches("[012]"))
                return failure("invalid_value", "Giới tính không hợp lệ");
            if (field.equals("icon") && !value.isEmpty()) {
                String name = "avatar_" + user.getString("id") + "_" + (uploads.size() + 1) + ".jpg";
                uploads.put(name, Base64.getMimeDecoder().decode(value));
                value = name;
            }
            user.put(known[1], value);
            return success("Đã lưu " + known[2]);
        }
        return failure("invalid_field", "Không có trường " + field);
    }

    private static JSONObject profile(JSONObject user, String base) throws JSONException {
        JSONObject profile = new JSONObject();
        for (String key : new String[]{"id", "token", "fullname", "phone", "email", "date_sinh", "diachi", "facebook",
                "introduce", "level_name", "referer_type", "referer_code", "referer"})
            profile.put(key, user.getString(key));
        for (String key : new String[]{"icon", "level_icon"})
            profile.put(key, user.getString(key).isEmpty() ? "" : base + user.getString(key));
        return profile.put("gioitinh", GENDERS[Integer.parseInt(user.getString("gender"))])
                .put("app_sharelink", state.getString("app_sharelink"));
    }

    /**
     * The user whom the query's user_id and token name, or null.
     */
    private static JSONObject user(Map<String, String> query) throws JSONException {
        return findUser("id", query.get("user_id"), "token", query.get("token"));
    }

    /**
     * The user whose key and secret hold the given values, or null.
     */
    private static JSONObject findUser(String key, String value, String secretKey, String secret) throws JSONException {
        JSONArray users = state.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString(key).equals(value) && user.getString(secretKey).equals(secret))
                return user;
        }
        return null;
    }

    private static boolean likes(JSONObject user, String type, String id) throws JSONException {
        JSONArray likes = user.getJSONObject("likes").optJSONArray(type);
        for (int i = 0; likes != null && i < likes.length(); i++) {
            if (likes.getString(i).equals(id))
                return true;
        }
        return false;
    }

    private static int likeCount(String type, String id) throws JSONException {
        JSONArray users = state.getJSONArray("users");
        int count = 0;
        for (int i = 0; i < users.length(); i++) {
            if (likes(users.getJSONObject(i), type, id))
                count++;
        }
        return count;
    }

    /**
     * The rows of the page that the form's page (from 1) and limit (-1 for all) name; without a
     * limit, the seed's page size.
     */
    private static JSONArray page(JSONArray rows, Map<String, String> form) throws JSONException {
        int limit = Integer.parseInt(form.getOrDefault("limit", state.getString("pageSize")));
        int page = Integer.parseInt(form.getOrDefault("page", "1"));
        int from = limit < 0 ? 0 : (page - 1) * limit, to = limit < 0 ? rows.length() : Math.min(rows.length(), from + limit);
        JSONArray slice = new JSONArray();
        for (int i = from; i < to; i++)
            slice.put(rows.get(i));
        return slice;
    }

    private static void image(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = uploads.get(name);
        Path file = DIR.resolve("img").resolve(name).normalize();
        if (bytes == null && file.startsWith(DIR.resolve("img")) && Files.isRegularFile(file))
            bytes = Files.readAllBytes(file);
        if (bytes == null)
            send(exchange, 404, "text/plain", ("Không có ảnh " + name).getBytes(StandardCharsets.UTF_8));
        else
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty())
            return fields;
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static JSONObject success(String message) throws JSONException {
        return new JSONObject().put("success", true).put("error_code", "").put("message", message);
    }

    private static JSONObject failure(String errorCode, String message) throws JSONException {
        return new JSONObject().put("success", false).put("error_code", errorCode).put("message", message);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
