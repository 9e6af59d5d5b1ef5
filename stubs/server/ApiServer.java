/*
 * Stand-in for the app's API server (api-server.example, upload-server.example and the page and image hosts, all on
 * port 39831), which can't be had here. Written from the app's own callers (the Retrofit services in Base/Api,
 * LoginService, Tool/Util/FileUtils). It keeps users, measurements, orders, comments, messages and uploads in memory
 * and answers from them. The SMS gateway is a stand-in too: the code it would send is printed and kept in smsCodes.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {

    public static final int PORT = 39831;
    static final int SUCCESS = 1;
    static final int NO_LOGIN = 401;
    static final int FAIL = 0;
    static final String DATA_DIR = "stubs/server/data/";

    /** What a request brings: its path, its fields (query, form or multipart) and its files. */
    static class Request {
        String path;
        String method;
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, List<byte[]>> files = new LinkedHashMap<>();
        String token;
        User user;

        String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class User {
        int id;
        String token;
        String deviceId = "";
        String mobile = "";
        String password = "";
        String nickname = "";
        String avatar = "";
        String gender = "";
        String ageRange = "";
        String province = "";
        String city = "";
        int level;
        int unlockType;
        final List<Integer> invited = new ArrayList<>();
        long createtime = System.currentTimeMillis() / 1000;
    }

    interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An answer other than SUCCESS. */
    static class Answer extends Exception {
        final int code;

        Answer(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Gson gson = new Gson();
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Handler> userRoutes = new HashMap<>();
    final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    final List<User> users = new ArrayList<>();
    /** The last SMS code sent to each mobile, by event: "mobile|event". */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final List<JsonObject> guestbook = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final AtomicInteger ids = new AtomicInteger(1000);
    final Random random = new Random();
    private HttpServer http;
    final Measurements measurements = new Measurements(this);

    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    ApiServer() {
        // Accounts
        routes.put("api/user/anonymous", r -> login(newUser(r.get("device_id"))));
        routes.put("api/sms/send", this::sendSms);
        routes.put("api/user/register", r -> {
            checkCode(r, "register");
            if (findByMobile(r.get("mobile")) != null) {
                throw new Answer(FAIL, "手机号已注册");
            }
            User user = newUser("");
            user.mobile = r.get("mobile");
            user.password = r.get("password");
            // A user who registers from a page another user shared (inviter: that user's id) was invited by them.
            synchronized (users) {
                for (User inviter : users) {
                    if (String.valueOf(inviter.id).equals(r.get("inviter"))) {
                        inviter.invited.add(user.id);
                    }
                }
            }
            return login(user);
        });
        routes.put("api/user/login", r -> {
            User user = findByMobile(r.get("mobile"));
            if (user == null || !user.password.equals(r.get("password"))) {
                throw new Answer(FAIL, "手机号或密码错误");
            }
            return login(user);
        });
        routes.put("api/user/mobilelogin", r -> {
            checkCode(r, "mobilelogin");
            User user = findByMobile(r.get("mobile"));
            if (user == null) {
                user = newUser("");
                user.mobile = r.get("mobile");
            }
            return login(user);
        });
        routes.put("api/user/resetpwd", r -> {
            checkCode(r, "resetpwd");
            User user = findByMobile(r.get("mobile"));
            if (user == null) {
                throw new Answer(FAIL, "手机号未注册");
            }
            user.password = r.get("password");
            return "重置成功";
        });
        userRoutes.put("api/user/bind_mobile", r -> {
            checkCode(r, "register");
            User other = findByMobile(r.get("mobile"));
            if (other != null && other != r.user) {
                throw new Answer(FAIL, "手机号已绑定其他账号");
            }
            r.user.mobile = r.get("mobile");
            r.user.password = r.get("password");
            // The session goes on with its token: the app saves only the mobile from this answer.
            JsonObject rsp = new JsonObject();
            rsp.add("userinfo", userInfo(r.user));
            return rsp;
        });
        userRoutes.put("api/user/logout", r -> {
            usersByToken.remove(r.token);
            return "已退出";
        });
        userRoutes.put("api/user/unregister", r -> {
            usersByToken.remove(r.token);
            synchronized (users) {
                users.remove(r.user);
            }
            return "已注销";
        });
        // Profile
        userRoutes.put("api/user/index", r -> userInfo(r.user));
        userRoutes.put("api/measure/check_level", r -> userInfo(r.user));
        userRoutes.put("api/user/profile", r -> {
            User u = r.user;
            u.avatar = r.get("avatar");
            u.mobile = r.get("mobile");
            u.nickname = r.get("nickname");
            u.gender = r.get("gender");
            u.ageRange = r.get("age_range");
            u.province = r.get("province");
            u.city = r.get("city");
            return "保存成功";
        });
        userRoutes.put("api/user/unlock", r -> {
            r.user.unlockType = Math.max(r.user.unlockType, r.getInt("unlock_type", 0));
            return "解锁成功";
        });
        userRoutes.put("/api/user/invite", r -> invites(r.user));
        // Common data shipped as files
        routes.put("api/common/common_params", r -> data("common_params.json"));
        routes.put("api/common/faq", r -> data("faq.json"));
        routes.put("api/common/get_area", r -> area(r.get("pid")));
        routes.put("api/common/about", r -> page(data("pages.json").getAsJsonObject().get("about")));
        routes.put("api/common/examples", r -> page(data("pages.json").getAsJsonObject().get("example_" + r.get("type"))));
        routes.put("api/measure/get_all_normal_size", r -> data("sizes.json"));
        routes.put("api/common/get_measurement", r -> page(data("pages.json").getAsJsonObject().get("measurement_" + r.get("type"))));
        // Home, messages, leaderboard
        routes.put("api/index/index2", r -> measurements.home(r));
        routes.put("api/index/index", r -> measurements.home(r));
        userRoutes.put("api/user/message", r -> {
            // The page answers the messages as they were; listing them reads them (status 1 unread, 0 read).
            JsonObject page = page(messagesOf(r.user), r.getInt("page", 1), 10);
            JsonObject answer = page.deepCopy();
            for (JsonElement m : page.getAsJsonArray("list")) {
                m.getAsJsonObject().addProperty("status", 0);
            }
            return answer;
        });
        routes.put("api/common/message_count", r -> {
            JsonObject count = new JsonObject();
            count.addProperty("count", r.user == null ? 0 : unread(r.user));
            return count;
        });
        routes.put("api/user/leaderboard", r -> measurements.leaderboard());
        // Guestbook, comments, uploads
        userRoutes.put("/api/common/guestbook", r -> {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", ids.incrementAndGet());
            entry.addProperty("uid", r.user.id);
            entry.addProperty("content", r.get("content"));
            entry.addProperty("create_time", now());
            entry.add("image", gson.toJsonTree(saveFiles(r)));
            entry.addProperty("reply_info", "");
            entry.addProperty("reply_time", "");
            synchronized (guestbook) {
                guestbook.add(0, entry);
            }
            // FileUtils takes an answer with data null as a plain success.
            return null;
        });
        userRoutes.put("/api/common/feedback", userRoutes.get("/api/common/guestbook"));
        userRoutes.put("api/common/guestbook_list", r -> page(filter(guestbook, "uid", r.user.id), r.getInt("page", 1), 10));
        userRoutes.put("/api/common/upload", r -> {
            List<String> urls = saveFiles(r);
            if (urls.isEmpty()) {
                throw new Answer(FAIL, "没有图片");
            }
            JsonObject url = new JsonObject();
            url.addProperty("url", urls.get(0));
            return url;
        });
        userRoutes.put("/api/common/post_comment", r -> {
            JsonObject c = new JsonObject();
            c.addProperty("uid", r.user.id);
            c.addProperty("measure_id", r.get("measure_id"));
            c.addProperty("content", r.get("content"));
            c.addProperty("grade_a", r.getInt("grade_a", 5));
            c.addProperty("grade_b", r.getInt("grade_b", 5));
            c.addProperty("nickname", r.user.nickname);
            c.addProperty("avatar", r.user.avatar);
            c.addProperty("create_time", now());
            c.add("image", gson.toJsonTree(saveFiles(r)));
            synchronized (comments) {
                comments.add(0, c);
            }
            measurements.commented(r.user, r.get("measure_id"));
            return null;
        });
        userRoutes.put("/api/common/comment_list", r -> page(filter(comments, "uid", r.user.id), r.getInt("page", 1), 10));
        routes.put("/api/common/comment_all", r -> page(comments, r.getInt("page", 1), 10));
        measurements.register();
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = parse(exchange);
            String path = request.path;
            byte[] file = files.get(path);
            if (file != null || path.startsWith("/static/") || path.startsWith("/uploads/") || path.startsWith("/images/")
                    || path.startsWith("/index/h5/")) {
                sendFile(exchange, path, file);
                return;
            }
            Handler handler = routes.get(route(path));
            Handler userHandler = userRoutes.get(route(path));
            JsonObject answer = new JsonObject();
            if (handler == null && userHandler == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            try {
                if (userHandler != null && request.user == null) {
                    throw new Answer(NO_LOGIN, "请登录后操作");
                }
                Object data = (userHandler != null ? userHandler : handler).handle(request);
                answer.addProperty("code", SUCCESS);
                answer.addProperty("msg", "ok");
                answer.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
            } catch (Answer a) {
                answer.addProperty("code", a.code);
                answer.addProperty("msg", a.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Routes are written as the services write them: with or without a leading "/". */
    private String route(String path) {
        String bare = path.startsWith("/") ? path.substring(1) : path;
        while (bare.startsWith("/")) {
            bare = bare.substring(1);
        }
        if (routes.containsKey(bare) || userRoutes.containsKey(bare)) {
            return bare;
        }
        return "/" + bare;
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        // Repeated slashes are merged, as common web servers do ("//static/a.html" is "/static/a.html"). The raw
        // request target is read, since java.net.URI takes a leading "//" for an authority.
        String target = exchange.getRequestURI().toString();
        int query = target.indexOf('?');
        request.path = (query < 0 ? target : target.substring(0, query)).replaceAll("/{2,}", "/");
        parseQuery(exchange.getRequestURI().getRawQuery(), request.fields);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.fields);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, request.fields, request.files);
        }
        request.token = exchange.getRequestHeaders().getFirst("token");
        request.user = request.token == null ? null : usersByToken.get(request.token);
        return request;
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Uploaded files as they were sent; pages from data/pages.json; other images as a plain placeholder. */
    private void sendFile(HttpExchange exchange, String path, byte[] file) throws IOException {
        if (file != null) {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
        } else if (path.endsWith(".html") || path.endsWith(".htm") || path.endsWith("/")) {
            JsonElement page = data("pages.json").getAsJsonObject().get(path);
            if (page == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            send(exchange, 200, "text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", Placeholder.png(path));
        }
    }

    // ---------------------------------------------------------------- helpers

    static JsonElement data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_DIR + name)), StandardCharsets.UTF_8));
    }

    JsonElement area(String pid) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement e : data("area.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("pid").getAsString().equals(pid.isEmpty() ? "0" : pid)) {
                result.add(e);
            }
        }
        return result;
    }

    JsonElement page(JsonElement content) throws Answer {
        if (content == null) {
            throw new Answer(FAIL, "没有内容");
        }
        return content;
    }

    static String now() {
        return time(new Date());
    }

    static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    User newUser(String deviceId) {
        User user = new User();
        user.id = ids.incrementAndGet();
        user.deviceId = deviceId;
        user.nickname = "用户" + user.id;
        synchronized (users) {
            users.add(user);
        }
        message(user.id, 1, "欢迎使用量脚码", "拍一张照片，量出合适的鞋码。", "");
        return user;
    }

    User findByMobile(String mobile) {
        synchronized (users) {
            for (User u : users) {
                if (!mobile.isEmpty() && u.mobile.equals(mobile)) {
                    return u;
                }
            }
        }
        return null;
    }

    /** A fresh token for the user: {userinfo: {...}}. */
    JsonObject login(User user) {
        if (user.token != null) {
            usersByToken.remove(user.token);
        }
        user.token = UUID.randomUUID().toString();
        usersByToken.put(user.token, user);
        JsonObject rsp = new JsonObject();
        rsp.add("userinfo", userInfo(user));
        return rsp;
    }

    JsonObject userInfo(User u) {
        JsonObject info = new JsonObject();
        info.addProperty("id", u.id);
        info.addProperty("user_id", String.valueOf(u.id));
        info.addProperty("token", u.token);
        info.addProperty("mobile", u.mobile);
        info.addProperty("nickname", u.nickname);
        info.addProperty("username", u.nickname);
        info.addProperty("avatar", u.avatar);
        info.addProperty("gender", u.gender);
        info.addProperty("gender_txt", label("gender", u.gender));
        info.addProperty("age_range_txt", label("age_range", u.ageRange));
        info.addProperty("province_txt", areaName(u.province));
        info.addProperty("city_txt", areaName(u.city));
        info.addProperty("age_range", u.ageRange);
        info.addProperty("province", u.province);
        info.addProperty("city", u.city);
        info.addProperty("money", Measurements.yuan(measurements.balance(u)));
        info.addProperty("invite_num", String.valueOf(u.invited.size()));
        info.addProperty("level", u.level);
        info.addProperty("unlock_type", u.unlockType);
        info.addProperty("createtime", u.createtime);
        info.add("measure_log", measurements.log(u));
        return info;
    }

    /** The text of a gender or age range key, from common_params.json. */
    String label(String list, String key) {
        try {
            for (JsonElement e : data("common_params.json").getAsJsonObject().getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("key").getAsString().equals(key)) {
                    return e.getAsJsonObject().get("value").getAsString();
                }
            }
        } catch (IOException ignored) {
            // no label
        }
        return "";
    }

    String areaName(String id) {
        try {
            for (JsonElement e : data("area.json").getAsJsonArray()) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject().get("name").getAsString();
                }
            }
        } catch (IOException ignored) {
            // no name
        }
        return "";
    }

    Object sendSms(Request r) throws Answer {
        String mobile = r.get("mobile");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new Answer(FAIL, "手机号格式不正确");
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(mobile + "|" + r.get("event"), code);
        System.out.println("[sms] " + mobile + " " + r.get("event") + " code " + code);
        return "发送成功";
    }

    void checkCode(Request r, String event) throws Answer {
        String code = smsCodes.get(r.get("mobile") + "|" + event);
        if (code == null || !code.equals(r.get("code"))) {
            throw new Answer(FAIL, "验证码错误");
        }
        smsCodes.remove(r.get("mobile") + "|" + event);
    }

    JsonObject invites(User u) {
        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        synchronized (users) {
            for (User other : users) {
                if (u.invited.contains(other.id)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("nickname", other.nickname);
                    row.addProperty("avatar", other.avatar);
                    row.addProperty("createtime", time(new Date(other.createtime * 1000)));
                    row.addProperty("exclusive_num", measurements.count(other, Measurements.EXCLUSIVE));
                    row.addProperty("free_num", measurements.count(other, 0));
                    list.add(row);
                }
            }
        }
        result.add("list", list);
        result.addProperty("total", list.size());
        return result;
    }

    /** Messages addressed to the user (uid) or to everyone (uid 0). */
    List<JsonObject> messagesOf(User u) {
        List<JsonObject> mine = new ArrayList<>();
        synchronized (messages) {
            for (JsonObject m : messages) {
                int uid = m.get("uid").getAsInt();
                if (uid == 0 || uid == u.id) {
                    mine.add(m);
                }
            }
        }
        return mine;
    }

    int unread(User u) {
        int n = 0;
        for (JsonObject m : messagesOf(u)) {
            if (m.get("status").getAsInt() == 1) {
                n++;
            }
        }
        return n;
    }

    /** cate: the measurement type a report message names (11 simple, 12 exclusive), or 1 for a notice. */
    void message(int uid, int cate, String title, String content, String jumpUrl) {
        JsonObject m = new JsonObject();
        m.addProperty("id", ids.incrementAndGet());
        m.addProperty("uid", uid);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("create_time", now());
        m.addProperty("status", 1);
        m.addProperty("cate", cate);
        m.addProperty("jump_url", jumpUrl);
        synchronized (messages) {
            messages.add(0, m);
        }
    }

    static List<JsonObject> filter(List<JsonObject> rows, String key, int value) {
        List<JsonObject> result = new ArrayList<>();
        synchronized (rows) {
            for (JsonObject row : rows) {
                if (row.has(key) && row.get(key).getAsInt() == value) {
                    result.add(row);
                }
            }
        }
        return result;
    }

    /** One page of rows as BaseListRsp: {list, total, total_page}. */
    static JsonObject page(List<JsonObject> rows, int page, int size) {
        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        synchronized (rows) {
            for (int i = (Math.max(page, 1) - 1) * size; i < rows.size() && i < Math.max(page, 1) * size; i++) {
                list.add(rows.get(i));
            }
            result.addProperty("total", rows.size());
            result.addProperty("total_page", (rows.size() + size - 1) / size);
        }
        result.add("list", list);
        return result;
    }

    /** Keeps each uploaded file and answers the URLs it is served back at. */
    List<String> saveFiles(Request r) {
        List<String> urls = new ArrayList<>();
        for (List<byte[]> parts : r.files.values()) {
            for (byte[] part : parts) {
                String path = "/uploads/" + ids.incrementAndGet() + ".jpg";
                files.put(path, part);
                urls.add("http://upload-server.example:" + PORT + path);
            }
        }
        return urls;
    }
}
