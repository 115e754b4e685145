/*
 * Part of the web API stand-in (ApiServer): the routes of one area, access: users, guests, schedules, credentials (helper settings).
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
 * PUT smartalert/rules/{ruleID} merges the body, DELETE removes it.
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
                for (String field : new String[] {"LockName", "doorStateOpenTimeout", "zWaveEnabled"}) {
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
            JsonObject bridge = AccountRoutes.device(req, "bridges", req.param("bridgeId"));
            bridge.addProperty("_id", req.param("bridgeId"));
            return Reply.json(bridge);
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
}
