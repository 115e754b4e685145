/*
 * Part of the web API stand-in (ApiServer): the routes of one area, device setup.
 * See README-api.md for the route API.
 *
 * What they do from the Store: GET /devicepicker answers the data file's "devicePicker" (picker key ->
 * {title, subtitle, options}); the data file's "products" table (universal device id -> {deviceType,
 * serialPrefix, capabilities, resources, setupResources}) describes what a device not yet registered is:
 * GET appdevices/resources and GET devices/{id}/setup-resources answer its resources (by udID, by a serial
 * its serialPrefix starts, or by a registered device's id or serial through that device's product), and
 * product(request) gives the capabilities route (AccountRoutes) the product of a new device.
 * POST bridges registers a Wi-Fi bridge (serial, model) for a lock of the user, with a new Wi-Fi setup key
 * (bridgeWifiKey) and token; a bridge of the lock's model (the lock's own Wi-Fi) serves that lock alone;
 * GET devices/{serial}/wifikey answers that key to a user of the bridge (404 for a device without one, e.g. a doorbell). POST bridges/{id}/locks adds a lock of the user to a bridge (Wi-Fi bridge, "locks" list) of the user.
 * POST doorbells/{houseID} registers a doorbell (its serial names a doorbell product) in a house the user owns,
 * the user its owner. POST locks/{houseID} registers a lock of the data file's "lockStock" (locks made but not registered,
 * with the key they were made with) in a house the user owns: the user becomes its owner with that key; the lock gets
 * its remoteOperateSecret.
 * GET devices/resetrequest lists the signed-in user's remote factory reset requests (the data file's
 * "resetRequests", latest first); POST devices/resetrequest adds a pending one.
 * GET partners, partners/tags (from each partner's "tags"), partners/oauthurl answer the data file's
 * "partners" table; GET apps/mine lists the partners of the user's "linkedPartners". GET alexa/link-status answers
 * "success" for a user whose "alexaLinked" is true; DELETE alexa turns it off.
 * GET locks/modules/{id}/compatible-locks lists the signed-in user's locks whose Type the module's product
 * names in "compatibleLockTypes". POST keypads associates a keypad (by serial) with a lock of the
 * signed-in user and stores it (with its product's capabilities). POST keypads/{id}/users/{uid}/external-credentials
 * reserves a user's fingerprint slot on a registered keypad; PUT .../external-credential moves it (load commit: loaded).
 * POST doorbells/{id}/chimes adds a chime to a chime-capable doorbell
 * (its capabilities' supportsAugustChime) of the user.
 * GET locks/{lockID}/wifi-options: "new" the module products fitting the lock's Type, "existing" the
 * user's bridges of the house with room for it.
 * GET matter/vendors/{vendorIds}: the data file's "matterVendors" entries of the ids asked for.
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
            JsonObject resources = product.getAsJsonObject("setupResources").deepCopy();
            if (!resources.has("setupFlow")) {
                resources.addProperty("setupFlow", setupFlow(req, id));
            }
            return Reply.json(resources);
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

        // Alexa: the user's "alexaLinked"; GET alexa/link-status says "success" when linked,
        // DELETE alexa unlinks.
        server.route("GET", "alexa/link-status", req -> {
            JsonObject out = new JsonObject();
            out.addProperty("message", req.user().has("alexaLinked") && req.user().get("alexaLinked").getAsBoolean() ? "success" : "not linked");
            return Reply.json(out);
        });
        server.route("DELETE", "alexa", req -> {
            req.user().addProperty("alexaLinked", false);
            JsonObject out = new JsonObject();
            out.addProperty("message", "unlinked");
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

        server.route("POST", "doorbells/{houseID}", req -> {
            String uid = req.userId();
            String houseId = req.param("houseID");
            JsonObject house = req.store.require("houses", houseId);
            JsonObject member = AccountRoutes.isUser(house, uid) ? house.getAsJsonObject("users").getAsJsonObject(uid) : null;
            if (member == null || !"superuser".equals(Store.str(member, "UserType"))) {
                throw Reply.fail(403, "not an owner of " + houseId);
            }
            String serial = Store.str(req.object(), "serialNumber");
            JsonObject product = serial == null ? null : productOf(req.store, null, serial, null);
            if (product == null || !"doorbell".equals(Store.str(product, "deviceType"))) {
                throw Reply.fail(404, "no doorbell " + serial + " was made");
            }
            for (Map.Entry<String, JsonElement> d : req.store.table("doorbells").entrySet()) {
                if (serial.equals(Store.str(d.getValue().getAsJsonObject(), "serialNumber"))) {
                    throw Reply.fail(409, serial + " is registered already");
                }
            }
            String doorbellId = req.store.newId();
            JsonObject doorbell = new JsonObject();
            doorbell.addProperty("doorbellID", doorbellId);
            doorbell.addProperty("serialNumber", serial);
            doorbell.addProperty("name", Store.str(req.object(), "name") != null ? Store.str(req.object(), "name") : serial);
            doorbell.addProperty("HouseID", houseId);
            doorbell.addProperty("HouseName", Store.str(house, "HouseName"));
            doorbell.addProperty("pubsubChannel", "ch-" + doorbellId);
            // not on the home Wi-Fi yet: the app hands it the network after registering it
            doorbell.addProperty("status", "doorbell_offline");
            JsonObject users = new JsonObject();
            JsonObject owner = new JsonObject();
            owner.addProperty("UserType", "superuser");
            owner.addProperty("FirstName", Store.str(req.user(), "FirstName"));
            owner.addProperty("LastName", Store.str(req.user(), "LastName"));
            users.add(uid, owner);
            doorbell.add("users", users);
            req.store.put("doorbells", doorbellId, doorbell);
            JsonObject out = new JsonObject();
            out.addProperty("doorbellID", doorbellId);
            return Reply.json(out);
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
            remoteOperateSecret(lock);
            req.store.put("locks", lockId, lock);
            return Reply.success();
        });

        server.route("POST", "bridges", req -> {
            String uid = req.userId();
            JsonObject body = req.object();
            String serial = Store.str(body, "mfgBridgeID");
            String lockId = Store.str(body, "LockID");
            JsonObject lock = lockId == null ? null : req.store.get("locks", lockId);
            if (serial == null || lock == null || !AccountRoutes.isUser(lock, uid)) {
                throw Reply.fail(lock == null ? 404 : 400, "a bridge serial and a lock of the user are expected");
            }
            String bridgeId = req.store.newId();
            JsonObject bridge = new JsonObject();
            bridge.addProperty("_id", bridgeId);
            bridge.addProperty("mfgBridgeID", serial);
            bridge.addProperty("serialNumber", serial);
            bridge.addProperty("deviceModel", Store.str(body, "deviceModel"));
            bridge.addProperty("HouseID", Store.str(lock, "HouseID"));
            JsonArray locks = new JsonArray();
            JsonObject entry = new JsonObject();
            entry.addProperty("LockID", lockId);
            locks.add(entry);
            bridge.add("locks", locks);
            bridge.add("users", lock.getAsJsonObject("users").deepCopy());
            JsonObject product = productOf(req.store, null, serial, null);
            if (product != null && product.has("capabilities")) {
                bridge.add("capabilities", product.get("capabilities").deepCopy());
            } else if ("august-lock".equals(Store.str(body, "deviceModel"))) {
                // the lock's own Wi-Fi: it serves that lock alone, set up over Wi-Fi, on the bands the lock's capabilities name
                JsonObject lockCaps = lock.has("capabilities") ? lock.getAsJsonObject("capabilities") : new JsonObject();
                JsonObject caps = new JsonObject();
                caps.addProperty("numberOfDevicesSupported", 1);
                caps.addProperty("standAlone", false);
                caps.addProperty("supportsQR", false);
                JsonArray setup = new JsonArray();
                setup.add("wifi");
                caps.add("setupTypeSupported", setup);
                JsonArray bands = new JsonArray();
                bands.add("TWO_DOT_FOUR");
                caps.add("wifiFrequencies", lockCaps.has("wifiFrequencies") ? lockCaps.get("wifiFrequencies").deepCopy() : bands);
                bridge.add("capabilities", caps);
            }
            // the key the bridge and the app share for its Wi-Fi setup, and its token: made here, once
            byte[] key = new byte[16];
            new java.security.SecureRandom().nextBytes(key);
            StringBuilder hex = new StringBuilder();
            for (byte b : key) {
                hex.append(String.format("%02x", b));
            }
            bridge.addProperty("bridgeWifiKey", hex.toString());
            remoteOperateSecret(lock);
            bridge.addProperty("bridgeAuthToken", req.store.newId());
            // not on the home Wi-Fi yet
            JsonObject status = new JsonObject();
            status.addProperty("current", "offline");
            bridge.add("status", status);
            req.store.put("bridges", bridgeId, bridge);
            JsonObject out = new JsonObject();
            out.addProperty("bridgeID", bridgeId);
            out.addProperty("bridgeAuthToken", Store.str(bridge, "bridgeAuthToken"));
            out.addProperty("wifiMacAddress", "");
            out.addProperty("bridgeWifiKey", hex.toString());
            return Reply.json(out);
        });

        server.route("GET", "devices/{serial}/wifikey", req -> {
            // the Wi-Fi setup key the user's bridge of that serial shares with its cloud (made by POST bridges)
            String uid = req.userId();
            synchronized (req.store) {
                for (Map.Entry<String, JsonElement> e : req.store.table("bridges").entrySet()) {
                    JsonObject bridge = e.getValue().getAsJsonObject();
                    if (req.param("serial").equals(Store.str(bridge, "serialNumber")) && AccountRoutes.isUser(bridge, uid)
                            && bridge.has("bridgeWifiKey")) {
                        JsonObject out = new JsonObject();
                        out.addProperty("serialNumber", req.param("serial"));
                        out.addProperty("bridgeWifiKey", Store.str(bridge, "bridgeWifiKey"));
                        return Reply.json(out);
                    }
                }
            }
            throw Reply.fail(404, "no Wi-Fi key for " + req.param("serial"));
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
                remoteOperateSecret(lock);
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
                JsonObject made = req.store.get("keypadStock", serial);    // the firmware it was made with
                if (made != null && made.has("firmware")) {
                    keypad.addProperty("currentFirmwareVersion", Store.str(made, "firmware"));
                }
                JsonObject product = productOf(req.store, null, serial, null);    // what it can do: its product's capabilities
                if (product != null && product.has("capabilities")) {
                    keypad.add("capabilities", product.get("capabilities").deepCopy());
                }
            }
            keypad.addProperty("lockID", lockId);
            req.store.put("keypads", Store.str(keypad, "_id"), keypad);
            synchronized (req.store) {
                lock.add("keypad", keypad.deepCopy());    // the lock names its keypad (as in the data file)
            }
            JsonObject out = new JsonObject();
            out.addProperty("keypadID", Store.str(keypad, "_id"));
            out.addProperty("serialNumber", serial);
            out.addProperty("lockID", lockId);
            return Reply.json(out);
        });

        // ---- a keypad's handshake keys with a lock ----
        // GET keypads/{keypadID}/{lockID}/offlinekey: the keypad (a registered one by id or serial, else one
        // of the data file's "keypadStock", made but not registered, by serial) and a lock of the signed-in
        // user: the keypad's own handshake key, and the lock's handshake key for that keypad (made on the
        // first ask, then kept on the keypad's record under the lock's id).
        server.route("GET", "keypads/{keypadID}/{lockID}/offlinekey", req -> {
            String uid = req.userId();
            String id = req.param("keypadID");
            String lockId = req.param("lockID");
            JsonObject lock = req.store.require("locks", lockId);
            if (!AccountRoutes.isUser(lock, uid)) {
                throw Reply.fail(403, "not a user of " + lockId);
            }
            JsonObject keypad = req.store.get("keypads", id);
            for (Map.Entry<String, JsonElement> e : req.store.table("keypads").entrySet()) {
                if (keypad == null && id.equals(Store.str(e.getValue().getAsJsonObject(), "serialNumber"))) {
                    keypad = e.getValue().getAsJsonObject();
                }
            }
            String serial = keypad != null ? Store.str(keypad, "serialNumber") : id;
            JsonObject made = req.store.get("keypadStock", serial);
            if (made == null) {
                throw Reply.fail(404, "no keypad " + id);
            }
            JsonObject out = new JsonObject();
            synchronized (req.store) {
                JsonObject lockKeys = made.has("lockHandshakeKeys") ? made.getAsJsonObject("lockHandshakeKeys") : new JsonObject();
                if (!lockKeys.has(lockId)) {
                    byte[] key = new byte[16];
                    new java.security.SecureRandom().nextBytes(key);
                    lockKeys.addProperty(lockId, java.util.HexFormat.of().withUpperCase().formatHex(key));
                }
                made.add("lockHandshakeKeys", lockKeys);
                out.addProperty("_id", keypad != null ? Store.str(keypad, "_id") : serial);
                out.addProperty("serialNumber", serial);
                out.addProperty("currentHandshakeKey", Store.str(made, "handshakeKey"));
                out.addProperty("manufacturingHandshakeKey", Store.str(made, "handshakeKey"));
                out.addProperty("handshakeKey", Store.str(lockKeys, lockId));
            }
            out.add("keypadParams", new JsonArray());
            return Reply.json(out);
        });

        // GET keypads/firmware/{keypadID}/{version}: for a registered keypad running that version, the image of the
        // data file's newer keypad firmware ("keypadFirmware": its version, and its "image" text when given): the
        // version's line, then the body; 404 when there is none newer.
        server.route("GET", "keypads/firmware/{keypadID}/{version}", req -> {
            req.userId();
            req.store.require("keypads", req.param("keypadID"));
            JsonObject firmware = req.store.table("keypadFirmware");
            String version = Store.str(firmware, "version");
            if (version == null || AccountRoutes.compareVersions(version, req.param("version")) <= 0) {
                throw Reply.fail(404, "no keypad firmware newer than " + req.param("version"));
            }
            String body = firmware.has("image") ? Store.str(firmware, "image") : "keypad firmware " + version;
            return Reply.bytes((version + "\n" + body + "\n").getBytes(java.nio.charset.StandardCharsets.US_ASCII),
                "application/octet-stream");
        });

        // A user's fingerprint on a registered keypad: POST .../external-credentials reserves the
        // user's keypad slot (xSlot) of that type ("created"; the same one when asked again); PUT .../external-credential
        // moves it as the app reports the keypad's work: load commit -> "loaded", delete intent -> "deleting", delete
        // commit -> gone. Kept on the keypad's record ("externalCredentials"); for users of the keypad's lock.
        server.route("POST", "keypads/{keypadID}/users/{otherUserID}/external-credentials", req -> {
            JsonArray held = externalCredentials(req);
            String type = Store.str(req.object(), "xType");
            synchronized (req.store) {
                java.util.Set<Integer> used = new java.util.HashSet<>();
                for (JsonElement e : held) {
                    JsonObject c = e.getAsJsonObject();
                    if (req.param("otherUserID").equals(Store.str(c, "userID")) && type.equals(Store.str(c, "xType"))) {
                        return Reply.json(c);
                    }
                    used.add(c.get("xSlot").getAsInt());
                }
                JsonObject c = new JsonObject();
                c.addProperty("_id", req.store.newId());
                c.addProperty("deviceID", req.param("keypadID"));
                c.addProperty("deviceType", "keypad");
                int slot = 1;
                while (used.contains(slot)) {
                    slot++;
                }
                c.addProperty("xSlot", slot);
                c.addProperty("userID", req.param("otherUserID"));
                c.addProperty("state", "created");
                c.addProperty("xType", type);
                held.add(c);
                return Reply.json(c);
            }
        });
        server.route("PUT", "keypads/{keypadID}/users/{otherUserID}/external-credential", req -> {
            JsonArray held = externalCredentials(req);
            JsonObject body = req.object();
            synchronized (req.store) {
                for (JsonElement e : held) {
                    JsonObject c = e.getAsJsonObject();
                    if (req.param("otherUserID").equals(Store.str(c, "userID")) && body.get("xSlot").getAsInt() == c.get("xSlot").getAsInt()) {
                        String step = Store.str(body, "action") + " " + Store.str(body, "state");
                        if ("delete commit".equals(step)) {
                            held.remove(e);
                        } else {
                            c.addProperty("state", "load commit".equals(step) ? "loaded" : "delete intent".equals(step) ? "deleting" : Store.str(c, "state"));
                        }
                        return Reply.success();
                    }
                }
            }
            throw Reply.fail(404, "no credential in slot " + body.get("xSlot") + " of " + req.param("otherUserID"));
        });
        // ---- end of the keypad's handshake keys ----
        // ---- the lock's time zone (lock setup's update step) ----
        // PUT locks/{lockID}/timezone {zone}: a user of the lock sets its time zone (kept in the record's "timeZone");
        // the answer is the zone's offsets as the lock takes them: the offset now and after each of its next two
        // transitions, in quarter hours from UTC (a byte holds every zone), the transitions in seconds since 1970
        // (0 for a zone without them).
        server.route("PUT", "locks/{lockID}/timezone", req -> {
            String lockId = req.param("lockID");
            JsonObject lock = req.store.require("locks", lockId);
            if (!AccountRoutes.isUser(lock, req.userId())) {
                throw Reply.fail(403, "not a user of " + lockId);
            }
            java.time.ZoneId zone;
            try {
                zone = java.time.ZoneId.of(String.valueOf(Store.str(req.object(), "zone")));
            } catch (java.time.DateTimeException e) {
                throw Reply.fail(400, "no time zone " + Store.str(req.object(), "zone"));
            }
            lock.addProperty("timeZone", zone.getId());
            req.store.put("locks", lockId, lock);
            java.time.zone.ZoneRules rules = zone.getRules();
            java.time.Instant now = java.time.Instant.now();
            JsonObject out = new JsonObject();
            out.addProperty("timeZoneOffsetInitial", rules.getOffset(now).getTotalSeconds() / 900);
            java.time.zone.ZoneOffsetTransition next = rules.nextTransition(now);
            java.time.zone.ZoneOffsetTransition after = next == null ? null : rules.nextTransition(next.getInstant());
            out.addProperty("timeZoneOffsetTransition1", (next == null ? rules.getOffset(now) : next.getOffsetAfter()).getTotalSeconds() / 900);
            out.addProperty("transitionTime1", next == null ? 0 : next.toEpochSecond());
            out.addProperty("timeZoneOffsetTransition2", (after == null ? rules.getOffset(now) : after.getOffsetAfter()).getTotalSeconds() / 900);
            out.addProperty("transitionTime2", after == null ? 0 : after.toEpochSecond());
            return Reply.json(out);
        });
        // ---- end of the lock's time zone ----
        // ---- a lock's Wi-Fi options (lock setup's Wi-Fi step) ----
        server.route("GET", "locks/{lockID}/wifi-options", req -> {
            String lockId = req.param("lockID");
            JsonObject lock = req.store.require("locks", lockId);
            if (!AccountRoutes.isUser(lock, req.userId())) {
                throw Reply.fail(403, "not a user of " + lockId);
            }
            // new: each module product whose compatibleLockTypes name the lock's Type, under its public name
            JsonArray fresh = new JsonArray();
            for (Map.Entry<String, JsonElement> e : req.store.table("products").entrySet()) {
                JsonObject product = e.getValue().getAsJsonObject();
                if (lock.has("Type") && product.has("compatibleLockTypes") && product.getAsJsonArray("compatibleLockTypes").contains(lock.get("Type"))) {
                    JsonObject option = new JsonObject();
                    option.addProperty("type", "module");
                    option.addProperty("name", product.has("resources") ? Store.str(product.getAsJsonObject("resources"), "publicName") : null);
                    fresh.add(option);
                }
            }
            // existing: the user's bridges of the lock's house, not yet serving it, with room for another lock (the app
            // finds the chosen one among the user's bridges)
            JsonArray existing = new JsonArray();
            for (Map.Entry<String, JsonElement> e : req.store.table("bridges").entrySet()) {
                JsonObject bridge = e.getValue().getAsJsonObject();
                JsonArray locks = bridge.has("locks") ? bridge.getAsJsonArray("locks") : new JsonArray();
                JsonObject caps = bridge.has("capabilities") ? bridge.getAsJsonObject("capabilities") : new JsonObject();
                boolean full = caps.has("numberOfDevicesSupported") && locks.size() >= caps.get("numberOfDevicesSupported").getAsInt();
                boolean serves = locks.toString().contains("\"" + lockId + "\"");
                if (String.valueOf(Store.str(lock, "HouseID")).equals(Store.str(bridge, "HouseID")) && !full && !serves
                        && AccountRoutes.isUser(bridge, req.userId())) {
                    JsonObject option = new JsonObject();
                    option.addProperty("deviceID", e.getKey());
                    existing.add(option);
                }
            }
            JsonObject out = new JsonObject();
            out.add("new", fresh);
            out.add("existing", existing);
            return Reply.json(out);
        });
        // ---- end of the lock's Wi-Fi options ----
        // ---- the Matter vendors the app names (comma-separated ids), from the data file's
        // "matterVendors" (vendor id -> {vendorName, companyLegalName, appName, heroURL, iconURL, vendorDisplayName}) ----
        server.route("GET", "matter/vendors/{vendorIds}", req -> {
            req.userId();
            JsonArray out = new JsonArray();
            for (String id : req.param("vendorIds").split(",")) {
                JsonObject vendor = req.store.table("matterVendors").getAsJsonObject(id.trim());
                if (vendor != null) {
                    JsonObject v = vendor.deepCopy();
                    v.addProperty("vendorID", Integer.parseInt(id.trim()));
                    out.add(v);
                }
            }
            return Reply.json(out);
        });
        // ---- end of the Matter vendors ----
    }

    /** The external credentials of the request's registered keypad, for a user of its lock. */
    private static JsonArray externalCredentials(Request req) {
        JsonObject keypad = AccessRoutes.keypad(req);    // kp48: by id or serial
        if (!AccountRoutes.isUser(req.store.require("locks", Store.str(keypad, "lockID")), req.userId())) {
            throw Reply.fail(403, "not a user of the lock of " + req.param("keypadID"));
        }
        synchronized (req.store) {
            if (!keypad.has("externalCredentials")) {
                keypad.add("externalCredentials", new JsonArray());
            }
            return keypad.getAsJsonArray("externalCredentials");
        }
    }

    // ---- a device's setup flow ----
    /**
     * Whether a device (by id or serial) can be set up by the signed-in user: not registered
     * ("availableToProvision"), or registered to a lock/house of hers ("deviceOwnedByCurrentUser"), or
     * to someone else's ("deviceOwnedBySomeoneElse"). A keypad is the user's through its lock.
     */
    static String setupFlow(Request req, String id) {
        String uid = req.userId();
        for (String table : new String[] {"locks", "doorbells", "keypads", "bridges"}) {
            for (Map.Entry<String, JsonElement> e : req.store.table(table).entrySet()) {
                JsonObject device = e.getValue().getAsJsonObject();
                String serial = Store.str(device, device.has("SerialNumber") ? "SerialNumber" : "serialNumber");
                if (e.getKey().equals(id) || id.equals(serial)) {
                    JsonObject lock = "keypads".equals(table) ? req.store.get("locks", Store.str(device, "lockID")) : null;
                    boolean hers = AccountRoutes.isUser(lock != null ? lock : device, uid);
                    return hers ? "deviceOwnedByCurrentUser" : "deviceOwnedBySomeoneElse";
                }
            }
        }
        return "availableToProvision";
    }
    // ---- end of the setup flow ----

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

    /** The secret the app proves its remote operations with (every lock's info carries it: LockInfo), made once. */
    private static void remoteOperateSecret(JsonObject lock) {
        if (!lock.has("remoteOperateSecret")) {
            byte[] secret = new byte[16];
            new java.security.SecureRandom().nextBytes(secret);
            lock.addProperty("remoteOperateSecret", java.util.HexFormat.of().formatHex(secret));
        }
    }
}
