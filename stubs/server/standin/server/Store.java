/*
 * Part of the web API stand-in (ApiServer): its memory. Loaded from the data file given at start
 * (stubs/server/data.json or a test's own): tables of users, houses, locks, doorbells, bridges, keypads,
 * alarms keyed by id, in the JSON shapes the app reads. Holds the sessions (access tokens), the codes
 * it "sent" (printed on the console in place of an e-mail or SMS) and every request the app made, so
 * that tests read what the app sent.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    /** The data file's root: {"users": {id: {...}}, "houses": {...}, "locks": {...}, ...}. */
    public final JsonObject data;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Uploaded pictures: "userID/file" -> bytes. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final List<Received> received = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public Store(JsonObject data) {
        this.data = data;
    }

    public static Store load(Path file) throws IOException {
        return new Store(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** A table by name ("users", "houses", "locks", ...): id -> record; made empty when the file has none. */
    public synchronized JsonObject table(String name) {
        if (!data.has(name) || !data.get(name).isJsonObject()) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** The record of that id, or null. */
    public synchronized JsonObject get(String table, String id) {
        JsonElement e = table(table).get(id);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The record of that id; a 404 reply when there is none. */
    public JsonObject require(String table, String id) {
        JsonObject o = get(table, id);
        if (o == null) {
            throw Reply.fail(404, "no " + table + " " + id);
        }
        return o;
    }

    public synchronized void put(String table, String id, JsonObject record) {
        table(table).add(id, record);
    }

    public JsonObject user(String id) {
        return get("users", id);
    }

    /** The user an identifier names: "email:ann@example.com" (Email) or "phone:+15555550100" (PhoneNo). */
    public synchronized JsonObject userByIdentifier(String identifier) {
        int colon = identifier == null ? -1 : identifier.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String field = identifier.startsWith("email:") ? "Email" : identifier.startsWith("phone:") ? "PhoneNo" : null;
        String value = identifier.substring(colon + 1);
        for (Map.Entry<String, JsonElement> e : table("users").entrySet()) {
            JsonObject u = e.getValue().getAsJsonObject();
            if (field != null && u.has(field) && u.get(field).getAsString().equalsIgnoreCase(value)) {
                return u;
            }
        }
        return null;
    }

    public String newId() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    // ---- codes (the stand-in's e-mail and SMS) ----

    /** Makes a new six-digit code for the identifier ("email:x" / "phone:+1..."), prints it, returns it. */
    public String sendCode(String identifier) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(identifier, code);
        System.out.println("[stand-in] code for " + identifier + ": " + code);
        return code;
    }

    /** The last code sent to the identifier, or null. */
    public String code(String identifier) {
        return codes.get(identifier);
    }

    /** True (and the code used up) when it is the last code sent to the identifier. */
    public boolean checkCode(String identifier, String code) {
        return code != null && codes.remove(identifier, code);
    }

    // ---- sessions ----

    /** A sign-in: the user, the app's install and the factors verified so far (password, email, phone, installId). */
    public static final class Session {
        public final String userId;
        public final String installId;
        public final Set<String> verified = new HashSet<>();

        Session(String userId, String installId) {
            this.userId = userId;
            this.installId = installId;
        }

        /** The app's own rule (LoginResponse.isFullyValidated): two verified factors. */
        public boolean validated() {
            return verified.size() >= 2;
        }
    }

    /** A new session for the user, verified with the given factors; returns its access token. */
    public String newSession(String userId, String installId, String... verified) {
        Session s = new Session(userId, installId);
        s.verified.addAll(List.of(verified));
        return token(s);
    }

    /** Ends every session of the user (as a server revokes an account's tokens): its tokens then get 401. */
    public void endSessions(String userId) {
        sessions.values().removeIf(s -> s.userId.equals(userId));
    }

    public Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /**
     * A new access token for the session: a JWT whose payload is the sign-in state the app decodes
     * (AugustAPIClient.LoginResponse; base64url, as a JWT's parts are),
     * the signature part a random nonce. Earlier tokens of the session stay valid.
     */
    public String token(Session s) {
        JsonObject header = new JsonObject();
        header.addProperty("typ", "JWT");
        String payload = loginState(s).toString();
        byte[] nonce = new byte[24];
        random.nextBytes(nonce);
        String token = b64(header.toString()) + "." + b64(payload) + "."
                + Base64.getUrlEncoder().withoutPadding().encodeToString(nonce);
        sessions.put(token, s);
        return token;
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /** The sign-in state in the app's LoginResponse shape (POST session's body and the token's payload). */
    public synchronized JsonObject loginState(Session s) {
        JsonObject u = user(s.userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", s.userId);
        o.addProperty("installId", s.installId);
        o.addProperty("FirstName", str(u, "FirstName"));
        o.addProperty("LastName", str(u, "LastName"));
        JsonArray email = new JsonArray();
        JsonArray phone = new JsonArray();
        if (str(u, "Email") != null) {
            email.add("email:" + str(u, "Email"));
        }
        if (str(u, "PhoneNo") != null) {
            phone.add("phone:" + str(u, "PhoneNo"));
        }
        o.add("email", email);
        o.add("phone", phone);
        o.addProperty("hasEmail", email.size() > 0);
        o.addProperty("hasPhone", phone.size() > 0);
        o.addProperty("hasPassword", str(u, "password") != null);
        o.addProperty("hasInstallId", s.installId != null);
        o.addProperty("vPassword", s.verified.contains("password"));
        o.addProperty("vEmail", s.verified.contains("email"));
        o.addProperty("vPhone", s.verified.contains("phone"));
        o.addProperty("vInstallId", s.verified.contains("installId"));
        o.addProperty("isLockedOut", false);
        return o;
    }

    /** A string field of a record, or null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- what the app sent ----

    /** One request as received. */
    public static final class Received {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Received(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public JsonElement json() {
            return body == null || body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body);
        }
    }

    void record(String method, String path, Map<String, String> query, String body) {
        synchronized (received) {
            received.add(new Received(method, path, query, body));
        }
    }

    /** The requests received with that method and path (path without the leading "/", e.g. "users/me/legal"). */
    public List<Received> received(String method, String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        List<Received> out = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.method.equals(method) && r.path.equals(p)) {
                    out.add(r);
                }
            }
        }
        return out;
    }
}
