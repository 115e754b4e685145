/*
 * Part of the web API stand-in (ApiServer): the routes of one area, doorbells and cameras.
 * See README-api.md for the route API.
 *
 * A doorbell (or camera) of the "doorbells" table is the record GET doorbells/{id} serves (AccountRoutes):
 * its settings object holds both the doorbell's and the user's settings, as the app reads them back;
 * its chimes list holds each chime with the chime's own "settings" (volume, tunes, LEDs; a chime is added
 * by SetupRoutes); "videos" maps a
 * recorded event's dvrID to its clip (mp4 bytes given as "bytes", served at the clip's own address).
 * Wake-ups, reboots and audio/video session actions are counted on the record ("wakeups", "reboots",
 * "avsessions") for tests to read; after a reboot the doorbell announces "doorbell_back_online" on its PubNub
 * channel. PUT doorbells/{id}/lock/{lockID} links the doorbell to a lock of its house (the record's LockID).
 * PUT doorbells/{id}/adduser/{userID} (an owner's call) makes that person an owner of the doorbell.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class DoorbellCameraRoutes {
    static void register(ApiServer server) {
        server.route("PUT", "doorbells/{doorbellID}", req -> {
            JsonObject doorbell = doorbell(req);
            JsonObject body = req.object();
            String name = Store.str(body, "name");
            if (body.has("name") && (name == null || name.isBlank())) {
                throw Reply.fail(400, "name is required");
            }
            synchronized (req.store) {
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (!FIXED.contains(e.getKey())) {
                        doorbell.add(e.getKey(), e.getValue());
                    }
                }
            }
            return Reply.success();
        });
        server.route("DELETE", "doorbells/{doorbellID}", req -> {
            JsonObject doorbell = doorbell(req);
            owner(req, doorbell);
            synchronized (req.store) {
                req.store.table("doorbells").remove(req.param("doorbellID"));
            }
            return Reply.success();
        });
        server.route("PUT", "doorbells/{doorbellID}/settings/doorbell", req -> settings(req));
        server.route("PUT", "doorbells/{doorbellID}/settings/user", req -> settings(req));
        server.route("PUT", "doorbells/{doorbellID}/reboot", req -> {
            JsonObject doorbell = doorbell(req);
            count(req, doorbell, "reboots");
            // the doorbell restarts (about 2 s) and tells its channel that it is back online
            String channel = Store.str(doorbell, "pubsubChannel");
            if (PubNubStandIn.running() != null && channel != null && !"mqtt".equalsIgnoreCase(Store.str(doorbell, "messagingProtocol"))) {
                JsonObject back = new JsonObject();
                back.addProperty("status", "doorbell_back_online");
                back.addProperty("origin", "doorbell");
                Thread restart = new Thread(() -> {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    PubNubStandIn.running().publishWhenSubscribed(channel, back, 30_000);
                }, "stand-in-doorbell-restart");
                restart.setDaemon(true);
                restart.start();
            }
            return Reply.success();
        });
        server.route("PUT", "doorbells/{doorbellID}/lock/{lockID}", req -> {
            JsonObject doorbell = doorbell(req);
            JsonObject lock = req.store.require("locks", req.param("lockID"));
            if (!AccountRoutes.isUser(lock, req.userId()) || !Objects.equals(Store.str(lock, "HouseID"), Store.str(doorbell, "HouseID"))) {
                throw Reply.fail(400, "a lock of the user in the doorbell's house is expected");
            }
            synchronized (req.store) {
                doorbell.addProperty("LockID", req.param("lockID"));
            }
            return Reply.json(doorbell);
        });
        // an owner makes another person (a user of the stand-in by id, or by "phone:+..." / "email:...") an owner of the doorbell
        server.route("PUT", "doorbells/{doorbellID}/adduser/{userID}", req -> {
            JsonObject doorbell = doorbell(req);
            owner(req, doorbell);
            String other = req.param("userID");
            synchronized (req.store) {
                JsonObject person = other.contains(":") ? req.store.userByIdentifier(other) : req.store.get("users", other);
                if (person == null) {
                    throw Reply.fail(404, "no user " + other);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("UserType", "superuser");
                entry.add("FirstName", person.get("FirstName"));
                entry.add("LastName", person.get("LastName"));
                doorbell.getAsJsonObject("users").add(Store.str(person, "UserID"), entry);
            }
            return Reply.success();
        });
        server.route("GET", "doorbells/{doorbellID}/diagnostics", req -> {
            JsonObject doorbell = doorbell(req);
            synchronized (req.store) {
                if (!doorbell.has("diagnostics")) {
                    throw Reply.fail(404, "the doorbell has sent no diagnostics");
                }
                return Reply.json(doorbell.get("diagnostics"));
            }
        });
        server.route("PUT", "doorbells/{doorbellID}/tcpwakeup", req -> {
            JsonObject doorbell = doorbell(req);
            count(req, doorbell, "wakeups");
            synchronized (req.store) {
                doorbell.addProperty("status", "doorbell_call_status_online");
            }
            return Reply.success();
        });
        server.route("POST", "doorbells/{doorbellID}/avsession/{action}", req -> {
            JsonObject doorbell = doorbell(req);
            synchronized (req.store) {
                JsonArray sessions = doorbell.has("avsessions") ? doorbell.getAsJsonArray("avsessions") : new JsonArray();
                sessions.add(req.param("action"));
                doorbell.add("avsessions", sessions);
            }
            return Reply.success();
        });
        server.route("GET", "doorbells/{doorbellID}/firmware", req -> {
            JsonObject doorbell = doorbell(req);
            synchronized (req.store) {
                if (!doorbell.has("firmware")) {
                    throw Reply.fail(404, "no firmware information");
                }
                return Reply.json(doorbell.get("firmware"));
            }
        });

        // ---- recorded events ----
        server.route("GET", "doorbells/{doorbellID}/video/{dvrID}", req -> {
            JsonObject video = video(req, doorbell(req), req.param("dvrID"));
            JsonObject o = new JsonObject();
            o.addProperty("url", clipUrl(req.param("doorbellID"), req.param("dvrID")));
            if (video.has("videoExpiresAt")) {
                o.add("videoExpiresAt", video.get("videoExpiresAt"));
            }
            return Reply.json(o);
        });
        server.route("GET", "doorbells/{doorbellID}/videoevent", req -> {
            String dvrId = req.query("dvrID");
            JsonObject doorbell = doorbell(req);
            JsonObject video = video(req, doorbell, dvrId);
            JsonObject o = new JsonObject();
            o.addProperty("transactionID", req.store.newId());
            // the clip is ready: its address and size go out on the doorbell's PubNub channel (PubNubStandIn)
            JsonObject data = new JsonObject();
            data.addProperty("state", "doorbell_video_ready");
            data.addProperty("dvrID", dvrId);
            data.addProperty("transactionID", Store.str(o, "transactionID"));
            data.addProperty("mp4URL", clipUrl(req.param("doorbellID"), dvrId));
            data.addProperty("size", java.util.Base64.getDecoder().decode(Store.str(video, "bytes")).length);
            JsonObject ready = new JsonObject();
            ready.addProperty("doorbellID", req.param("doorbellID"));
            ready.add("data", data);
            if (PubNubStandIn.running() != null && Store.str(doorbell, "pubsubChannel") != null
                    && !"mqtt".equalsIgnoreCase(Store.str(doorbell, "messagingProtocol"))) {
                PubNubStandIn.running().publishWhenSubscribed(Store.str(doorbell, "pubsubChannel"), ready, 10_000);
            }
            return Reply.json(o);
        });
        server.route("GET", "doorbells/{doorbellID}/clips/{clip}", req -> {
            // the clip's own address is handed out as is (the app's download and player send no session)
            JsonObject doorbell = req.store.require("doorbells", req.param("doorbellID"));
            String clip = req.param("clip");
            JsonObject video = video(req, doorbell, clip.endsWith(".mp4") ? clip.substring(0, clip.length() - 4) : clip);
            return Reply.bytes(java.util.Base64.getDecoder().decode(Store.str(video, "bytes")), "video/mp4");
        });

        // ---- chimes ----
        server.route("GET", "doorbells/{doorbellID}/chimes/{chimeID}/settings", req -> {
            JsonObject chime = chime(req, doorbell(req));
            synchronized (req.store) {
                return Reply.json(chime.has("settings") ? chime.get("settings") : new JsonObject());
            }
        });
        server.route("PUT", "doorbells/{doorbellID}/chimes/{chimeID}/settings", req -> {
            JsonObject chime = chime(req, doorbell(req));
            JsonObject body = req.object();
            synchronized (req.store) {
                JsonObject settings = chime.has("settings") ? chime.getAsJsonObject("settings") : new JsonObject();
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (!settings.has(e.getKey())) {
                        throw Reply.fail(400, "the chime has no setting " + e.getKey());
                    }
                    settings.add(e.getKey(), e.getValue());
                }
                chime.add("settings", settings);
                return Reply.json(settings);
            }
        });
        server.route("PUT", "doorbells/{doorbellID}/chimes/{chimeID}", req -> {
            JsonObject chime = chime(req, doorbell(req));
            JsonObject body = req.object();
            synchronized (req.store) {
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (!e.getKey().equals("chimeID") && !e.getKey().equals("doorbellID") && !e.getKey().equals("settings")) {
                        chime.add(e.getKey(), e.getValue());
                    }
                }
            }
            return Reply.success();
        });
        server.route("DELETE", "doorbells/{doorbellID}/chimes/{chimeID}", req -> {
            JsonObject doorbell = doorbell(req);
            JsonObject chime = chime(req, doorbell);
            synchronized (req.store) {
                JsonElement chimes = doorbell.get("chimes");
                if (chimes.isJsonArray()) {
                    chimes.getAsJsonArray().remove(chime);
                } else {
                    chimes.getAsJsonObject().remove(req.param("chimeID"));
                }
            }
            return Reply.success();
        });
    }

    /** Fields of the record that the app does not change with PUT doorbells/{id}. */
    private static final Set<String> FIXED = Set.of("doorbellID", "serialNumber", "users", "HouseID", "chimes",
            "videos", "settings", "password");

    /** The doorbell of the path, if the signed-in user is one of its users (403 otherwise). */
    private static JsonObject doorbell(Request req) {
        String uid = req.userId();
        JsonObject doorbell = req.store.require("doorbells", req.param("doorbellID"));
        if (!AccountRoutes.isUser(doorbell, uid)) {
            throw Reply.fail(403, "not a user of the doorbell");
        }
        return doorbell;
    }

    private static void owner(Request req, JsonObject doorbell) {
        JsonObject user = doorbell.getAsJsonObject("users").getAsJsonObject(req.userId());
        if (!"superuser".equals(Store.str(user, "UserType"))) {
            throw Reply.fail(403, "only an owner may do that");
        }
    }

    /** Merges the body into the doorbell's settings (which the app reads back from GET doorbells/{id}). */
    private static Reply settings(Request req) {
        JsonObject doorbell = doorbell(req);
        JsonObject body = req.object();
        synchronized (req.store) {
            JsonObject settings = doorbell.has("settings") ? doorbell.getAsJsonObject("settings") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                settings.add(e.getKey(), e.getValue());
            }
            doorbell.add("settings", settings);
        }
        return Reply.success();
    }

    private static void count(Request req, JsonObject doorbell, String field) {
        synchronized (req.store) {
            doorbell.addProperty(field, (doorbell.has(field) ? doorbell.get(field).getAsInt() : 0) + 1);
        }
    }

    /** The chime of the path among the doorbell's chimes (a list, as the app reads it; an id-keyed object too). */
    private static JsonObject chime(Request req, JsonObject doorbell) {
        synchronized (req.store) {
            JsonElement chimes = doorbell.get("chimes");
            Iterable<JsonElement> all = chimes == null ? new JsonArray()
                    : chimes.isJsonArray() ? chimes.getAsJsonArray()
                    : chimes.getAsJsonObject().entrySet().stream().map(Map.Entry::getValue).toList();
            for (JsonElement e : all) {
                if (req.param("chimeID").equals(Store.str(e.getAsJsonObject(), "chimeID"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw Reply.fail(404, "no chime " + req.param("chimeID"));
    }

    private static JsonObject video(Request req, JsonObject doorbell, String dvrId) {
        synchronized (req.store) {
            JsonElement v = dvrId == null || !doorbell.has("videos") ? null : doorbell.getAsJsonObject("videos").get(dvrId);
            if (v == null) {
                throw Reply.fail(404, "no recorded event " + dvrId);
            }
            return v.getAsJsonObject();
        }
    }

    private static String clipUrl(String doorbellId, String dvrId) {
        return "https://" + ApiServer.HOST + "/doorbells/" + doorbellId + "/clips/" + dvrId + ".mp4";
    }
}
