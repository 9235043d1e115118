/*
 * Stand-in for the app's web service and its S3-compatible storage, which can't be had here: a small
 * HTTPS server on this machine (the JDK's com.sun.net.httpserver, the self-signed localhost key that the
 * build makes in target/stub-server.jks), state in memory. It takes the forms that the app posts to
 * /service_mapps23/ba_android.php (and _reg.php), keeps a cookie session, answers each action from its
 * state with the reply envelope and fields that the app's callers read, stores uploads (PUT) and serves
 * stored objects (GET) under /s3/.
 * Start it alone: mvn -q compile exec:java -Dexec.mainClass=stubserver.StubServer
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final int PORT = 18443;
    public static final String URL = "https://localhost:" + PORT;

    /** One account. */
    public static final class User {
        public long id;
        public String email, password, username, status = "approved", gender = "1", genderLook = "2";
        public String age = "30", country = "US", city = "1", aboutMe = "", socialToken;
        /** Shown instead of the contact form when not blank (action 21). */
        public String contactFatal = "";
        public int lookAgeStart = 18, lookAgeEnd = 99;
        public boolean approved = true, selfieVerified, active = true, calls = true;
        public final Map<String, String> answers = new LinkedHashMap<>();
        public final Map<String, String> notify = new LinkedHashMap<>();
        public final Set<Long> favorites = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
        public final List<Map<String, Object>> photos = new ArrayList<>();
        /** Why the last photo could not be added; the next photo list (50) tells it once. */
        public String uploadError;
        public long lastOnline = System.currentTimeMillis();
    }

    /** Requests being answered now (the start host waits for them before a screen counts as settled). */
    public static final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    public final Map<Long, User> users = new LinkedHashMap<>();
    /** Messages keyed by the pair "lowId-highId", oldest first. */
    public final Map<String, List<Map<String, Object>>> messages = new HashMap<>();
    /** Config sent on the handshake; a test may change it (e.g. min_version). */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** Uploaded objects by path under /s3/. */
    public final Map<String, byte[]> objects = new HashMap<>();
    /** What each action was last sent, for a test to read. */
    public final Map<String, Map<String, String>> lastRequest = new HashMap<>();
    public final List<String> reports = new ArrayList<>(), comments = new ArrayList<>();
    /** How many profile photos a user may have. */
    public int photoLimit = 10;
    private final Map<String, Long> sessions = new HashMap<>();
    private long nextId = 1000, nextMessageId = 1;
    private final Gson gson = new Gson();
    /** Rows a page of the inbox and user lists holds; a test may lower it to get several pages. */
    public int pageSize = 20;
    private HttpsServer server;

    public StubServer() {
        Map<String, Object> linode = new LinkedHashMap<>();
        linode.put("e", URL + "/s3");
        linode.put("p", "chat");
        linode.put("r", "reports");
        linode.put("f", "contact");
        linode.put("u", "photos");
        linode.put("sf", "selfies");
        linode.put("expiry", "0");
        linode.put("a", "stub-access-key");
        linode.put("s", "stub-secret-key");
        config.put("linode", linode);
        Map<String, Object> snap = new LinkedHashMap<>();
        snap.put("p", URL + "/s3/chat/");
        snap.put("ptn", URL + "/s3/chat/");
        config.put("snap_msg", snap);
        config.put("ice_servers", Map.of("servers", List.of("turn:localhost:3478"), "username", "stub", "credential", "stub"));
        config.put("min_version", "1.0");
        config.put("newest_version", "1.0");
        config.put("share_data", Map.of("title", "Join me", "body", "Chat with me: " + URL + "/join", "path", URL + "/join"));
        config.put("countries", "[{\"US\":\"United States\"},{\"GB\":\"United Kingdom\"},{\"EG\":\"Egypt\"}]");
    }

    /** The server last started in this process (the start host's other users act through it). */
    public static volatile StubServer current;

    public static StubServer start() throws Exception {
        return new StubServer().listen(PORT);
    }

    public synchronized StubServer listen(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        String path = System.getProperty("stub.keystore", "target/stub-server.jks");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/service_mapps23/", ex -> counted(ex, this::serviceExchange));
        server.createContext("/s3/", ex -> counted(ex, this::storageExchange));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        current = this;
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public synchronized User addUser(String email, String password, String username, String status) {
        User u = new User();
        u.id = nextId++;
        u.email = email;
        u.password = password;
        u.username = username;
        u.status = status;
        users.put(u.id, u);
        return u;
    }

    public synchronized User findUser(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private static void counted(HttpExchange ex, com.sun.net.httpserver.HttpHandler handler) throws IOException {
        inFlight.incrementAndGet();
        try {
            handler.handle(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void serviceExchange(HttpExchange ex) throws IOException {
        byte[] body;
        try {
            String sid = null;
            List<String> cookies = ex.getRequestHeaders().get("Cookie");
            if (cookies != null) for (String c : cookies) for (String part : c.split(";")) {
                String p = part.trim();
                if (p.startsWith("SID=")) sid = p.substring(4);
            }
            if (sid == null) {
                sid = UUID.randomUUID().toString();
                ex.getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/");
            }
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            Map<String, Object> reply;
            synchronized (this) {
                lastRequest.put(form.get("action"), form);
                reply = handle(sid, form);
            }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
        } catch (RuntimeException e) {
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, body.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * In this stub the Authorization header and the access and secret keys from the handshake are
     * never read, so every PUT and GET under /s3/ is served; S3 checks each request's signature
     * and the caller's rights to the bucket. A missing object gets a bare 404 with no body here,
     * where S3 replies with an XML error document.
     */
    private void storageExchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = new byte[0];
        int code = 200;
        synchronized (this) {
            // Only the path counts, not the query string or any method but PUT. A DELETE of a
            // stored object therefore falls to the read branch, returns the bytes and keeps the
            // object, where S3 removes it and answers 204. A multipart POST is answered the same
            // way, where S3 would start or finish a multipart upload.
            if ("PUT".equals(ex.getRequestMethod())) {
                byte[] upload = readAll(ex.getRequestBody());
                if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(ex.getRequestHeaders().getFirst("x-amz-content-sha256"))) upload = unchunk(upload);
                objects.put(path, upload);
                ex.getResponseHeaders().add("ETag", "\"" + md5(objects.get(path)) + "\"");
            } else if (objects.containsKey(path)) {
                // The whole object is sent with 200 even when a Range header is present; S3
                // answers a range request with 206 and only the bytes asked for.
                body = objects.get(path);
            } else {
                code = 404;
            }
        }
        ex.sendResponseHeaders(code, code == 200 && body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** An upload signed chunk by chunk (aws-chunked): "<hex size>;chunk-signature=<sig>\r\n<data>\r\n"..., ending with size 0. */
    static byte[] unchunk(byte[] body) {
        // Each chunk's signature is skipped over and never checked, and nothing after the
        // zero-size chunk is read. S3 checks every chunk signature against the one before it and
        // rejects the upload on a mismatch.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < body.length) {
            int eol = i;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) eol++;
            int size = Integer.parseInt(new String(body, i, eol - i, StandardCharsets.US_ASCII).split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(body, eol + 2, size);
            i = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    /** S3 clients check that the ETag of an upload is the MD5 of what they sent. */
    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The app writes a null value as the text "null". */
    static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(k, "null".equals(v) ? null : v);
        }
        return form;
    }

    private Map<String, Object> handle(String sid, Map<String, String> f) {
        Map<String, Object> r = new LinkedHashMap<>();
        Map<String, Object> data = new LinkedHashMap<>();
        String action = f.getOrDefault("action", "");
        User me = users.get(sessions.get(sid));
        if (me == null && f.get("txtusername") != null && !"1".equals(action)) {
            // a request that carries the stored credentials logs the session in again
            User u = findUser(f.get("txtusername"));
            if (u != null && u.password != null && u.password.equals(f.get("txtpassword"))) {
                sessions.put(sid, u.id);
                me = u;
            }
        }
        r.put("success", true);
        r.put("data", data);
        switch (action) {
            case "4":
                r.put("config_resent", true);
                r.put("config", config);
                if (me != null) {
                    data.put("has_login", true);
                    data.put("status", me.status);
                    data.put("userid", String.valueOf(me.id));
                    data.put("fir_token", "stub-token-" + me.id);
                }
                data.put("is_fb_login", false);
                if ("true".equals(String.valueOf(config.get("has_eu_cookie")))) data.put("eu_cookies", euCookies());
                break;
            case "1":
                me = login(sid, f, r, data);
                break;
            case "2":
                sessions.remove(sid);
                me = null;
                break;
            default:
                if (me == null) {
                    r.clear();
                    r.put("nosession", true);
                    return r;
                }
                if (!account(me, sid, action, f, r, data) && !social(me, action, f, r, data)) {
                    r.put("success", false);
                    r.put("verrors", List.of("Unknown action " + action));
                }
                me = users.get(sessions.get(sid));
        }
        if (me != null) r.put("user_session", session(me));
        return r;
    }

    private User login(String sid, Map<String, String> f, Map<String, Object> r, Map<String, Object> data) {
        User u = null;
        String social = f.get("fb_social_token") != null ? f.get("fb_social_token") : f.get("google_social_token");
        if (social != null) {
            for (User x : users.values()) if (social.equals(x.socialToken)) u = x;
            if (u == null) {
                // a new social account is created unfilled and goes through registration
                u = addUser(social + "@social.invalid", UUID.randomUUID().toString().substring(0, 8), "", "unfilled");
                u.socialToken = social;
                u.gender = null; // not known until the user fills the profile
                data.put("has_signups", true);
            }
            data.put("is_fb_login", f.get("fb_social_token") != null);
        } else if (f.get("txtusername") == null) {
            r.clear();
            r.put("auto_login_fail", true);
            return null;
        } else {
            u = findUser(f.get("txtusername"));
            if (u == null || u.password == null || !u.password.equals(f.get("txtpassword"))) {
                r.put("success", false);
                r.put("verrors", List.of("The e-mail or password you entered is incorrect."));
                return null;
            }
        }
        sessions.put(sid, u.id);
        data.put("status", u.status);
        data.put("sent_username", u.email);
        data.put("sent_password", u.password);
        data.put("userid", String.valueOf(u.id));
        data.put("fir_token", "stub-token-" + u.id);
        return u;
    }

    /** The EU cookie notice the handshake carries while config has_eu_cookie is on: its texts, details and links. */
    private static Map<String, Object> euCookies() {
        Map<String, Object> details = new LinkedHashMap<>();
        for (String k : List.of("euc_1", "euc_2", "euc_3", "euc_4", "euc_5", "euc_52", "euc_6", "euc_7")) details.put(k, "Cookie details " + k);
        return Map.of("main", Map.of("title", "Cookies", "eu_cookies", "This app uses cookies.", "eu_cookies_close", "OK", "eu_cookies_more", "More"),
                "details", details, "links", Map.of("Privacy policy", URL + "/privacy"));
    }

    private Map<String, Object> session(User u) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("userid", String.valueOf(u.id));
        s.put("status", u.status);
        s.put("username", u.username);
        s.put("email", u.email);
        s.put("gender", u.gender);
        s.put("age", u.age);
        s.put("approved", u.approved ? "1" : "0");
        s.put("active", u.active ? "1" : "0");
        s.put("calls_setting", u.calls ? "1" : "0");
        s.put("my_profile_snap", mainPhoto(u));
        return s;
    }

    /** Account, profile and registration actions. */
    private boolean account(User me, String sid, String action, Map<String, String> f, Map<String, Object> r, Map<String, Object> data) {
        switch (action) {
            case "6":
                me.status = "15";
                sessions.remove(sid);
                return true;
            case "7":
                me.status = "approved";
                data.put("status", me.status);
                return true;
            case "800":
                if (me.socialToken == null && !me.password.equals(f.get("delete_pass")) && !"unfilled".equals(me.status)) {
                    r.put("success", false);
                    r.put("verrors", List.of("The password you entered is incorrect."));
                } else {
                    users.remove(me.id);
                    sessions.remove(sid);
                }
                return true;
            case "55":
                data.put("user", questions(me));
                data.put("user_data", userData(me));
                return true;
            case "56":
                return saveProfile(me, f, r, data);
            case "57": {
                List<Map<String, Object>> cities = new ArrayList<>();
                for (String[] c : new String[][]{{"1", "North"}, {"2", "South"}, {"3", "East"}}) cities.add(Map.of("id", c[0], "name", c[1]));
                data.put("cities", cities);
                return true;
            }
            case "1000":
                data.put("data", verification(me));
                return true;
            case "930":
                // the selfie counts when the face check accepted it and it was uploaded to the selfie bucket
                me.selfieVerified = "1".equals(f.get("accepted")) && objects.containsKey("/s3/selfies/" + f.get("pic"));
                if ("1".equals(f.get("get_data"))) data.put("data", verification(me));
                return true;
            case "380":
                data.put("notify_settings", notifySettings(me));
                return true;
            case "381":
                for (Map.Entry<String, String> e : f.entrySet())
                    if (e.getKey().startsWith("notify_settings[")) me.notify.put(e.getKey().substring(16, e.getKey().length() - 1), e.getValue());
                data.put("status", 1);
                return true;
            case "2010":
                data.put("info", Map.of("auth_type_text", me.socialToken == null ? "E-mail account" : "Social account", "email", me.email, "name", me.username));
                return true;
            case "100":
            case "101":
                me.active = "100".equals(action);
                return true;
            case "901":
                me.calls = "1".equals(f.get("calls"));
                return true;
            case "1200":
                if (f.get("country") != null) me.country = f.get("country");
                return true;
            case "20":
                // the same text sent twice is refused, as a string under data (ContactUs/PromoteUs read it so)
                if (comments.contains(f.get("type") + ":" + f.get("txtcomments"))) data.put("verrors", "You have already sent this.<br>Please write something new.");
                else comments.add(f.get("type") + ":" + f.get("txtcomments"));
                return true;
            case "21":
                data.put("fatal_message", me.contactFatal);
                return true;
            case "52":
                // the new main photo, then the list as 50 gives it
                for (Map<String, Object> p : me.photos) p.put("default_pic", p.get("id").equals(f.get("id")));
            case "50":
                data.put("limit", photoLimit);
                data.put("snaps", me.photos);
                data.put("strs", Map.of("delete", "Delete"));
                if (me.uploadError != null) data.put("last_upload_snap_error", me.uploadError);
                me.uploadError = null;
                return true;
            case "75": {
                if (me.photos.size() >= photoLimit) {
                    me.uploadError = "You have reached the limit of " + photoLimit + " photos.";
                    return true;
                }
                if (!objects.containsKey("/s3/photos/" + f.get("snap"))) {
                    me.uploadError = "Your photo could not be uploaded. Please try again.";
                    return true;
                }
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("id", String.valueOf(nextMessageId++));
                p.put("tnpicture", URL + "/s3/photos/" + f.get("snap"));
                p.put("picture", URL + "/s3/photos/" + f.get("snap"));
                p.put("active", "Y");
                p.put("default_pic", me.photos.isEmpty());
                me.photos.add(p);
                return true;
            }
            case "51":
                me.photos.removeIf(p -> p.get("id").equals(f.get("id")));
                data.put("deleted_snap", f.get("id"));
                return true;
            default:
                return false;
        }
    }

    /** The selfie verification state (actions 1000 and 930), read by ValidationActivity and RegisterValidateActivity. */
    private Map<String, Object> verification(User me) {
        Map<String, Object> inner = new LinkedHashMap<>();
        Map<String, Object> str = new LinkedHashMap<>();
        str.put("label", "Verification");
        str.put("verified", "Verified");
        // keyed by the error code the app sends with 930: its face-check code less one
        Map<String, Object> errors = new LinkedHashMap<>();
        errors.put("0", "Your selfie was sent for review.");
        errors.put("1", "No face was found. Please try again.");
        errors.put("2", "More than one face was found. Please take a selfie alone.");
        errors.put("3", "Your face is too small. Please come closer.");
        errors.put("4", "Your face is cut off. Please keep it in the frame.");
        errors.put("5", "Thank you, your profile is verified.");
        str.put("selfie_errors", errors);
        str.put("signup_verify_selfie_info_enable_1", "Take a selfie");
        str.put("signup_verify_selfie_info_enable_2", "Keep your face in the frame");
        str.put("signup_verify_selfie_info_enable_3", "We compare it with your photos");
        str.put("start_camera", "Start camera");
        str.put("signup_verify_selfie", "Verify with a selfie");
        str.put("verify", "Verify");
        inner.put("str", str);
        if (me.selfieVerified) {
            inner.put("selfie_verified", 1);
            inner.put("uni_verified", 1);
            inner.put("signup_verify_selfie_thanks", "Thank you for verifying your profile.");
        }
        inner.put("show_verify_selfie", !me.selfieVerified);
        return inner;
    }

    private Map<String, Object> questions(User me) {
        Map<String, Object> q = new LinkedHashMap<>();
        Map<String, Object> one = new LinkedHashMap<>();
        one.put("extsearchhead", "Marital status");
        String answer = me.answers.getOrDefault("1", "1");
        one.put("userpref", answer);
        one.put("userpref_text", "1".equals(answer) ? "Single" : "Divorced");
        one.put("options", List.of(Map.of("1", "Single"), Map.of("2", "Divorced")));
        q.put("1", one);
        return q;
    }

    private Map<String, Object> userData(User me) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("about_me", me.aboutMe);
        d.put("username", me.username);
        d.put("can_change_gender", true);
        d.put("can_change_age", true);
        d.put("my_gender_label", "I am");
        d.put("my_gender_string", me.gender == null ? null : "1".equals(me.gender) ? "Man" : "Woman");
        d.put("my_gender_options", "[{\"1\":\"Man\"},{\"2\":\"Woman\"}]");
        d.put("gender", me.gender);
        d.put("age", me.age);
        d.put("age_options", "[{\"25\":\"25\"},{\"30\":\"30\"},{\"35\":\"35\"}]");
        d.put("country", me.country);
        d.put("country_name", "United States");
        d.put("city", me.city);
        d.put("city_name", "North");
        d.put("gender_look", me.genderLook);
        d.put("gender_look_string", "2".equals(me.genderLook) ? "Woman" : "Man");
        d.put("gender_options", "[{\"1\":\"Man\"},{\"2\":\"Woman\"}]");
        d.put("min_age", "18");
        d.put("max_age", "99");
        d.put("lookagestart", String.valueOf(me.lookAgeStart));
        d.put("lookageend", String.valueOf(me.lookAgeEnd));
        return d;
    }

    private boolean saveProfile(User me, Map<String, String> f, Map<String, Object> r, Map<String, Object> data) {
        String name = f.get("user_data[username]");
        if (name == null || name.trim().length() < 3) {
            r.put("success", false);
            r.put("verrors", List.of("Please choose a username of at least 3 letters."));
            return true;
        }
        for (User o : users.values()) if (o != me && name.equalsIgnoreCase(o.username)) {
            r.put("success", false);
            r.put("verrors", List.of("This username is taken.", List.of(name + "1", name + "2")));
            return true;
        }
        me.username = name;
        if (f.containsKey("user_data[about_me]")) me.aboutMe = f.get("user_data[about_me]");
        if (f.get("user_data[gender]") != null) me.gender = f.get("user_data[gender]");
        if (f.get("user_data[age]") != null) me.age = f.get("user_data[age]");
        if (f.get("user_data[country]") != null) me.country = f.get("user_data[country]");
        if (f.get("user_data[city]") != null) me.city = f.get("user_data[city]");
        if (f.get("user_data[gender_look]") != null) me.genderLook = f.get("user_data[gender_look]");
        if (f.get("user_data[lookagestart]") != null) me.lookAgeStart = Integer.parseInt(f.get("user_data[lookagestart]"));
        if (f.get("user_data[lookageend]") != null) me.lookAgeEnd = Integer.parseInt(f.get("user_data[lookageend]"));
        for (Map.Entry<String, String> e : f.entrySet())
            if (e.getKey().startsWith("questions[")) me.answers.put(e.getKey().substring(10, e.getKey().length() - 1), e.getValue());
        data.put("sent_username", me.email);
        data.put("sent_password", me.password);
        if ("1".equals(f.get("registering"))) {
            me.status = "approved";
            data.put("validate", Map.of("no_verify_error", "Please verify your account with a selfie."));
        }
        return true;
    }

    private Map<String, Object> notifySettings(User me) {
        Map<String, Object> n = new LinkedHashMap<>();
        for (String k : new String[]{"push_msg", "push_fav", "push_match_newest"}) n.put(k, me.notify.getOrDefault(k, "1"));
        return n;
    }

    /** Other users, messages, favourites, blocks and reports. */
    private boolean social(User me, String action, Map<String, String> f, Map<String, Object> r, Map<String, Object> data) {
        User other = f.get("id") == null ? null : users.get(parseId(f.get("id")));
        switch (action) {
            case "40":
                if (other == null) {
                    data.put("fatal_message", "This profile is not available.");
                    data.put("user", Map.of());
                    return true;
                }
                data.put("in_savedprofiles", me.favorites.contains(other.id));
                data.put("user", profile(other, me));
                return true;
            case "1300":
                if (other != null) data.put("user", listRow(other, me));
                return true;
            case "34":
            case "35":
                if (other != null && "34".equals(action)) me.favorites.add(other.id);
                else if (other != null) me.favorites.remove(other.id);
                return true;
            case "870":
                me.favorites.clear();
                return true;
            case "70":
            case "71":
                if (other != null && "70".equals(action)) me.blocked.add(other.id);
                else if (other != null) me.blocked.remove(other.id);
                return true;
            case "80":
                if (other != null) {
                    messages.remove(pair(me.id, other.id));
                    if ("1".equals(f.get("block"))) me.blocked.add(other.id);
                }
                return true;
            case "83":
                if (other != null) messages.remove(pair(me.id, other.id));
                return true;
            case "62":
            case "63":
            case "64": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (User u : users.values()) {
                    if (u == me || ("62".equals(action) && !me.favorites.contains(u.id)) || ("63".equals(action) != me.blocked.contains(u.id))) continue;
                    list.add(listRow(u, me));
                }
                data.putAll(page(list, f));
                return true;
            }
            case "30":
                data.put("messages", page(inbox(me), f));
                return true;
            case "32":
            case "37":
                if (other == null) return false;
                data.put("userrec", profile(other, me));
                data.put("fatal_message", me.blocked.contains(other.id) || other.blocked.contains(me.id) ? "You can't message this user." : "");
                data.put("previous_messages", history(me, other));
                return true;
            case "33":
            case "1600":
            case "1601":
                return send(me, f, r, data);
            case "38":
                return true;
            case "2001":
                // a reaction on a message of one of my chats: kept per reacting user, replied as r (mine) / ro (theirs)
                for (List<Map<String, Object>> chat : messages.values()) for (Map<String, Object> m : chat)
                    if (String.valueOf(m.get("id")).equals(f.get("msgid")) && (me.id == (long) m.get("from") || me.id == (long) m.get("to"))) {
                        if (f.get("r") == null) m.remove("r" + me.id);
                        else m.put("r" + me.id, f.get("r"));
                    }
                return true;
            case "82":
                if (other == null || other == me) {
                    data.put("cannot_report", "You can't report this member.");
                    return true;
                }
                if (reports.stream().anyMatch(x -> x.startsWith(other.id + ":"))) data.put("pre_warning", "You already reported this member.");
                data.put("types", List.of("Fake profile", "Rude messages", "Other"));
                data.put("types_keys", List.of("1", "2", "3"));
                data.put("sub_types", Map.of("2", Map.of("21", "Insults", "22", "Spam")));
                data.put("confirm", "Report this user?");
                data.put("report_dup_text", "You already reported this member.");
                data.put("prof_txt_about", "About the profile");
                data.put("conversation_attach", "Attach the conversation");
                data.put("about_reported", "About the reported member");
                data.put("report_msgs_text", "Report messages");
                return true;
            case "81":
                if (other == null || !List.of("1", "2", "3").contains(f.get("type"))) {
                    r.put("verrors", List.of("Please choose a reason."));
                    return true;
                }
                reports.add(f.get("id") + ":" + f.get("type") + ":" + f.get("sub_type"));
                if (other != null && !"1".equals(f.get("no_block"))) me.blocked.add(other.id);
                return true;
            case "1602": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (User u : users.values()) if (u != me) list.add(Map.of("userdata", profile(u, me)));
                Map<String, Object> inner = new LinkedHashMap<>();
                inner.put("page_numbers", Map.of("current", 1, "total", 1));
                inner.put("to", list.size());
                inner.put("data", list);
                data.put("data", inner);
                return true;
            }
            case "900":
                if (other == null) data.put("fatal_message", "This user can't be called.");
                else data.put("webrtc", true);
                return true;
            case "910":
                return true;
            default:
                return false;
        }
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String pair(long a, long b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    private Map<String, Object> profile(User u, User viewer) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", String.valueOf(u.id));
        p.put("userid", String.valueOf(u.id));
        p.put("username", u.username);
        p.put("line1", u.username);
        p.put("line2", u.age + ", " + u.country);
        p.put("line3", "");
        p.put("line5", "");
        p.put("country", u.country);
        p.put("about_me", u.aboutMe);
        p.put("is_online", sessions.containsValue(u.id));
        p.put("is_admin", false);
        p.put("is_banned", 0);
        p.put("is_fav", viewer.favorites.contains(u.id));
        p.put("last_online_txt", "Online recently");
        if (u.selfieVerified) p.put("verified", 1);
        p.put("pictures_cnt", u.photos.size());
        p.put("userdata_snap", mainPhoto(u));
        p.put("in_their_savedprofiles", u.favorites.contains(viewer.id));
        p.put("is_blocked", viewer.blocked.contains(u.id));
        // "rw": the viewer must watch a rewarded video before writing to this user first
        boolean reward = Boolean.TRUE.equals(config.get("has_rewarded_msg")) && !messages.containsKey(pair(viewer.id, u.id));
        p.put("stats", reward ? Map.of("rw", 1) : Map.of());
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Map<String, Object> ph : u.photos) pics.add(Map.of("picture", ph.get("picture")));
        p.put("user_snaps", Map.of("pub_pics", pics, "photos_are_private", false));
        return p;
    }

    /** One page (pageID, from 1) of rows as the lists read it: {data[], page_numbers{current,total}}. */
    private Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> f) {
        int current = (int) Math.max(1, parseId(f.getOrDefault("pageID", "1")));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("data", new ArrayList<>(rows.subList(Math.min(rows.size(), (current - 1) * pageSize), Math.min(rows.size(), current * pageSize))));
        p.put("page_numbers", Map.of("current", current, "total", Math.max(1, (rows.size() + pageSize - 1) / pageSize)));
        return p;
    }

    /** The thumbnail of the user's main photo, or "". */
    private static Object mainPhoto(User u) {
        for (Map<String, Object> p : u.photos) if (Boolean.TRUE.equals(p.get("default_pic"))) return p.get("tnpicture");
        return u.photos.isEmpty() ? "" : u.photos.get(0).get("tnpicture");
    }

    /** A row of the user lists (UserInfo.parseUser): {userdata{...}, is_online, in_fav, is_blocked, status}. */
    private Map<String, Object> listRow(User u, User me) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userdata", profile(u, me));
        row.put("is_online", sessions.containsValue(u.id));
        row.put("in_fav", me.favorites.contains(u.id));
        row.put("is_blocked", me.blocked.contains(u.id));
        row.put("status", u.status);
        return row;
    }

    private List<Map<String, Object>> inbox(User me) {
        List<Map<String, Object>> list = new ArrayList<>();
        // newest conversation first
        List<Map.Entry<String, List<Map<String, Object>>>> conversations = new ArrayList<>(messages.entrySet());
        conversations.sort((a, b) -> Long.compare(lastDate(b.getValue()), lastDate(a.getValue())));
        for (Map.Entry<String, List<Map<String, Object>>> e : conversations) {
            String[] ids = e.getKey().split("-");
            long otherId = Long.parseLong(ids[0]) == me.id ? Long.parseLong(ids[1]) : Long.parseLong(ids[0]);
            if (Long.parseLong(ids[0]) != me.id && Long.parseLong(ids[1]) != me.id) continue;
            User other = users.get(otherId);
            if (other == null || e.getValue().isEmpty()) continue;
            Map<String, Object> last = e.getValue().get(e.getValue().size() - 1);
            // an inbox row (Message.fromJson, UserInfo.parseUserReference): the partner's id and data,
            // the last message with its sender, read flag and send time (server wall clock, UTC+2)
            Map<String, Object> row = listRow(other, me);
            row.put("id", String.valueOf(other.id));
            row.put("refuid", String.valueOf(other.id));
            row.put("message", preview(last, me));
            row.put("msg_id", last.get("id"));
            row.put("senderid", last.get("from"));
            row.put("flagread", last.get("read"));
            row.put("highlight", !(boolean) last.get("read") && (long) last.get("from") != me.id);
            row.put("sendtime", serverTime((long) last.get("date")));
            list.add(row);
        }
        return list;
    }

    /** An inbox row's text: a text message as sent, a short text for photos, voice, video and call records (as the app writes its own, InboxFragment.updateLastMessage). */
    private static Object preview(Map<String, Object> m, User me) {
        boolean mine = (long) m.get("from") == me.id;
        switch (String.valueOf(m.get("t"))) {
            case "2": return mine ? "You sent a photo" : "Photo received";
            case "3": return mine ? "You sent a voice message" : "Voice message received";
            case "4": return mine ? "You sent a video" : "Video received";
            case "14": case "17": return "Missed call";
            case "15": return "Voice call";
            case "18": return "Video call";
            default: return m.get("m");
        }
    }

    private static long lastDate(List<Map<String, Object>> conversation) {
        return conversation.isEmpty() ? 0 : (long) conversation.get(conversation.size() - 1).get("date");
    }

    /** The server's wall clock (UTC+2), as the app parses send times. */
    private static String serverTime(long millis) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        time.setTimeZone(TimeZone.getTimeZone("GMT+2"));
        return time.format(new Date(millis));
    }

    /** The chat's messages as MessageDetails.fromJson reads them: id, ido, senderid, sendtime, message, tp. */
    private List<Map<String, Object>> history(User me, User other) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : messages.getOrDefault(pair(me.id, other.id), List.of())) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", String.valueOf(m.get("id")));
            row.put("ido", String.valueOf(m.get("id")));
            row.put("senderid", String.valueOf(m.get("from")));
            row.put("sendtime", serverTime((long) m.get("date")));
            row.put("message", m.get("m"));
            row.put("tp", m.get("t"));
            row.put("flagread", m.get("read"));
            if (m.get("r" + me.id) != null) row.put("r", m.get("r" + me.id));
            if (m.get("r" + other.id) != null) row.put("ro", m.get("r" + other.id));
            if (me.id != (long) m.get("from")) m.put("read", true);
            list.add(row);
        }
        return list;
    }

    /** Another user's device sends a text message (action 33 as that user); the new message's id. */
    public synchronized long sendAs(User from, long to, String text) {
        Map<String, Object> data = new LinkedHashMap<>();
        send(from, Map.of("id", String.valueOf(to), "msg", text), new LinkedHashMap<>(), data);
        return (long) data.get("msgid");
    }

    private boolean send(User me, Map<String, String> f, Map<String, Object> r, Map<String, Object> data) {
        String to = f.get("id") != null ? f.get("id") : f.get("to");
        List<Long> targets = new ArrayList<>();
        // one id (1600), or a JSON array of ids (1601)
        if (to != null) for (String s : to.replaceAll("[\\[\\]\"]", "").split(",")) if (users.containsKey(parseId(s))) targets.add(parseId(s));
        if (targets.isEmpty()) {
            r.put("success", false);
            r.put("verrors", List.of("This user can't receive messages."));
            return true;
        }
        for (long t : targets) if (users.get(t).blocked.contains(me.id)) {
            r.put("success", false);
            r.put("verrors", List.of("You can't send messages to this user."));
            return true;
        }
        long id = nextMessageId++;
        for (long t : targets) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("from", me.id);
            m.put("to", t);
            m.put("m", f.get("msg") != null ? f.get("msg") : media(f, id));
            m.put("t", f.getOrDefault("t", "1"));
            m.put("date", System.currentTimeMillis());
            m.put("read", false);
            messages.computeIfAbsent(pair(me.id, t), k -> new ArrayList<>()).add(m);
        }
        data.put("msgid", id);
        data.put("msgido", id);
        if (f.get("d") != null) data.put("pics", gson.fromJson(media(f, id), List.class));
        return true;
    }

    /** A media message's files (d: a JSON array of names) as the app reads them back: [{id, p, d (duration)}]. */
    private String media(Map<String, String> f, long id) {
        List<Map<String, Object>> pics = new ArrayList<>();
        if (f.get("d") != null) for (Object p : gson.fromJson(f.get("d"), List.class)) {
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("id", String.valueOf(id));
            pic.put("p", p);
            if (f.get("duration") != null) pic.put("d", f.get("duration"));
            pics.add(pic);
        }
        return gson.toJson(pics);
    }

    /** from sends "to" a media message of type t (3 voice, 4 video) with one stored name, as action 1600 would; returns the message id. */
    public synchronized long addMedia(User from, User to, String t, String name) {
        Map<String, Object> data = new LinkedHashMap<>();
        send(from, Map.of("id", String.valueOf(to.id), "t", t, "d", gson.toJson(List.of(name))), new LinkedHashMap<>(), data);
        return (long) data.get("msgid");
    }

    /** from sends text to "to" as action 33 would (the other user's app); returns the message id. */
    public synchronized long addMessage(User from, User to, String text) {
        Map<String, Object> data = new LinkedHashMap<>();
        send(from, Map.of("id", String.valueOf(to.id), "msg", text), new LinkedHashMap<>(), data);
        return (long) data.get("msgid");
    }

    /** u is signed in on another device (shown online). */
    public synchronized void online(User u) {
        sessions.put("device-" + u.id, u.id);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer().listen(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        s.addUser("demo@example.com", "secret", "demo", "approved");
        System.out.println("stub server on " + URL + " (user demo@example.com / secret); Ctrl-C stops it");
    }
}
