/*
 * Part of the web API stand-in (ApiServer): the routes of one area, device setup (helper setup).
 * See README-api.md for the route API.
 *
 * What they do from the Store: GET /devicepicker answers the data file's "devicePicker" (picker key ->
 * {title, subtitle, options}); the data file's "products" table (universal device id -> {deviceType,
 * serialPrefix, capabilities, resources, setupResources}) describes what a device not yet registered is:
 * GET appdevices/resources and GET devices/{id}/setup-resources answer its resources (by udID, by a serial
 * its serialPrefix starts, or by a registered device's id or serial through that device's product), and
 * product(request) gives the capabilities route (AccountRoutes) the product of a new device.
 * POST bridges/{id}/locks adds a lock of the user to a bridge (Wi-Fi bridge, "locks" list) of the user.
 * POST locks/{houseID} registers a lock of the data file's "lockStock" (locks made but not registered,
 * with the key they were made with) in a house the user owns: the user becomes its owner with that key.
 * GET devices/resetrequest lists the signed-in user's remote factory reset requests (the data file's
 * "resetRequests", latest first); POST devices/resetrequest adds a pending one.
 * GET partners, partners/tags (from each partner's "tags"), partners/oauthurl answer the data file's
 * "partners" table; GET apps/mine lists the partners of the user's "linkedPartners".
 * GET locks/modules/{id}/compatible-locks lists the signed-in user's locks whose Type the module's product
 * names in "compatibleLockTypes". POST keypads associates a keypad (by serial) with a lock of the
 * signed-in user and stores it. POST doorbells/{id}/chimes adds a chime to a chime-capable doorbell
 * (its capabilities' supportsAugustChime) of the user.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SetupRoutes {
    static void register(ApiServer server) {
        server.route("GET", "devicepicker", req -> {
            req.userId();
            JsonObject pickers = req.store.table("devicePicker");
            if (pickers.size() == 0) {
                throw Reply.fail(404, "no device picker for " + req.query("platform") + " " + req.query("version"));
            }
            return Reply.json(pickers);
        });

        server.route("GET", "appdevices/resources", req -> {
            JsonObject product = productOf(req.store, req.query("udID"), req.query("serialNumber"), req.query("hhID"));
            if (product == null || !product.has("resources")) {
                throw Reply.fail(404, "no resources for " + req.query);
            }
            return Reply.json(product.get("resources"));
        });

        server.route("GET", "devices/{deviceIdentifier}/setup-resources", req -> {
            String id = req.param("deviceIdentifier");
            JsonObject product = productOf(req.store, id, id, id);
            if (product == null || !product.has("setupResources")) {
                throw Reply.fail(404, "no setup resources for " + id);
            }
            return Reply.json(product.get("setupResources"));
        });

        server.route("GET", "locks/modules/{moduleSerialNumberOrUniversalDeviceID}/compatible-locks", req -> {
            String uid = req.userId();
            String module = req.param("moduleSerialNumberOrUniversalDeviceID");
            JsonObject product = productOf(req.store, module, module, null);
            if (product == null || !product.has("compatibleLockTypes")) {
                throw Reply.fail(404, "no module " + module);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonElement> e : req.store.table("locks").entrySet()) {
                JsonObject lock = e.getValue().getAsJsonObject();
                if (AccountRoutes.isUser(lock, uid) && lock.has("Type") && product.getAsJsonArray("compatibleLockTypes").contains(lock.get("Type"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("lockID", e.getKey());
                    row.addProperty("lockName", Store.str(lock, "LockName"));
                    row.addProperty("houseName", Store.str(lock, "HouseName"));
                    out.add(row);
                }
            }
            return Reply.json(out);
        });

        server.route("GET", "devices/resetrequest", req -> {
            String uid = req.userId();
            List<JsonObject> mine = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : req.store.table("resetRequests").entrySet()) {
                if (uid.equals(Store.str(e.getValue().getAsJsonObject(), "userID"))) {
                    mine.add(e.getValue().getAsJsonObject());
                }
            }
            // the latest request first
            mine.sort((a, b) -> String.valueOf(Store.str(b, "updatedAt")).compareTo(String.valueOf(Store.str(a, "updatedAt"))));
            return Reply.json(mine);
        });

        server.route("POST", "devices/resetrequest", req -> {
            String uid = req.userId();
            JsonObject body = req.object();
            String serial = Store.str(body, "serialNumber");
            if (serial == null || !body.has("lockIDs")) {
                throw Reply.fail(400, "serialNumber and lockIDs are expected");
            }
            JsonObject request = new JsonObject();
            String now = java.time.Instant.now().toString();
            request.addProperty("userID", uid);
            request.add("deviceType", body.get("deviceType"));
            request.addProperty("serialNumber", serial);
            request.add("lockIDs", body.get("lockIDs"));
            request.addProperty("createdAt", now);
            request.addProperty("updatedAt", now);
            request.addProperty("status", "pending");
            req.store.put("resetRequests", req.store.newId(), request);
            return Reply.success();
        });

        server.route("GET", "partners", req -> {
            req.userId();
            JsonArray out = new JsonArray();
            for (Map.Entry<String, JsonElement> e : req.store.table("partners").entrySet()) {
                JsonObject partner = e.getValue().getAsJsonObject().deepCopy();
                partner.addProperty("_id", e.getKey());
                partner.remove("oauthURL");
                out.add(partner);
            }
            return Reply.json(out);
        });

        server.route("GET", "partners/tags", req -> {
            req.userId();
            Map<String, JsonArray> byTag = new java.util.LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : req.store.table("partners").entrySet()) {
                JsonObject partner = e.getValue().getAsJsonObject();
                if (partner.has("tags")) {
                    for (JsonElement tag : partner.getAsJsonArray("tags")) {
                        byTag.computeIfAbsent(tag.getAsString(), t -> new JsonArray()).add(e.getKey());
                    }
                }
            }
            JsonArray out = new JsonArray();
            byTag.forEach((tag, ids) -> {
                JsonObject o = new JsonObject();
                o.addProperty("tag", tag);
                o.add("appItems", ids);
                out.add(o);
            });
            return Reply.json(out);
        });

        server.route("GET", "partners/oauthurl", req -> {
            req.userId();
            JsonObject partner = req.store.require("partners", req.query("partnerID"));
            JsonObject out = new JsonObject();
            out.addProperty("url", Store.str(partner, "oauthURL"));
            return Reply.json(out);
        });

        server.route("GET", "apps/mine", req -> {
            JsonObject user = req.user();
            JsonArray out = new JsonArray();
            if (user.has("linkedPartners")) {
                for (JsonElement id : user.getAsJsonArray("linkedPartners")) {
                    JsonObject partner = req.store.get("partners", id.getAsString());
                    JsonObject app = new JsonObject();
                    app.addProperty("id", id.getAsString());
                    app.addProperty("name", partner == null ? id.getAsString() : Store.str(partner, "name"));
                    app.addProperty("partnerID", id.getAsString());
                    out.add(app);
                }
            }
            return Reply.json(out);
        });

        server.route("POST", "doorbells/{doorbellID}/chimes", req -> {
            String uid = req.userId();
            String doorbellId = req.param("doorbellID");
            JsonObject doorbell = req.store.require("doorbells", doorbellId);
            JsonObject body = req.object();
            if (!AccountRoutes.isUser(doorbell, uid) || Store.str(body, "serialNumber") == null) {
                throw Reply.fail(AccountRoutes.isUser(doorbell, uid) ? 400 : 403, "no chime serial, or not a user of " + doorbellId);
            }
            JsonObject capabilities = doorbell.has("capabilities") ? doorbell.getAsJsonObject("capabilities") : new JsonObject();
            if (!capabilities.has("supportsAugustChime") || !capabilities.get("supportsAugustChime").getAsBoolean()) {
                throw Reply.fail(409, doorbellId + " takes no chime");
            }
            JsonObject chime = new JsonObject();
            chime.addProperty("chimeID", req.store.newId());
            chime.addProperty("name", Store.str(body, "name"));
            chime.addProperty("serialNumber", Store.str(body, "serialNumber"));
            chime.addProperty("doorbellID", doorbellId);
            synchronized (req.store) {
                // the doorbell lists its chimes (the app reads the doorbell's "chimes" as a list)
                JsonArray chimes = doorbell.has("chimes") && doorbell.get("chimes").isJsonArray() ? doorbell.getAsJsonArray("chimes") : new JsonArray();
                chimes.add(chime);
                doorbell.add("chimes", chimes);
            }
            return Reply.json(chime);
        });

        server.route("POST", "locks/{houseID}", req -> {
            String uid = req.userId();
            String houseId = req.param("houseID");
            JsonObject house = req.store.require("houses", houseId);
            JsonObject member = AccountRoutes.isUser(house, uid) ? house.getAsJsonObject("users").getAsJsonObject(uid) : null;
            if (member == null || !"superuser".equals(Store.str(member, "UserType"))) {
                throw Reply.fail(403, "not an owner of " + houseId);
            }
            String lockId = Store.str(req.object(), "LockID");
            JsonObject stock = lockId == null ? null : req.store.get("lockStock", lockId);
            if (stock == null) {
                throw Reply.fail(404, "no lock " + lockId + " was made");
            }
            if (req.store.get("locks", lockId) != null) {
                throw Reply.fail(409, lockId + " is registered already");
            }
            JsonObject user = req.user();
            JsonObject lock = stock.deepCopy();
            lock.remove("factoryKey");
            lock.addProperty("LockID", lockId);
            lock.addProperty("LockName", Store.str(req.object(), "LockName") != null ? Store.str(req.object(), "LockName") : Store.str(stock, "SerialNumber"));
            lock.addProperty("HouseID", houseId);
            lock.addProperty("HouseName", Store.str(house, "HouseName"));
            lock.addProperty("pubsubChannel", "ch-" + lockId);
            JsonObject users = new JsonObject();
            JsonObject owner = new JsonObject();
            owner.addProperty("UserType", "superuser");
            owner.addProperty("FirstName", Store.str(user, "FirstName"));
            owner.addProperty("LastName", Store.str(user, "LastName"));
            users.add(uid, owner);
            lock.add("users", users);
            JsonObject product = productOf(req.store, Store.str(stock, "udID"), null, null);
            if (!lock.has("capabilities") && product != null && product.has("capabilities")) {
                lock.add("capabilities", product.get("capabilities").deepCopy());
            }
            // the owner's offline key is the one the lock was made with (slot 1)
            JsonObject key = new JsonObject();
            key.addProperty("UserID", uid);
            key.addProperty("slot", 1);
            key.addProperty("key", Store.str(stock, "factoryKey"));
            JsonArray loaded = new JsonArray();
            loaded.add(key);
            JsonObject keys = new JsonObject();
            keys.add("created", new JsonArray());
            keys.add("loaded", loaded);
            keys.add("deleted", new JsonArray());
            lock.add("OfflineKeys", keys);
            req.store.put("locks", lockId, lock);
            return Reply.success();
        });

        server.route("POST", "bridges/{bridgeID}/locks", req -> {
            String uid = req.userId();
            String bridgeId = req.param("bridgeID");
            JsonObject bridge = req.store.require("bridges", bridgeId);
            String lockId = Store.str(req.object(), "LockID");
            JsonObject lock = lockId == null ? null : req.store.get("locks", lockId);
            if (lock == null || !AccountRoutes.isUser(bridge, uid) || !AccountRoutes.isUser(lock, uid)) {
                throw Reply.fail(lock == null ? 404 : 403, "no lock " + lockId + ", or not a user of it and of " + bridgeId);
            }
            synchronized (req.store) {
                JsonArray locks = bridge.has("locks") ? bridge.getAsJsonArray("locks") : new JsonArray();
                boolean known = false;
                for (JsonElement l : locks) {
                    known |= lockId.equals(Store.str(l.getAsJsonObject(), "LockID"));
                }
                if (!known) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("LockID", lockId);
                    locks.add(entry);
                }
                bridge.add("locks", locks);
            }
            return Reply.success();
        });

        server.route("POST", "keypads", req -> {
            String uid = req.userId();
            JsonObject body = req.object();
            String serial = Store.str(body, "serialNumber");
            String lockId = Store.str(body, "lockID");
            JsonObject lock = req.store.require("locks", lockId);
            if (serial == null || !AccountRoutes.isUser(lock, uid)) {
                throw Reply.fail(serial == null ? 400 : 403, "no keypad serial, or not a user of " + lockId);
            }
            JsonObject keypad = null;
            for (Map.Entry<String, JsonElement> e : req.store.table("keypads").entrySet()) {
                if (serial.equals(Store.str(e.getValue().getAsJsonObject(), "serialNumber"))) {
                    keypad = e.getValue().getAsJsonObject();
                }
            }
            if (keypad == null) {
                keypad = new JsonObject();
                keypad.addProperty("_id", req.store.newId());
                keypad.addProperty("serialNumber", serial);
            }
            keypad.addProperty("lockID", lockId);
            req.store.put("keypads", Store.str(keypad, "_id"), keypad);
            JsonObject out = new JsonObject();
            out.addProperty("keypadID", Store.str(keypad, "_id"));
            out.addProperty("serialNumber", serial);
            out.addProperty("lockID", lockId);
            return Reply.json(out);
        });
    }

    /**
     * The product of a device not yet registered, for GET devices/capabilities (its "capabilities" are
     * the answer): the udID query, or the serialNumber query by its product's serialPrefix; null when
     * none matches.
     */
    static JsonObject product(Request req) {
        return productOf(req.store, req.query("udID"), req.query("serialNumber"), null);
    }

    /** The product named by a universal device id, a serial (its prefix), or a registered device's id or serial. */
    static JsonObject productOf(Store store, String udId, String serial, String deviceId) {
        JsonObject products = store.table("products");
        if (udId != null && products.has(udId)) {
            return products.getAsJsonObject(udId);
        }
        for (String table : new String[] {"locks", "doorbells", "keypads", "bridges"}) {
            for (Map.Entry<String, JsonElement> e : store.table(table).entrySet()) {
                JsonObject device = e.getValue().getAsJsonObject();
                String deviceSerial = Store.str(device, device.has("SerialNumber") ? "SerialNumber" : "serialNumber");
                boolean named = e.getKey().equals(deviceId) || (serial != null && serial.equals(deviceSerial));
                String udIdOfDevice = Store.str(device, "udID");
                if (named && udIdOfDevice != null && products.has(udIdOfDevice)) {
                    return products.getAsJsonObject(udIdOfDevice);
                }
            }
        }
        if (serial != null) {
            JsonObject best = null;
            int bestLength = 0;
            for (Map.Entry<String, JsonElement> e : products.entrySet()) {
                String prefix = Store.str(e.getValue().getAsJsonObject(), "serialPrefix");
                if (prefix != null && serial.startsWith(prefix) && prefix.length() > bestLength) {
                    best = e.getValue().getAsJsonObject();
                    bestLength = prefix.length();
                }
            }
            return best;
        }
        return null;
    }
}
