/*
 * Stand-in for the PubNub service (the hosted publish/subscribe network that carries the status channels of
 * doorbells, locks and hubs whose messagingProtocol is PubNub; the app's client is pubnub-gson, in
 * unnamed.PubNubTransport). It serves the HTTP routes that client calls on its default origin HOST, on the
 * web API stand-in's HTTPS server (ApiServer hands on every request whose Host is HOST, and listens on HOST's
 * address too when the hosts file maps HOST to another one; its certificate names HOST too):
 *   GET  v2/subscribe/{subKey}/{channels}/0?tt=&tr=   -> long poll: the messages published on those channels
 *        after timetoken tt, held up to HOLD_MS until one comes; tt=0 (the client's handshake) answers the
 *        current timetoken at once
 *   POST publish/{pubKey}/{subKey}/0/{channel}/0 (body: the message; the app publishes with POST) -> [1,"Sent",timetoken]
 * Messages are kept in memory (the last KEEP). The web API stand-in's routes publish as the vendor's servers
 * do (publish, publishWhenSubscribed). Test code only.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PubNubStandIn {
    /** pubnub-gson's default origin (secure): the name the hosts file maps to the stand-in's address. */
    public static final String HOST = "ps.pndsn.com";
    /** How long a subscribe waits for a message before it answers none (the client then polls again). */
    private static final long HOLD_MS = 20_000;
    private static final int KEEP = 1000;

    private static volatile PubNubStandIn running;

    private static final class Message {
        final long timetoken;
        final String subKey;
        final String channel;
        final JsonElement payload;
        final String publisher;

        Message(long timetoken, String subKey, String channel, JsonElement payload, String publisher) {
            this.timetoken = timetoken;
            this.subKey = subKey;
            this.channel = channel;
            this.payload = payload;
            this.publisher = publisher;
        }
    }

    private final List<Message> messages = new ArrayList<>();
    private final Set<String> subscribed = new HashSet<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private long lastTimetoken;

    PubNubStandIn() {
        running = this;
    }

    /** The stand-in of this JVM (started with the web API stand-in), or null. */
    public static PubNubStandIn running() {
        return running;
    }

    /** "METHOD /path -> status" of every request received, in order. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Every payload published on channel so far (by the app or the stand-in), oldest first. */
    public synchronized List<JsonElement> published(String channel) {
        List<JsonElement> out = new ArrayList<>();
        for (Message m : messages) {
            if (m.channel.equals(channel)) {
                out.add(m.payload);
            }
        }
        return out;
    }

    /** Publishes message on channel to its subscribers (any subscribe key), as the vendor's servers do. */
    public long publish(String channel, JsonElement message) {
        return publish(null, channel, message, "stand-in");
    }

    /**
     * Publishes message on channel once a client has subscribed to it (a message published before that
     * would reach no one), waiting at most waitMs; from a thread of its own, so the caller goes on.
     */
    public void publishWhenSubscribed(String channel, JsonElement message, long waitMs) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + waitMs;
            synchronized (this) {
                long left;
                while (!subscribed.contains(channel) && (left = end - System.currentTimeMillis()) > 0) {
                    try {
                        wait(left);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            publish(channel, message);
        }, "stand-in-pubnub-publish");
        t.setDaemon(true);
        t.start();
    }

    private synchronized long publish(String subKey, String channel, JsonElement payload, String publisher) {
        long timetoken = nextTimetoken();
        messages.add(new Message(timetoken, subKey, channel, payload, publisher));
        if (messages.size() > KEEP) {
            messages.remove(0);
        }
        System.out.println("[stand-in] pubnub " + publisher + " published on " + channel + ": " + payload);
        notifyAll();
        return timetoken;
    }

    /** Timetokens: 100-ns units since the epoch (17 digits), rising with every message. */
    private synchronized long nextTimetoken() {
        lastTimetoken = Math.max(System.currentTimeMillis() * 10_000L, lastTimetoken + 1);
        return lastTimetoken;
    }

    /** The current timetoken; a message published after it gets a later one. */
    private synchronized long now() {
        lastTimetoken = Math.max(System.currentTimeMillis() * 10_000L, lastTimetoken);
        return lastTimetoken;
    }

    /** Answers one request of the PubNub client (ApiServer hands on those whose Host is HOST). */
    void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath().replaceAll("^/+", "");
        String[] seg = rawPath.split("/", -1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        int status = 200;
        String body;
        try {
            if (method.equals("GET") && seg.length == 5 && seg[0].equals("v2") && seg[1].equals("subscribe") && seg[4].equals("0")) {
                body = subscribe(decode(seg[2]), decode(seg[3]), query);
            } else if (method.equals("POST") && seg.length == 6 && seg[0].equals("publish") && seg[3].equals("0") && seg[5].equals("0")) {
                JsonElement message = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                long timetoken = publish(decode(seg[2]), decode(seg[4]), message, query.getOrDefault("uuid", "?"));
                body = "[1,\"Sent\",\"" + timetoken + "\"]";
            } else {
                status = 404;
                body = "{\"status\":404,\"error\":true,\"message\":\"no route " + method + " /" + rawPath + "\"}";
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"status\":400,\"error\":true,\"message\":\"Invalid request\"}";
        }
        String line = method + " /" + rawPath + (query.containsKey("tt") ? "?tt=" + query.get("tt") : "") + " -> " + status;
        log.add(line);
        System.out.println("[stand-in] pubnub " + line);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        try {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (IOException gone) {
            // the client gave the long poll up (disconnect): nothing to answer
        } finally {
            exchange.close();
        }
    }

    /** The long poll: the envelope {"t":{"t":timetoken,"r":1},"m":[messages]} the client reads. */
    private String subscribe(String subKey, String channelList, Map<String, String> query) {
        Set<String> channels = new HashSet<>(Arrays.asList(channelList.split(",")));
        long since = Long.parseLong(query.getOrDefault("tt", "0"));
        List<Message> found = new ArrayList<>();
        long timetoken;
        synchronized (this) {
            subscribed.addAll(channels);
            notifyAll();
            if (since == 0) {
                timetoken = now();
            } else {
                long end = System.currentTimeMillis() + HOLD_MS;
                long left;
                while (true) {
                    for (Message m : messages) {
                        if (m.timetoken > since && channels.contains(m.channel) && (m.subKey == null || m.subKey.equals(subKey))) {
                            found.add(m);
                        }
                    }
                    left = end - System.currentTimeMillis();
                    if (!found.isEmpty() || left <= 0) {
                        break;
                    }
                    try {
                        wait(left);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                timetoken = found.isEmpty() ? since : found.get(found.size() - 1).timetoken;
            }
        }
        JsonArray m = new JsonArray();
        for (Message msg : found) {
            JsonObject o = new JsonObject();
            o.addProperty("a", "1");
            o.addProperty("f", 0);
            o.addProperty("i", msg.publisher);
            JsonObject p = new JsonObject();
            p.addProperty("t", String.valueOf(msg.timetoken));
            p.addProperty("r", 1);
            o.add("p", p);
            o.addProperty("k", subKey);
            o.addProperty("c", msg.channel);
            o.addProperty("b", msg.channel);
            o.add("d", msg.payload);
            m.add(o);
        }
        JsonObject t = new JsonObject();
        t.addProperty("t", String.valueOf(timetoken));
        t.addProperty("r", 1);
        JsonObject envelope = new JsonObject();
        envelope.add("t", t);
        envelope.add("m", m);
        return envelope.toString();
    }

    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }
}
