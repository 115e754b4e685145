/*
 * Part of the stand-in locks (stubs/devices), for job tests: the web API stand-in's data with its locks
 * made reachable over Bluetooth, and a lock of that data put on the air (StandInLock + LockRadio).
 * A lock advertises its id as 16 bytes, so the app can only find a lock whose LockID is 32 hex digits:
 * useData gives every other lock of the data file such an id (everywhere the data names it) before
 * the stand-in starts, drops the bridges (the lock is reached over Bluetooth only) and applies the
 * test's own changes.
 */
package standin.devices;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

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
import java.util.HexFormat;
import java.util.Map;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.Screens;
import standin.StandIn;
import unnamed.AppComponents;
import unnamed.ConnectionType;
import unnamed.DeviceTracker;
import com.tallevo.device.core.model.DeviceId;

import static org.robolectric.Shadows.shadowOf;

public final class BluetoothLocks {
    /** Ann's lock in the data file (house h-elm). */
    public static final String FRONT_DOOR = "6F0B2D8E41A7453C9D2E7B1A0C5F3E91";

    private BluetoothLocks() {
    }

    /** A lock id as the lock advertises it: 16 bytes from the data's id (unchanged when it already is one). */
    public static String bluetoothId(String lockId) {
        if (lockId.matches("[0-9A-F]{32}")) {
            return lockId;
        }
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(lockId.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the data the stand-in will start with (run before Luna starts, e.g. in @BeforeClass). */
    public static void useData(Consumer<JsonObject> edit) {
        try {
            Path source = Path.of(System.getProperty("standin.data", "stubs/server/data.json"));
            String text = Files.readString(source, StandardCharsets.UTF_8);
            JsonObject locks = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("locks");
            for (Map.Entry<String, JsonElement> lock : locks.entrySet()) {
                String id = lock.getKey();
                text = text.replace("\"" + id + "\"", "\"" + bluetoothId(id) + "\"");
            }
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            data.add("bridges", new JsonObject());
            for (Map.Entry<String, JsonElement> lock : data.getAsJsonObject("locks").entrySet()) {
                lock.getValue().getAsJsonObject().remove("Bridge");
            }
            edit.accept(data);
            Path dir = Path.of(System.getProperty("standin.dir", System.getProperty("java.io.tmpdir")));
            Files.createDirectories(dir);
            Path file = dir.resolve("bluetooth-data.json");
            Files.writeString(file, data.toString(), StandardCharsets.UTF_8);
            System.setProperty("standin.data", file.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The phone online, its Bluetooth on and allowed; the lock of that (data file) id in range. */
    public static LockRadio place(String lockId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        JsonObject record = StandIn.store().get("locks", bluetoothId(lockId));
        if (record == null) {
            throw new IllegalArgumentException("no lock " + lockId + " in the stand-in's data");
        }
        return LockRadio.place(app, StandInLock.fromRecord(record));
    }

    /**
     * Waits until the app's own background scan has found the lock (its device tracker lists it as
     * reachable): the app scans in windows of 10 s, and a user opens the lock screen next to the lock.
     */
    public static void awaitSeen(LockRadio radio) {
        DeviceTracker tracker = AppComponents.getInstance(RuntimeEnvironment.getApplication()).getDeviceTracker();
        DeviceId id = DeviceId.forLock(radio.lock().lockId);
        Screens.waitFor("the app's scan to find the lock", 30_000,
            () -> tracker.getReachableDeviceIds(ConnectionType.BLE).contains(id));
    }
}
