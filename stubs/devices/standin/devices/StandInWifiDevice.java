/*
 * Stand-in of a Wi-Fi device on its own access point during setup (test code): a Connect Wi-Fi bridge or a
 * video doorbell, which the app reaches after joining the device's access point (WifiAir), at the device
 * address of the app's settings (StandIn.DEVICE_ROOT; the hosts file maps DEVICE_HOST to this machine). An
 * HTTP server on port 80 there serves the device's local API as the app calls it (DeviceInfoApi):
 * GET /deviceinfo (what the device is and which network it is set to) and POST /secure/network (the home
 * network's name and password: JSON encrypted with AES/CBC/PKCS5Padding, the 16-byte IV first). The device
 * keeps every body it was sent.
 * A bridge reads them with the key it shares with its cloud (its record's "bridgeWifiKey" on the web API
 * stand-in), joins the network when it is in its range with that password (else it answers NOT_FOUND or
 * WRONG_KEY, as the app reads them), and then is online: it tells its cloud (the bridge record's status,
 * and the signals it measures where it is placed, which its cloud reports with the lock's status).
 * A lock's Wi-Fi module (lockModule) has no address: its lock hands it the network over Bluetooth (join), and
 * it joins and comes online the same way.
 * A doorbell's key is one the app keeps hidden: this stand-in has none and does not read what it received (it
 * keeps it as it is and answers that it took it); it joins the network the test placed in its range
 * (networkInRange) and comes online: its cloud record (the web API stand-in's doorbell of the serial) gets its
 * status and the firmware it runs, as when a doorbell calls in.
 */
package standin.devices;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.StandIn;
import standin.server.Store;

public final class StandInWifiDevice {
    /** The device address's name (the app's device-address setting names it; the hosts file maps it). */
    public static final String HOST = "device-local.vendor.example";

    public enum Kind { BRIDGE, DOORBELL, LOCK }

    /** The firmware a stand-in doorbell runs (it reports it when it calls in). */
    private static final String FIRMWARE = "1.0.0";

    public final Kind kind;
    public final String serial;
    private final Map<String, String> networksInRange = new ConcurrentHashMap<>();
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in wifi device");
        t.setDaemon(true);
        return t;
    });
    private volatile String ssid;
    private volatile String password;
    private volatile boolean online;
    private Integer wifiRssi;
    private Integer lockRssi;
    private HttpServer server;

    private StandInWifiDevice(Kind kind, String serial) {
        this.kind = kind;
        this.serial = serial;
    }

    /** A new Connect bridge of that serial (its key: the web API stand-in's bridge record of the serial). */
    public static StandInWifiDevice bridge(String serial) {
        return new StandInWifiDevice(Kind.BRIDGE, serial);
    }

    /** The Wi-Fi module of a lock of that serial (its cloud record: the bridge of the lock's model, of the lock's serial). */
    public static StandInWifiDevice lockModule(String lockSerial) {
        return new StandInWifiDevice(Kind.LOCK, lockSerial);
    }

    /** A new video doorbell of that serial. */
    public static StandInWifiDevice doorbell(String serial) {
        return new StandInWifiDevice(Kind.DOORBELL, serial);
    }

    /** A network the device can reach, and its password. */
    public StandInWifiDevice networkInRange(String ssid, String password) {
        networksInRange.put(ssid, password);
        return this;
    }

    /** The signals a bridge measures where it is placed (dBm): its Wi-Fi, and Bluetooth to its lock; it reports them online. */
    public StandInWifiDevice signal(int wifiRssi, int lockRssi) {
        this.wifiRssi = wifiRssi;
        this.lockRssi = lockRssi;
        return this;
    }

    /** Listens on port 80 of the address the hosts file gives HOST. */
    public StandInWifiDevice start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in wifi device api");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    /** The bodies the app sent to /secure/network, as received. */
    public List<byte[]> received() {
        return received;
    }

    /** The network the device was given and read (null: none). */
    public String wifiSsid() {
        return ssid;
    }

    public String wifiPassword() {
        return password;
    }

    public boolean isOnline() {
        return online;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        JsonObject out = new JsonObject();
        int code = 200;
        if (route.equals("GET /deviceinfo")) {
            out.addProperty("serialNumber", serial);
            out.addProperty("deviceType", kind.name().toLowerCase());
            out.addProperty("networkConfigured", ssid != null);
            if (ssid != null) {
                out.addProperty("ssid", ssid);
            }
            out.addProperty("online", online);
        } else if (route.equals("POST /secure/network")) {
            received.add(body);
            if (kind == Kind.DOORBELL) {
                out.addProperty("received", body.length);
                networksInRange.entrySet().stream().findFirst().ifPresent(n -> joinNetwork(n.getKey(), n.getValue()));
            } else {
                code = takeNetwork(body, out);
            }
        } else {
            code = 404;
            out.addProperty("error", "NO_ROUTE");
        }
        byte[] answer = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(answer);
        }
    }

    /** A bridge reads the network with its key and joins it if it can; the HTTP status of its answer. */
    private int takeNetwork(byte[] body, JsonObject out) {
        String key = bridgeKey();
        JsonObject network;
        try {
            if (key == null || body.length < 32) {
                throw new GeneralSecurityException("no key or no ciphertext");
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(key), "AES"),
                new IvParameterSpec(body, 0, 16));
            network = JsonParser.parseString(new String(cipher.doFinal(body, 16, body.length - 16), StandardCharsets.UTF_8))
                .getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            out.addProperty("error", "DECRYPT_FAILED");
            return 400;
        }
        String name = Store.str(network, "ssid");
        String error = joinNetwork(name, Store.str(network, "password"));
        if (error != null) {
            out.addProperty("error", error);
            return error.equals("NOT_FOUND") ? 404 : 401;
        }
        out.addProperty("ssid", name);
        out.addProperty("status", "joining");
        return 200;
    }

    /**
     * A lock's Wi-Fi module, handed the network by its lock (StandInLock's Wi-Fi setup command): the result
     * code the lock answers with (the codec's: 0 joined, 3 WRONG_KEY, 5 INVALID_PARAMETER for a network not in range).
     */
    public int join(String name, String secret) {
        String error = joinNetwork(name, secret);
        return error == null ? 0 : error.equals("WRONG_KEY") ? 3 : 5;
    }

    /** Joins the network when it is in range with that password (null), else NOT_FOUND or WRONG_KEY. */
    private String joinNetwork(String name, String secret) {
        if (name == null || !networksInRange.containsKey(name)) {
            return "NOT_FOUND";
        }
        if (!networksInRange.get(name).equals(secret == null ? "" : secret)) {
            return "WRONG_KEY";
        }
        ssid = name;
        password = secret;
        // it leaves its access point, joins the home network and reaches its cloud a moment later
        radio.schedule(() -> {
            try {
                online();
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
            }
        }, 2, TimeUnit.SECONDS);
        return null;
    }

    private String bridgeKey() {
        JsonObject bridge = cloudRecord();
        return bridge == null ? null : Store.str(bridge, "bridgeWifiKey");
    }

    /** The device's record on the web API stand-in: a doorbell's, else the bridge's of the serial. */
    private JsonObject cloudRecord() {
        Store store = StandIn.store();
        synchronized (store) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : store.table(kind == Kind.DOORBELL ? "doorbells" : "bridges").entrySet()) {
                if (serial.equals(Store.str(e.getValue().getAsJsonObject(), "serialNumber"))) {
                    return e.getValue().getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** On the home network: the device's cloud record says so. */
    private void online() {
        Store store = StandIn.store();
        synchronized (store) {
            JsonObject bridge = cloudRecord();
            if (bridge == null) {
                return;
            }
            if (kind == Kind.DOORBELL) {
                bridge.addProperty("status", "doorbell_call_status_online");
                bridge.addProperty("firmwareVersion", FIRMWARE);
                online = true;
                return;
            }
            JsonObject status = bridge.has("status") ? bridge.getAsJsonObject("status") : new JsonObject();
            status.addProperty("current", "online");
            String now = java.time.Instant.now().toString();
            status.addProperty("updated", now);
            status.addProperty("lastOnline", now);
            bridge.add("status", status);
            bridge.addProperty("wifiSsid", ssid);
            if (wifiRssi != null) {
                bridge.addProperty("wlanRSSI", wifiRssi);
                bridge.addProperty("rssi", lockRssi);
            }
        }
        online = true;
        System.out.println("[stand-in " + kind.name().toLowerCase() + "] " + serial + " online on " + ssid);
    }
}
