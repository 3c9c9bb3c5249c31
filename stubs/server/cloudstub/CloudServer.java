/*
 * Stand-in for the app's cloud API (the maker's server is not available here). A small HTTP
 * server on loopback that keeps what the app sends in memory and answers from it.
 */
package cloudstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cloud API stand-in: accounts (md5 passwords as sent), session tokens that expire after 30
 * days, e-mailed verification codes (written to buildDir/vericode/&lt;email&gt;.txt instead),
 * members, readings with their sync state, day and week averages, units, reminders and feedback,
 * all in memory per instance. Products and the latest app release come from data.json beside this
 * file. Every answer is the envelope {code, msg, data}; 200 is success. It listens on the base URL
 * of the app's setting api_base_url.
 */
public final class CloudServer implements HttpHandler {
    private static final String DIR = "stubs/server/cloudstub/";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;
    private static final long CODE_LIFE = 3 * 60 * 1000;
    private static final int MAX_ROLES = 8;
    private static final String[] METRICS = {"weight", "bmi", "axunge", "viscera", "muscle", "bone", "water", "metabolism"};

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final String base;
    private final HttpServer http;
    private final JsonObject products;
    private final JsonObject latestApp;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
    private final Map<String, Expiring> tokens = new HashMap<String, Expiring>();
    private final Map<String, Expiring> codes = new HashMap<String, Expiring>();
    private final Map<Integer, JsonObject> roles = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Long, JsonObject> readings = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, Long> stamps = new HashMap<Long, Long>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();
    private int lastAccount;
    private int lastRole;
    private long lastReading;
    private int lastFile;
    private long clock;

    /** A value that holds until a time in epoch milliseconds. */
    private static final class Expiring {
        final String value;
        long until;

        Expiring(String value, long until) {
            this.value = value;
            this.until = until;
        }
    }

    /** An answer other than success, with its API error code. */
    private static final class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts a server with empty stores on the base URL of the app's setting api_base_url. */
    public static CloudServer start() throws IOException {
        String values = new String(Files.readAllBytes(Paths.get("src/main/res/values/values_engine.xml")), UTF8);
        Matcher matcher = Pattern.compile("name=\"api_base_url\"[^>]*>([^<]+)<").matcher(values);
        if (!matcher.find()) {
            throw new IllegalStateException("api_base_url not found");
        }
        return new CloudServer(matcher.group(1).trim());
    }

    private CloudServer(String base) throws IOException {
        this.base = base;
        JsonObject data = gson.fromJson(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), UTF8), JsonObject.class);
        products = data.getAsJsonObject("products");
        for (Map.Entry<String, JsonElement> product : products.entrySet()) {
            JsonObject record = product.getValue().getAsJsonObject();
            String logo = record.get("logo_path").getAsString();
            files.put(logo, Files.readAllBytes(Paths.get(DIR + logo)));
            record.addProperty("logo_path", base + "/files/" + logo);
        }
        latestApp = data.getAsJsonObject("latestapp");
        release(latestApp.get("version").getAsString());
        URL url = new URL(base);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(url.getHost()), url.getPort()), 0);
        http.createContext("/", this);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** Publishes a release of the app with its package; GET /latestapp offers it to older versions. */
    public synchronized void release(String version) {
        latestApp.addProperty("version", version);
        files.put("app-" + version + ".apk", ("Stand-in package of version " + version).getBytes(UTF8));
        latestApp.addProperty("url", base + "/files/app-" + version + ".apk");
    }

    /** Adds an account as registering does, with the md5 of the password; returns its id. */
    public synchronized int addAccount(String email, String password) {
        return newAccount(email, md5(password)).get("id").getAsInt();
    }

    /** Adds a member to an account as creating one does; returns its id. */
    public synchronized int addRole(String email, String nickname, String sex, int height, String birthday) {
        JsonObject in = new JsonObject();
        in.addProperty("nickname", nickname);
        in.addProperty("sex", sex);
        in.addProperty("height", height);
        in.addProperty("birthday", birthday);
        return createRole(accounts.get(email), in);
    }

    /** Stores a reading (any object with the app's reading fields, role_id and weight_time set); returns its id. */
    public synchronized long addReading(Object reading) {
        JsonObject item = gson.toJsonTree(reading).getAsJsonObject();
        return store(roles.get(item.get("role_id").getAsInt()).get("account_id").getAsInt(), item).get("id").getAsLong();
    }

    /** Opens a session for the account as logging in does; returns the answer's data (a JsonLoginInfo). */
    public synchronized JsonObject login(String email) {
        return loginInfo(accounts.get(email));
    }

    /** The account as stored: id, email, password, weight_unit, length_unit, reminders and its latest token. */
    public synchronized JsonObject account(String email) {
        return accounts.get(email);
    }

    /** The account's members in the order they were created. */
    public synchronized List<JsonObject> roles(String email) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject role : roles.values()) {
            if (role.get("account_id").equals(accounts.get(email).get("id"))) {
                list.add(role);
            }
        }
        return list;
    }

    /** Every reading of a member, with isdelete 1 for deleted ones. */
    public synchronized List<JsonObject> readings(int roleId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject reading : readings.values()) {
            if (reading.get("role_id").getAsInt() == roleId) {
                list.add(reading);
            }
        }
        return list;
    }

    /** The feedback received, each with the sender's email. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<JsonObject>(feedback);
    }

    /** The verification code last made for an e-mail address, or null. */
    public synchronized String vericode(String email) {
        Expiring code = codes.get(email);
        return code == null ? null : code.value;
    }

    /** Lets every session token of the account expire now. */
    public synchronized void expire(String email) {
        for (Expiring token : tokens.values()) {
            if (token.value.equals(email)) {
                token.until = System.currentTimeMillis() - 1;
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        byte[] out = path.startsWith("/files/") ? files.get(path.substring(7)) : null;
        if (out != null) {
            type = URLConnection.guessContentTypeFromName(path);
            type = type == null ? "application/octet-stream" : type;
        } else {
            JsonObject reply = new JsonObject();
            try {
                reply.add("data", gson.toJsonTree(route(exchange, path)));
                reply.addProperty("code", 200);
                reply.addProperty("msg", "ok");
            } catch (Fault fault) {
                reply.addProperty("code", fault.code);
                reply.addProperty("msg", fault.getMessage());
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                    | NumberFormatException | ClassCastException e) {
                reply.addProperty("code", 101);
                reply.addProperty("msg", "malformed request: " + e);
            }
            out = gson.toJson(reply).getBytes(UTF8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Object route(HttpExchange exchange, String path) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = contentType != null && contentType.startsWith("multipart/form-data");
        JsonObject in = multipart || body.length == 0 ? null : gson.fromJson(new String(body, UTF8), JsonObject.class);
        in = in == null ? new JsonObject() : in;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    in.addProperty(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String call = exchange.getRequestMethod() + " " + path;
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (call.equals("POST /account/login")) {
            JsonObject account = accounts.get(text(in, "uid"));
            if (account == null) {
                throw new Fault(102, "no such account");
            }
            if (!text(in, "password").equals(account.get("password").getAsString())) {
                throw new Fault(105, "wrong password");
            }
            return loginInfo(account);
        }
        if (call.equals("POST /account/regist")) {
            String email = text(in, "uid");
            String password = text(in, "password");
            if (accounts.containsKey(email)) {
                throw new Fault(103, "e-mail already registered");
            }
            if (in.has("vericode")) {
                useCode(email, text(in, "vericode"));
            }
            return loginInfo(newAccount(email, password));
        }
        if (call.equals("POST /vericode")) {
            return vericode(text(in, "uid"), number(in, "flag"));
        }
        if (call.equals("POST /pwdreset")) {
            JsonObject account = accounts.get(text(in, "uid"));
            if (account == null) {
                throw new Fault(102, "no such account");
            }
            String password = text(in, "password");
            useCode(account.get("email").getAsString(), text(in, "vericode"));
            account.addProperty("password", password);
            return null;
        }
        if (call.startsWith("GET /latestapp/")) {
            if (!newer(latestApp.get("version").getAsString(), text(in, "version"))) {
                throw new Fault(120, "no newer release");
            }
            return latestApp;
        }
        if (call.startsWith("GET /product/")) {
            return product(last);
        }
        if (call.equals("GET /device/checkp21")) {
            text(in, "mac");
            return product(text(in, "product_id"));
        }

        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            throw new Fault(101, "no token: not logged in");
        }
        Expiring session = tokens.get(token);
        if (session == null || session.until <= System.currentTimeMillis()) {
            throw new Fault(2, "token expired");
        }
        JsonObject account = accounts.get(session.value);
        int accountId = account.get("id").getAsInt();
        if (call.equals("POST /account/pwd/update")) {
            if (!text(in, "oldpwd").equals(account.get("password").getAsString())) {
                throw new Fault(107, "wrong old password");
            }
            account.addProperty("password", text(in, "newpwd"));
            return null;
        }
        if (call.startsWith("PUT /role/")) {
            return createRole(account, in);
        }
        if (call.startsWith("POST /role/")) {
            JsonObject role = ownRole(accountId, last);
            return multipart ? icon(role, contentType, body) : updateRole(role, in);
        }
        if (call.startsWith("DELETE /role/")) {
            JsonObject role = roles.remove(ownRole(accountId, last).get("id").getAsInt());
            for (JsonObject reading : readings(role.get("id").getAsInt())) {
                delete(reading);
            }
            return null;
        }
        if (call.equals("GET /roles")) {
            JsonObject answer = new JsonObject();
            answer.add("roles", gson.toJsonTree(roles(account.get("email").getAsString())));
            return answer;
        }
        if (call.equals("GET /mdata")) {
            return page(accountId, in);
        }
        if (call.equals("GET /mdata/stats")) {
            return stats(ownRole(accountId, text(in, "role_id")).get("id").getAsInt(), in);
        }
        if (call.equals("PUT /mdata")) {
            JsonArray stored = new JsonArray();
            for (JsonElement item : need(in, "mdata").getAsJsonArray()) {
                stored.add(store(accountId, item.getAsJsonObject().deepCopy()));
            }
            return stored;
        }
        if (call.equals("POST /mdata") && text(in, "action").equals("sync")) {
            return sync(ownRole(accountId, text(in, "role_id")).get("id").getAsInt(), in);
        }
        if (call.equals("POST /mdata")) {
            if (!text(in, "action").equals("download")) {
                throw new Fault(101, "unknown action");
            }
            JsonArray list = new JsonArray();
            for (JsonElement id : need(in, "mids").getAsJsonArray()) {
                JsonObject reading = readings.get(id.getAsLong());
                if (reading != null && reading.get("account_id").getAsInt() == accountId
                        && reading.get("isdelete").getAsInt() == 0) {
                    list.add(reading);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", list);
            return answer;
        }
        if (call.startsWith("DELETE /mdata/")) {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (String id : last.split("-")) {
                JsonObject reading = readings.get(Long.parseLong(id));
                if (reading == null || reading.get("account_id").getAsInt() != accountId) {
                    throw new Fault(109, "no such reading: " + id);
                }
                found.add(reading);
            }
            for (JsonObject reading : found) {
                delete(reading);
            }
            return null;
        }
        if (call.equals("POST /config/unit")) {
            long length = number(in, "length");
            long weight = number(in, "weight");
            if (length < 1400 || length > 1401 || weight < 1400 || weight > 1403) {
                throw new Fault(101, "unknown unit");
            }
            account.addProperty("length_unit", length);
            account.addProperty("weight_unit", weight);
            return null;
        }
        if (call.equals("POST /config/reminder")) {
            JsonArray slots = account.getAsJsonArray("reminders");
            for (JsonElement item : need(in, "reminders").getAsJsonArray()) {
                JsonObject reminder = item.getAsJsonObject();
                long id = number(reminder, "id");
                if (id < 1 || id > slots.size()) {
                    throw new Fault(101, "no reminder slot " + id);
                }
                reminder.addProperty("account_id", accountId);
                slots.set((int) id - 1, reminder);
            }
            return null;
        }
        if (call.equals("POST /feedback")) {
            text(in, "feedback_content");
            in.add("email", account.get("email"));
            feedback.add(in);
            return null;
        }
        throw new Fault(404, "no such call: " + call);
    }

    private JsonObject newAccount(String email, String password) {
        JsonObject account = new JsonObject();
        account.addProperty("id", ++lastAccount);
        account.addProperty("email", email);
        account.addProperty("password", password);
        account.addProperty("weight_unit", 1400);
        account.addProperty("length_unit", 1400);
        JsonArray reminders = new JsonArray();
        String[] times = {"08:00", "12:00", "18:00"};
        for (int i = 0; i < times.length; i++) {
            JsonObject reminder = new JsonObject();
            reminder.addProperty("id", i + 1);
            reminder.addProperty("account_id", lastAccount);
            reminder.addProperty("remind_time", times[i]);
            reminder.addProperty("is_open", 0);
            reminder.addProperty("once_open", 0);
            reminders.add(reminder);
        }
        account.add("reminders", reminders);
        accounts.put(email, account);
        return account;
    }

    /** A new session for the account, with its members (the main one first), units and reminders. */
    private JsonObject loginInfo(JsonObject account) {
        String token = new BigInteger(128, random).toString(16);
        long until = System.currentTimeMillis() + TOKEN_LIFE;
        tokens.put(token, new Expiring(account.get("email").getAsString(), until));
        account.addProperty("token", token);
        JsonObject who = new JsonObject();
        who.add("id", account.get("id"));
        who.add("email", account.get("email"));
        who.addProperty("phone", "");
        who.addProperty("qq", "");
        who.addProperty("sina_blog", "");
        JsonObject info = new JsonObject();
        info.add("account", who);
        info.addProperty("token", token);
        info.addProperty("token_expirytime", String.valueOf(until));
        info.add("role", gson.toJsonTree(roles(account.get("email").getAsString())));
        info.add("weight_unit", account.get("weight_unit"));
        info.add("length_unit", account.get("length_unit"));
        info.add("reminders", account.get("reminders"));
        return info;
    }

    /** Makes a 6-digit code for a new account (flag 0) or a password reset (flag 1). */
    private Object vericode(String email, long flag) throws IOException {
        if (flag == 0 && accounts.containsKey(email)) {
            throw new Fault(103, "e-mail already registered");
        }
        if (flag == 1 && !accounts.containsKey(email)) {
            throw new Fault(102, "no such account");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email, new Expiring(code, System.currentTimeMillis() + CODE_LIFE));
        File file = new File(System.getProperty("buildDir", "target"), "vericode/" + email + ".txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), code.getBytes(UTF8));
        return null;
    }

    private void useCode(String email, String code) {
        Expiring made = codes.get(email);
        if (made == null || !made.value.equals(code)) {
            throw new Fault(104, "wrong verification code");
        }
        if (made.until <= System.currentTimeMillis()) {
            throw new Fault(106, "verification code expired");
        }
        codes.remove(email);
    }

    private JsonObject product(String id) {
        JsonObject product = products.getAsJsonObject(id);
        if (product == null) {
            throw new Fault(112, "no such product: " + id);
        }
        return product;
    }

    private int createRole(JsonObject account, JsonObject in) {
        if (roles(account.get("email").getAsString()).size() >= MAX_ROLES) {
            throw new Fault(110, "too many members");
        }
        JsonObject role = new JsonObject();
        role.addProperty("id", ++lastRole);
        role.add("account_id", account.get("id"));
        role.addProperty("nickname", text(in, "nickname"));
        role.addProperty("sex", text(in, "sex"));
        role.addProperty("height", (int) need(in, "height").getAsDouble());
        role.addProperty("birthday", text(in, "birthday"));
        role.addProperty("weight_goal", 0);
        role.addProperty("create_time", timeFormat.format(new Date()));
        role.addProperty("modify_time", timeFormat.format(new Date()));
        roles.put(lastRole, role);
        return lastRole;
    }

    private JsonObject ownRole(int accountId, String id) {
        JsonObject role = roles.get(Integer.parseInt(id));
        if (role == null || role.get("account_id").getAsInt() != accountId) {
            throw new Fault(108, "no such member: " + id);
        }
        return role;
    }

    /** Changes the fields sent; answers them as text with the new modify_time. */
    private JsonObject updateRole(JsonObject role, JsonObject in) {
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> field : in.entrySet()) {
            String key = field.getKey();
            String value = field.getValue().getAsString();
            if (key.equals("height")) {
                role.addProperty(key, (int) Float.parseFloat(value));
            } else if (key.equals("weight_goal")) {
                role.addProperty(key, Float.parseFloat(value));
            } else if (key.equals("nickname") || key.equals("sex") || key.equals("birthday")) {
                role.addProperty(key, value);
            } else {
                throw new Fault(101, "unknown member field: " + key);
            }
            answer.addProperty(key, value);
        }
        if (answer.size() == 0) {
            throw new Fault(101, "nothing to change");
        }
        role.addProperty("modify_time", timeFormat.format(new Date()));
        answer.add("modify_time", role.get("modify_time"));
        return answer;
    }

    /** Keeps the multipart field "icon" as a new file of this server and points the member at it. */
    private JsonObject icon(JsonObject role, String contentType, byte[] body) {
        String text = new String(body, Charset.forName("ISO-8859-1"));
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        int part = text.indexOf("name=\"icon\"");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf(boundary, start);
        if (part < 0 || start < 4 || end < 0) {
            throw new Fault(101, "no icon");
        }
        Matcher name = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(text.substring(part, start));
        String file = "icon-" + (++lastFile) + (name.find() && name.group(1) != null ? name.group(1) : "");
        files.put(file, Arrays.copyOfRange(body, start, end));
        JsonObject answer = new JsonObject();
        role.addProperty("icon_image_path", base + "/files/" + file);
        role.addProperty("modify_time", timeFormat.format(new Date()));
        answer.add("icon_image_path", role.get("icon_image_path"));
        answer.add("modify_time", role.get("modify_time"));
        return answer;
    }

    /** Stores a reading of one of the account's members; one of the same member and time is replaced. */
    private JsonObject store(int accountId, JsonObject item) {
        int roleId = ownRole(accountId, text(item, "role_id")).get("id").getAsInt();
        String time = text(item, "weight_time");
        time(time);
        long id = 0;
        for (JsonObject old : readings(roleId)) {
            if (old.get("weight_time").getAsString().equals(time) && old.get("isdelete").getAsInt() == 0) {
                id = old.get("id").getAsLong();
            }
        }
        id = id == 0 ? ++lastReading : id;
        item.addProperty("id", id);
        item.addProperty("account_id", accountId);
        item.addProperty("isdelete", 0);
        readings.put(id, item);
        stamps.put(id, tick());
        return item;
    }

    private void delete(JsonObject reading) {
        if (reading.get("isdelete").getAsInt() == 0) {
            reading.addProperty("isdelete", 1);
            stamps.put(reading.get("id").getAsLong(), tick());
        }
    }

    /** The account's readings (of one member if role_id is given) in [start, end), newest first, at most cnt. */
    private JsonObject page(int accountId, JsonObject in) {
        int roleId = in.has("role_id") ? ownRole(accountId, text(in, "role_id")).get("id").getAsInt() : 0;
        long start = in.has("start") ? number(in, "start") : Long.MIN_VALUE;
        long end = number(in, "end");
        TreeMap<String, JsonObject> found = new TreeMap<String, JsonObject>();
        for (JsonObject reading : readings.values()) {
            long time = time(reading.get("weight_time").getAsString());
            if (reading.get("account_id").getAsInt() == accountId && reading.get("isdelete").getAsInt() == 0
                    && (roleId == 0 || reading.get("role_id").getAsInt() == roleId) && time >= start && time < end) {
                found.put(reading.get("weight_time").getAsString() + "#" + reading.get("id"), reading);
            }
        }
        JsonArray list = new JsonArray();
        long count = in.has("cnt") ? number(in, "cnt") : Long.MAX_VALUE;
        for (JsonObject reading : found.descendingMap().values()) {
            if (list.size() < count) {
                list.add(reading);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("mdata", list);
        return answer;
    }

    /** Ids of the member's readings in [start, end] added or deleted since lastsync, and the new lastsync. */
    private JsonObject sync(int roleId, JsonObject in) {
        long start = number(in, "start");
        long end = number(in, "end");
        long lastsync = number(in, "lastsync");
        JsonArray added = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (JsonObject reading : readings(roleId)) {
            long time = time(reading.get("weight_time").getAsString());
            long id = reading.get("id").getAsLong();
            if (time >= start && time <= end && stamps.get(id) > lastsync) {
                (reading.get("isdelete").getAsInt() == 0 ? added : deleted).add(id);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("added", added);
        answer.add("deleted", deleted);
        answer.addProperty("lastsync", tick());
        return answer;
    }

    /**
     * Averages of the member's readings for the days of [start, end]: per day (ptype 1) keyed by
     * the day, or per Sunday-to-Saturday week (ptype 3) whose Saturday falls in [start, end], as
     * the average of its day averages, keyed by that Saturday. Keys are "yyyyMMdd"; a metric averages its non-zero values only.
     */
    private JsonObject stats(int roleId, JsonObject in) {
        String from = dayFormat.format(new Date(number(in, "start")));
        String to = dayFormat.format(new Date(number(in, "end")));
        long ptype = number(in, "ptype");
        if (ptype != 1 && ptype != 3) {
            throw new Fault(101, "unknown ptype " + ptype);
        }
        Map<String, List<JsonObject>> days = new TreeMap<String, List<JsonObject>>();
        for (JsonObject reading : readings(roleId)) {
            String day = reading.get("weight_time").getAsString().substring(0, 10);
            String period = ptype == 1 ? day : saturday(day);
            if (reading.get("isdelete").getAsInt() == 0 && period.compareTo(from) >= 0 && period.compareTo(to) <= 0) {
                group(days, day).add(reading);
            }
        }
        Map<String, List<JsonObject>> keyed = new TreeMap<String, List<JsonObject>>();
        for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
            group(keyed, ptype == 1 ? day.getKey() : saturday(day.getKey())).add(average(day.getValue()));
        }
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, List<JsonObject>> entry : keyed.entrySet()) {
            answer.add(entry.getKey().replace("-", ""), ptype == 1 ? entry.getValue().get(0) : average(entry.getValue()));
        }
        return answer;
    }

    private static List<JsonObject> group(Map<String, List<JsonObject>> groups, String key) {
        if (!groups.containsKey(key)) {
            groups.put(key, new ArrayList<JsonObject>());
        }
        return groups.get(key);
    }

    private static JsonObject average(List<JsonObject> list) {
        JsonObject average = new JsonObject();
        for (String metric : METRICS) {
            float sum = 0;
            int count = 0;
            for (JsonObject item : list) {
                float value = item.has(metric) ? item.get(metric).getAsFloat() : 0;
                if (value != 0) {
                    sum += value;
                    count++;
                }
            }
            average.addProperty(metric, count == 0 ? 0 : sum / count);
        }
        return average;
    }

    private String saturday(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dayFormat.parse(day));
        } catch (ParseException e) {
            throw new Fault(101, "bad day " + day);
        }
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - calendar.get(Calendar.DAY_OF_WEEK));
        return dayFormat.format(calendar.getTime());
    }

    private long time(String weightTime) {
        try {
            return timeFormat.parse(weightTime).getTime();
        } catch (ParseException e) {
            throw new Fault(101, "bad weight_time " + weightTime);
        }
    }

    /** A stamp later than every earlier one, near the clock in milliseconds. */
    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private static JsonElement need(JsonObject in, String key) {
        JsonElement value = in.get(key);
        if (value == null || value.isJsonNull() || value.isJsonPrimitive() && value.getAsString().isEmpty()) {
            throw new Fault(101, "missing " + key);
        }
        return value;
    }

    /** Whether dotted version a is newer than b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static String text(JsonObject in, String key) {
        return need(in, key).getAsString();
    }

    private static long number(JsonObject in, String key) {
        return (long) need(in, key).getAsDouble();
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
