/*
 * Part of the web API stand-in (ApiServer): the account routes and what the app's start, sign-in, first
 * sync and main screen call: app features, sessions, validation codes,
 * sign-up, the user, the EULA, houses/locks/doorbells/keypads/bridges/alarm hubs as the sync reads them,
 * device capabilities, and the keychain's checks. Answers come from the Store (data file + what the app sent).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Set;

/**
 * Registers the account, sign-in, profile, sync and main-screen handlers on the ApiServer, and
 * each handler answers from the request's Store as JSON through Reply. A session starts at POST
 * session or sign-up with the password factor verified when the password matches. The validate
 * routes then add the e-mail or phone factor, and once the session is validated they record the
 * install id so that the next password sign-in on it also gets the installId factor. Writes to
 * user records happen inside synchronized blocks on the Store. Device and house reads answer 403
 * for a user who is not in the record's users map, and they strip HIDDEN fields through visible
 * before sending.
 */
final class AccountRoutes {
    /** Record fields the stand-in keeps for itself and does not send. */
    static final Set<String> HIDDEN = Set.of("password", "installIds", "legal", "capabilities", "credentials",
            "appReviewPrompt");

    static void register(ApiServer server) {
        // ---- app start (D 1) ----
        server.route("GET", "config/user", req -> Reply.json(req.store.data.get("config")));
        server.route("GET", "appfeatures/android/{version}", req -> Reply.json(req.store.data.has("appFeatures")
                ? req.store.data.get("appFeatures") : new JsonObject()));
        server.route("POST", "apns/devtoken", req -> {
            JsonObject user = req.user();
            synchronized (req.store) {
                JsonObject tokens = user.has("pushTokens") ? user.getAsJsonObject("pushTokens") : new JsonObject();
                JsonObject b = req.object();
                if (Store.str(b, "deviceID") == null || !b.has("apnstoken")) {
                    throw Reply.fail(400, "apnstoken and deviceID are expected");
                }
                tokens.add(Store.str(b, "deviceID"), b.get("apnstoken"));
                user.add("pushTokens", tokens);
            }
            return Reply.success();
        });

        // ---- sign-in and codes (D 2, 3) ----
        server.route("POST", "session", req -> {
            JsonObject b = req.object();
            JsonObject user = req.store.userByIdentifier(Store.str(b, "identifier"));
            if (user == null) {
                throw Reply.fail(404, "no account for that identifier");
            }
            String installId = Store.str(b, "installId");
            Store.Session s = newSession(req.store, user, installId);
            String password = Store.str(b, "password");
            if (password != null && !password.isEmpty() && password.equals(Store.str(user, "password"))) {
                s.verified.add("password");
            }
            if (installId != null && user.has("installIds") && user.getAsJsonArray("installIds").contains(
                    new JsonPrimitive(installId)) && s.verified.contains("password")) {
                s.verified.add("installId");
            }
            String token = req.store.token(s);
            return Reply.json(req.store.loginState(s)).header("x-august-access-token", token);
        });
        server.route("POST", "validation/email", req -> sendCode(req, "email", "value"));
        server.route("POST", "validation/phone", req -> sendCode(req, "phone", "value"));
        server.route("POST", "validate/email", req -> checkCode(req, "email", "email", "Email"));
        server.route("POST", "validate/phone", req -> checkCode(req, "phone", "phone", "PhoneNo"));

        // ---- sign-up and account ----
        server.route("POST", "users", req -> {
            JsonObject b = req.object();
            String id = req.store.newId();
            JsonObject user = new JsonObject();
            user.addProperty("UserID", id);
            user.addProperty("FirstName", Store.str(b, "FirstName"));
            user.addProperty("LastName", Store.str(b, "LastName"));
            user.addProperty("password", Store.str(b, "password"));
            JsonObject locale = new JsonObject();
            locale.addProperty("language", Store.str(b, "language"));
            locale.addProperty("country", Store.str(b, "country"));
            user.add("locale", locale);
            user.add("legal", legal(null));
            req.store.put("users", id, user);
            Store.Session s = newSession(req.store, user, null);
            s.verified.add("password");
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.add("legal", legal(null));
            return Reply.json(out).header("x-august-access-token", req.store.token(s));
        });
        server.route("PUT", "users", req -> {
            Store.Session s = req.session();
            // a signed-in user, or one who proved an e-mail or phone code (forgot password)
            if (s == null || !(s.validated() || s.verified.contains("email") || s.verified.contains("phone"))) {
                throw Reply.fail(401, "not signed in");
            }
            JsonObject user = req.store.user(s.userId);
            synchronized (req.store) {
                for (Map.Entry<String, JsonElement> e : req.object().entrySet()) {
                    if (Set.of("FirstName", "LastName", "password").contains(e.getKey())) {
                        user.add(e.getKey(), e.getValue());
                    }
                }
            }
            return Reply.json(visible(user));
        });
        server.route("GET", "users/me", req -> Reply.json(visible(req.user())));
        server.route("PUT", "users/me/locale", req -> {
            JsonObject user = req.user();
            synchronized (req.store) {
                user.add("locale", req.object());
            }
            return Reply.success();
        });
        server.route("GET", "users/me/legal", req -> Reply.json(legal(req.user())));
        server.route("PUT", "users/me/legal", req -> {
            JsonObject user = req.user();
            JsonObject sent = req.object();
            synchronized (req.store) {
                JsonObject legal = legal(user);
                legal.add("approved", sent.get("approved"));
                legal.add("optional", sent.has("optional") ? sent.get("optional") : new JsonArray());
                user.add("legal", legal);
            }
            return Reply.success();
        });
        // the premium portal's manage token for the signed-in user, kept here with its user (the
        // portal's pages, which take it, are the vendor's site and not served here)
        server.route("GET", "users/tokens/subscription-management", req -> {
            String token = java.util.UUID.randomUUID().toString();
            JsonObject holder = new JsonObject();
            holder.addProperty("userID", req.userId());
            req.store.put("subscriptionManagementTokens", token, holder);
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            return Reply.json(o);
        });
        server.route("POST", "users/{userID}/image", req -> {
            JsonObject user = req.user();
            if (!user.get("UserID").getAsString().equals(req.param("userID"))) {
                throw Reply.fail(403, "not your account");
            }
            if (req.raw.length == 0) {
                throw Reply.fail(400, "no image");
            }
            synchronized (req.store) {
                String file = req.store.newId() + ".jpg";
                req.store.images.put(req.param("userID") + "/" + file, req.raw);
                JsonObject url = new JsonObject();
                url.addProperty("secure_url", "https://" + ApiServer.HOST + "/users/" + req.param("userID") + "/image/" + file);
                JsonObject info = new JsonObject();
                info.add("original", url);
                info.add("thumbnail", url);
                user.add("imageInfo", info);
            }
            return Reply.success();
        });
        // the picture's address that users/me gives (imageInfo), as the app's image loader asks for it
        server.route("GET", "users/{userID}/image/{file}", req -> {
            byte[] image = req.store.images.get(req.param("userID") + "/" + req.param("file"));
            if (image == null) {
                throw Reply.fail(404, "no such image");
            }
            return Reply.bytes(image, "image/jpeg");
        });

        // ---- first sync (D 5) ----
        server.route("GET", "users/houses/mine", req -> {
            String uid = req.userId();
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonElement> e : req.store.table("houses").entrySet()) {
                JsonObject h = e.getValue().getAsJsonObject();
                if (isUser(h, uid)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("HouseID", e.getKey());
                    o.add("HouseName", h.get("HouseName"));
                    o.add("imageInfo", houseImage(h));
                    out.add(o);
                }
            }
            return Reply.json(out);
        });
        server.route("GET", "houses/{houseID}", req -> {
            String uid = req.userId();
            String houseId = req.param("houseID");
            JsonObject house = visible(req.store.require("houses", houseId));
            if (!isUser(house, uid)) {
                throw Reply.fail(403, "not a user of that house");
            }
            house.addProperty("HouseID", houseId);
            house.add("imageInfo", houseImage(house));
            JsonObject locks = new JsonObject();
            for (Map.Entry<String, JsonElement> e : req.store.table("locks").entrySet()) {
                JsonObject l = e.getValue().getAsJsonObject();
                if (houseId.equals(Store.str(l, "HouseID")) && isUser(l, uid)) {
                    locks.add(e.getKey(), lockSummary(l, uid));
                }
            }
            house.add("locks", locks);
            JsonObject doorbells = new JsonObject();
            for (Map.Entry<String, JsonElement> e : req.store.table("doorbells").entrySet()) {
                JsonObject d = e.getValue().getAsJsonObject();
                if (houseId.equals(Store.str(d, "HouseID")) && isUser(d, uid)) {
                    JsonObject o = new JsonObject();
                    for (String f : new String[] {"doorbellID", "serialNumber", "name", "HouseID"}) {
                        if (d.has(f)) {
                            o.add(f, d.get(f));
                        }
                    }
                    doorbells.add(e.getKey(), o);
                }
            }
            house.add("doorbells", doorbells);
            return Reply.json(house);
        });
        server.route("GET", "locks/{lockID}", req -> {
            // each user gets only his own offline keys
            JsonObject lock = device(req, "locks", req.param("lockID"));
            // each lock user's identifiers, as the account holds them
            for (Map.Entry<String, JsonElement> u : lock.getAsJsonObject("users").entrySet()) {
                JsonObject account = req.store.user(u.getKey());
                if (u.getValue().isJsonObject() && !u.getValue().getAsJsonObject().has("identifiers") && account != null) {
                    JsonArray ids = new JsonArray();
                    if (Store.str(account, "Email") != null) {
                        ids.add("email:" + Store.str(account, "Email"));
                    }
                    if (Store.str(account, "PhoneNo") != null) {
                        ids.add("phone:" + Store.str(account, "PhoneNo"));
                    }
                    u.getValue().getAsJsonObject().add("identifiers", ids);
                }
            }
            if (lock.has("OfflineKeys")) {
                String uid = req.userId();
                for (Map.Entry<String, JsonElement> list : lock.getAsJsonObject("OfflineKeys").entrySet()) {
                    if (list.getValue().isJsonArray()) {
                        list.getValue().getAsJsonArray().asList().removeIf(k -> !k.isJsonObject()
                                || !uid.equals(Store.str(k.getAsJsonObject(), "UserID")));
                    }
                }
            }
            return Reply.json(lock);
        });
        server.route("GET", "locks/{lockID}/credentials", req -> {
            JsonObject lock = req.store.require("locks", req.param("lockID"));
            device(req, "locks", req.param("lockID"));
            return Reply.json(lock.has("credentials") ? lock.get("credentials") : new JsonObject());
        });
        server.route("GET", "devices/capabilities", req -> {
            Map<String, String> tables = Map.of("lock", "locks", "doorbell", "doorbells", "keypad", "keypads",
                    "bridge", "bridges");
            // the type as the tables name it (the keypad setup asks with deviceType=KEYPAD)
            String type = req.query("deviceType") == null ? null : req.query("deviceType").toLowerCase(java.util.Locale.ROOT);
            if (type == null) {
                // no type given: the device is found by its id (or serial) in any table
                for (Map.Entry<String, String> t : tables.entrySet()) {
                    if (findDevice(req, t.getValue()) != null) {
                        type = t.getKey();
                    }
                }
            }
            String table = type == null ? null : tables.get(type);
            JsonObject record = null;
            if (table != null) {
                record = findDevice(req, table);
            }
            if (record == null) {
                record = SetupRoutes.product(req);          // setup: a product not yet registered (null if none)
            }
            if (record == null) {
                throw Reply.fail(404, "no device for " + req.query);
            }
            if (type == null) {
                type = Store.str(record, "deviceType");
            }
            JsonObject out = new JsonObject();
            out.add(type, record.has("capabilities") ? record.get("capabilities") : new JsonObject());
            return Reply.json(out);
        });
        server.route("GET", "doorbells/{doorbellID}", req -> Reply.json(device(req, "doorbells", req.param("doorbellID"))));
        server.route("GET", "keypads/{keypadID}", req -> {
            req.user();
            return Reply.json(visible(req.store.require("keypads", req.param("keypadID"))));
        });
        server.route("GET", "users/bridges/mine", req -> Reply.json(mine(req, "bridges")));
        server.route("GET", "users/locks/mine", req -> {
            String uid = req.userId();
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : req.store.table("locks").entrySet()) {
                if (isUser(e.getValue().getAsJsonObject(), uid)) {
                    out.add(e.getKey(), lockSummary(e.getValue().getAsJsonObject(), uid));
                }
            }
            return Reply.json(out);
        });
        server.route("GET", "users/doorbells/mine", req -> Reply.json(mine(req, "doorbells")));

        // ---- main screen (D 6) ----
        server.route("GET", "augustappversionok/android/{appVersion}/{androidSDKVersion}", req -> {
            // "upgrade" below the data file's minimum version, else "ok" (AppUpdateManagerImpl's two states)
            String minimum = Store.str(req.store.data.getAsJsonObject("appVersion"), "minimum");
            JsonObject o = new JsonObject();
            o.addProperty("message", minimum != null && compareVersions(req.param("appVersion"), minimum) < 0 ? "upgrade" : "ok");
            return Reply.json(o);
        });
        server.route("GET", "keypads/{keypadID}/firmware/{version}", req -> {
            // an update when the data file's keypad firmware is newer than the keypad's
            req.user();
            req.store.require("keypads", req.param("keypadID"));
            String latest = Store.str(req.store.data.getAsJsonObject("keypadFirmware"), "version");
            JsonObject o = new JsonObject();
            if (latest != null && compareVersions(latest, req.param("version")) > 0) {
                JsonObject info = new JsonObject();
                info.addProperty("version", latest);
                o.add("updateInfo", info);
            }
            return Reply.json(o);
        });
        server.route("GET", "users/notifications/appReviewPrompt", req -> {
            JsonObject user = req.user();
            JsonObject o = new JsonObject();
            o.addProperty("shouldDisplay", user.has("appReviewPrompt") && user.get("appReviewPrompt").getAsBoolean());
            return Reply.json(o);
        });
        server.route("PUT", "users/notifications/appReviewPrompt", req -> {
            JsonObject user = req.user();
            synchronized (req.store) {
                user.addProperty("appReviewPrompt", false);
            }
            return Reply.success();
        });
        server.route("GET", "users/me/migration-alerts", req -> {
            req.user();
            return Reply.json(req.store.data.has("migrationAlerts") ? req.store.data.get("migrationAlerts") : new JsonObject());
        });
        server.route("GET", "geofence/perimeterRules", req -> {
            req.user();
            return Reply.json(req.store.data.has("perimeterRules") ? req.store.data.get("perimeterRules") : new JsonObject());
        });
    }

    // ---- helpers ----

    private static Store.Session newSession(Store store, JsonObject user, String installId) {
        String token = store.newSession(user.get("UserID").getAsString(), installId);
        return store.session(token);
    }

    /** POST validation/{kind}: a new code for the value, "sent" (printed); the session stays the same. */
    private static Reply sendCode(Request req, String kind, String field) {
        Store.Session s = req.session();
        if (s == null) {
            throw Reply.fail(401, "no session");
        }
        String value = Store.str(req.object(), field);
        if (value == null || value.isEmpty()) {
            throw Reply.fail(400, "no " + kind);
        }
        req.store.sendCode(kind + ":" + value);
        JsonObject o = new JsonObject();
        o.addProperty(kind, value);
        return Reply.json(o).header("x-august-access-token", req.store.token(s));
    }

    /**
     * POST validate/{kind}: the code last sent to the value verifies that factor of the session and the
     * install it came from (and gives an account made by sign-up that address); a wrong code is 409. A
     * fully validated session makes the app's install a known one for the user: its next password
     * sign-in needs no code.
     */
    private static Reply checkCode(Request req, String kind, String field, String userField) {
        Store.Session s = req.session();
        if (s == null) {
            throw Reply.fail(401, "no session");
        }
        JsonObject b = req.object();
        String value = Store.str(b, field);
        if (!req.store.checkCode(kind + ":" + value, Store.str(b, "code"))) {
            throw Reply.fail(409, "invalid code");
        }
        JsonObject user = req.store.user(s.userId);
        synchronized (req.store) {
            String held = Store.str(user, userField);
            if (held == null || s.validated()) {    // (a signed-in user's new address, its code confirmed)
                user.addProperty(userField, value);
            } else if (!held.equalsIgnoreCase(value)) {
                throw Reply.fail(409, "that " + kind + " is not the account's");
            }
            s.verified.add(kind);
            if (s.installId != null) {
                s.verified.add("installId");    // the code reached the user on this install
            }
            if (s.validated() && s.installId != null) {
                JsonArray installs = user.has("installIds") ? user.getAsJsonArray("installIds") : new JsonArray();
                installs.add(s.installId);
                user.add("installIds", installs);
            }
        }
        JsonObject out = req.store.loginState(s);
        out.addProperty("hideInternationalPhoneList", false);
        return Reply.json(out).header("x-august-access-token", req.store.token(s));
    }

    /**
     * A house's picture as the app's models of a house read it (every field of UserHouseInfoDto's and
     * MyHouseData's imageInfo): its photo, or for a house with no photo of its own the default house picture.
     */
    static JsonElement houseImage(JsonObject house) {
        if (house.has("imageInfo")) {
            return house.get("imageInfo").deepCopy();
        }
        JsonObject o = new JsonObject();
        o.addProperty("height", 480);
        o.addProperty("width", 640);
        o.addProperty("format", "jpg");
        o.addProperty("created_at", "2026-01-01T00:00:00.000Z");
        o.addProperty("etag", "house-default");
        o.addProperty("url", "https://" + ApiServer.HOST + "/houses/default/image/house.jpg");
        o.addProperty("secure_url", o.get("url").getAsString());
        return o;
    }

    /** A copy of a record without the stand-in's own fields. */
    static JsonObject visible(JsonObject record) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (!HIDDEN.contains(e.getKey())) {
                o.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return o;
    }

    static JsonObject legal(JsonObject user) {
        if (user != null && user.has("legal")) {
            return user.getAsJsonObject("legal").deepCopy();
        }
        JsonObject o = new JsonObject();
        o.addProperty("approved", false);
        o.add("optional", new JsonArray());
        o.add("documents", new JsonArray());
        return o;
    }

    /** Whether the record (house, lock, doorbell...) lists the user in its "users" map. */
    static boolean isUser(JsonObject record, String uid) {
        return record.has("users") && record.getAsJsonObject("users").has(uid);
    }

    /** The device of the table that the request's deviceID or serialNumber names, or null. */
    static JsonObject findDevice(Request req, String table) {
        JsonObject record = req.store.get(table, String.valueOf(req.query("deviceID")));
        if (record == null) {
            for (Map.Entry<String, JsonElement> e : req.store.table(table).entrySet()) {
                JsonObject r = e.getValue().getAsJsonObject();
                String serial = Store.str(r, r.has("SerialNumber") ? "SerialNumber" : "serialNumber");
                if (serial != null && serial.equals(req.query("serialNumber"))) {
                    record = r;
                }
            }
        }
        return record;
    }

    /** A lock as the house and the user's lock list give it: name, house, address and the user's type. */
    static JsonObject lockSummary(JsonObject lock, String uid) {
        JsonObject o = new JsonObject();
        for (String f : new String[] {"LockName", "HouseID", "HouseName", "macAddress"}) {
            if (lock.has(f)) {
                o.add(f, lock.get(f));
            }
        }
        o.add("UserType", lock.getAsJsonObject("users").getAsJsonObject(uid).get("UserType"));
        return o;
    }

    /** A device record that the signed-in user is a user of (403 otherwise), without hidden fields. */
    static JsonObject device(Request req, String table, String id) {
        String uid = req.userId();
        JsonObject record = req.store.require(table, id);
        if (!isUser(record, uid)) {
            throw Reply.fail(403, "not a user of " + id);
        }
        return visible(record);
    }

    /** users/{table}/mine: id -> record of every device of that table the user is a user of. */
    static JsonObject mine(Request req, String table) {
        String uid = req.userId();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : req.store.table(table).entrySet()) {
            JsonObject r = e.getValue().getAsJsonObject();
            if (isUser(r, uid)) {
                out.add(e.getKey(), visible(r));
            }
        }
        return out;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
