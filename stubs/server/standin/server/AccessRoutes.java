/*
 * Part of the web API stand-in (ApiServer): the routes of one area, access: users, guests, schedules, credentials.
 * See README-api.md for the route API.
 *
 * Also the device-settings routes of the settings screens: a bridge's record (GET bridges/{bridgeId}), its
 * "notify when offline" system notification (the bridge record's "notifications": the signed-in user's
 * entries; GET lists them, POST / DELETE .../notifications/system adds or removes the user's one), the
 * bridge's removal (DELETE bridges/{bridgeId}) and a lock's removal from a bridge (DELETE
 * bridges/{bridgeID}/locks/{lockID}, the lock dropped from the bridge's "locks"); premium: GET subscriptions
 * lists the data file's "subscriptions" records ({subscriptionID, type, deviceID, userID, status,
 * expiresAt}) of the devices the signed-in user is a user of (nothing is bought here: none is added);
 * lock settings: GET / PUT locks/{lockID}/settings read and merge the lock record's "settings" (the lock
 * policy: secureRemoteAccess, hideEntryCodes, battery notices, entryCodeManagementEnabled...); PUT
 * locks/{lockID} sets the lock record's fields the lock settings change (LockName, doorStateOpenTimeout,
 * zWaveEnabled), for an owner of the lock; guest management: PUT locks/{lockID}/{otherUserId}/{type} sets
 * a lock user's UserType ("superuser" owner, "user" guest; the user named by id or identifier), for an owner;
 * smart alerts: GET smartalert/rules?deviceID= lists the signed-in user's rules of that device, POST stores the
 * rule as sent (table "smartAlerts", + ruleID, userID; the sent otherUserID is the record's OtherUserID; the device
 * must be the user's) and answers its ruleID,
 * PUT smartalert/rules/{ruleID} merges the body, DELETE removes it;
 * a user's credentials on a lock (key fob "rf", fingerprint "finger", ...): the lock record's "credentials" (state
 * "created" / "loaded" / "deleting" -> records {_id, lockID, type, slot, state, userID, firstName, lastName}, as GET
 * locks/{lockID}/credentials hands them out); GET locks/{lockID}/users/{otherUserID}/credential?type= gives the slot
 * for that user and type (the user's own, else the lowest free one from 1), for an entry code ("pin") with a code (the
 * user's own, else a new one no other code of the lock is); PUT locks/{lockID}/users/{otherUserID}/
 * credentials {credentialType (or type), slot, action load|delete, state intent|commit (or the two the other way
 * round), pin, userApiType, externalCredentialID, accessType, accessRecurrence, accessTimes (kept on the record: the schedule)},
 * for an owner, moves the record: load intent -> created, load commit created -> loaded, delete intent loaded -> deleting,
 * delete commit removes it (409
 * when the record is not in the state the step starts from), and answers all the lock's credentials by state;
 * POST unverifiedusers {deviceID (or lockID), firstName, lastName, phone, credentialType}, for an owner of the lock: a person
 * without an account (table "unverifiedUsers", named in the credential records as a lock user is), answered with
 * his id and the lowest free slot of that credential type on the lock, which a created credential of his holds (a
 * load intent for it takes that record); PUT unverifiedusers/{userID} {firstName, lastName, lockID}, for an owner of that
 * lock, renames him on his record and his credential records of the lock;
 * POST rules/rulewithuser/{lockID}/{userID} {startTime, endTime (ISO instants), Name, recurrence, schedule}, for an owner:
 * the rule goes into the lock record's "rules" (startTime as the app's model reads an instant, duration in ms) and
 * the user (by id, phone or e-mail; one with no account invited as PUT locks/adduser does) becomes a guest of the
 * lock under it (his users entry's "rules");
 * DELETE locks/{lockID}/{userID} (an owner, or the user himself; the user by id or identifier) drops the user's entry
 * from the lock's users (none to drop for a person not on the lock: the app removes each invitee before adding him);
 * a keypad's disconnection: GET keypads/{keypadID}/code answers its reset code (the record's "resetCode", made
 * once), DELETE keypads/{keypadID} (an owner of its lock) removes it and its lock's "keypad";
 * a keypad's settings: GET keypads/{keypadID}/settings (a user of its lock) answers the keypad record's "settings",
 * PUT (an owner of its lock) merges the sent fields into it; a keypad's fingerprints: GET keypads/{keypadID}/
 * external-credential-mappings (the keypad by id or serial, optional otherUserID / xType) lists its
 * "externalCredentials" as {external, associatedPin: the lock credential whose externalCredentialID names it};
 * a lock user's settings: GET / PUT locks/{lockID}/users/{otherUserID}/settings (the lock record's "userSettings":
 * his credential schedule and lock user slot; a load / update commit keeps what is sent, a delete commit drops it);
 * the server's copy of a lock's user table (access V2): GET / PUT /matter/locks/{lockId}/users?lastKnownVersion= (the lock
 * record's "userTable": table version, slot -> {tableVersion, userInfo}; GET answers the slots changed after the version
 * given, PUT takes the sent slots and table version when the version given is the table's, else 409);
 * the debug screen's log upload: GET logs/upload/url hands out an address on this server, PUT logs/upload/{uploadID}
 * keeps the bytes sent (Store.images, key "logs/{uploadID}").
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AccessRoutes {
    static void register(ApiServer server) {
        // ---- lock settings ----
        server.route("PUT", "locks/{lockID}", req -> {
            String uid = req.userId();
            JsonObject lock = req.store.require("locks", req.param("lockID"));
            if (!AccountRoutes.isUser(lock, uid)
                    || !"superuser".equals(Store.str(lock.getAsJsonObject("users").getAsJsonObject(uid), "UserType"))) {
                throw Reply.fail(403, "not an owner of " + req.param("lockID"));
            }
            JsonObject body = req.object();
            synchronized (req.store) {
                // and the lock's Matter data and enrolment status as the app records them
                for (String field : new String[] {"LockName", "doorStateOpenTimeout", "zWaveEnabled", "matterDeviceInfo", "matterEnrollmentInfo"}) {
                    if (body.has(field)) {
                        lock.add(field, body.get(field).deepCopy());
                    }
                }
            }
            return Reply.json(AccountRoutes.visible(lock));
        });
        // ---- a lock user's access level (guest management): {otherUserId} is a user id or an identifier ----
        server.route("PUT", "locks/{lockID}/{otherUserId}/{type}", req -> {
            String uid = req.userId();
            JsonObject lock = req.store.require("locks", req.param("lockID"));
            if (!AccountRoutes.isUser(lock, uid)
                    || !"superuser".equals(Store.str(lock.getAsJsonObject("users").getAsJsonObject(uid), "UserType"))) {
                throw Reply.fail(403, "not an owner of " + req.param("lockID"));
            }
            String type = req.param("type");
            if (!"superuser".equals(type) && !"user".equals(type)) {
                throw Reply.fail(400, "no access level " + type);
            }
            String other = req.param("otherUserId");
            JsonObject account = req.store.user(other) != null ? req.store.user(other) : req.store.userByIdentifier(other);
            String otherId = account == null ? other : Store.str(account, "UserID");
            synchronized (req.store) {
                JsonObject entry = lock.getAsJsonObject("users").getAsJsonObject(otherId);
                if (entry == null) {
                    throw Reply.fail(404, otherId + " is not a user of " + req.param("lockID"));
                }
                entry.addProperty("UserType", type);
            }
            return Reply.success();
        });
        // ---- a user's credentials on a lock (key fob "rf", fingerprint "finger", ...): the lock record's "credentials",
        // state ("created", "loaded", "deleting") -> records, as GET locks/{lockID}/credentials hands them out ----
        server.route("GET", "locks/{lockID}/users/{otherUserID}/credential", req -> {
            AccountRoutes.device(req, "locks", req.param("lockID"));
            JsonObject lock = req.store.require("locks", req.param("lockID"));
            String type = req.query("type") == null ? "pin" : req.query("type");
            synchronized (req.store) {
                java.util.Set<Integer> used = new java.util.HashSet<>();
                java.util.Set<String> pins = new java.util.HashSet<>();
                for (JsonObject c : credentials(lock, type)) {
                    if (req.param("otherUserID").equals(Store.str(c, "userID"))) {
                        return Reply.json(withPin(slot(c.get("slot").getAsInt()), type, lock, Store.str(c, "pin"), pins));
                    }
                    used.add(c.get("slot").getAsInt());
                    pins.add(Store.str(c, "pin"));
                }
                return Reply.json(withPin(slot(freeSlot(used)), type, lock, null, pins));
            }
        });
        // ---- a person without an account given a credential on a lock (an entry code's invitee): table "unverifiedUsers" ----
        server.route("POST", "unverifiedusers", req -> {
            String uid = req.userId();
            JsonObject body = req.object();
            // the lock: "deviceID" (an entry code's invitee) or "lockID" (a key fob / fingerprint's new person)
            String lockId = body.has("deviceID") ? Store.str(body, "deviceID") : Store.str(body, "lockID");
            JsonObject lock = req.store.require("locks", lockId);
            if (!"superuser".equals(Store.str(lock.getAsJsonObject("users").getAsJsonObject(uid), "UserType"))) {
                throw Reply.fail(403, "not an owner of " + lockId);
            }
            String type = body.has("credentialType") && !body.get("credentialType").isJsonNull() ? Store.str(body, "credentialType") : "pin";
            JsonObject person = new JsonObject();
            person.addProperty("id", req.store.newId());
            for (String field : new String[] {"firstName", "lastName", "phone", "deviceID"}) {
                person.add(field, body.has(field) ? body.get(field) : null);
            }
            synchronized (req.store) {
                java.util.Set<Integer> used = new java.util.HashSet<>();
                java.util.Set<String> pins = new java.util.HashSet<>();
                for (JsonObject c : credentials(lock, type)) {
                    used.add(c.get("slot").getAsInt());
                    pins.add(Store.str(c, "pin"));
                }
                withPin(person, type, lock, null, pins).addProperty("slot", freeSlot(used));
                req.store.put("unverifiedUsers", Store.str(person, "id"), person);
                // the slot is his: a created credential on the lock (loaded as the app writes it to the lock)
                JsonObject record = new JsonObject();
                record.addProperty("_id", req.store.newId());
                record.addProperty("lockID", lockId);
                record.addProperty("type", type);
                record.add("slot", person.get("slot"));
                record.add("userID", person.get("id"));
                record.addProperty("firstName", Store.str(person, "firstName") == null ? "" : Store.str(person, "firstName"));
                record.addProperty("lastName", Store.str(person, "lastName") == null ? "" : Store.str(person, "lastName"));
                record.addProperty("state", "created");
                if (!lock.has("credentials")) {
                    lock.add("credentials", new JsonObject());
                }
                JsonObject all = lock.getAsJsonObject("credentials");
                if (!all.has("created")) {
                    all.add("created", new JsonArray());
                }
                all.getAsJsonArray("created").add(record);
            }
            return Reply.json(person);
        });
        // his new name (an owner of the lock sent): on his record and on his credential records of that lock
        server.route("PUT", "unverifiedusers/{userID}", req -> {
            String uid = req.userId();
            JsonObject body = req.object();
            JsonObject lock = req.store.require("locks", Store.str(body, "lockID"));
            JsonObject person = req.store.require("unverifiedUsers", req.param("userID"));
            if (!"superuser".equals(Store.str(lock.getAsJsonObject("users").getAsJsonObject(uid), "UserType"))) {
                throw Reply.fail(403, "not an owner of " + Store.str(body, "lockID"));
            }
            synchronized (req.store) {
                JsonObject all = lock.has("credentials") ? lock.getAsJsonObject("credentials") : new JsonObject();
                for (String state : all.keySet()) {
                    for (JsonElement c : all.getAsJsonArray(state)) {
                        if (req.param("userID").equals(Store.str(c.getAsJsonObject(), "userID"))) {
                            c.getAsJsonObject().add("firstName", body.get("firstName"));
                            c.getAsJsonObject().add("lastName", body.get("lastName"));
                        }
                    }
                }
                person.add("firstName", body.get("firstName"));
                person.add("lastName", body.get("lastName"));
            }
            return Reply.success();
        });
        // ---- a user's access schedule (an owner sent): the lock record's "rules" (ruleID -> {startTime (as the app's
        // model reads an instant: seconds, nanos), duration (ms), recurrence, schedule}), named in his users entry ----
        server.route("POST", "rules/rulewithuser/{lockID}/{userID}", req -> {
            String uid = req.userId();
            JsonObject lock = req.store.require("locks", req.param("lockID"));
            if (!"superuser".equals(Store.str(lock.getAsJsonObject("users").getAsJsonObject(uid), "UserType"))) {
                throw Reply.fail(403, "not an owner of " + req.param("lockID"));
            }
            JsonObject body = req.object();
            java.time.Instant start = java.time.Instant.parse(Store.str(body, "startTime")), end = java.time.Instant.parse(Store.str(body, "endTime"));
            JsonObject rule = new JsonObject(), startTime = new JsonObject(), reply = new JsonObject();
            startTime.addProperty("seconds", start.getEpochSecond());
            startTime.addProperty("nanos", start.getNano());
            rule.add("startTime", startTime);
            rule.addProperty("duration", end.toEpochMilli() - start.toEpochMilli());
            rule.add("recurrence", body.get("recurrence"));
            rule.add("schedule", body.get("schedule"));
            String id = req.store.newId();
            synchronized (req.store) {
                // a guest of the lock under that rule (by id or identifier, a new person invited, as adduser does)
                JsonObject entry = addToLock(req.store, lock, req.param("userID"), Store.str(body, "Name"), "user");
                if (!lock.has("rules")) {
                    lock.add("rules", new JsonObject());
                }
                lock.getAsJsonObject("rules").add(id, rule);
                entry.add("rules", new JsonArray());
                entry.getAsJsonArray("rules").add(id);
            }
            reply.addProperty("RuleID", id);
            return Reply.json(reply);
        });
        server.route("PUT", "locks/{lockID}/users/{otherUserID}/credentials", req -> {
            String uid = req.userId();
            JsonObject lock = req.store.require("locks", req.param("lockID"));
            if (!AccountRoutes.isUser(lock, uid)
                    || !"superuser".equals(Store.str(lock.getAsJsonObject("users").getAsJsonObject(uid), "UserType"))) {
                throw Reply.fail(403, "not an owner of " + req.param("lockID"));
            }
            JsonObject body = req.object();
            String type = body.has("credentialType") ? Store.str(body, "credentialType") : Store.str(body, "type");
            // the step (load / delete) and its mode (intent / commit): the app's clients name them either way round
            boolean swapped = "intent".equals(Store.str(body, "action")) || "commit".equals(Store.str(body, "action"));
            String action = Store.str(body, swapped ? "state" : "action"), state = Store.str(body, swapped ? "action" : "state");
            String other = req.param("otherUserID");
            int slot = Integer.parseInt(Store.str(body, "slot"));
            // load: intent -> created, commit -> loaded; delete: intent -> deleting, commit -> gone
            String from = "load".equals(action) ? ("intent".equals(state) ? null : "created") : ("intent".equals(state) ? "loaded" : "deleting");
            String to = "load".equals(action) ? ("intent".equals(state) ? "created" : "loaded") : ("intent".equals(state) ? "deleting" : null);
            if (!"load".equals(action) && !"delete".equals(action) || type == null) {
                throw Reply.fail(400, "no credential action " + action + " of " + type);
            }
            synchronized (req.store) {
                if (!lock.has("credentials")) {
                    lock.add("credentials", new JsonObject());
                }
                JsonObject all = lock.getAsJsonObject("credentials");
                JsonObject record = null;
                // a load intent takes up a slot already reserved for the user (created), else starts a new record
                for (String s : new String[] {from == null ? "created" : from}) {
                    JsonArray list = all.has(s) ? all.getAsJsonArray(s) : new JsonArray();
                    for (int i = 0; i < list.size(); i++) {
                        JsonObject c = list.get(i).getAsJsonObject();
                        if (other.equals(Store.str(c, "userID")) && type.equals(Store.str(c, "type")) && c.get("slot").getAsInt() == slot) {
                            record = list.remove(i).getAsJsonObject();
                            break;
                        }
                    }
                }
                if (from != null && record == null) {
                    throw Reply.fail(409, "no " + from + " " + type + " credential of " + other + " in slot " + slot);
                }
                if (record == null) {
                    JsonObject account = lock.getAsJsonObject("users").has(other) ? lock.getAsJsonObject("users").getAsJsonObject(other)
                            : req.store.get("unverifiedUsers", other);
                    record = new JsonObject();
                    record.addProperty("_id", req.store.newId());
                    record.addProperty("lockID", req.param("lockID"));
                    record.addProperty("type", type);
                    record.addProperty("slot", slot);
                    record.addProperty("userID", other);
                    String first = account == null ? null : account.has("FirstName") ? Store.str(account, "FirstName") : Store.str(account, "firstName");
                    String last = account == null ? null : account.has("LastName") ? Store.str(account, "LastName") : Store.str(account, "lastName");
                    record.addProperty("firstName", first == null ? "" : first);
                    record.addProperty("lastName", last == null ? "" : last);
                    if (body.has("validateAgainstExisting")) {
                        record.addProperty("hasRFID2FACode", Boolean.parseBoolean(Store.str(body, "validateAgainstExisting")));
                    }
                }
                // the code, the user API it was made for, the external credential (a keypad's fingerprint) it stands for, its schedule
                if (body.has("accessType")) {
                    record.remove("accessRecurrence");
                    record.remove("accessTimes");
                }
                for (String field : new String[] {"pin", "userApiType", "externalCredentialID", "accessType", "accessRecurrence", "accessTimes"}) {
                    if (body.has(field)) {
                        record.add(field, body.get(field));
                    }
                }
                if (to != null) {
                    record.addProperty("state", to);
                    if (!all.has(to)) {
                        all.add(to, new JsonArray());
                    }
                    all.getAsJsonArray(to).add(record);
                }
                return Reply.json(all.deepCopy());
            }
        });
        // ---- a lock user's settings (the credential schedule, the lock user slot the access V2 commands gave him):
        // the lock record's "userSettings" (user id -> settings); GET answers {lockID, userID, settings} (no settings
        // when none are kept), PUT {operation load|update|delete (or action), applyMode intent|commit (or state),
        // credentialSchedule, matter} keeps them on a load / update commit and drops them on a delete commit ----
        server.route("GET", "locks/{lockID}/users/{otherUserID}/settings", req -> {
            AccountRoutes.device(req, "locks", req.param("lockID"));
            return Reply.json(userSettings(req, req.store.require("locks", req.param("lockID"))));
        });
        server.route("PUT", "locks/{lockID}/users/{otherUserID}/settings", req -> {
            String uid = req.userId();
            JsonObject lock = req.store.require("locks", req.param("lockID"));
            if (!AccountRoutes.isUser(lock, uid)
                    || !"superuser".equals(Store.str(lock.getAsJsonObject("users").getAsJsonObject(uid), "UserType"))) {
                throw Reply.fail(403, "not an owner of " + req.param("lockID"));
            }
            JsonObject body = req.object();
            String operation = Store.str(body, body.has("operation") ? "operation" : "action");
            String mode = Store.str(body, body.has("applyMode") ? "applyMode" : "state");
            synchronized (req.store) {
                if (!lock.has("userSettings")) {
                    lock.add("userSettings", new JsonObject());
                }
                JsonObject all = lock.getAsJsonObject("userSettings");
                if ("commit".equals(mode) && "delete".equals(operation)) {
                    all.remove(req.param("otherUserID"));
                } else if ("commit".equals(mode)) {
                    JsonObject settings = all.has(req.param("otherUserID")) ? all.getAsJsonObject(req.param("otherUserID")) : new JsonObject();
                    for (String field : new String[] {"credentialSchedule", "matter"}) {
                        if (body.has(field)) {
                            settings.add(field, body.get(field).deepCopy());
                        }
                    }
                    all.add(req.param("otherUserID"), settings);
                }
                return Reply.json(userSettings(req, lock));
            }
        });
        // ---- the server's copy of a lock's user table (access V2 commands): the lock record's "userTable" {tableVersion,
        // users: slot -> {tableVersion (of the slot's last change), userInfo (null: emptied)}}; GET ?lastKnownVersion=N
        // answers the table's version and the slots changed after N; PUT ?lastKnownVersion=N (409 unless N is the
        // table's version) takes the sent slots and the sent table version ----
        server.route("GET", "/matter/locks/{lockId}/users", req -> {
            AccountRoutes.device(req, "locks", req.param("lockId"));
            long known = Long.parseLong(req.query("lastKnownVersion") == null ? "0" : req.query("lastKnownVersion"));
            synchronized (req.store) {
                JsonObject table = userTable(req.store.require("locks", req.param("lockId"))), out = new JsonObject(), users = new JsonObject();
                for (java.util.Map.Entry<String, JsonElement> e : table.getAsJsonObject("users").entrySet()) {
                    if (e.getValue().getAsJsonObject().get("tableVersion").getAsLong() > known) {
                        users.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                out.add("tableVersion", table.get("tableVersion"));
                out.add("users", users);
                return Reply.json(out);
            }
        });
        server.route("PUT", "/matter/locks/{lockId}/users", req -> {
            AccountRoutes.device(req, "locks", req.param("lockId"));
            JsonObject body = req.object();
            synchronized (req.store) {
                JsonObject table = userTable(req.store.require("locks", req.param("lockId")));
                if (!table.get("tableVersion").getAsString().equals(req.query("lastKnownVersion"))) {
                    throw Reply.fail(409, "the table is at version " + table.get("tableVersion") + ", not " + req.query("lastKnownVersion"));
                }
                for (java.util.Map.Entry<String, JsonElement> e : body.getAsJsonObject("users").entrySet()) {
                    table.getAsJsonObject("users").add(e.getKey(), e.getValue().deepCopy());
                }
                table.add("tableVersion", body.get("tableVersion"));
            }
            return Reply.success();
        });
        // ---- the debug screen's log upload: an upload address (GET), then the zipped logs PUT to it (kept in the store) ----
        server.route("GET", "logs/upload/url", req -> {
            req.userId();
            JsonObject o = new JsonObject();
            o.addProperty("uploadUrl", "https://" + ApiServer.HOST + "/logs/upload/" + req.store.newId());
            return Reply.json(o);
        });
        server.route("PUT", "logs/upload/{uploadID}", req -> {
            if (req.raw == null || req.raw.length == 0) {
                throw Reply.fail(400, "no file");
            }
            req.store.images.put("logs/" + req.param("uploadID"), req.raw);
            return Reply.success();
        });
        // ---- a user's removal from a lock (by an owner, or the user himself): the lock record's users entry goes ----
        server.route("DELETE", "locks/{lockID}/{userID}", req -> {
            String uid = req.userId();
            JsonObject lock = req.store.require("locks", req.param("lockID"));
            String other = req.param("userID");
            JsonObject account = req.store.user(other) != null ? req.store.user(other) : req.store.userByIdentifier(other);
            other = account == null ? other : Store.str(account, "UserID");
            if (!other.equals(uid) && (!AccountRoutes.isUser(lock, uid)
                    || !"superuser".equals(Store.str(lock.getAsJsonObject("users").getAsJsonObject(uid), "UserType")))) {
                throw Reply.fail(403, "not an owner of " + req.param("lockID"));
            }
            synchronized (req.store) {
                lock.getAsJsonObject("users").remove(other);
            }
            return Reply.success();
        });
        // ---- a keypad's settings (brightness, volume, wake distance...): the keypad record's "settings" ----
        server.route("GET", "keypads/{keypadID}/settings", req -> {
            JsonObject keypad = req.store.require("keypads", req.param("keypadID"));
            AccountRoutes.device(req, "locks", Store.str(keypad, "lockID"));
            synchronized (req.store) {
                return Reply.json(keypad.has("settings") ? keypad.getAsJsonObject("settings").deepCopy() : new JsonObject());
            }
        });
        server.route("PUT", "keypads/{keypadID}/settings", req -> {
            String uid = req.userId();
            JsonObject keypad = req.store.require("keypads", req.param("keypadID"));
            JsonObject lock = req.store.require("locks", Store.str(keypad, "lockID"));
            if (!AccountRoutes.isUser(lock, uid)
                    || !"superuser".equals(Store.str(lock.getAsJsonObject("users").getAsJsonObject(uid), "UserType"))) {
                throw Reply.fail(403, "not an owner of " + Store.str(keypad, "lockID"));
            }
            JsonObject body = req.object();
            synchronized (req.store) {
                if (!keypad.has("settings")) {
                    keypad.add("settings", new JsonObject());
                }
                for (java.util.Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        keypad.getAsJsonObject("settings").add(e.getKey(), e.getValue().deepCopy());
                    }
                }
            }
            return Reply.success();
        });
        // ---- a keypad's disconnection: its reset code (the keypad record's, made once), then its removal ----
        server.route("GET", "keypads/{keypadID}/code", req -> {
            JsonObject keypad = req.store.require("keypads", req.param("keypadID"));
            AccountRoutes.device(req, "locks", Store.str(keypad, "lockID"));
            synchronized (req.store) {
                if (!keypad.has("resetCode")) {
                    keypad.addProperty("resetCode", String.format("%06d", new java.security.SecureRandom().nextInt(1_000_000)));
                }
                JsonObject o = new JsonObject();
                o.add("resetCode", keypad.get("resetCode"));
                return Reply.json(o);
            }
        });
        server.route("DELETE", "keypads/{keypadID}", req -> {
            String uid = req.userId();
            JsonObject keypad = req.store.require("keypads", req.param("keypadID"));
            JsonObject lock = req.store.require("locks", Store.str(keypad, "lockID"));
            if (!AccountRoutes.isUser(lock, uid)
                    || !"superuser".equals(Store.str(lock.getAsJsonObject("users").getAsJsonObject(uid), "UserType"))) {
                throw Reply.fail(403, "not an owner of " + Store.str(keypad, "lockID"));
            }
            synchronized (req.store) {
                req.store.table("keypads").remove(req.param("keypadID"));
                lock.remove("keypad");
            }
            return Reply.success();
        });
        // ---- a keypad's fingerprints with the lock's entry codes they stand for (GET ...?otherUserID=&xType=): the
        // keypad record's "externalCredentials" (SetupRoutes keeps them), each with the lock credential naming it ----
        server.route("GET", "keypads/{keypadID}/external-credential-mappings", req -> {
            JsonObject keypad = keypad(req);
            AccountRoutes.device(req, "locks", Store.str(keypad, "lockID"));
            JsonObject lock = req.store.require("locks", Store.str(keypad, "lockID"));
            JsonArray out = new JsonArray();
            synchronized (req.store) {
                JsonArray held = keypad.has("externalCredentials") ? keypad.getAsJsonArray("externalCredentials") : new JsonArray();
                for (JsonElement e : held) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    if (req.query("otherUserID") != null && !req.query("otherUserID").equals(Store.str(c, "userID"))
                            || req.query("xType") != null && !req.query("xType").equals(Store.str(c, "xType"))) {
                        continue;
                    }
                    JsonObject pin = null;
                    for (String state : new String[] {"created", "loaded", "deleting"}) {
                        JsonObject all = lock.getAsJsonObject("credentials");
                        for (JsonElement l : all != null && all.has(state) ? all.getAsJsonArray(state) : new JsonArray()) {
                            pin = Store.str(c, "_id").equals(Store.str(l.getAsJsonObject(), "externalCredentialID")) ? l.getAsJsonObject().deepCopy() : pin;
                        }
                    }
                    if (pin != null) {
                        c.add("lockPinID", pin.get("_id"));
                    }
                    JsonObject mapping = new JsonObject();
                    mapping.add("external", c);
                    mapping.add("associatedPin", pin);
                    out.add(mapping);
                }
            }
            return Reply.json(out);
        });
        server.route("GET", "locks/{lockID}/settings", req -> {
            AccountRoutes.device(req, "locks", req.param("lockID"));
            JsonObject lock = req.store.require("locks", req.param("lockID"));
            synchronized (req.store) {
                return Reply.json(lock.has("settings") ? lock.getAsJsonObject("settings").deepCopy() : new JsonObject());
            }
        });
        server.route("PUT", "locks/{lockID}/settings", req -> {
            AccountRoutes.device(req, "locks", req.param("lockID"));
            JsonObject lock = req.store.require("locks", req.param("lockID"));
            JsonObject body = req.object();
            synchronized (req.store) {
                if (!lock.has("settings")) {
                    lock.add("settings", new JsonObject());
                }
                JsonObject settings = lock.getAsJsonObject("settings");
                for (java.util.Map.Entry<String, JsonElement> e : body.entrySet()) {
                    settings.add(e.getKey(), e.getValue().deepCopy());
                }
                return Reply.json(settings.deepCopy());
            }
        });

        // ---- smart alerts: the rules the app made, table "smartAlerts" (ruleID -> the rule as sent + ruleID, userID) ----
        server.route("GET", "smartalert/rules", req -> {
            String uid = req.userId();
            String device = req.query("deviceID");
            JsonArray out = new JsonArray();
            synchronized (req.store) {
                for (java.util.Map.Entry<String, JsonElement> e : req.store.table("smartAlerts").entrySet()) {
                    JsonObject rule = e.getValue().getAsJsonObject();
                    if (uid.equals(Store.str(rule, "userID")) && (device == null || device.equals(Store.str(rule, "deviceID")))) {
                        out.add(rule.deepCopy());
                    }
                }
            }
            return Reply.json(out);
        });
        server.route("POST", "smartalert/rules", req -> {
            String uid = req.userId();
            JsonObject rule = req.object();
            String device = Store.str(rule, "deviceID");
            if (device == null || (req.store.get("locks", device) == null && req.store.get("doorbells", device) == null)) {
                throw Reply.fail(400, "no device " + device);
            }
            AccountRoutes.device(req, req.store.get("locks", device) != null ? "locks" : "doorbells", device);
            String id = req.store.newId();
            if (rule.has("otherUserID")) {
                // the record's field (a user id, or the name of a non-user alert type) as the rules list gives it
                rule.add("OtherUserID", rule.remove("otherUserID"));
            }
            rule.addProperty("ruleID", id);
            rule.addProperty("userID", uid);
            synchronized (req.store) {
                req.store.put("smartAlerts", id, rule);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("ruleID", id);
            return Reply.json(reply);
        });
        server.route("PUT", "smartalert/rules/{ruleID}", req -> {
            JsonObject rule = smartAlert(req);
            JsonObject body = req.object();
            synchronized (req.store) {
                for (java.util.Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (!"ruleID".equals(e.getKey()) && !"userID".equals(e.getKey())) {
                        rule.add("otherUserID".equals(e.getKey()) ? "OtherUserID" : e.getKey(), e.getValue().deepCopy());
                    }
                }
            }
            return Reply.success();
        });
        server.route("DELETE", "smartalert/rules/{ruleID}", req -> {
            smartAlert(req);
            synchronized (req.store) {
                req.store.table("smartAlerts").remove(req.param("ruleID"));
            }
            return Reply.success();
        });

        // ---- premium ----
        server.route("GET", "subscriptions", req -> {
            String uid = req.userId();
            JsonArray out = new JsonArray();
            synchronized (req.store) {
                for (java.util.Map.Entry<String, JsonElement> e : req.store.table("subscriptions").entrySet()) {
                    JsonObject sub = e.getValue().getAsJsonObject();
                    String device = Store.str(sub, "deviceID");
                    for (String table : new String[] {"doorbells", "locks"}) {
                        JsonObject d = device == null ? null : req.store.get(table, device);
                        if (d != null && AccountRoutes.isUser(d, uid)) {
                            out.add(sub.deepCopy());
                            break;
                        }
                    }
                }
            }
            return Reply.json(out);
        });

        // ---- bridge settings ----
        server.route("GET", "bridges/{bridgeId}", req -> {
            synchronized (req.store) {
                JsonObject bridge = AccountRoutes.device(req, "bridges", req.param("bridgeId"));
                bridge.addProperty("_id", req.param("bridgeId"));
                return Reply.json(bridge);
            }
        });
        server.route("GET", "bridges/{bridgeID}/notifications", req -> {
            String uid = req.userId();
            JsonObject bridge = bridge(req);
            JsonArray out = new JsonArray();
            synchronized (req.store) {
                for (JsonElement n : notifications(bridge)) {
                    if (uid.equals(Store.str(n.getAsJsonObject(), "userID"))) {
                        out.add(n.deepCopy());
                    }
                }
            }
            return Reply.json(out);
        });
        server.route("POST", "bridges/{bridgeID}/notifications/system", req -> {
            String uid = req.userId();
            JsonObject bridge = bridge(req);
            synchronized (req.store) {
                if (systemNotification(bridge, uid) < 0) {
                    JsonObject n = new JsonObject();
                    n.addProperty("type", "system");
                    n.addProperty("userID", uid);
                    notifications(bridge).add(n);
                }
            }
            return Reply.success();
        });
        server.route("DELETE", "bridges/{bridgeID}/notifications/system", req -> {
            String uid = req.userId();
            JsonObject bridge = bridge(req);
            synchronized (req.store) {
                int i = systemNotification(bridge, uid);
                if (i >= 0) {
                    notifications(bridge).remove(i);
                }
            }
            return Reply.success();
        });
        server.route("DELETE", "bridges/{bridgeId}", req -> {
            req.userId();
            AccountRoutes.device(req, "bridges", req.param("bridgeId"));
            synchronized (req.store) {
                req.store.table("bridges").remove(req.param("bridgeId"));
            }
            return Reply.success();
        });
        server.route("DELETE", "bridges/{bridgeID}/locks/{lockID}", req -> {
            JsonObject bridge = bridge(req);
            String lockId = req.param("lockID");
            synchronized (req.store) {
                JsonArray locks = bridge.has("locks") ? bridge.getAsJsonArray("locks") : new JsonArray();
                for (int i = 0; i < locks.size(); i++) {
                    if (lockId.equals(Store.str(locks.get(i).getAsJsonObject(), "LockID"))) {
                        locks.remove(i);
                        return Reply.success();
                    }
                }
            }
            throw Reply.fail(404, "lock " + lockId + " is not on bridge " + req.param("bridgeID"));
        });
    }

    /** The signed-in user's smart-alert rule of the path's ruleID (404 when there is none of his). */
    /** A lock user's settings as the settings routes answer them: {lockID, userID, settings (when kept)}. */
    private static JsonObject userSettings(Request req, JsonObject lock) {
        JsonObject out = new JsonObject();
        out.addProperty("lockID", req.param("lockID"));
        out.addProperty("userID", req.param("otherUserID"));
        synchronized (req.store) {
            JsonObject all = lock.getAsJsonObject("userSettings");
            if (all != null && all.has(req.param("otherUserID"))) {
                out.add("settings", all.get(req.param("otherUserID")).deepCopy());
            }
        }
        return out;
    }

    /** The lock record's "userTable" (made empty, version 0, at first use). */
    private static JsonObject userTable(JsonObject lock) {
        if (!lock.has("userTable")) {
            JsonObject table = new JsonObject();
            table.addProperty("tableVersion", 0L);
            table.add("users", new JsonObject());
            lock.add("userTable", table);
        }
        return lock.getAsJsonObject("userTable");
    }

    /**
     * Gives a person access to a lock (PUT locks/adduser, POST rules/rulewithuser): a user of the stand-in by id, or
     * by "phone:+..." / "email:..." (a person with no account yet gets an invited user record, named as the app sent);
     * a person with access to a lock of the house is one of the house's users. Answers his users entry on the lock.
     */
    static JsonObject addToLock(Store store, JsonObject lock, String other, String name, String type) {
        JsonObject person = other.contains(":") ? store.userByIdentifier(other) : store.get("users", other);
        if (person == null && (other.startsWith("phone:") || other.startsWith("email:"))) {
            if (name == null || name.isBlank()) {
                throw Reply.fail(400, "Name is required to invite " + other);
            }
            person = new JsonObject();
            person.addProperty("UserID", store.newId());
            person.addProperty("FirstName", name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name);
            person.addProperty("LastName", name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "");
            person.addProperty(other.startsWith("phone:") ? "PhoneNo" : "Email", other.substring(other.indexOf(':') + 1));
            store.put("users", person.get("UserID").getAsString(), person);
        }
        if (person == null) {
            throw Reply.fail(404, "no user " + other);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("UserType", type);
        entry.add("FirstName", person.get("FirstName"));
        entry.add("LastName", person.get("LastName"));
        lock.getAsJsonObject("users").add(person.get("UserID").getAsString(), entry);
        JsonObject house = store.get("houses", Store.str(lock, "HouseID"));
        if (house != null && !house.getAsJsonObject("users").has(person.get("UserID").getAsString())) {
            JsonObject houseEntry = entry.deepCopy();
            houseEntry.addProperty("UserType", "user");
            house.getAsJsonObject("users").add(person.get("UserID").getAsString(), houseEntry);
        }
        return entry;
    }

    /** The request's keypad, by its id or its serial number (the device SDK's keypad driver names it so). */
    static JsonObject keypad(Request req) {
        String id = req.param("keypadID");
        synchronized (req.store) {
            for (java.util.Map.Entry<String, JsonElement> e : req.store.table("keypads").entrySet()) {
                if (id.equals(Store.str(e.getValue().getAsJsonObject(), "serialNumber"))) {
                    return e.getValue().getAsJsonObject();
                }
            }
        }
        return req.store.require("keypads", id);
    }

    private static JsonObject smartAlert(Request req) {
        String uid = req.userId();
        JsonObject rule = req.store.require("smartAlerts", req.param("ruleID"));
        if (!uid.equals(Store.str(rule, "userID"))) {
            throw Reply.fail(404, "no rule " + req.param("ruleID"));
        }
        return rule;
    }

    /** The store's record of the path's bridge, which the signed-in user must be a user of. */
    private static JsonObject bridge(Request req) {
        String id = req.param("bridgeID");
        AccountRoutes.device(req, "bridges", id);
        return req.store.require("bridges", id);
    }

    private static JsonArray notifications(JsonObject bridge) {
        if (!bridge.has("notifications") || !bridge.get("notifications").isJsonArray()) {
            bridge.add("notifications", new JsonArray());
        }
        return bridge.getAsJsonArray("notifications");
    }

    /** The index of the user's system notification in the bridge's list, or -1. */
    private static int systemNotification(JsonObject bridge, String uid) {
        JsonArray list = notifications(bridge);
        for (int i = 0; i < list.size(); i++) {
            JsonObject n = list.get(i).getAsJsonObject();
            if ("system".equals(Store.str(n, "type")) && uid.equals(Store.str(n, "userID"))) {
                return i;
            }
        }
        return -1;
    }
    /** The lock's credentials of that type, in every state. */
    private static java.util.List<JsonObject> credentials(JsonObject lock, String type) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        if (lock.has("credentials")) {
            for (java.util.Map.Entry<String, JsonElement> state : lock.getAsJsonObject("credentials").entrySet()) {
                for (JsonElement c : state.getValue().getAsJsonArray()) {
                    if (type.equals(Store.str(c.getAsJsonObject(), "type"))) {
                        out.add(c.getAsJsonObject());
                    }
                }
            }
        }
        return out;
    }

    /** The lowest slot from 1 that none of [used] holds. */
    private static int freeSlot(java.util.Set<Integer> used) {
        int free = 1;
        while (used.contains(free)) {
            free++;
        }
        return free;
    }

    /** An entry code's slot comes with a code: the user's own, else a new one of the lock's shortest code length that no other code of the lock is. */
    private static JsonObject withPin(JsonObject slot, String type, JsonObject lock, String own, java.util.Set<String> taken) {
        if (!"pin".equals(type)) {
            return slot;
        }
        String pin = own;
        JsonObject caps = lock.getAsJsonObject("capabilities");
        int length = caps != null && caps.has("pinLengthMin") ? caps.get("pinLengthMin").getAsInt() : 6;
        while (pin == null || taken.contains(pin)) {
            StringBuilder digits = new StringBuilder();
            for (int i = 0; i < length; i++) {
                digits.append(java.util.concurrent.ThreadLocalRandom.current().nextInt(10));
            }
            pin = digits.toString();
        }
        slot.addProperty("pin", pin);
        return slot;
    }

    private static JsonObject slot(int slot) {
        JsonObject o = new JsonObject();
        o.addProperty("slot", slot);
        return o;
    }
}
