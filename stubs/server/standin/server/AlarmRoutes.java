/*
 * Part of the web API stand-in (ApiServer): the routes of one area, alarm hubs.
 * See README-api.md for the route API.
 *
 * The "alarms" table holds a hub per id, in the shape the app reads for GET /alarms/{id} (no "type"
 * field), with the stand-in's own parts inside: "areas" (id -> security area), "devices" (id -> device,
 * with its "type" and "status"), "network" and "firmware". Area and device lists, the areas' arm
 * states and the hub's status are served from those parts as they stand after what the app sent.
 * Arming checks the devices of the targeted areas: an open contact or tamper that the request does not
 * bypass ("inhibitDevices") refuses the arming with the hub's inhibit errors; a hub in test mode refuses
 * with 409; each area's new arm state is announced on the hub's PubNub channel. The "alarmStock" table maps a sensor serial not yet set up to its type; GET devices/{serial}/setup
 * tells whether a serial is set up already (a hub record without a house is a hub not yet set up). A sensor added (POST alarms/{id}/devices) is offline until it joins
 * the hub, which the hub then announces on its PubNub channel (join); a firmware update (POST
 * alarms/{id}/firmware) is installed by the hub, which announces it there too (update). A new security area takes
 * the hub's first free firmware slot (AREA_1..AREA_4). GET/POST houselocations/{houseID}/locations serve the
 * house record's "locations" (the rooms devices are placed in). Users' PIN codes on the hub (credentials routes,
 * random-credential) are kept in the hub's "credentials" part; a PIN is refused when another user has it. A person
 * invited to the hub (POST users/invitation) joins its house when the identifier names a user (else the invitation waits).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class AlarmRoutes {
    static void register(ApiServer server) {
        server.route("GET", "users/alarms/mine", req -> {
            String uid = req.userId();
            JsonArray out = new JsonArray();
            synchronized (req.store) {
                for (Map.Entry<String, JsonElement> e : req.store.table("alarms").entrySet()) {
                    JsonObject hub = e.getValue().getAsJsonObject();
                    if (isHouseUser(req, hub, uid)) {
                        out.add(hubView(hub));
                    }
                }
            }
            return Reply.json(out);
        });
        server.route("GET", "alarms/{alarmID}", req -> {
            JsonObject hub = hub(req, "alarmID");
            synchronized (req.store) {
                return Reply.json(hubView(hub));
            }
        });
        server.route("PUT", "alarms/{alarmId}", req -> {
            JsonObject hub = hub(req, "alarmId");
            JsonObject body = req.object();
            synchronized (req.store) {
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (!PARTS.contains(e.getKey()) && !e.getKey().equals("alarmID")) {
                        hub.add(e.getKey(), e.getValue());
                    }
                }
                return Reply.json(hubView(hub));
            }
        });
        server.route("DELETE", "alarms/{alarmID}", req -> {
            JsonObject hub = hub(req, "alarmID");
            synchronized (req.store) {
                req.store.table("alarms").remove(req.param("alarmID"));
                JsonObject house = req.store.get("houses", Store.str(hub, "houseID"));
                if (house != null) {
                    house.remove("alarm");
                }
            }
            return Reply.success();
        });
        server.route("GET", "alarms/{alarmId}/status", req -> {
            hub(req, "alarmId");
            JsonObject o = new JsonObject();
            o.add("messages", new JsonArray());
            return Reply.json(o);
        });
        server.route("GET", "alarms/{alarmID}/network", req -> {
            JsonObject hub = hub(req, "alarmID");
            synchronized (req.store) {
                if (!hub.has("network")) {
                    throw Reply.fail(404, "the hub has not reported its network");
                }
                return Reply.json(hub.get("network"));
            }
        });
        server.route("PUT", "alarms/{alarmId}/test-mode", req -> {
            JsonObject hub = hub(req, "alarmId");
            JsonElement on = req.object().get("testMode");
            if (on == null || !on.isJsonPrimitive()) {
                throw Reply.fail(400, "testMode is required");
            }
            synchronized (req.store) {
                status(hub).addProperty("testModeEnabled", on.getAsBoolean());
            }
            JsonObject o = new JsonObject();
            o.addProperty("testMode", on.getAsBoolean());
            return Reply.json(o);
        });
        server.route("PUT", "alarms/{alarmId}/state/{state}", req -> {
            JsonObject hub = hub(req, "alarmId");
            String target = ARM_STATES.get(req.param("state"));
            if (target == null) {
                throw Reply.fail(400, "unknown arm state " + req.param("state"));
            }
            JsonObject body = req.object();
            Set<String> bypassed = strings(body.get("inhibitDevices"));
            synchronized (req.store) {
                JsonObject areas = part(hub, "areas");
                Set<String> targets = strings(body.get("areaIDs"));
                if (targets.remove("ALL_AREAS")) {
                    targets.addAll(areas.keySet());
                }
                if (targets.isEmpty()) {
                    throw Reply.fail(400, "areaIDs is required");
                }
                for (String areaId : targets) {
                    if (!areas.has(areaId)) {
                        throw Reply.fail(404, "no area " + areaId);
                    }
                }
                if (!target.equals("ARM_STATE_UNSET")) {
                    if (status(hub).has("testModeEnabled") && status(hub).get("testModeEnabled").getAsBoolean()) {
                        throw Reply.fail(409, "the hub is in test mode");
                    }
                    JsonArray inhibit = new JsonArray();
                    for (Map.Entry<String, JsonElement> e : part(hub, "devices").entrySet()) {
                        JsonObject device = e.getValue().getAsJsonObject();
                        String fault = fault(device);
                        if (!bypassed.contains(e.getKey()) && fault != null
                                && !intersection(strings(device.get("areaIDs")), targets).isEmpty()) {
                            JsonObject error = new JsonObject();
                            error.addProperty("deviceID", e.getKey());
                            error.addProperty("error", fault);
                            inhibit.add(error);
                        }
                    }
                    if (inhibit.size() > 0) {
                        JsonObject refusal = new JsonObject();
                        refusal.addProperty("code", "INHIBIT_ERRORS");
                        refusal.addProperty("message", "sensors are open");
                        refusal.add("inhibitErrors", inhibit);
                        return Reply.json(400, refusal);
                    }
                }
                for (String areaId : targets) {
                    JsonObject area = areas.getAsJsonObject(areaId);
                    area.addProperty("armState", target);
                    if (target.equals("ARM_STATE_UNSET")) {
                        setInAlarm(hub, areaId, false, null);
                    }
                    // the hub reports each area's new state on its PubNub channel (status, areaID)
                    JsonObject event = new JsonObject();
                    event.addProperty("status", target);
                    event.addProperty("areaID", areaId);
                    if (PubNubStandIn.running() != null) {
                        PubNubStandIn.running().publish(Store.str(hub, "pubsubChannel"), event);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("message", "success");
                o.addProperty("exitTime", 0);
                return Reply.json(o);
            }
        });
        server.route("POST", "alarms/{alarmId}/action", req -> {
            JsonObject hub = hub(req, "alarmId");
            String action = Store.str(req.object(), "action");
            if (!"activate".equals(action)) {
                throw Reply.fail(400, "unknown action " + action);
            }
            synchronized (req.store) {
                for (String areaId : part(hub, "areas").keySet()) {
                    setInAlarm(hub, areaId, true, "PANIC");
                }
            }
            return Reply.success();
        });
        server.route("GET", "alarms/{alarmID}/firmware", req -> {
            JsonObject hub = hub(req, "alarmID");
            synchronized (req.store) {
                if (hub.has("firmware")) {
                    return Reply.json(hub.get("firmware"));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("updateAvailable", false);
            o.add("devices", new JsonArray());
            return Reply.json(o);
        });
        server.route("POST", "alarms/{alarmID}/firmware", req -> {
            JsonObject hub = hub(req, "alarmID");
            synchronized (req.store) {
                JsonObject firmware = part(hub, "firmware");
                if (!firmware.has("updateAvailable") || !firmware.get("updateAvailable").getAsBoolean()) {
                    throw Reply.fail(409, "no update available");
                }
                status(hub).addProperty("firmwareUpdateInProgress", true);
            }
            update(req.store, hub);
            return Reply.success();
        });

        server.route("GET", "devices/{serialNumber}/setup", req -> {
            req.userId();
            String serial = req.param("serialNumber");
            JsonObject o = new JsonObject();
            synchronized (req.store) {
                for (Map.Entry<String, JsonElement> e : req.store.table("alarms").entrySet()) {
                    JsonObject hub = e.getValue().getAsJsonObject();
                    boolean found = serial.equals(Store.str(hub, "serialNumber"));
                    if (found && !hub.has("houseID")) {
                        o.addProperty("exists", false);    // a hub the cloud knows but no one has set up: no house
                        return Reply.json(o);
                    }
                    for (Map.Entry<String, JsonElement> d : part(hub, "devices").entrySet()) {
                        found |= serial.equals(Store.str(d.getValue().getAsJsonObject(), "serialNumber"));
                    }
                    if (found) {
                        o.addProperty("exists", true);
                        return Reply.json(o);
                    }
                }
            }
            if (req.store.get("alarmStock", serial) == null) {
                throw Reply.fail(404, "unknown device " + serial);
            }
            o.addProperty("exists", false);
            return Reply.json(o);
        });

        // ---- the house's locations (rooms) that devices are placed in: the house record's "locations" (id -> name) ----
        server.route("GET", "houselocations/{houseID}/locations", req -> {
            JsonObject house = houseOfUser(req);
            JsonArray out = new JsonArray();
            synchronized (req.store) {
                for (Map.Entry<String, JsonElement> e : part(house, "locations").entrySet()) {
                    out.add(location(e.getKey(), e.getValue().getAsString()));
                }
            }
            return Reply.json(out);
        });
        server.route("POST", "houselocations/{houseID}/locations", req -> {
            JsonObject house = houseOfUser(req);
            String name = Store.str(req.object(), "locationName");
            if (name == null || name.isBlank()) {
                throw Reply.fail(400, "locationName is required");
            }
            synchronized (req.store) {
                String id = "loc-" + req.store.newId();
                part(house, "locations").addProperty(id, name);
                return Reply.json(location(id, name));
            }
        });

        // ---- users' alarm credentials (keypad PIN codes): the hub's "credentials" part, credential id -> record ----
        server.route("GET", "alarms/{alarmID}/credentials/{userID}", req -> {
            JsonObject hub = hub(req, "alarmID");
            synchronized (req.store) {
                JsonObject c = credentialOf(hub, req.param("userID"));
                if (c == null) {
                    throw Reply.fail(404, "no credentials for user " + req.param("userID"));
                }
                return Reply.json(c);
            }
        });
        server.route("GET", "alarms/{alarmID}/random-credential", req -> {
            JsonObject hub = hub(req, "alarmID");
            synchronized (req.store) {
                String pin;
                do {
                    pin = String.format("%06d", RANDOM.nextInt(1_000_000));
                } while (pinUsed(hub, pin, null));
                JsonObject o = new JsonObject();
                o.addProperty("type", "pincode");
                o.addProperty("value", pin);
                return Reply.json(o);
            }
        });
        server.route("POST", "alarms/{alarmID}/credentials", req -> {
            JsonObject hub = hub(req, "alarmID");
            JsonObject body = req.object();
            String userId = Store.str(body, "userID");
            String pin = Store.str(body, "pin");
            if (userId == null || !"pincode".equals(Store.str(body, "type")) || pin == null || !pin.matches("[0-9]{4,6}")) {
                throw Reply.fail(400, "a user and a PIN code of 4 to 6 digits are required");
            }
            synchronized (req.store) {
                if (pinUsed(hub, pin, userId)) {
                    throw Reply.fail(409, "the PIN code is in use on this hub");
                }
                JsonObject c = credentialOf(hub, userId);
                if (c == null) {
                    c = new JsonObject();
                    String id = "cred-" + req.store.newId();
                    c.addProperty("credentialID", id);
                    c.addProperty("userID", userId);
                    c.add("alarmID", hub.get("alarmID"));
                    JsonArray areas = array(part(hub, "areas").keySet());
                    c.add("areaArm", areas);
                    c.add("areaDisarm", areas.deepCopy());
                    c.add("roles", new JsonArray());
                    c.add("credentials", new JsonArray());
                    part(hub, "credentials").add(id, c);
                }
                JsonObject credential = new JsonObject();
                credential.addProperty("type", "pincode");
                credential.addProperty("pin", pin);
                JsonArray kept = new JsonArray();
                for (JsonElement e : c.getAsJsonArray("credentials")) {
                    if (!"pincode".equals(Store.str(e.getAsJsonObject(), "type"))) {
                        kept.add(e);
                    }
                }
                kept.add(credential);
                c.add("credentials", kept);
                return Reply.json(c);
            }
        });

        // ---- a person invited to a hub (deviceType "alarm"), by a user of its house: a known user joins the house
        // with a credentials record of the areas sent (no PIN yet); anyone else waits in the hub's "invitations" ----
        server.route("POST", "users/invitation", req -> {
            JsonObject body = req.object();
            if (!"alarm".equals(Store.str(body, "deviceType"))) {
                throw Reply.fail(400, "only alarm hubs take invitations here");
            }
            JsonObject hub = req.store.require("alarms", Store.str(body, "deviceId"));
            if (!isHouseUser(req, hub, req.userId())) {
                throw Reply.fail(403, "not a user of the hub's house");
            }
            JsonObject scope = body.has("accessScope") ? body.getAsJsonObject("accessScope") : new JsonObject();
            synchronized (req.store) {
                JsonObject house = req.store.get("houses", Store.str(hub, "houseID"));
                JsonObject invitee = req.store.userByIdentifier(Store.str(body, "invitedUserId"));
                if (invitee == null) {
                    part(hub, "invitations").add(Store.str(body, "invitedUserId"), body);
                    return Reply.json(message("invitation sent"));
                }
                String userId = Store.str(invitee, "UserID");
                if (AccountRoutes.isUser(house, userId)) {
                    throw Reply.fail(409, "the user already has access");
                }
                JsonObject member = new JsonObject();
                member.addProperty("UserType", "superuser".equals(Store.str(body, "accessLevel")) ? "superuser" : "user");
                member.add("FirstName", invitee.get("FirstName"));
                member.add("LastName", invitee.get("LastName"));
                house.getAsJsonObject("users").add(userId, member);
                JsonObject c = new JsonObject();
                String id = "cred-" + req.store.newId();
                c.addProperty("credentialID", id);
                c.addProperty("userID", userId);
                c.add("alarmID", hub.get("alarmID"));
                c.add("areaArm", scope.has("areaArm") ? scope.get("areaArm") : new JsonArray());
                c.add("areaDisarm", scope.has("areaDisarm") ? scope.get("areaDisarm") : new JsonArray());
                JsonArray roles = new JsonArray();
                roles.add(Store.str(body, "accessLevel"));
                c.add("roles", roles);
                c.add("credentials", new JsonArray());
                part(hub, "credentials").add(id, c);
                return Reply.json(message("user added"));
            }
        });

        // ---- security areas ----
        server.route("GET", "alarms/{alarmID}/areas", req -> {
            JsonObject hub = hub(req, "alarmID");
            synchronized (req.store) {
                JsonArray out = new JsonArray();
                for (String areaId : part(hub, "areas").keySet()) {
                    out.add(areaView(hub, areaId));
                }
                return Reply.json(out);
            }
        });
        server.route("GET", "alarms/{alarmId}/areas/{areaId}", req -> {
            JsonObject hub = hub(req, "alarmId");
            synchronized (req.store) {
                area(hub, req.param("areaId"));
                return Reply.json(areaView(hub, req.param("areaId")));
            }
        });
        server.route("POST", "alarms/{alarmID}/areas", req -> {
            JsonObject hub = hub(req, "alarmID");
            JsonObject body = req.object();
            String name = Store.str(body, "name");
            if (name == null || name.isBlank()) {
                throw Reply.fail(400, "name is required");
            }
            synchronized (req.store) {
                JsonObject area = body.deepCopy();
                area.remove("devices");
                // The hub keeps its areas in its firmware's four slots: the new one takes the first free slot.
                Set<String> taken = new HashSet<>();
                for (Map.Entry<String, JsonElement> e : part(hub, "areas").entrySet()) {
                    taken.add(Store.str(e.getValue().getAsJsonObject(), "hubFirmwareAreaID"));
                }
                String slot = null;
                for (int i = 4; i >= 1; i--) {
                    if (!taken.contains("AREA_" + i)) {
                        slot = "AREA_" + i;
                    }
                }
                if (slot == null) {
                    throw Reply.fail(409, "the hub has no free security area");
                }
                area.addProperty("hubFirmwareAreaID", slot);
                String id = "area-" + req.store.newId();
                area.addProperty("armState", "ARM_STATE_UNSET");
                part(hub, "areas").add(id, area);
                return Reply.json(areaView(hub, id));
            }
        });
        server.route("PUT", "alarms/{alarmId}/areas/{areaId}", req -> {
            JsonObject hub = hub(req, "alarmId");
            JsonObject body = req.object();
            synchronized (req.store) {
                JsonObject area = area(hub, req.param("areaId"));
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (!e.getKey().equals("_id") && !e.getKey().equals("devices") && !e.getKey().equals("armState")) {
                        area.add(e.getKey(), e.getValue());
                    }
                }
                return Reply.json(areaView(hub, req.param("areaId")));
            }
        });
        server.route("DELETE", "alarms/{alarmId}/areas/{areaId}", req -> {
            JsonObject hub = hub(req, "alarmId");
            String areaId = req.param("areaId");
            synchronized (req.store) {
                area(hub, areaId);
                part(hub, "areas").remove(areaId);
                for (Map.Entry<String, JsonElement> e : part(hub, "devices").entrySet()) {
                    JsonObject device = e.getValue().getAsJsonObject();
                    Set<String> ids = strings(device.get("areaIDs"));
                    if (ids.remove(areaId)) {
                        device.add("areaIDs", array(ids));
                    }
                }
                setInAlarm(hub, areaId, false, null);
            }
            return Reply.success();
        });

        // ---- devices ----
        server.route("GET", "alarms/{alarmID}/devices", req -> {
            JsonObject hub = hub(req, "alarmID");
            synchronized (req.store) {
                JsonArray out = new JsonArray();
                for (String id : part(hub, "devices").keySet()) {
                    out.add(deviceView(hub, id));
                }
                return Reply.json(out);
            }
        });
        server.route("GET", "alarms/{alarmId}/devices/{deviceId}", req -> {
            JsonObject hub = hub(req, "alarmId");
            synchronized (req.store) {
                JsonObject device = device(hub, req.param("deviceId"));
                if (device.has("joining")) {
                    join(req.store, hub, device);
                }
                return Reply.json(deviceView(hub, req.param("deviceId")));
            }
        });
        server.route("POST", "alarms/{alarmID}/devices", req -> {
            JsonObject hub = hub(req, "alarmID");
            JsonObject body = req.object();
            String serial = Store.str(body, "deviceSerialNumber");
            JsonObject stock = serial == null ? null : req.store.get("alarmStock", serial);
            if (stock == null) {
                throw Reply.fail(404, "unknown device " + serial);
            }
            synchronized (req.store) {
                for (JsonElement e : req.store.table("alarms").entrySet().stream().map(Map.Entry::getValue).toList()) {
                    for (JsonElement d : part(e.getAsJsonObject(), "devices").entrySet().stream().map(Map.Entry::getValue).toList()) {
                        if (serial.equals(Store.str(d.getAsJsonObject(), "serialNumber"))) {
                            throw Reply.fail(409, "device " + serial + " is already set up");
                        }
                    }
                }
                for (String areaId : strings(body.get("areaIDs"))) {
                    area(hub, areaId);
                }
                String id = "dev-" + req.store.newId();
                JsonObject device = new JsonObject();
                device.add("type", stock.get("type"));
                device.addProperty("serialNumber", serial);
                device.add("name", body.get("name"));
                device.add("location", body.get("location"));
                device.add("areaIDs", body.has("areaIDs") ? body.get("areaIDs") : new JsonArray());
                // Offline until the sensor joins the hub (see join).
                JsonObject status = new JsonObject();
                status.addProperty("online", false);
                device.add("status", status);
                device.addProperty("joining", true);
                part(hub, "devices").add(id, device);
                return Reply.json(deviceView(hub, id));
            }
        });
        server.route("PUT", "alarms/{alarmId}/devices/{deviceId}", req -> {
            JsonObject hub = hub(req, "alarmId");
            JsonObject body = req.object();
            synchronized (req.store) {
                JsonObject device = device(hub, req.param("deviceId"));
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (e.getKey().equals("areaIDs")) {
                        for (String areaId : strings(e.getValue())) {
                            area(hub, areaId);
                        }
                    }
                    if (!e.getKey().equals("_id") && !e.getKey().equals("type") && !e.getKey().equals("status")) {
                        device.add(e.getKey(), e.getValue());
                    }
                }
                return Reply.json(deviceView(hub, req.param("deviceId")));
            }
        });
        server.route("DELETE", "alarms/{alarmId}/devices/{deviceId}", req -> {
            JsonObject hub = hub(req, "alarmId");
            synchronized (req.store) {
                device(hub, req.param("deviceId"));
                part(hub, "devices").remove(req.param("deviceId"));
            }
            return Reply.success();
        });
        server.route("PUT", "alarms/{alarmId}/devices/{deviceId}/test-device", req -> {
            JsonObject hub = hub(req, "alarmId");
            JsonObject body = req.object();
            synchronized (req.store) {
                JsonObject device = device(hub, req.param("deviceId"));
                if (!status(hub).has("testModeEnabled") || !status(hub).get("testModeEnabled").getAsBoolean()) {
                    throw Reply.fail(409, "the hub is not in test mode");
                }
                if (!Store.str(device, "type").equals(Store.str(body, "type"))) {
                    throw Reply.fail(400, "the device is a " + Store.str(device, "type"));
                }
                JsonObject status = device.has("status") ? device.getAsJsonObject("status") : new JsonObject();
                device.add("status", status);
                device.add("lastTest", body.get("testDevice"));
                if (!status.has("online") || !status.get("online").getAsBoolean()) {
                    throw Reply.fail(504, "the device did not answer");
                }
            }
            return Reply.success();
        });

        // ---- the hub's online Bluetooth handshake (PUT /ble/initiatecomm, PUT /ble/sessionkey) ----
        // A hub shares a key with its cloud ("bleKey" of its record; stubs/devices StandInHub holds the same).
        // initiatecomm builds the key exchange packet the hub reads (the stand-in codec) from the app's two random
        // numbers, encrypted with that key; sessionkey decrypts the hub's answer with it and hands the app the
        // session key made of both sides' random numbers, as the hub makes it.
        final class HubHandshake {
            static final Map<String, int[]> RANDS = new java.util.concurrent.ConcurrentHashMap<>();

            static JsonObject bySerial(Request req) {
                String serial = req.param("serialNumber");
                synchronized (req.store) {
                    for (Map.Entry<String, JsonElement> e : req.store.table("alarms").entrySet()) {
                        JsonObject hub = e.getValue().getAsJsonObject();
                        if (serial.equals(Store.str(hub, "serialNumber")) && hub.has("bleKey")) {
                            return hub;
                        }
                    }
                }
                throw Reply.fail(404, "no hub with serial number " + serial);
            }

            static byte[] crypt(int mode, JsonObject hub, byte[] packet) throws Exception {
                javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
                c.init(mode, new javax.crypto.spec.SecretKeySpec(java.util.HexFormat.of().parseHex(Store.str(hub, "bleKey")), "AES"),
                    new javax.crypto.spec.IvParameterSpec(new byte[16]));
                byte[] out = packet.clone();
                System.arraycopy(c.doFinal(packet, 0, 16), 0, out, 0, 16);
                return out;
            }
        }
        server.route("PUT", "/ble/initiatecomm/{serialNumber}", req -> {
            req.userId();
            JsonObject hub = HubHandshake.bySerial(req);
            JsonObject body = req.object();
            int rand1 = body.get("rand1").getAsInt();
            int rand2 = body.get("rand2").getAsInt();
            java.nio.ByteBuffer buf = com.bradalia.ble2.proto.AugustLockProtocol.newSmallBuffer();
            com.bradalia.ble2.proto.AugustLockProtocol.checkStatus(com.bradalia.ble2.proto.AugustLockProtocol
                .augLockCmdSecuritySendMobileKeyWithIndex(buf, rand1, rand2, (byte) 0));
            byte[] packet = new byte[18];
            buf.get(packet);
            HubHandshake.RANDS.put(req.param("serialNumber") + "/" + req.userId(), new int[] {rand1, rand2});
            JsonObject out = new JsonObject();
            out.addProperty("key", java.util.HexFormat.of().withUpperCase()
                .formatHex(HubHandshake.crypt(javax.crypto.Cipher.ENCRYPT_MODE, hub, packet)));
            return Reply.json(out);
        });
        server.route("PUT", "/ble/sessionkey/{serialNumber}", req -> {
            JsonObject hub = HubHandshake.bySerial(req);
            int[] app = HubHandshake.RANDS.remove(req.param("serialNumber") + "/" + req.userId());
            if (app == null) {
                throw Reply.fail(409, "no handshake was begun with hub " + req.param("serialNumber"));
            }
            byte[] answer = java.util.HexFormat.of().parseHex(Store.str(req.object(), "deviceBleResponse"));
            if (answer.length < 18) {
                throw Reply.fail(400, "the hub's answer is too short");
            }
            byte[] plain = HubHandshake.crypt(javax.crypto.Cipher.DECRYPT_MODE, hub, answer);
            java.nio.ByteBuffer in = java.nio.ByteBuffer.allocateDirect(plain.length).put(plain);
            java.nio.ByteBuffer json = java.nio.ByteBuffer.allocateDirect(512);
            if (com.bradalia.ble2.proto.AugustLockProtocol.parseSecurityResponsePacket(in, json) != 0) {
                throw Reply.fail(400, "the hub's answer does not read with its key");
            }
            byte[] text = new byte[512];
            json.get(text);
            int n = 0;
            while (n < text.length && text[n] != 0) {
                n++;
            }
            JsonObject hubAnswer = com.google.gson.JsonParser.parseString(
                new String(text, 0, n, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            if (!"SEC_LOCK_TO_MOBILE_KEY_EXCHANGE".equals(Store.str(hubAnswer, "command"))) {
                throw Reply.fail(400, "the hub did not answer the key exchange");
            }
            byte[] key = java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(app[0]).putInt(app[1])
                .putInt((int) hubAnswer.get("rand1").getAsLong()).putInt((int) hubAnswer.get("rand2").getAsLong()).array();
            JsonObject out = new JsonObject();
            out.addProperty("sessionkey", java.util.HexFormat.of().withUpperCase().formatHex(key));
            return Reply.json(out);
        });
        // ---- end of the hub's handshake ----
    }

    /** The hub's own parts, kept inside its record and served by their own routes. */
    private static final Set<String> PARTS = Set.of("areas", "devices", "network", "firmware", "credentials");

    /** The app's arm modes (path) and the area arm states they set. */
    private static final Map<String, String> ARM_STATES = Map.of(
            "FULL_ARM", "ARM_STATE_ARMED",
            "PARTIAL_ARM", "ARM_STATE_PART_ARM",
            "DISARM", "ARM_STATE_UNSET");

    /** The hub of that path parameter, if the signed-in user is a user of its house (403 otherwise). */
    private static JsonObject hub(Request req, String param) {
        String uid = req.userId();
        JsonObject hub = req.store.require("alarms", req.param(param));
        if (!isHouseUser(req, hub, uid)) {
            throw Reply.fail(403, "not a user of the hub's house");
        }
        return hub;
    }

    private static boolean isHouseUser(Request req, JsonObject hub, String uid) {
        JsonObject house = req.store.get("houses", Store.str(hub, "houseID"));
        return house != null && AccountRoutes.isUser(house, uid);
    }

    private static final java.util.Random RANDOM = new java.util.Random();

    /** The credentials record of that user on the hub, or null. */
    private static JsonObject credentialOf(JsonObject hub, String userId) {
        for (Map.Entry<String, JsonElement> e : part(hub, "credentials").entrySet()) {
            if (userId.equals(Store.str(e.getValue().getAsJsonObject(), "userID"))) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether another user than exceptUser has that PIN code on the hub. */
    private static boolean pinUsed(JsonObject hub, String pin, String exceptUser) {
        for (Map.Entry<String, JsonElement> e : part(hub, "credentials").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            if (Store.str(c, "userID").equals(exceptUser)) {
                continue;
            }
            for (JsonElement k : c.getAsJsonArray("credentials")) {
                if (pin.equals(Store.str(k.getAsJsonObject(), "pin"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The house of the path's houseID, if the signed-in user is one of its users (403 otherwise). */
    private static JsonObject houseOfUser(Request req) {
        String uid = req.userId();
        JsonObject house = req.store.require("houses", req.param("houseID"));
        if (!AccountRoutes.isUser(house, uid)) {
            throw Reply.fail(403, "not a user of the house");
        }
        return house;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private static JsonObject location(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("locationID", id);
        o.addProperty("locationName", name);
        return o;
    }

    /** A part of the hub record (made empty when missing). */
    private static JsonObject part(JsonObject hub, String name) {
        if (!hub.has(name) || !hub.get(name).isJsonObject()) {
            hub.add(name, new JsonObject());
        }
        return hub.getAsJsonObject(name);
    }

    private static JsonObject status(JsonObject hub) {
        return part(hub, "status");
    }

    private static JsonObject area(JsonObject hub, String areaId) {
        JsonElement e = part(hub, "areas").get(areaId);
        if (e == null) {
            throw Reply.fail(404, "no area " + areaId);
        }
        return e.getAsJsonObject();
    }

    private static JsonObject device(JsonObject hub, String deviceId) {
        JsonElement e = part(hub, "devices").get(deviceId);
        if (e == null) {
            throw Reply.fail(404, "no device " + deviceId);
        }
        return e.getAsJsonObject();
    }

    /** GET /alarms/{id}: the record without the stand-in's parts, its area ids and arm states from the areas. */
    private static JsonObject hubView(JsonObject hub) {
        JsonObject o = AccountRoutes.visible(hub);
        for (String p : PARTS) {
            o.remove(p);
        }
        JsonObject areas = part(hub, "areas");
        o.add("areaIDs", array(areas.keySet()));
        JsonObject status = status(hub).deepCopy();
        JsonArray armStates = new JsonArray();
        for (Map.Entry<String, JsonElement> e : areas.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("areaID", e.getKey());
            s.add("state", e.getValue().getAsJsonObject().get("armState"));
            armStates.add(s);
        }
        status.add("areaArmState", armStates);
        if (!status.has("areaAlarmState")) {
            status.add("areaAlarmState", new JsonArray());
        }
        if (!status.has("updatedAt")) {
            status.addProperty("updatedAt", "");
        }
        o.add("status", status);
        return o;
    }

    /** An area as the app reads it: its id, hub and the devices that belong to it. */
    private static JsonObject areaView(JsonObject hub, String areaId) {
        JsonObject o = area(hub, areaId).deepCopy();
        o.addProperty("_id", areaId);
        o.add("alarmID", hub.get("alarmID"));
        JsonArray devices = new JsonArray();
        for (Map.Entry<String, JsonElement> e : part(hub, "devices").entrySet()) {
            JsonObject device = e.getValue().getAsJsonObject();
            if (strings(device.get("areaIDs")).contains(areaId)) {
                JsonObject d = new JsonObject();
                d.add("type", device.get("type"));
                d.addProperty("_id", e.getKey());
                devices.add(d);
            }
        }
        o.add("devices", devices);
        return o;
    }

    /**
     * A sensor just added (its battery tab out) joins the hub while the app waits for it on the pairing
     * screen, which first reads the device: shortly after that read the hub reports it online and announces
     * it on its PubNub channel ("NEW_DEVICE"), as the app's waiting listener expects.
     */
    private static void join(Store store, JsonObject hub, JsonObject device) {
        device.remove("joining");
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(JOIN_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (store) {
                status(device).addProperty("online", true);
                status(device).addProperty("connectionQuality", "GOOD");
            }
            JsonObject event = new JsonObject();
            event.addProperty("status", "NEW_DEVICE");
            PubNubStandIn pubnub = PubNubStandIn.running();
            if (pubnub != null) {
                pubnub.publishWhenSubscribed(Store.str(hub, "pubsubChannel"), event, 10_000);
            }
        }, "stand-in-hub-join");
        t.setDaemon(true);
        t.start();
    }

    private static final long JOIN_MS = 2_000;

    /**
     * The hub installs its firmware update (the "firmware" part: "devices" to update, the new "version"):
     * it announces each device updated, then the end of the update, on its PubNub channel (DEVICE_UPDATED,
     * UPDATE_PROCESS_COMPLETED), and has no update left.
     */
    private static void update(Store store, JsonObject hub) {
        Thread t = new Thread(() -> {
            String channel = Store.str(hub, "pubsubChannel");
            PubNubStandIn pubnub = PubNubStandIn.running();
            JsonArray devices;
            synchronized (store) {
                devices = part(hub, "firmware").has("devices") ? part(hub, "firmware").getAsJsonArray("devices").deepCopy() : new JsonArray();
            }
            for (JsonElement d : devices) {
                JsonObject event = new JsonObject();
                event.addProperty("status", "DEVICE_UPDATED");
                event.add("deviceID", d.getAsJsonObject().get("deviceID"));
                event.addProperty("failure", false);
                publishLater(pubnub, channel, event);
            }
            synchronized (store) {
                JsonObject firmware = part(hub, "firmware");
                if (firmware.has("version")) {
                    status(hub).add("hubFirmwareVersion", firmware.get("version"));
                }
                firmware.addProperty("updateAvailable", false);
                firmware.add("devices", new JsonArray());
                status(hub).addProperty("firmwareUpdateInProgress", false);
            }
            JsonObject done = new JsonObject();
            done.addProperty("status", "UPDATE_PROCESS_COMPLETED");
            done.addProperty("failure", false);
            publishLater(pubnub, channel, done);
        }, "stand-in-hub-update");
        t.setDaemon(true);
        t.start();
    }

    /** Publishes on the hub's channel a moment later (the time the hub's step takes). */
    private static void publishLater(PubNubStandIn pubnub, String channel, JsonObject event) {
        try {
            Thread.sleep(1_000);
        } catch (InterruptedException e) {
            return;
        }
        if (pubnub != null) {
            pubnub.publishWhenSubscribed(channel, event, 10_000);
        }
    }

    private static JsonObject deviceView(JsonObject hub, String deviceId) {
        JsonObject o = device(hub, deviceId).deepCopy();
        o.remove("joining");
        o.addProperty("_id", deviceId);
        o.add("alarmID", hub.get("alarmID"));
        return o;
    }

    /** What keeps a device from arming, as the hub names it (its tamper or its contact open), or null. */
    private static String fault(JsonObject device) {
        JsonObject status = device.has("status") ? device.getAsJsonObject("status") : new JsonObject();
        if (status.has("tamperOpen") && status.get("tamperOpen").getAsBoolean()) {
            return "TAMPER_IS_OPEN";
        }
        return status.has("contactOpen") && status.get("contactOpen").getAsBoolean() ? "DEVICE_INPUT_IS_OPEN" : null;
    }

    private static void setInAlarm(JsonObject hub, String areaId, boolean inAlarm, String reason) {
        JsonObject status = status(hub);
        JsonArray states = status.has("areaAlarmState") ? status.getAsJsonArray("areaAlarmState") : new JsonArray();
        JsonArray out = new JsonArray();
        for (JsonElement e : states) {
            if (!areaId.equals(Store.str(e.getAsJsonObject(), "areaID"))) {
                out.add(e);
            }
        }
        if (inAlarm) {
            JsonObject s = new JsonObject();
            s.addProperty("areaID", areaId);
            s.addProperty("inAlarm", true);
            s.addProperty("reason", reason);
            out.add(s);
        }
        status.add("areaAlarmState", out);
    }

    private static Set<String> strings(JsonElement e) {
        Set<String> out = new HashSet<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        }
        return out;
    }

    private static JsonArray array(Set<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    private static Set<String> intersection(Set<String> a, Set<String> b) {
        Set<String> out = new HashSet<>(a);
        out.retainAll(b);
        return out;
    }
}
