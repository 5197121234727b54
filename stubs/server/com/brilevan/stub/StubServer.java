// Stand-in for the app's server, which is not available here: a small HTTP server for the tests.
// It serves stubs/server/data.json and keeps users, one-time codes, favourites, comments and
// reviews in memory. Every endpoint the app calls is at http://127.0.0.1:8089/api/<name>.
package com.brilevan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

    public static final int PORT = 8089;
    // The JDK server object is kept in the system properties, so a test class loaded by another
    // class loader (another Robolectric sandbox) takes over the same port instead of failing.
    private static final String SERVER_KEY = "com.brilevan.stub.httpServer";
    private static StubServer instance;

    private JSONObject data;
    private final Map<String, String> pendingCodes = new HashMap<>();
    private final Map<String, String> issuedCodes = new HashMap<>();
    private final Random random = new Random();

    /** Starts the server once (later calls return the same one) with a fresh copy of data.json. */
    public static synchronized StubServer start() {
        if (instance != null) return instance;
        StubServer stub = new StubServer();
        stub.load();
        try {
            HttpServer http = (HttpServer) System.getProperties().get(SERVER_KEY);
            if (http == null) {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    }
                }));
                http.start();
                System.getProperties().put(SERVER_KEY, http);
            } else {
                http.removeContext("/");
            }
            http.createContext("/", stub);
        } catch (IOException e) {
            throw new RuntimeException("stub server could not start on port " + PORT, e);
        }
        System.out.println("[stub-server] listening on http://127.0.0.1:" + PORT + "/api/");
        instance = stub;
        return stub;
    }

    /** Forgets everything the tests did: reloads data.json and drops the issued codes. */
    public static synchronized void reset() {
        StubServer stub = start();
        synchronized (stub) {
            stub.load();
            stub.pendingCodes.clear();
            stub.issuedCodes.clear();
        }
    }

    /** The last one-time code issued for this phone number or email, or null. */
    public static synchronized String lastCode(String phoneOrEmail) {
        StubServer stub = start();
        synchronized (stub) {
            return stub.issuedCodes.get(phoneOrEmail);
        }
    }

    /** The version forceUpdate reports from now on. */
    public static synchronized void setAppVersion(int version) {
        StubServer stub = start();
        synchronized (stub) {
            try {
                stub.data.put("appVersion", version);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void main(String[] args) {
        start();
    }

    private void load() {
        File file = new File(System.getProperty("stub.data", "stubs/server/data.json"));
        try {
            data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException("cannot read " + file.getAbsolutePath(), e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/")) {
                Map<String, String> p = params(ex);
                String answer;
                synchronized (this) {
                    answer = api(path.substring(5), p);
                }
                System.out.println("[stub-server] " + path + " " + p + " -> " + shorten(answer));
                if (answer == null) {
                    send(ex, 404, "application/json; charset=utf-8", "{\"code\":0,\"message\":\"Unknown endpoint\"}".getBytes("UTF-8"));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", answer.getBytes("UTF-8"));
                }
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.endsWith(".m3u8")) {
                String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
                String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                        + "#EXTINF:2.0,\n" + name + "-0.mp3\n#EXT-X-ENDLIST\n";
                send(ex, 200, "application/vnd.apple.mpegurl", playlist.getBytes("UTF-8"));
            } else if (path.startsWith("/media/")) {
                send(ex, 200, "audio/mpeg", silentMp3());
            } else if (path.startsWith("/watch/")) {
                send(ex, 200, "text/html; charset=utf-8", watch(path.substring(7)).getBytes("UTF-8"));
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes("UTF-8"));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    // ---- the endpoints ----

    private String api(String name, Map<String, String> p) throws JSONException {
        JSONObject user = userByKey(p.get("apiKey"));
        switch (name) {
            case "forceUpdate":
                return ok("").put("appVersion", data.getInt("appVersion")).toString();

            case "appData": {
                String languageId = p.containsKey("languageId") && !p.get("languageId").isEmpty()
                        ? p.get("languageId") : data.getString("defaultLanguageId");
                JSONArray categories = new JSONArray();
                JSONArray all = data.getJSONArray("categories");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("languageId").equals(languageId)) categories.put(all.getJSONObject(i));
                }
                JSONArray banners = new JSONArray();
                JSONArray allBanners = data.getJSONArray("banners");
                for (int i = 0; i < allBanners.length(); i++) {
                    JSONObject banner = allBanners.getJSONObject(i);
                    if (!banner.getString("languageId").equals(languageId)) continue;
                    JSONObject copy = new JSONObject(banner.toString());
                    JSONArray channels = new JSONArray();
                    JSONArray ids = banner.getJSONArray("subCategories");
                    for (int j = 0; j < ids.length(); j++) {
                        JSONObject channel = channel(ids.getString(j));
                        if (channel != null) channels.put(new JSONObject(channel.toString()));
                    }
                    copy.put("subCategories", channels);
                    banners.put(copy);
                }
                JSONObject result = new JSONObject().put("category", categories).put("banner", banners);
                JSONObject settings = new JSONObject()
                        .put("user", user != null ? publicUser(user) : new JSONObject())
                        .put("languages", data.getJSONArray("languages"));
                return ok("").put("result", result).put("settings", settings).toString();
            }

            case "getFavourites":
                if (user == null) return error("Please sign in");
                return ok("").put("favSubCategoryId", user.getJSONArray("favSubCategoryId")).toString();

            case "addFavourite":
            case "removeFavourite": {
                if (user == null) return error("Please sign in");
                String id = p.get("subCategoryId");
                if (id == null || channel(id) == null) return error("Unknown channel");
                JSONArray favourites = user.getJSONArray("favSubCategoryId");
                JSONArray changed = new JSONArray();
                for (int i = 0; i < favourites.length(); i++) {
                    if (!favourites.getString(i).equals(id)) changed.put(favourites.getString(i));
                }
                String message = "Removed from favourites";
                if (name.equals("addFavourite")) {
                    changed.put(id);
                    message = "Added to favourites";
                }
                user.put("favSubCategoryId", changed);
                return ok(message).put("favSubCategoryId", changed).toString();
            }

            case "addGeneralComment": {
                if (user == null) return error("Please sign in");
                String comment = p.get("comment");
                if (comment == null || comment.trim().isEmpty()) return error("Comment is empty");
                data.put("generalComments", prepend(data.getJSONArray("generalComments"), comment(user, comment, p.get("ratings"))));
                return ok("Comment published").toString();
            }

            case "viewGeneralComment":
                return ok("").put("commentsArr", data.getJSONArray("generalComments")).toString();

            case "sendRating": {
                if (user == null) return error("Please sign in");
                String key = p.get("type") + ":" + p.get("stationId");
                JSONObject reviews = data.getJSONObject("reviews");
                JSONArray list = reviews.optJSONArray(key);
                reviews.put(key, prepend(list == null ? new JSONArray() : list, comment(user, p.get("comment"), p.get("ratings"))));
                return ok("Thank you for your review").toString();
            }

            case "showRating": {
                JSONArray list = data.getJSONObject("reviews").optJSONArray(p.get("type") + ":" + p.get("stationId"));
                return ok("Reviews").put("commentArr", list == null ? new JSONArray() : list).toString();
            }

            case "sendOtp": {
                String phone = p.get("phone") == null ? "" : p.get("phone").trim();
                if (phone.replaceAll("[^0-9]", "").length() < 10) return error("Invalid mobile number", "number", phone);
                issueCode(phone);
                return ok("OTP sent").put("number", phone).toString();
            }

            case "sendOtpByEmail": {
                String email = p.get("email") == null ? "" : p.get("email").trim();
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error("Invalid email address", "email", email);
                issueCode(email);
                return ok("OTP sent").put("email", email).put("number", "").toString();
            }

            case "verifyOtp": {
                String phone = p.get("phone");
                String id = phone != null && !phone.isEmpty() ? phone : p.get("email");
                String code = id == null ? null : pendingCodes.get(id);
                if (code == null || !code.equals(p.get("otp"))) return error("Invalid OTP");
                pendingCodes.remove(id);
                JSONObject found = userBy(id.equals(phone) ? "phone" : "email", id);
                if (found == null) {
                    JSONArray users = data.getJSONArray("users");
                    found = new JSONObject()
                            .put("apiKey", "key-" + (users.length() + 1) + "-" + Integer.toHexString(random.nextInt()))
                            .put("name", "").put("email", "").put("phone", "").put("fbUserId", "")
                            .put("picture", "http://127.0.0.1:" + PORT + "/img/u" + (users.length() + 1) + ".png")
                            .put("favSubCategoryId", new JSONArray());
                    found.put(id.equals(phone) ? "phone" : "email", id);
                    users.put(found);
                }
                found.put("loginType", p.containsKey("loginType") ? p.get("loginType") : "");
                found.put("fcmToken", p.containsKey("fcmToken") ? p.get("fcmToken") : "");
                return ok("OTP verified").put("apiKey", found.getString("apiKey")).put("user", publicUser(found)).toString();
            }

            case "saveUserDetails":
                if (user == null) return error("Please sign in");
                for (String field : new String[]{"name", "email", "fbUserId", "picture"}) {
                    if (p.containsKey(field)) user.put(field, p.get(field));
                }
                return ok("Profile saved").put("user", publicUser(user)).toString();

            case "videoCategories":
                return ok("").put("categories", data.getJSONArray("videoCategories")).toString();

            case "videos":
                return ok("").put("videos", where(data.getJSONArray("videos"), "category", p.get("playlistId"))).toString();

            case "liveStreams":
                return ok("").put("liveStreams", data.getJSONArray("liveStreams")).toString();

            case "magazineCategories":
                return ok("").put("categories", data.getJSONArray("magazineCategories")).toString();

            case "magazines":
                return ok("").put("magazines", where(data.getJSONArray("magazines"), "category", p.get("categoryId"))).toString();

            case "searchMagazines":
                return nameContains(data.getJSONArray("magazines"), p.get("searchParam")).toString();

            case "searchVideos":
                return nameContains(data.getJSONArray("videos"), p.get("searchParam")).toString();

            default:
                return null;
        }
    }

    // ---- helpers for the data ----

    private JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("code", 1).put("message", message);
    }

    private String error(String message) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message).toString();
    }

    private String error(String message, String key, String value) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message).put(key, value).toString();
    }

    private void issueCode(String phoneOrEmail) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        pendingCodes.put(phoneOrEmail, code);
        issuedCodes.put(phoneOrEmail, code);
        System.out.println("[stub-server] OTP for " + phoneOrEmail + ": " + code);
    }

    private JSONObject userByKey(String apiKey) throws JSONException {
        if (apiKey == null || apiKey.isEmpty()) return null;
        return userBy("apiKey", apiKey);
    }

    private JSONObject userBy(String field, String value) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString(field).equalsIgnoreCase(value)) return users.getJSONObject(i);
        }
        return null;
    }

    private JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("apiKey");
        copy.remove("fcmToken");
        return copy;
    }

    private JSONObject channel(String id) throws JSONException {
        JSONArray categories = data.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            JSONArray channels = categories.getJSONObject(i).getJSONArray("subCategories");
            for (int j = 0; j < channels.length(); j++) {
                if (channels.getJSONObject(j).getString("id").equals(id)) return channels.getJSONObject(j);
            }
        }
        return null;
    }

    /** A general comment or a rating. The app sends the text escaped as in Java source; it is kept as typed. */
    private JSONObject comment(JSONObject user, String text, String rating) throws JSONException {
        String name = user.optString("name");
        if (name.isEmpty()) name = !user.optString("phone").isEmpty() ? user.optString("phone") : user.optString("email");
        return new JSONObject()
                .put("name", name)
                .put("text", text == null ? "" : StringEscapeUtils.unescapeJava(text))
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("image", user.optString("picture"))
                .put("rating", rating == null || rating.isEmpty() ? "0" : rating);
    }

    private JSONArray prepend(JSONArray list, JSONObject first) throws JSONException {
        JSONArray result = new JSONArray().put(first);
        for (int i = 0; i < list.length(); i++) result.put(list.get(i));
        return result;
    }

    private JSONArray where(JSONArray list, String field, String value) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(field).equals(value)) result.put(list.getJSONObject(i));
        }
        return result;
    }

    private JSONArray nameContains(JSONArray list, String search) throws JSONException {
        JSONArray result = new JSONArray();
        String needle = search == null ? "" : search.trim().toLowerCase();
        for (int i = 0; i < list.length(); i++) {
            if (!needle.isEmpty() && list.getJSONObject(i).optString("name").toLowerCase().contains(needle)) {
                result.put(list.getJSONObject(i));
            }
        }
        return result;
    }

    // ---- helpers for HTTP ----

    /** Query string fields, then the body: a JSON object, or form fields. */
    private Map<String, String> params(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> p = new HashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        String body = new String(bytes.toByteArray(), "UTF-8").trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                p.put(key, json.isNull(key) ? "" : String.valueOf(json.get(key)));
            }
        } else if (!body.isEmpty()) {
            form(body, p);
        }
        return p;
    }

    private void form(String text, Map<String, String> p) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            p.put(key, value);
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private String shorten(String text) {
        return text == null || text.length() <= 200 ? text : text.substring(0, 200) + "...";
    }

    /** A 96x96 picture in a colour made from its name. */
    private byte[] png(String path) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int hash = path.hashCode();
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x404040 | (hash & 0xbfbfbf)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(28, 28, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** About two seconds of silence: MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz, mono. */
    private byte[] silentMp3() {
        int frameLength = 417;
        byte[] mp3 = new byte[frameLength * 77];
        for (int i = 0; i < 77; i++) {
            mp3[i * frameLength] = (byte) 0xFF;
            mp3[i * frameLength + 1] = (byte) 0xFB;
            mp3[i * frameLength + 2] = (byte) 0x90;
            mp3[i * frameLength + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    /** The page of a video or live stream of link type youtube: its name over the video. */
    private String watch(String id) throws JSONException {
        String title = id;
        for (String list : new String[]{"videos", "liveStreams"}) {
            JSONArray items = data.getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getString("_id").equals(id)) title = items.getJSONObject(i).getString("name");
            }
        }
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + "<video src=\"/media/" + id + ".mp4\" controls autoplay></video></body></html>";
    }

    /** The web page of a magazine article (or of an ad link), with a share button for the app. */
    private String page(String path) throws JSONException {
        String id = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        String title = id;
        String text = "";
        JSONArray magazines = data.getJSONArray("magazines");
        for (int i = 0; i < magazines.length(); i++) {
            if (magazines.getJSONObject(i).getString("_id").equals(id)) {
                title = magazines.getJSONObject(i).getString("name");
                text = magazines.getJSONObject(i).getString("description");
            }
        }
        return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p>"
                + "<button onclick=\"Android.share(document.title + ' ' + location.href)\">Share</button></body></html>";
    }
}
