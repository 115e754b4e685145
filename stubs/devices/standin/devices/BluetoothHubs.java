/*
 * Part of the stand-in alarm hub (stubs/devices), for job tests: the web API stand-in's data with its
 * hubs made reachable over Bluetooth, and a hub of that data put on the air (StandInHub + HubRadio).
 * A hub advertises its id as 16 bytes, so the app can only find a hub whose alarmID is 32 hex digits:
 * useData gives every hub of the data file such an id (everywhere the data names it), a MAC address and
 * the key it shares with its cloud (the web API stand-in's /ble routes use it) before the stand-in
 * starts. The hub's cloud side: once the hub is online on a Wi-Fi network, its record in the stand-in
 * reports that network (as GET alarms/{id}/network serves it) and HUB_ONLINE is published on the hub's
 * channel (the PubNub stand-in), as the vendor's servers do when a hub connects.
 */
package standin.devices;

import android.Manifest;
import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import standin.StandIn;
import standin.server.PubNubStandIn;
import standin.server.Store;

import static org.robolectric.Shadows.shadowOf;

public final class BluetoothHubs {
    private BluetoothHubs() {
    }

    /** Writes the data the stand-in will start with (run before Luna starts, e.g. in @BeforeClass). */
    public static void useData(Consumer<JsonObject> edit) {
        try {
            Path source = Path.of(System.getProperty("standin.data", "stubs/server/data.json"));
            String text = Files.readString(source, StandardCharsets.UTF_8);
            JsonObject hubs = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("alarms");
            for (Map.Entry<String, JsonElement> hub : hubs.entrySet()) {
                text = text.replace("\"" + hub.getKey() + "\"", "\"" + BluetoothLocks.bluetoothId(hub.getKey()) + "\"");
            }
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("alarms").entrySet()) {
                JsonObject hub = e.getValue().getAsJsonObject();
                byte[] digest = md5("hub " + e.getKey());
                if (!hub.has("macAddress")) {
                    hub.addProperty("macAddress", String.format("C4:%02X:%02X:%02X:%02X:%02X",
                        digest[0], digest[1], digest[2], digest[3], digest[4]));
                }
                if (!hub.has("bleKey")) {
                    hub.addProperty("bleKey", java.util.HexFormat.of().withUpperCase().formatHex(md5("key " + e.getKey())));
                }
            }
            edit.accept(data);
            Path dir = Path.of(System.getProperty("standin.dir", System.getProperty("java.io.tmpdir")));
            Files.createDirectories(dir);
            Path file = dir.resolve("hub-data.json");
            Files.writeString(file, data.toString(), StandardCharsets.UTF_8);
            System.setProperty("standin.data", file.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Bluetooth on and allowed; the hub of that (data file) id in range, its cloud the stand-ins'. */
    public static HubRadio place(String hubId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        JsonObject record = StandIn.store().get("alarms", BluetoothLocks.bluetoothId(hubId));
        if (record == null) {
            throw new IllegalArgumentException("no hub " + hubId + " in the stand-in's data");
        }
        return HubRadio.place(app, StandInHub.fromRecord(record).cloud(BluetoothHubs::online));
    }

    /** The hub reached its cloud over the Wi-Fi network ssid: its record reports it, HUB_ONLINE is published. */
    private static void online(StandInHub hub, String ssid) {
        Store store = StandIn.store();
        String channel;
        synchronized (store) {
            JsonObject record = store.get("alarms", hub.hubId);
            if (record == null) {
                return;
            }
            record.addProperty("wifiEnabled", true);
            record.addProperty("wifiSsid", ssid);
            JsonObject status = record.has("status") ? record.getAsJsonObject("status") : new JsonObject();
            status.addProperty("wifiStatus", "WIFI_STATUS_CONNECTED");
            status.addProperty("wifiSignalLevel", 3);
            status.addProperty("connected", true);
            record.add("status", status);
            JsonObject network = record.has("network") ? record.getAsJsonObject("network") : new JsonObject();
            network.addProperty("primaryConnection", "WIFI");
            network.addProperty("wifiConfigured", true);
            network.addProperty("wifiSsid", ssid);
            network.addProperty("wifiSignalLevel", 3);
            record.add("network", network);
            channel = Store.str(record, "pubsubChannel");
        }
        PubNubStandIn pubnub = PubNubStandIn.running();
        if (pubnub != null && channel != null) {
            JsonObject event = new JsonObject();
            event.addProperty("status", "HUB_ONLINE");
            event.addProperty("alarmID", hub.hubId);
            pubnub.publishWhenSubscribed(channel, event, 30_000);
        }
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
