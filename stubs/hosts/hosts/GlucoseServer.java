// Stand-in for the glucose server (the real one can't be had here): a small working HTTP server on
// 127.0.0.1 that serves every ServiceAPI path, the web pages the app opens under the server URL and
// the diagnostic upload. It keeps its data in memory while it runs and computes every answer from
// what it was sent. Replies are the app's Res: {"status": 1 success / 0 failure, "message", "data"}.
package hosts;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class GlucoseServer {

    /** The key the app's signature of SendCode2 is made with (shared with the app, never sent). */
    private static final String SIGN_KEY = "mobileglucose-sign-key";
    private static final float EXTREME_VALUE = 16.7f;
    private static final String[] POINT_NAMES = {"空腹", "早餐后", "午餐前", "午餐后", "晚餐前", "晚餐后", "睡前", "凌晨"};

    private static GlucoseServer shared;

    private final HttpServer http;
    private final File uploadDir;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int nextUserId = 1;

    /** One stored row: its JSON as sent, the server time (seconds) it last changed, and the device that sent it. */
    private static class Row {
        JsonObject data;
        long changedAt;
        String device;
    }

    private static class User {
        String id, mobile, userName, photoPath;
        int sex = 1, height, isReminder;
        float weight;
        long birthday;
        float[] target = {4.5f, 6.9f, 4.5f, 9.9f};
        final Map<String, Row> measurements = new LinkedHashMap<>();
        final Map<String, Row> reminderTimes = new LinkedHashMap<>();
        final Map<String, Row> reminders = new LinkedHashMap<>();
    }

    public GlucoseServer() throws IOException {
        uploadDir = Files.createTempDirectory("glucose-server").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "glucose-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        System.out.println("GlucoseServer: listening on " + getUrl());
    }

    /**
     * The server of this JVM (of this class loader), started on first call; it sets the system
     * property mobileglucose.serverUrl to its URL, which Prefs.getServerUrl() reads.
     */
    public static synchronized GlucoseServer shared() {
        if (shared == null) {
            try {
                shared = new GlucoseServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("mobileglucose.serverUrl", shared.getUrl());
        return shared;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- reads for tests and for a person running the start ----

    /** The last login code made for the phone and not yet used, or null. */
    public String getCode(String mobile) {
        return codes.get(mobile);
    }

    /** Makes (or finds) the account of the phone and returns a new token for it, as a login would. */
    public synchronized String register(String mobile) {
        User user = userFor(mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        return token;
    }

    /** The account's id on this server, or null when the phone has none. */
    public String getUserId(String mobile) {
        User user = usersByMobile.get(mobile);
        return user == null ? null : user.id;
    }

    /** What the server holds for the phone: "account", "target", "isReminder", "measurements", "reminderTimes", "reminders". */
    public synchronized JsonObject getStored(String mobile) {
        User user = usersByMobile.get(mobile);
        if (user == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.add("account", account(user));
        json.add("target", target(user));
        json.addProperty("isReminder", user.isReminder);
        json.add("measurements", rows(user.measurements));
        json.add("reminderTimes", rows(user.reminderTimes));
        json.add("reminders", rows(user.reminders));
        return json;
    }

    /** The bytes of an uploaded file by the path UploadImage returned, or null. */
    public byte[] getFile(String path) {
        return files.get(path);
    }

    /** The paths of the uploaded files that start with prefix, e.g. "/diagnostic/". */
    public List<String> getFilePaths(String prefix) {
        List<String> paths = new ArrayList<>();
        for (String path : files.keySet()) {
            if (path.startsWith(prefix)) {
                paths.add(path);
            }
        }
        return paths;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/glucose/api/")) {
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", gson.toJson(api(path.substring(13), query, body, ex)));
            } else if (path.startsWith("/Glucose/") || path.equals("/app/FAQ/Index")) {
                send(ex, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8", page(path, query.get("AccessToken")));
            } else if (files.containsKey(path)) {
                send(ex, HttpURLConnection.HTTP_OK, "application/octet-stream", files.get(path));
            } else if (path.equals("/api/OrderRecord/UploadImage")) {
                // The diagnostic recording upload: keeps the zip, answers as the app reads it (Ret 1).
                List<String> saved = saveParts(ex, body, "/diagnostic/");
                send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", "{\"Ret\":" + (saved.isEmpty() ? 0 : 1) + "}");
            } else {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain; charset=utf-8", "not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject api(String call, Map<String, String> query, byte[] body, HttpExchange ex) throws IOException {
        switch (call) {
            case "User/SendCode2":
                return sendCode(parseForm(new String(body, StandardCharsets.UTF_8)));
            case "User/Login":
                return login(parseForm(new String(body, StandardCharsets.UTF_8)));
            case "User/UploadImage": {
                List<String> saved = saveParts(ex, body, "/glucose/upload/");
                return saved.isEmpty() ? res(0, "没有收到图片", null) : res(1, "上传成功", saved.get(0));
            }
            default:
                break;
        }
        User user = query.get("token") == null ? null : usersByToken.get(query.get("token"));
        if (user == null) {
            return res(0, "登录已失效，请重新登录", null);
        }
        JsonObject in = body.length == 0 ? new JsonObject() : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        switch (call) {
            case "User/GetInfo":
                return res(1, "", account(user));
            case "User/UpdateInfo":
                user.userName = in.has("userName") ? str(in, "userName") : user.userName;
                user.sex = in.has("sex") ? in.get("sex").getAsInt() : user.sex;
                user.height = in.has("height") ? in.get("height").getAsInt() : user.height;
                user.weight = in.has("weight") ? in.get("weight").getAsFloat() : user.weight;
                user.birthday = in.has("birthday") ? in.get("birthday").getAsLong() : user.birthday;
                user.photoPath = in.has("photoPath") ? str(in, "photoPath") : user.photoPath;
                return res(1, "修改成功", null);
            case "User/GetReminder": {
                JsonObject data = new JsonObject();
                data.addProperty("isReminder", user.isReminder);
                return res(1, "", data);
            }
            case "User/UpdateReminder":
                if (!in.has("isReminder") || in.get("isReminder").getAsInt() < 0 || in.get("isReminder").getAsInt() > 1) {
                    return res(0, "提醒开关参数错误", null);
                }
                user.isReminder = in.get("isReminder").getAsInt();
                return res(1, "设置成功", null);
            case "Glucose/GetTarget":
                return res(1, "", target(user));
            case "Glucose/UpdateTarget": {
                float[] newTarget = {num(in, "limosisMin"), num(in, "limosisMax"), num(in, "NlimosisMin"), num(in, "NlimosisMax")};
                if (newTarget[0] <= 0 || newTarget[2] <= 0
                        || newTarget[1] < newTarget[0] || newTarget[3] < newTarget[2]) {
                    return res(0, "控糖目标不正确", null);
                }
                user.target = newTarget;
                return res(1, "保存成功", null);
            }
            case "Glucose/Save": {
                String uid = str(in, "uid");
                if (uid == null || !in.has("val")) {
                    return res(0, "血糖数据不完整", null);
                }
                put(user.measurements, uid, in, str(in, "deviceID"), now());
                return res(1, "保存成功", uid);
            }
            case "Glucose/GetAdvice":
                return advice(user, query.get("uid"));
            case "Glucose/DataSync":
                return dataSync(user, in);
            default:
                return res(0, "未知接口: " + call, null);
        }
    }

    private JsonObject sendCode(Map<String, String> form) {
        String mobile = form.get("first"), time = form.get("second"), channel = form.get("third");
        if (mobile == null || time == null || channel == null
                || !md5(mobile + "&" + time + "&" + channel + "&" + SIGN_KEY).equals(form.get("fourth"))) {
            return res(0, "签名错误", null);
        }
        if (!mobile.matches("1\\d{10}")) {
            return res(0, "手机号码格式不正确", null);
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("GlucoseServer: login code for " + mobile + " is " + code);
        return res(1, "验证码已发送", null);
    }

    private JsonObject login(Map<String, String> form) {
        String mobile = form.get("mobile"), code = form.get("code");
        if (mobile == null || codes.get(mobile) == null) {
            return res(0, "请先获取验证码", null);
        }
        if (!codes.get(mobile).equals(code)) {
            return res(0, "验证码错误", null);
        }
        codes.remove(mobile);
        return res(1, "登录成功", register(mobile));
    }

    private JsonObject advice(User user, String uid) {
        Row row = uid == null ? null : user.measurements.get(uid);
        if (row == null) {
            return res(0, "没有这条血糖记录", null);
        }
        float val = row.data.get("val").getAsFloat();
        int point = row.data.has("measurePoint") ? row.data.get("measurePoint").getAsInt() : 0;
        boolean limosis = point == 0;
        float min = limosis ? user.target[0] : user.target[2], max = limosis ? user.target[1] : user.target[3];
        int target = val < min ? 0 : val <= max ? 1 : val < EXTREME_VALUE ? 2 : 3;
        String name = point >= 0 && point < POINT_NAMES.length ? POINT_NAMES[point] : "";
        String range = String.format(Locale.ROOT, "%.1f-%.1f", min, max);
        String value = String.format(Locale.ROOT, "%.1f", val);
        String[] advice = {
                "您本次" + name + "血糖" + value + "mmol/L，低于控糖目标" + range + "，请及时补充含糖食物，15分钟后复测。",
                "您本次" + name + "血糖" + value + "mmol/L，在控糖目标" + range + "之内，请继续保持。",
                "您本次" + name + "血糖" + value + "mmol/L，高于控糖目标" + range + "，请注意控制饮食、适量运动。",
                "您本次" + name + "血糖" + value + "mmol/L，严重偏高，请尽快就医。"};
        JsonObject data = new JsonObject();
        data.addProperty("val", val);
        data.addProperty("target", String.valueOf(target));
        data.addProperty("advice", advice[target]);
        return res(1, "", data);
    }

    /**
     * Stores the device's rows (a row counts as changed only when its content differs), then
     * answers with the rows other devices changed at or after the device's syncTime (seconds), and
     * the server's time as the new syncTime.
     */
    private JsonObject dataSync(User user, JsonObject in) {
        String device = str(in, "deviceID");
        long since = in.has("syncTime") ? in.get("syncTime").getAsLong() : 0;
        long now = now();
        for (JsonElement e : list(in, "glucoseDataList")) {
            put(user.measurements, str(e.getAsJsonObject(), "uid"), e.getAsJsonObject(), device, now);
        }
        for (JsonElement e : list(in, "reminderTimeList")) {
            put(user.reminderTimes, str(e.getAsJsonObject(), "measurePoint"), e.getAsJsonObject(), device, now);
        }
        for (JsonElement e : list(in, "reminderModelList")) {
            JsonObject reminder = e.getAsJsonObject();
            put(user.reminders, str(reminder, "dayOfWeek") + "_" + str(reminder, "measurePoint"), reminder, device, now);
        }
        JsonObject data = new JsonObject();
        data.add("glucoseDataList", changed(user.measurements, since, device));
        data.add("reminderModelList", changed(user.reminders, since, device));
        data.add("reminderTimeList", changed(user.reminderTimes, since, device));
        data.addProperty("syncTime", now);
        data.addProperty("deviceID", device);
        return res(1, "同步成功", data);
    }

    private String page(String path, String token) {
        User user = token == null ? null : usersByToken.get(token);
        String title, body;
        if (path.equals("/app/FAQ/Index")) {
            title = "常见问题";
            body = "<p>测量失败时，请确认血糖仪已插紧耳机孔、音量已调到最大，并使用未过期的试纸。</p>";
        } else if (user == null) {
            title = "请先登录";
            body = "<p>登录已失效，请在应用中重新登录。</p>";
        } else if (path.equals("/Glucose/Discovery/HealthBaiKe")) {
            title = "健康百科";
            body = "<p>" + esc(displayName(user)) + "，您好！</p><p>空腹血糖的控制目标一般为4.4-7.0mmol/L，请遵医嘱。</p>";
        } else if (path.equals("/Glucose/Favorite/Index")) {
            title = "我的收藏";
            body = "<p>" + esc(displayName(user)) + "，您还没有收藏文章。</p>";
        } else if (path.startsWith("/Glucose/WeekReport/")) {
            title = path.endsWith("LastWeek") ? "上周血糖周报" : "血糖周报";
            body = weekReport(user);
        } else {
            title = "页面不存在";
            body = "<p>" + esc(path) + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    /** The readings of the last 7 days: count, average, lowest and highest. */
    private String weekReport(User user) {
        long from = now() - 7 * 24 * 3600;
        int count = 0;
        float sum = 0, min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Row row : user.measurements.values()) {
            if (row.data.has("measureTime") && row.data.get("measureTime").getAsLong() >= from) {
                float val = row.data.get("val").getAsFloat();
                count++;
                sum += val;
                min = Math.min(min, val);
                max = Math.max(max, val);
            }
        }
        if (count == 0) {
            return "<p>最近7天没有血糖记录。</p>";
        }
        return String.format(Locale.ROOT, "<p>最近7天测量%d次，平均%.1fmmol/L，最低%.1f，最高%.1f。</p>", count, sum / count, min, max);
    }

    // ---- helpers ----

    private User userFor(String mobile) {
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User();
            user.id = "u" + (nextUserId++);
            user.mobile = mobile;
            usersByMobile.put(mobile, user);
        }
        return user;
    }

    private static String displayName(User user) {
        return user.userName == null || user.userName.isEmpty() ? user.mobile : user.userName;
    }

    private JsonObject account(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("mobile", user.mobile);
        json.addProperty("userName", user.userName);
        json.addProperty("sex", user.sex);
        json.addProperty("height", user.height);
        json.addProperty("weight", user.weight);
        json.addProperty("birthday", user.birthday);
        json.addProperty("photoPath", user.photoPath);
        return json;
    }

    /** The target with a fixed id per account, so the app's local copy is replaced, not added to. */
    private JsonObject target(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", "target_" + user.id);
        json.addProperty("limosisMin", user.target[0]);
        json.addProperty("limosisMax", user.target[1]);
        json.addProperty("NlimosisMin", user.target[2]);
        json.addProperty("NlimosisMax", user.target[3]);
        return json;
    }

    private static void put(Map<String, Row> rows, String key, JsonObject data, String device, long now) {
        Row row = rows.get(key);
        if (row != null && row.data.equals(data)) {
            return;
        }
        row = new Row();
        row.data = data;
        row.changedAt = now;
        row.device = device;
        rows.put(key, row);
    }

    private static com.google.gson.JsonArray changed(Map<String, Row> rows, long since, String device) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Row row : rows.values()) {
            if (row.changedAt >= since && (device == null || !device.equals(row.device))) {
                list.add(row.data);
            }
        }
        return list;
    }

    private static com.google.gson.JsonArray rows(Map<String, Row> rows) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Row row : rows.values()) {
            list.add(row.data);
        }
        return list;
    }

    private static Iterable<JsonElement> list(JsonObject in, String name) {
        return in.has(name) && in.get(name).isJsonArray() ? in.getAsJsonArray(name) : new com.google.gson.JsonArray();
    }

    private static String str(JsonObject in, String name) {
        return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : null;
    }

    private static float num(JsonObject in, String name) {
        return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsFloat() : 0;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject res(int status, String message, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        if (data instanceof JsonElement) {
            json.add("data", (JsonElement) data);
        } else if (data != null) {
            json.addProperty("data", data.toString());
        }
        return json;
    }

    /** Keeps every file part of a multipart body under prefix; returns their paths. */
    private List<String> saveParts(HttpExchange ex, byte[] body, String prefix) throws IOException {
        List<String> paths = new ArrayList<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return paths;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = headerEnd < 0 ? -1 : indexOf(body, boundary, headerEnd);
            if (next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int filenameAt = headers.indexOf("filename=\"");
            if (filenameAt >= 0) {
                String name = new File(headers.substring(filenameAt + 10, headers.indexOf('"', filenameAt + 10))).getName();
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String path = prefix + UUID.randomUUID().toString().substring(0, 8) + "-" + name;
                Files.write(new File(uploadDir, path.replace('/', '_')).toPath(), content);
                files.put(path, content);
                paths.add(path);
            }
            start = next;
        }
        return paths;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
