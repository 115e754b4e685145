/*
 * Stand-in of an alarm hub (a device that can't be had here), for tests: the hub's own side of the
 * Bluetooth protocol, in the packet format of the stand-in codec (stubs/native/lockcomm.c). It is made
 * from the hub's record in the web API stand-in's data (its id, serial number, MAC address, firmware and
 * "bleKey", the key the hub shares with its cloud). The app's online handshake (the key exchange packet
 * the cloud builds, PUT /ble/initiatecomm, and the session key the cloud hands out, PUT /ble/sessionkey)
 * is answered with that key: the session key is made of both sides' random numbers, as the cloud makes
 * it. Once authorized, the hub takes the Wi-Fi parameters the app sends in chunks (acknowledging each),
 * keeps the network it was given, and joins it when it is one of the networks in its range with that
 * password: it is then online, and tells its cloud (Cloud). HubRadio puts it on the air under Robolectric.
 */
package standin.devices;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInHub {
    // The codec's kinds, opcodes and status codes (lockcomm.c).
    private static final int COMMAND = 0xEE, RESPONSE = 0xBB, ACK = 0xAA;
    private static final int OP_NOP = 1, OP_WIFI_SETUP = 11, OP_LAST = 33;
    private static final int SEC_MOBILE_KEY = 0x81, SEC_INIT = 0x83, SEC_TERMINATE = 0x8D, SEC_TERMINATE_BEFORE_AUTH = 0x8E;
    private static final int OK = 0, NOT_SUPPORTED = 6;
    /** The Wi-Fi parameters block: nine chunks of 12 bytes (ssid at 0, password at 33, its length at 101). */
    private static final int WIFI_CHUNKS = 9, WIFI_CHUNK = 12;

    /** Where the hub's replies go: the secure channel (security read) or the data channel (read). */
    public interface Link {
        void send(boolean secure, byte[] packet);
    }

    /** The hub's cloud: told when the hub is online on a Wi-Fi network. */
    public interface Cloud {
        void online(StandInHub hub, String ssid);
    }

    public final String hubId;
    public final String serial;
    public final String mac;
    public final String firmware;
    private final byte[] key;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> networksInRange = new ConcurrentHashMap<>();
    private final List<String> operations = new ArrayList<>();
    private final ScheduledExecutorService joiner = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in hub Wi-Fi");
        t.setDaemon(true);
        return t;
    });
    private volatile Cloud cloud;
    /** How long the hub takes to join a network and reach its cloud. */
    private volatile long joinMs = 1500;

    private Cipher fromAppDefault, toAppDefault, fromAppSecure, toAppSecure;
    private boolean authorized;
    private byte[] sessionKey;
    private byte[] wifiParams;
    private int wifiNext;
    private String wifiSsid, wifiPassword;
    private volatile boolean online;

    public StandInHub(String hubId, String serial, String mac, String firmware, byte[] key) {
        if (!hubId.matches("[0-9A-Fa-f]{32}")) {
            throw new IllegalArgumentException("a hub advertises its id as 16 bytes (32 hex digits): " + hubId);
        }
        this.hubId = hubId.toUpperCase();
        this.serial = serial;
        this.mac = mac;
        this.firmware = firmware;
        this.key = key.clone();
    }

    /** The hub of a record of the web API stand-in's "alarms" table. */
    public static StandInHub fromRecord(JsonObject hub) {
        JsonObject status = hub.has("status") ? hub.getAsJsonObject("status") : new JsonObject();
        return new StandInHub(hub.get("alarmID").getAsString(), hub.get("serialNumber").getAsString(),
            hub.get("macAddress").getAsString(),
            status.has("hubFirmwareVersion") ? status.get("hubFirmwareVersion").getAsString() : "1.0.0",
            StandInLock.hex(hub.get("bleKey").getAsString()));
    }

    /** A Wi-Fi network in the hub's range, with the password it takes (empty: an open network). */
    public StandInHub networkInRange(String ssid, String password) {
        networksInRange.put(ssid, password);
        return this;
    }

    public StandInHub cloud(Cloud cloud) {
        this.cloud = cloud;
        return this;
    }

    public StandInHub joinMs(long ms) {
        joinMs = ms;
        return this;
    }

    public synchronized String wifiSsid() {
        return wifiSsid;
    }

    public synchronized String wifiPassword() {
        return wifiPassword;
    }

    public boolean isOnline() {
        return online;
    }

    public synchronized boolean isAuthorized() {
        return authorized;
    }

    /** What the hub did, in order (e.g. "Handshake", "Wi-Fi given: Home-Net", "Online on Home-Net"). */
    public synchronized List<String> operations() {
        return Collections.unmodifiableList(new ArrayList<>(operations));
    }

    /** A new link (connection): the session starts over. */
    public synchronized void onConnected() {
        endSession();
    }

    public synchronized void onDisconnected() {
        endSession();
    }

    /** A packet the app wrote: on the security write characteristic (secure) or the write characteristic. */
    public synchronized void onWrite(boolean secure, byte[] packet, Link link) {
        if (packet == null || packet.length < 18) {
            return;
        }
        try {
            if (secure) {
                onSecure(packet, link);
            } else if (authorized) {
                onCommand(transform(fromAppDefault, packet), link);
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- security channel ----

    private void onSecure(byte[] packet, Link link) throws GeneralSecurityException {
        if (!authorized && (packet[0] & 0xFF) == COMMAND && (packet[1] & 0xFF) == SEC_TERMINATE_BEFORE_AUTH
            && StandInLock.checksum(packet) == packet[16]) {
            endSession();
            return;
        }
        if (!authorized && fromAppSecure == null) {
            // The key exchange packet the cloud built, encrypted with the hub's key.
            setKey(key);
            byte[] plain = transform(fromAppSecure, packet);
            if (!valid(plain) || (plain[1] & 0xFF) != SEC_MOBILE_KEY) {
                operations.add("Handshake refused: not made with the hub's key");
                endSession();
                return;
            }
            int appRand1 = int32(plain, 2);
            int appRand2 = int32(plain, 6);
            int hubRand1 = random.nextInt();
            int hubRand2 = random.nextInt();
            byte[] encrypted = transform(toAppSecure, securityReply(SEC_MOBILE_KEY + 1, hubRand1, hubRand2, 0));
            sessionKey = sessionKey(appRand1, appRand2, hubRand1, hubRand2);
            setKey(sessionKey);
            link.send(true, encrypted);
            return;
        }
        byte[] plain = transform(fromAppSecure, packet);
        if (!valid(plain)) {
            operations.add("Secure packet refused: bad checksum");
            endSession();
            return;
        }
        int op = plain[1] & 0xFF;
        if (!authorized) {
            if (op != SEC_INIT) {
                endSession();
                return;
            }
            byte[] encrypted = transform(toAppSecure, securityReply(SEC_INIT + 1, int32(plain, 2), int32(plain, 6), plain[10] & 0xFF));
            setKey(sessionKey);
            authorized = true;
            operations.add("Handshake");
            link.send(true, encrypted);
            return;
        }
        if (op == SEC_TERMINATE || op == SEC_TERMINATE_BEFORE_AUTH) {
            endSession();
        }
    }

    /** The session key, as the hub's cloud makes it too: both sides' random numbers, little-endian. */
    public static byte[] sessionKey(int appRand1, int appRand2, int hubRand1, int hubRand2) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(appRand1).putInt(appRand2).putInt(hubRand1).putInt(hubRand2).array();
    }

    // ---- data channel ----

    private void onCommand(byte[] p, Link link) throws GeneralSecurityException {
        if (!valid(p) || (p[0] & 0xFF) != COMMAND) {
            operations.add("Command refused: bad packet");
            return;
        }
        int op = p[1] & 0xFF;
        switch (op) {
            case OP_NOP:
                return;
            case OP_WIFI_SETUP: {
                int left = p[2] & 0xFF;
                int index = WIFI_CHUNKS - 1 - left;
                if (left == WIFI_CHUNKS - 1) {
                    wifiParams = new byte[WIFI_CHUNKS * WIFI_CHUNK];
                    wifiNext = 0;
                }
                if (wifiParams == null || index != wifiNext) {
                    operations.add("Wi-Fi chunk out of order: " + left + " to follow");
                    wifiParams = null;
                    return;
                }
                System.arraycopy(p, 3, wifiParams, index * WIFI_CHUNK, WIFI_CHUNK);
                wifiNext++;
                byte[] ack = response(op, index);
                ack[0] = (byte) ACK;
                reply(link, ack);
                if (left == 0) {
                    wifiGiven(wifiParams);
                    wifiParams = null;
                }
                return;
            }
            default: {
                if (op < 1 || op > OP_LAST) {
                    return;
                }
                byte[] r = response(op, 0);
                r[3] = NOT_SUPPORTED;
                operations.add("Not supported: opcode " + op);
                reply(link, r);
            }
        }
    }

    private void wifiGiven(byte[] params) {
        String ssid = text(params, 0, 33);
        int passwordLength = Math.min(params[101] & 0xFF, 64);
        String password = new String(params, 33, passwordLength, StandardCharsets.UTF_8);
        wifiSsid = ssid;
        wifiPassword = password;
        online = false;
        operations.add("Wi-Fi given: " + ssid);
        joiner.schedule(() -> join(ssid, password), joinMs, TimeUnit.MILLISECONDS);
    }

    /** Joins the network given, when it is in range and takes that password; online, the hub tells its cloud. */
    private void join(String ssid, String password) {
        Cloud c;
        synchronized (this) {
            if (!ssid.equals(wifiSsid)) {
                return; // another network was given meanwhile
            }
            if (!password.equals(networksInRange.get(ssid))) {
                operations.add(networksInRange.containsKey(ssid) ? "Wi-Fi refused the password: " + ssid
                    : "Wi-Fi not in range: " + ssid);
                return;
            }
            online = true;
            operations.add("Online on " + ssid);
            c = cloud;
        }
        if (c != null) {
            c.online(this, ssid);
        }
    }

    private void reply(Link link, byte[] plain) throws GeneralSecurityException {
        plain[16] = StandInLock.checksum(plain);
        link.send(false, transform(toAppDefault, plain));
    }

    private static byte[] response(int op, int index) {
        byte[] r = new byte[18];
        r[0] = (byte) RESPONSE;
        r[1] = (byte) op;
        r[2] = (byte) index;
        r[3] = OK;
        return r;
    }

    private static byte[] securityReply(int op, int rand1, int rand2, int slot) {
        byte[] r = new byte[18];
        r[0] = (byte) RESPONSE;
        r[1] = (byte) op;
        ByteBuffer.wrap(r, 2, 8).order(ByteOrder.LITTLE_ENDIAN).putInt(rand1).putInt(rand2);
        r[10] = (byte) slot;
        r[16] = StandInLock.checksum(r);
        return r;
    }

    private void setKey(byte[] k) throws GeneralSecurityException {
        fromAppDefault = cipher(Cipher.DECRYPT_MODE, k);
        toAppDefault = cipher(Cipher.ENCRYPT_MODE, k);
        fromAppSecure = cipher(Cipher.DECRYPT_MODE, k);
        toAppSecure = cipher(Cipher.ENCRYPT_MODE, k);
    }

    private void endSession() {
        fromAppDefault = toAppDefault = fromAppSecure = toAppSecure = null;
        authorized = false;
        sessionKey = null;
        wifiParams = null;
    }

    private static Cipher cipher(int mode, byte[] k) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    /** As the app does: the first 16 bytes through the (chained) cipher, the rest as they are. */
    private static byte[] transform(Cipher cipher, byte[] data) {
        byte[] out = data.clone();
        System.arraycopy(cipher.update(data, 0, 16), 0, out, 0, 16);
        return out;
    }

    private static boolean valid(byte[] p) {
        return StandInLock.checksum(p) == p[16];
    }

    private static int int32(byte[] p, int at) {
        return ByteBuffer.wrap(p, at, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static String text(byte[] b, int at, int max) {
        int n = 0;
        while (n < max && b[at + n] != 0) {
            n++;
        }
        return new String(b, at, n, StandardCharsets.UTF_8);
    }
}
