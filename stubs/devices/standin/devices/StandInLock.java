/*
 * Stand-in of a smart lock (a device that can't be had here), for tests: the lock's own side of the
 * Bluetooth protocol, in the packet format of the stand-in codec (stubs/native/lockcomm.c). It is made
 * from the lock's record in the web API stand-in's data (its id, serial, MAC address, battery, firmware
 * and the offline keys loaded on it), answers the handshake with those keys (AES, the session key made
 * of both sides' random numbers), and keeps its state (bolt and door, parameters, Unity parameters,
 * entry codes, handshake keys, the magnetometer's door calibration) as the commands change it. A test's
 * hand moves the bolt and the door (turnByHand, setDoorState); the lock reports each move to a connected
 * app, reads its bolt angle (hundredths of a degree) and measures the door magnet's field where the door
 * is. LockRadio puts it on the air under Robolectric.
 */
package standin.devices;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInLock {
    /** Bolt states, by the codec's codes. */
    public static final int INIT = 0, CALIBRATING = 1, UNLOCKING = 2, UNLOCKED = 3, LOCKING = 4, LOCKED = 5;
    /** Door states, by the codec's codes. */
    public static final int DOOR_INIT = 0, DOOR_CLOSED = 1, DOOR_AJAR = 2, DOOR_OPEN = 3;

    // The codec's kinds, opcodes, status and parameter codes (lockcomm.c).
    private static final int COMMAND = 0xEE, RESPONSE = 0xBB, ACK = 0xAA;
    private static final int OP_NOP = 1, OP_GET_STATUS = 2, OP_LOCK = 3, OP_UNLOCK = 4, OP_CALIBRATE_LOCK = 5,
        OP_GET_PARAMETER = 6, OP_SET_PARAMETER = 7, OP_SET_RTC = 8, OP_FACTORY_RESET = 15, OP_SET_UNITY = 19,
        OP_GET_UNITY = 20, OP_UNITY_HOST_RESET = 21, OP_KEYCODE_SET = 24, OP_KEYCODE_COMMIT = 25,
        OP_KEYCODE_CLEAR = 26, OP_KEYCODE_CLEAR_ALL = 27, OP_UNITY_KEY_CODE = 18, OP_KEYCODE_ACCESS = 28,
        OP_CLEAR_IO_CONFIG = 22, OP_SET_OUTPUT_CONFIG = 23, OP_EXT_MODULE_COMMAND = 13, OP_DELETE_CREDENTIAL = 30, OP_CREDENTIAL_LEARN_MODE = 31, OP_MAG_CAL = 32, OP_ZWAVE = 33, OP_LAST = 33;
    /** The time zone command: the clock's offsets and transitions as the web API gives them. */
    private static final int OP_TIME_ZONE = 12;
    /** Factory reset action bits (the byte of the reset command): offline keys, parameter defaults. */
    private static final int RESET_OFFLINE_KEYS = 1, RESET_PARAM_DEFAULTS = 4;
    private static final int SEC_MOBILE_KEY = 0x81, SEC_INIT = 0x83, SEC_HK_UPPER = 0x85, SEC_HK_LOWER = 0x87,
        SEC_HK_COMMIT = 0x89, SEC_HK_BLANK = 0x8B, SEC_TERMINATE = 0x8D, SEC_TERMINATE_BEFORE_AUTH = 0x8E;
    private static final int ST_LOCK = 1, ST_DOOR = 2, ST_DOOR_LOCK = 3, ST_BAT_LEVEL = 4, ST_BAT_VOLTAGE = 5,
        ST_RTC = 6, ST_ANGLE = 7, ST_EVENTS = 8, ST_ARM_VERSION = 9, ST_ZWAVE_VERSION = 10;
    private static final int P_TARGET_CCW = 10, P_TARGET_CW = 11, P_MOTOR_CW_EXTENT = 12, P_MOTOR_CCW_EXTENT = 13,
        P_ZWAVE_ENABLED = 21;
    private static final int OK = 0, NOT_SUPPORTED = 6, INVALID = 5, MAG_BAD_DATA = 7;
    /** The bolt's angle at each end of its travel (hundredths of a degree), and the magnet's field by door state. */
    private static final int LOCKED_ANGLE = 9000, UNLOCKED_ANGLE = 0;
    /** How long the motor takes to throw or draw the bolt. */
    private static final long MOTOR_MILLIS = 1000;
    private static final int[] DOOR_FIELD = {0, 100, 60, 10};

    /** Where the lock's replies go: the secure channel (security read) or the data channel (read). */
    public interface Link {
        void send(boolean secure, byte[] packet);

        /** Runs r on the lock's side after millis (the lock's own timing: its motor's travel); a link with no
         *  thread of its own runs it at once. */
        default void after(long millis, Runnable r) {
            r.run();
        }
    }

    public final String lockId;
    public final String serial;
    public final String mac;
    public final String firmware;
    private final int batteryPercent;
    private final SecureRandom random = new SecureRandom();

    private final Map<Integer, byte[]> handshakeKeys = new TreeMap<>();
    private int lockState = LOCKED;
    private int doorState = DOOR_CLOSED;
    private final Map<Integer, Integer> parameters = new TreeMap<>();
    private final Map<Integer, Integer> unity = new TreeMap<>();
    private final Map<Integer, String> entryCodes = new TreeMap<>();
    /** Entry code schedules: slot -> "type start end". */
    private final Map<Integer, String> schedules = new TreeMap<>();
    /** Its external module (1 Z-Wave, 2 Wi-Fi, 3 Matter; 0 none) and its mode (1 enrolling, 2 unenrolling). */
    private int moduleType, moduleMode;
    /** Relay outputs (relay models): output -> "type pulse-ms". */
    private final Map<Integer, String> outputs = new TreeMap<>();
    /** Credentials learnt in learn mode: slot -> kind ("rf", "finger", "face" by the mode byte). */
    private final Map<Integer, String> credentials = new TreeMap<>();
    private final List<String> operations = new ArrayList<>();
    private long clockOffsetSeconds;
    /** The magnetometer's calibration: the field measured at each door/bolt position the app named. */
    private final Map<String, Integer> magField = new TreeMap<>();
    private boolean magCalibrated;
    /** The Z-Wave chip: state bits (1 enabled, 2 in a network, 8 included securely), firmware; in learn mode or not. */
    private int zwaveState;
    private boolean zwaveLearning;
    private String zwaveFirmware = "1.0.0";
    /** The connected app's link while a session is authorized (for the lock's own reports). */
    private Link link;
    /** Its Wi-Fi module, if it has one: takes the network the app sends (name, password), gives the result code. */
    public volatile java.util.function.BiFunction<String, String, Integer> wifiModule;
    private static final int OP_WIFI_SETUP = 11;
    /** The host lock its Unity module sits in (record field "unityHostInfo"), null for none. */
    private JsonObject unityHost;
    private static final int OP_UNITY_HOST_INFO = 17;
    private final java.io.ByteArrayOutputStream wifiParams = new java.io.ByteArrayOutputStream();

    // The session: cipher chains of both channels and both directions, reset by each key change.
    private Cipher fromAppDefault, toAppDefault, fromAppSecure, toAppSecure;
    private boolean authorized;
    private int authId, appRand;
    private byte[] sessionKey;
    private byte[] keyUpper, keyLower;

    public StandInLock(String lockId, String serial, String mac, String firmware, int batteryPercent) {
        if (!lockId.matches("[0-9A-Fa-f]{32}")) {
            throw new IllegalArgumentException("a lock advertises its id as 16 bytes (32 hex digits): " + lockId);
        }
        this.lockId = lockId.toUpperCase();
        this.serial = serial;
        this.mac = mac;
        this.firmware = firmware;
        this.batteryPercent = batteryPercent;
        parameters.put(1, 0); // RELOCK_SEC: auto-lock off
        parameters.put(19, 1); // AUDIO_ENABLED
        unity.put(1, 1); // Unity VOLUME: high; the host lock always has a volume (HIGH 1, LOW 2, SILENT 3)
    }

    /**
     * The lock of a record of the web API stand-in's "locks" table, with the offline keys loaded on it and
     * the Unity parameters and parameters the record names (stand-in fields "unityParameters", key -> value, and
     * "parameters", name -> value).
     */
    public static StandInLock fromRecord(JsonObject lock) {
        double battery = lock.has("battery") ? lock.get("battery").getAsDouble() : 1.0;
        StandInLock l = new StandInLock(lock.get("LockID").getAsString(), lock.get("SerialNumber").getAsString(),
            lock.get("macAddress").getAsString(),
            lock.has("currentFirmwareVersion") ? lock.get("currentFirmwareVersion").getAsString() : "1.0.0",
            (int) Math.round(battery * 100));
        JsonObject keys = lock.has("OfflineKeys") ? lock.getAsJsonObject("OfflineKeys") : new JsonObject();
        if (keys.has("loaded")) {
            for (JsonElement k : keys.getAsJsonArray("loaded")) {
                JsonObject key = k.getAsJsonObject();
                l.loadKey(key.get("slot").getAsInt(), hex(key.get("key").getAsString()));
            }
        }
        if (lock.has("module")) {
            // The module installed in the lock, as the lock record names it ({"type": "zwave"}).
            String type = lock.getAsJsonObject("module").get("type").getAsString().toLowerCase();
            l.moduleType = type.contains("zwave") ? 1 : type.contains("wifi") ? 2 : type.contains("matter") ? 3 : 0;
        }
        l.matterModule(lock);
        if (lock.has("zwaveFirmware")) {
            l.zwaveFirmware = lock.get("zwaveFirmware").getAsString();
        }
        if (lock.has("entryCodes")) {
            // The codes stored on the lock (stand-in field "entryCodes", slot -> code).
            for (Map.Entry<String, JsonElement> c : lock.getAsJsonObject("entryCodes").entrySet()) {
                l.entryCodes.put(Integer.parseInt(c.getKey()), c.getValue().getAsString());
            }
        }
        if (lock.has("unityParameters")) {
            // The lock's stored Unity parameters (e.g. "0x0D": 1, the inside light on).
            for (Map.Entry<String, JsonElement> p : lock.getAsJsonObject("unityParameters").entrySet()) {
                l.unity.put(Integer.decode(p.getKey()), p.getValue().getAsInt());
            }
        }
        if (lock.has("parameters")) {
            // The lock's stored parameters by their names in the codec's table (e.g. "LATCH_PULL_TIME": 3).
            for (Map.Entry<String, JsonElement> p : lock.getAsJsonObject("parameters").entrySet()) {
                l.parameters.put(paramCode(p.getKey()), p.getValue().getAsInt());
            }
        }
        if (lock.has("unityHostInfo")) {
            // {productInfo, hostFirmwareVersion, modelID, registered}: a module not registered with its host lock
            // (its key lost) reports the state Init until the user registers it (registerWithHost).
            l.unityHost = lock.getAsJsonObject("unityHostInfo");
            if (l.unityHost.has("registered") && !l.unityHost.get("registered").getAsBoolean()) {
                l.lockState = INIT;
            }
        }
        return l;
    }

    /** The user registers the Unity module with its host lock (on the lock, as the app's instructions say): it
     *  reports the host's bolt again. */
    public synchronized void registerWithHost() {
        lockState = LOCKED;
        operations.add("Registered with host");
        report(ST_LOCK, lockState);
    }

    public synchronized void loadKey(int slot, byte[] key) {
        handshakeKeys.put(slot, key.clone());
    }

    public synchronized int lockState() {
        return lockState;
    }

    public synchronized int doorState() {
        return doorState;
    }

    /** The door moved (by hand): a connected app is told. */
    public synchronized void setDoorState(int door) {
        doorState = door;
        report(ST_DOOR, door);
    }

    /** The bolt turned by hand (the thumb turn): a connected app is told. */
    public synchronized void turnByHand(boolean locked) {
        lockState = locked ? LOCKED : UNLOCKED;
        report(ST_LOCK, lockState);
    }

    /** True once the app's door calibration of the magnetometer was validated (and not reset since). */
    public synchronized boolean isMagnetometerCalibrated() {
        return magCalibrated;
    }

    /** A parameter's value by its name in the codec's table, null when never set. */
    public synchronized Integer parameter(String name) {
        return parameters.get(paramCode(name));
    }

    public synchronized Integer unityParameter(int key) {
        return unity.get(key);
    }

    public synchronized Map<Integer, String> entryCodes() {
        return new LinkedHashMap<>(entryCodes);
    }

    public synchronized int moduleMode() {
        return moduleMode;
    }

    /** The Z-Wave chip's state bits (1 enabled, 2 in a network, 8 included securely). */
    public synchronized int zwaveState() {
        return zwaveState;
    }

    /**
     * A Z-Wave controller (a hub) includes the lock in its network, which it can only while the lock's chip is in
     * learn mode (a test's hand stands in for the controller): true when included.
     */
    public synchronized boolean includeInZWaveNetwork(boolean secure) {
        if (!zwaveLearning) {
            return false;
        }
        zwaveLearning = false;
        zwaveState |= secure ? 2 | 8 : 2;
        operations.add("ZWave included" + (secure ? " securely" : ""));
        return true;
    }

    public synchronized Map<Integer, String> outputs() {
        return new LinkedHashMap<>(outputs);
    }

    public synchronized Map<Integer, String> credentials() {
        return new LinkedHashMap<>(credentials);
    }

    public synchronized boolean hasKey(int slot) {
        return handshakeKeys.containsKey(slot);
    }

    /** The commands the lock carried out, in order (e.g. "Unlock", "SetParameter RELOCK_SEC=30"). */
    public synchronized List<String> operations() {
        return Collections.unmodifiableList(new ArrayList<>(operations));
    }

    public synchronized boolean isAuthorized() {
        return authorized;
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
        if (packet != null && packet.length == 16 && !secure && authorized) {
            onUserTableFrame(transform(fromAppDefault, packet), link); // a user-table frame
            return;
        }
        if (packet == null || packet.length < 18) {
            return;
        }
        try {
            if (secure) {
                onSecure(packet, link);
            } else if (authorized) {
                this.link = link;
                onCommand(transform(fromAppDefault, packet), link);
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- security channel ----

    private void onSecure(byte[] packet, Link link) throws GeneralSecurityException {
        if (!authorized && (packet[0] & 0xFF) == COMMAND && (packet[1] & 0xFF) == SEC_TERMINATE_BEFORE_AUTH && valid(packet)) {
            // Sent in the clear by an app that ends a link before it was authorized.
            endSession();
            return;
        }
        if (!authorized && fromAppSecure == null) {
            // A key exchange: the plain byte 17 names the slot of the key it is encrypted with.
            int slot = packet[17] & 0xFF;
            byte[] key = handshakeKeys.get(slot);
            if (key == null) {
                operations.add("Handshake refused: no key in slot " + slot);
                return;
            }
            setKey(key);
            byte[] plain = transform(fromAppSecure, packet);
            if (!valid(plain) || (plain[1] & 0xFF) != SEC_MOBILE_KEY) {
                operations.add("Handshake refused: wrong key for slot " + slot);
                endSession();
                return;
            }
            authId = int32(plain, 2);
            appRand = int32(plain, 6);
            int lockRand1 = random.nextInt();
            int lockRand2 = random.nextInt();
            byte[] reply = securityReply(SEC_MOBILE_KEY + 1, lockRand1, lockRand2, slot);
            byte[] encrypted = transform(toAppSecure, reply);
            sessionKey = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(authId).putInt(appRand).putInt(lockRand1).putInt(lockRand2).array();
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
            byte[] reply = securityReply(SEC_INIT + 1, int32(plain, 2), int32(plain, 6), plain[10] & 0xFF);
            byte[] encrypted = transform(toAppSecure, reply);
            // Both sides start the session's cipher chains afresh once the key is confirmed.
            setKey(sessionKey);
            authorized = true;
            operations.add("Handshake");
            link.send(true, encrypted);
            return;
        }
        switch (op) {
            case SEC_HK_UPPER:
                keyUpper = slice(plain, 2, 8);
                link.send(true, transform(toAppSecure, securityReply(op + 1, 0, 0, 0)));
                break;
            case SEC_HK_LOWER:
                keyLower = slice(plain, 2, 8);
                link.send(true, transform(toAppSecure, securityReply(op + 1, 0, 0, 0)));
                break;
            case SEC_HK_COMMIT: {
                int slot = (plain[2] & 0xFF) | (plain[3] & 0xFF) << 8;
                if (keyUpper == null || keyLower == null) {
                    break;
                }
                byte[] key = new byte[16];
                System.arraycopy(keyLower, 0, key, 0, 8);
                System.arraycopy(keyUpper, 0, key, 8, 8);
                int sum = 0;
                for (byte b : key) {
                    sum += b & 0xFF;
                }
                if ((sum & 0xFF) == (plain[4] & 0xFF)) {
                    handshakeKeys.put(slot, key);
                    operations.add("Handshake key set in slot " + slot);
                    link.send(true, transform(toAppSecure, securityReply(op + 1, 0, 0, slot)));
                }
                keyUpper = keyLower = null;
                break;
            }
            case SEC_HK_BLANK: {
                int slot = (plain[2] & 0xFF) | (plain[3] & 0xFF) << 8;
                handshakeKeys.remove(slot);
                operations.add("Handshake key deleted from slot " + slot);
                link.send(true, transform(toAppSecure, securityReply(op + 1, 0, 0, slot)));
                break;
            }
            case SEC_TERMINATE:
            case SEC_TERMINATE_BEFORE_AUTH:
                endSession();
                break;
            default:
                break;
        }
    }

    // ---- data channel ----

    private void onCommand(byte[] p, Link link) throws GeneralSecurityException {
        if (!valid(p) || (p[0] & 0xFF) != COMMAND) {
            operations.add("Command refused: bad packet");
            return;
        }
        int op = p[1] & 0xFF;
        byte[] r = response(op, 0);
        switch (op) {
            case OP_NOP:
                return;
            case OP_GET_STATUS:
                statusPayload(r, p[2] & 0xFF);
                break;
            case OP_LOCK:
            case OP_UNLOCK: {
                boolean lock = op == OP_LOCK;
                operations.add(lock ? "Lock" : "Unlock");
                // The motor's run is reported at once; the answer and the settled state when the bolt is there.
                lockState = lock ? LOCKING : UNLOCKING;
                sendStatus(link, lockState);
                link.after(MOTOR_MILLIS, () -> {
                    synchronized (this) {
                        lockState = lock ? LOCKED : UNLOCKED;
                        if (authorized && this.link == link) {
                            try {
                                reply(link, r);
                                sendStatus(link, lockState);
                            } catch (GeneralSecurityException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                });
                return;
            }
            case OP_CALIBRATE_LOCK:
                operations.add("CalibrateLock");
                sendStatus(link, CALIBRATING);
                lockState = UNLOCKED;
                reply(link, r);
                sendStatus(link, lockState);
                return;
            case OP_GET_PARAMETER:
            case OP_SET_PARAMETER: {
                int code = p[2] & 0xFF;
                if (op == OP_SET_PARAMETER) {
                    parameters.put(code, int32(p, 3));
                    operations.add("SetParameter " + PARAM_NAMES[code - 1] + "=" + int32(p, 3));
                }
                // The lock reports the motor's extents under their own names.
                int reported = code == P_TARGET_CW ? P_MOTOR_CCW_EXTENT : code == P_TARGET_CCW ? P_MOTOR_CW_EXTENT : code;
                r[4] = (byte) reported;
                Integer value = parameters.get(code);
                if (value == null && code == P_ZWAVE_ENABLED) {
                    value = 0;
                }
                put32(r, 5, value == null ? 0 : value);
                break;
            }
            case OP_SET_RTC:
                clockOffsetSeconds = (int32(p, 2) & 0xFFFFFFFFL) - System.currentTimeMillis() / 1000;
                r[0] = (byte) ACK; // the clock set is acknowledged (the app's SetRTC waits for the lock's Acknowledge)
                break;
            case OP_GET_UNITY:
            case OP_SET_UNITY: {
                int n = Math.min(p[2] & 0xFF, 4);
                r[4] = (byte) n;
                for (int i = 0; i < n; i++) {
                    int key = p[3 + i] & 0xFF;
                    if (op == OP_SET_UNITY) {
                        unity.put(key, p[7 + i] & 0xFF);
                        operations.add("SetUnity " + key + "=" + (p[7 + i] & 0xFF));
                    }
                    r[5 + i] = (byte) key;
                    Integer v = unity.get(key);
                    r[9 + i] = (byte) (v == null ? 0 : v);
                }
                break;
            }
            case OP_KEYCODE_SET:
            case OP_KEYCODE_COMMIT: {
                int slot = (p[10] & 0xFF) | (p[11] & 0xFF) << 8;
                // a set without a slot ([12] without 0x80) only stages the code that its commit puts into a slot
                if (op == OP_KEYCODE_COMMIT || (p[12] & 0x80) != 0) {
                    entryCodes.put(slot, code(p));
                }
                operations.add((op == OP_KEYCODE_SET ? "KeyCode_Set " : "KeyCode_Commit ") + slot);
                r[4] = p[10];
                r[5] = p[11];
                System.arraycopy(p, 2, r, 6, 8);
                break;
            }
            case OP_UNITY_HOST_INFO:
                if (unityHost == null) {
                    r[3] = NOT_SUPPORTED;
                    break;
                }
                put32(r, 4, unityHost.get("productInfo").getAsInt());
                put32(r, 8, unityHost.get("hostFirmwareVersion").getAsInt());
                byte[] model = unityHost.get("modelID").getAsString().getBytes(java.nio.charset.StandardCharsets.US_ASCII);
                System.arraycopy(model, 0, r, 12, Math.min(4, model.length));
                break;
            case OP_UNITY_KEY_CODE: {
                // The code stored in the slot; a slot without one is answered INVALID_PARAMETER.
                int slot = (p[2] & 0xFF) | (p[3] & 0xFF) << 8;
                String stored = entryCodes.get(slot);
                r[4] = p[2];
                r[5] = p[3];
                java.util.Arrays.fill(r, 6, 14, (byte) 0xFF);
                for (int i = 0; stored != null && i < stored.length(); i++) {
                    int d = stored.charAt(i) - '0';
                    r[6 + i / 2] = (byte) (i % 2 == 0 ? (d << 4) | 0xF : (r[6 + i / 2] & 0xF0) | d);
                }
                if (stored == null) {
                    r[3] = INVALID;
                }
                break;
            }
            case OP_KEYCODE_ACCESS: {
                // [2] slot (or [2..3] when [13] says two bytes), [14] type, [5..8] start, [9..12] end: echoed.
                int slot = p[13] == 1 ? (p[2] & 0xFF) | (p[3] & 0xFF) << 8 : p[2] & 0xFF;
                int type = p[13] == 1 ? p[14] & 0xFF : p[3] & 0xFF;
                schedules.put(slot, type + " " + int32(p, 5) + " " + int32(p, 9));
                operations.add("KeyCode_Access " + slot + " " + schedules.get(slot));
                r[4] = (byte) slot;
                r[5] = (byte) (slot >> 8);
                r[6] = (byte) type;
                System.arraycopy(p, 5, r, 7, 8);
                break;
            }
            case OP_KEYCODE_CLEAR: {
                int slot = (p[10] & 0xFF) | (p[11] & 0xFF) << 8;
                entryCodes.remove(slot);
                operations.add("KeyCode_Clear " + slot);
                r[4] = p[10];
                r[5] = p[11];
                System.arraycopy(p, 2, r, 6, 8);
                break;
            }
            case OP_EXT_MODULE_COMMAND:
                // [2] 0 status, 1 enrollment mode, 2 unenrollment mode; answered with the module's type (not joined:
                // no network here takes it in)
                if (p[2] != 0) {
                    moduleMode = p[2] & 0xFF;
                    operations.add("ExtModule " + moduleMode);
                }
                r[4] = (byte) moduleType;
                if (matter != null) { // the Matter module's status follows
                    reply(link, r);
                    matterStatus(p[2] & 0xFF, link);
                    return;
                }
                break;
            case OP_CLEAR_IO_CONFIG:
                // [2] output (255: all), [3] what to keep (not kept here)
                if ((p[2] & 0xFF) == 255) {
                    outputs.clear();
                } else {
                    outputs.remove(p[2] & 0xFF);
                }
                operations.add("ClearIOConfig " + (p[2] & 0xFF));
                break;
            case OP_SET_OUTPUT_CONFIG:
                // [2] output, [3] its type, [4..7] pulse length (ms)
                outputs.put(p[2] & 0xFF, (p[3] & 0xFF) + " " + int32(p, 4));
                operations.add("SetOutputConfig " + (p[2] & 0xFF) + " " + outputs.get(p[2] & 0xFF));
                break;
            case OP_KEYCODE_CLEAR_ALL:
                entryCodes.clear();
                operations.add("KeyCode_ClearAll");
                break;
            case OP_MAG_CAL:
                // [2] door, [3] bolt (the position the app says the door is in), [5] validate, [6] reset.
                if (p[6] != 0) {
                    magField.clear();
                    magCalibrated = false;
                    operations.add("MagCal reset");
                } else if (p[5] != 0) {
                    magCalibrated = magnetometerValid();
                    operations.add("MagCal validate " + (magCalibrated ? "ok" : "bad data"));
                    r[3] = (byte) (magCalibrated ? OK : MAG_BAD_DATA);
                } else {
                    magField.put((p[2] & 0xFF) + "/" + (p[3] & 0xFF), DOOR_FIELD[doorState]);
                    operations.add("MagCal " + (p[2] & 0xFF) + "/" + (p[3] & 0xFF));
                }
                break;
            case OP_CREDENTIAL_LEARN_MODE:
            case OP_DELETE_CREDENTIAL: {
                // learn mode: the card / finger / face shown to the lock is stored in the slot; delete: the slot is cleared
                int slot = p[2] & 0xFF;
                String kind = new String[] {"rf", "finger", "face"}[Math.min(p[3] & 0xFF, 2)];
                if (op == OP_CREDENTIAL_LEARN_MODE) {
                    credentials.put(slot, kind);
                } else {
                    credentials.remove(slot);
                }
                operations.add((op == OP_CREDENTIAL_LEARN_MODE ? "EnterCredentialLearnMode " + kind + " " : "DeleteCredential ") + slot);
                r[4] = p[2];
                break;
            }
            case OP_WIFI_SETUP: {
                // the network's block (ssid [0..32], password [33..97]) in 12-byte chunks, [2] the chunks still
                // to follow; each acknowledged, the last answered with what the Wi-Fi module made of it
                if ((p[2] & 0xFF) == 8) {
                    wifiParams.reset();
                }
                wifiParams.write(p, 3, 12);
                if (p[2] != 0) {
                    r[0] = (byte) ACK;
                    break;
                }
                byte[] w = wifiParams.toByteArray();
                r[3] = (byte) (wifiModule == null || w.length < 98 ? NOT_SUPPORTED : wifiModule.apply(cString(w, 0, 33), cString(w, 33, 65)));
                operations.add("WifiSetup " + r[3]);
                break;
            }
            case OP_ZWAVE: {
                // [2] 0 disable, 1 enable, 3 learn mode (enabled chips; a controller may then include the lock:
                // includeInZWaveNetwork), 5 hard reset (leaves the network), 9 state
                int command = p[2] & 0xFF;
                if (command == 0 || command == 1) {
                    zwaveState = command == 1 ? zwaveState | 1 : zwaveState & ~1;
                    zwaveLearning &= command == 1;
                    parameters.put(P_ZWAVE_ENABLED, command);
                } else if (command == 5) {
                    zwaveState &= 1;
                    zwaveLearning = false;
                } else if (command == 3 && (zwaveState & 1) != 0) {
                    zwaveLearning = true;
                } else if (command != 9) {
                    r[3] = INVALID;
                }
                if (command != 9) {
                    operations.add("ZWave " + command + (r[3] == OK ? "" : " refused"));
                }
                r[4] = (byte) zwaveState;
                String[] version = zwaveFirmware.split("\\.");
                for (int i = 0; i < 3 && i < version.length; i++) {
                    r[5 + i] = (byte) Integer.parseInt(version[i]);
                }
                break;
            }
            case OP_TIME_ZONE:
                // [2] offset now, [3], [4] after the next two transitions (quarter hours),
                // [5..8], [9..12] the transitions' times; noted in its operations (nothing here reads them back)
                operations.add("TimeZone " + p[2] + " " + p[3] + " " + p[4] + " " + int32(p, 5) + " " + int32(p, 9));
                break;
            case OP_FACTORY_RESET:
            case OP_UNITY_HOST_RESET: {
                int actions = op == OP_FACTORY_RESET ? p[2] & 0xFF : 0;
                operations.add((op == OP_FACTORY_RESET ? "FactoryReset " : "UnityHostFactoryReset ") + actions);
                entryCodes.clear();
                unity.clear();
                unity.put(1, 1); // the host lock's volume back at its default
                if ((actions & RESET_OFFLINE_KEYS) != 0) {
                    // The users' offline keys go; the lock's own key (slot 0) stays.
                    handshakeKeys.keySet().removeIf(slot -> slot != 0);
                }
                if ((actions & RESET_PARAM_DEFAULTS) != 0) {
                    parameters.clear();
                    parameters.put(1, 0);
                    parameters.put(19, 1);
                }
                // Acknowledged at once, then answered.
                byte[] ack = response(op, 0);
                ack[0] = (byte) ACK;
                reply(link, ack);
                break;
            }
            default:
                if (op < 1 || op > OP_LAST) {
                    return;
                }
                r[3] = NOT_SUPPORTED;
                operations.add("Not supported: opcode " + op);
                break;
        }
        reply(link, r);
    }

    private void statusPayload(byte[] r, int status) {
        r[4] = (byte) status;
        switch (status) {
            case ST_LOCK:
                r[5] = (byte) lockState;
                break;
            case ST_DOOR:
                r[5] = (byte) doorState;
                break;
            case ST_DOOR_LOCK:
                r[5] = (byte) lockState;
                r[6] = (byte) doorState;
                break;
            case ST_BAT_LEVEL:
                put32(r, 5, batteryPercent);
                break;
            case ST_BAT_VOLTAGE:
                put32(r, 5, 4500 + batteryPercent * 15);
                break;
            case ST_RTC:
                put32(r, 5, (int) (System.currentTimeMillis() / 1000 + clockOffsetSeconds));
                break;
            case ST_ANGLE:
                put32(r, 5, lockState == LOCKED ? LOCKED_ANGLE : UNLOCKED_ANGLE);
                break;
            case ST_EVENTS:
                put32(r, 5, 0);
                break;
            case ST_ARM_VERSION:
            case ST_ZWAVE_VERSION: {
                byte[] text = firmware.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
                System.arraycopy(text, 0, r, 5, Math.min(text.length, 11));
                break;
            }
            default:
                r[3] = INVALID;
        }
    }

    /** An unsolicited lock-state report (a GetStatus response with index 0). */
    private void sendStatus(Link link, int state) throws GeneralSecurityException {
        byte[] r = response(OP_GET_STATUS, 0);
        r[4] = ST_LOCK;
        r[5] = (byte) state;
        reply(link, r);
    }

    /**
     * The door calibration holds when the field was measured closed (locked and unlocked), ajar and wide
     * open, and the fields tell those positions apart (closed > ajar > open): a position measured with the
     * door elsewhere spoils it.
     */
    private boolean magnetometerValid() {
        Integer closedLocked = magField.get(DOOR_CLOSED + "/5"), closed = magField.get(DOOR_CLOSED + "/3");
        Integer ajar = magField.get(DOOR_AJAR + "/3"), open = magField.get(DOOR_OPEN + "/3");
        return closedLocked != null && closed != null && ajar != null && open != null
            && closedLocked.equals(closed) && closed > ajar && ajar > open;
    }

    /** An unsolicited status report to the connected app, if any. */
    private void report(int status, int value) {
        if (link == null || !authorized) {
            return;
        }
        byte[] r = response(OP_GET_STATUS, 0);
        r[4] = (byte) status;
        r[5] = (byte) value;
        try {
            reply(link, r);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void reply(Link link, byte[] plain) throws GeneralSecurityException {
        plain[16] = checksum(plain);
        link.send(false, transform(toAppDefault, plain));
    }

    // ---- the user table (access V2). Its frames are 16 bytes as unnamed/CommandFrames and
    // unnamed/LockNotificationParser lay them out: 0xBB, the master command at [1] (0x81 user info, 0x82 set
    // user, 0x83 credential info, 0x84 set credential, 0x85 set schedule), the payload from [4] (subcommand
    // first, fields little-endian), the error code at [15]. The table keeps users, their schedules and
    // credentials as these commands change them; each change moves the table's version on, and the app asks
    // for the slots changed since the version it knows. ----

    /** A user of the table: status (1 enabled, 2 disabled), type, credential rule, unique id, record version. */
    private static final class TableUser {
        int status = 1, type, rule, uniqueId, recordVersion, changedAt;
        String name = "";
        /** Week-day schedules (index -> days, start h/m, end h/m) and year-day ones (index -> start, end). */
        final Map<Integer, int[]> weekDay = new TreeMap<>();
        final Map<Integer, long[]> yearDay = new TreeMap<>();
        /** Its credentials: type code -> slots. */
        final Map<Integer, List<Integer>> credentials = new TreeMap<>();
    }

    private static final int ERR_OUT_OF_RANGE = 74, NO_SLOT = 0xFFFF, ANY_SLOT = 0xFFFD, ALL_SLOTS = 0xFFFE;
    private final Map<Integer, TableUser> users = new TreeMap<>();
    /** Slots whose user was cleared, with the table version of the clearing. */
    private final Map<Integer, Integer> clearedAt = new TreeMap<>();
    /** Credential data by "type/slot". */
    private final Map<String, byte[]> credentialData = new TreeMap<>();
    private int tableVersion = 1, nextUniqueId = 1;
    /** The open user transaction (0x82): slot, operation, the fields sent; and the credential one (0x84). */
    private TableUser userEdit;
    private int userEditSlot;
    private java.io.ByteArrayOutputStream userEditName;
    private int credType, credSlot, credUser, credLength;
    private java.io.ByteArrayOutputStream credBytes;

    /** The table's users: slot -> "name status type", then each credential "type:slot" (type codes: 0 pin, 2 finger). */
    public synchronized Map<Integer, String> users() {
        Map<Integer, String> out = new TreeMap<>();
        users.forEach((slot, u) -> {
            StringBuilder s = new StringBuilder(u.name + " " + u.status + " " + u.type);
            u.credentials.forEach((type, slots) -> slots.forEach(c -> s.append(" ").append(type).append(":").append(c)));
            out.put(slot, s.toString());
        });
        return out;
    }

    private void onUserTableFrame(byte[] f, Link link) {
        if ((f[0] & 0xFF) != RESPONSE) {
            operations.add("Command refused: bad packet");
            return;
        }
        int major = f[1] & 0xFF, sub = f[4] & 0xFF;
        byte[] r = new byte[16];
        r[0] = (byte) RESPONSE;
        r[1] = (byte) major;
        r[4] = (byte) sub;
        switch (major) {
            case 0x81:
                userInfo(f, sub, r);
                break;
            case 0x82:
                setUser(f, sub, r);
                break;
            case 0x83:
                credentialInfo(f, sub, r);
                break;
            case 0x84:
                setCredential(f, sub, r);
                break;
            case 0x85:
                setSchedule(f, sub, r);
                break;
            case 0x60: // the lock's Matter module
                matterFrame(f, sub, r);
                break;
            default:
                r[15] = NOT_SUPPORTED;
        }
        link.send(false, transform(toAppDefault, r));
    }

    /** The frame's little-endian field of n bytes at payload offset at. */
    private static long field(byte[] f, int at, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (f[4 + at + i] & 0xFF);
        }
        return v;
    }

    private static void put(byte[] r, int at, long v, int n) {
        for (int i = 0; i < n; i++) {
            r[4 + at + i] = (byte) (v >> 8 * i);
        }
    }

    /** The first slot after slot changed since version since (0xFFFFFFFF: all), NO_SLOT for none. */
    private int changedAfter(int slot, long since) {
        java.util.TreeSet<Integer> changed = new java.util.TreeSet<>();
        users.forEach((s, u) -> {
            if (since == 0xFFFFFFFFL || u.changedAt > since) {
                changed.add(s);
            }
        });
        clearedAt.forEach((s, v) -> {
            if (since != 0xFFFFFFFFL && v > since) {
                changed.add(s);
            }
        });
        Integer next = changed.higher(slot);
        return next == null ? NO_SLOT : next;
    }

    private void touch(TableUser u) {
        u.recordVersion++;
        u.changedAt = ++tableVersion;
    }

    private void userInfo(byte[] f, int sub, byte[] r) {
        if (sub == 0) {
            put(r, 1, tableVersion, 4);
            put(r, 5, changedAfter(-1, field(f, 1, 4)), 2);
            put(r, 7, users.size(), 2);
            return;
        }
        int slot = (int) field(f, 1, 2);
        TableUser u = users.get(slot);
        put(r, 1, slot, 2);
        if (sub == 1) {
            put(r, 3, u == null ? 0 : u.recordVersion, 2);
            r[4 + 5] = (byte) (u == null ? 0 : u.status);
            r[4 + 7] = (byte) (u == null ? 0 : u.type);
            put(r, 8, changedAfter(slot, field(f, 3, 4)), 2);
            return;
        }
        if (u == null) {
            r[15] = ERR_OUT_OF_RANGE;
            return;
        }
        switch (sub) {
            case 2: {
                int count = 0;
                for (List<Integer> c : u.credentials.values()) {
                    count += c.size();
                }
                r[4 + 3] = (byte) u.weekDay.size();
                r[4 + 4] = (byte) u.yearDay.size();
                r[4 + 5] = (byte) count;
                put(r, 6, u.uniqueId, 2);
                break;
            }
            case 3: case 4: case 5: case 6: {
                byte[] name = u.name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                for (int i = 0; i < 8 && (sub - 3) * 8 + i < name.length; i++) {
                    r[4 + 3 + i] = name[(sub - 3) * 8 + i];
                }
                break;
            }
            case 7: case 8: case 9: {
                // The request names no index: the user's first schedule of the kind.
                r[4 + 3] = 0;
                if (sub == 7 && !u.weekDay.isEmpty()) {
                    int[] w = u.weekDay.values().iterator().next();
                    r[4 + 4] = 1;
                    for (int i = 0; i < 5; i++) {
                        r[4 + 6 + i] = (byte) w[i];
                    }
                } else if (sub != 7 && !u.yearDay.isEmpty()) {
                    r[4 + 4] = 1;
                    put(r, 6, u.yearDay.values().iterator().next()[sub - 8], 4);
                }
                r[4 + 5] = (byte) 0xFF;
                break;
            }
            case 10: {
                // The user's credential of index [5], then the index of the next one (0xFF none).
                int index = f[4 + 5] & 0xFF;
                List<int[]> all = new ArrayList<>();
                u.credentials.forEach((type, slots) -> slots.forEach(c -> all.add(new int[] {type, c})));
                r[4 + 3] = (byte) index;
                if (index < all.size()) {
                    r[4 + 4] = 1;
                    r[4 + 6] = (byte) all.get(index)[0];
                    put(r, 7, all.get(index)[1], 2);
                }
                r[4 + 5] = (byte) (index + 1 < all.size() ? index + 1 : 0xFF);
                break;
            }
            case 11:
                put(r, 3, 0xFFFFFFFFL, 4);
                r[4 + 7] = r[4 + 8] = (byte) 0xFF;
                break;
            default:
                r[15] = NOT_SUPPORTED;
        }
    }

    private void setUser(byte[] f, int sub, byte[] r) {
        int slot = (int) field(f, 1, 2);
        put(r, 1, slot, 2);
        switch (sub) {
            case 0:
                // Start: [3] 0 create, 1 modify (of an existing user); [4] the fields that follow.
                if ((f[4 + 3] & 0xFF) == 1 && !users.containsKey(slot)) {
                    r[15] = ERR_OUT_OF_RANGE;
                    userEdit = null;
                    break;
                }
                userEdit = (f[4 + 3] & 0xFF) == 1 ? users.get(slot) : new TableUser();
                userEditSlot = slot;
                userEditName = null;
                break;
            case 3:
                if (userEdit == null) {
                    r[15] = ERR_OUT_OF_RANGE;
                    break;
                }
                userEdit.type = (f[4 + 3] & 0xFF) == 0xFF ? userEdit.type : f[4 + 3] & 0xFF;
                userEdit.status = (f[4 + 4] & 0xFF) == 0xFF ? userEdit.status : f[4 + 4] & 0xFF;
                userEdit.rule = (f[4 + 5] & 0xFF) == 0xFF ? userEdit.rule : f[4 + 5] & 0xFF;
                break;
            case 4: case 5: case 6: case 7:
                if (userEdit == null) {
                    r[15] = ERR_OUT_OF_RANGE;
                    break;
                }
                if (userEditName == null) {
                    userEditName = new java.io.ByteArrayOutputStream();
                }
                for (int i = 3; i < 11 && f[4 + i] != 0; i++) {
                    userEditName.write(f[4 + i]);
                }
                break;
            case 1: {
                // Commit: a new user takes the slot asked for or the first free one.
                if (userEdit == null) {
                    r[15] = ERR_OUT_OF_RANGE;
                    break;
                }
                if (slot == ANY_SLOT) {
                    slot = 1;
                    while (users.containsKey(slot)) {
                        slot++;
                    }
                }
                if (!users.containsKey(slot)) {
                    userEdit.uniqueId = nextUniqueId++;
                    users.put(slot, userEdit);
                    clearedAt.remove(slot);
                }
                if (userEditName != null) {
                    userEdit.name = new String(userEditName.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
                }
                touch(userEdit);
                put(r, 1, slot, 2);
                put(r, 3, userEdit.recordVersion, 2);
                operations.add("SetUser " + slot + " " + userEdit.name);
                userEdit = null;
                break;
            }
            case 2: {
                List<Integer> slots = slot == ALL_SLOTS ? new ArrayList<>(users.keySet()) : List.of(slot);
                for (int s : slots) {
                    TableUser u = users.remove(s);
                    if (u != null) {
                        u.credentials.forEach((type, c) -> c.forEach(cs -> credentialData.remove(type + "/" + cs)));
                        clearedAt.put(s, ++tableVersion);
                        operations.add("ClearUser " + s);
                    }
                }
                break;
            }
            default:
                r[15] = NOT_SUPPORTED;
        }
    }

    /** The user holding credential type/slot, null for none. */
    private Integer holder(int type, int slot) {
        for (Map.Entry<Integer, TableUser> e : users.entrySet()) {
            if (e.getValue().credentials.getOrDefault(type, List.of()).contains(slot)) {
                return e.getKey();
            }
        }
        return null;
    }

    private void credentialInfo(byte[] f, int sub, byte[] r) {
        int type = f[4 + 1] & 0xFF, slot = (int) field(f, 2, 2);
        Integer user = holder(type, slot);
        r[4 + 1] = (byte) type;
        switch (sub) {
            case 1:
                put(r, 2, user == null ? NO_SLOT : user, 2);
                put(r, 4, slot, 2);
                r[4 + 6] = (byte) (user == null ? 0 : 1);
                put(r, 7, NO_SLOT, 2);
                break;
            case 2: {
                put(r, 2, slot, 2);
                int digest = 0;
                for (byte b : credentialData.getOrDefault(type + "/" + slot, new byte[0])) {
                    digest = digest * 31 + (b & 0xFF) & 0xFFFF;
                }
                put(r, 4, digest, 2);
                break;
            }
            default:
                r[15] = NOT_SUPPORTED;
        }
    }

    private void setCredential(byte[] f, int sub, byte[] r) {
        int type = f[4 + 1] & 0xFF, slot = (int) field(f, 2, 2);
        r[4 + 1] = (byte) type;
        put(r, 2, slot, 2);
        if (sub == 0) {
            // Start: [4] 0 create, 1 modify; [5..6] the user's slot, [7..8] its unique id.
            credUser = (int) field(f, 5, 2);
            TableUser u = users.get(credUser);
            int uniqueId = (int) field(f, 7, 2);
            if (u == null || uniqueId != NO_SLOT && uniqueId != u.uniqueId) {
                r[15] = ERR_OUT_OF_RANGE;
                credBytes = null;
                return;
            }
            credType = type;
            credSlot = slot;
            credLength = 0;
            credBytes = new java.io.ByteArrayOutputStream();
        } else if (sub == 3 && credBytes != null) {
            credLength = (int) field(f, 4, 2);
        } else if (sub >= 4 && credBytes != null) {
            credBytes.write(f, 4 + 4, 8);
        } else if (sub == 1 && credBytes != null) {
            TableUser u = users.get(credUser);
            if (credSlot == ANY_SLOT) {
                credSlot = 1;
                while (holder(credType, credSlot) != null) {
                    credSlot++;
                }
            }
            Integer other = holder(credType, credSlot);
            if (u == null || other != null && other != credUser) {
                r[15] = ERR_OUT_OF_RANGE;
                credBytes = null;
                return;
            }
            byte[] data = credBytes.toByteArray();
            credentialData.put(credType + "/" + credSlot, java.util.Arrays.copyOf(data, Math.min(credLength, data.length)));
            List<Integer> slots = u.credentials.computeIfAbsent(credType, t -> new ArrayList<>());
            if (!slots.contains(credSlot)) {
                slots.add(credSlot);
            }
            touch(u);
            put(r, 2, credSlot, 2);
            put(r, 4, u.recordVersion, 2);
            operations.add("SetCredential " + credType + ":" + credSlot + " user " + credUser);
            credBytes = null;
        } else if (sub == 2) {
            // Clear: [4..5] the user's slot (0xFFFE all), [6..7] its unique id.
            int userSlot = (int) field(f, 4, 2);
            for (Map.Entry<Integer, TableUser> e : users.entrySet()) {
                if (userSlot != ALL_SLOTS && e.getKey() != userSlot) {
                    continue;
                }
                List<Integer> slots = e.getValue().credentials.getOrDefault(type, new ArrayList<>());
                if (slots.removeIf(c -> slot == ALL_SLOTS || c == slot)) {
                    credentialData.keySet().removeIf(k -> k.startsWith(type + "/") && (slot == ALL_SLOTS || k.equals(type + "/" + slot)));
                    touch(e.getValue());
                    put(r, 4, e.getValue().recordVersion, 2);
                    operations.add("ClearCredential " + type + ":" + slot + " user " + e.getKey());
                }
            }
        } else {
            r[15] = (byte) (credBytes == null ? ERR_OUT_OF_RANGE : NOT_SUPPORTED);
        }
    }

    private void setSchedule(byte[] f, int sub, byte[] r) {
        // [1..2] the user's slot, [3..4] its unique id, [5] the schedule's index, then its fields.
        int slot = (int) field(f, 1, 2), index = f[4 + 5] & 0xFF;
        TableUser u = users.get(slot);
        System.arraycopy(f, 4 + 1, r, 4 + 1, 5);
        if (u == null) {
            r[15] = ERR_OUT_OF_RANGE;
            return;
        }
        switch (sub) {
            case 0:
                u.weekDay.put(index, new int[] {f[4 + 6] & 0xFF, f[4 + 7], f[4 + 8], f[4 + 9], f[4 + 10]});
                break;
            case 1:
                u.weekDay.remove(index);
                break;
            case 2:
            case 3:
                u.yearDay.computeIfAbsent(index, i -> new long[2])[sub - 2] = field(f, 6, 4);
                break;
            case 4:
                u.yearDay.remove(index);
                break;
            default:
                r[15] = NOT_SUPPORTED;
                return;
        }
        if (sub != 2) {
            touch(u);
        }
        put(r, 6, u.recordVersion, 2);
    }
    // ---- end of the user table ----

    // ---- the lock's Matter module side (stand-in field "matterModule" of the lock's record:
    // {vendorId, productId, discriminator, passcode, uniqueId, fabrics: [{fabricIndex, vendorId}]}). As the app's
    // frames define it (unnamed/LockNotificationParser, the commands' frame builders): each module command (the
    // codec's ExtModule, [2] 0 status, 1 register, 2 unregister) is followed by the module's status frame 0x4b
    // ([4] module type 5 Matter, [5] 1 joined a fabric / 2 not, [8] 1 while its commissioning window is open);
    // frames 0x60 answer the provisioning data ([4] 1, [5] field: 0 pin code, 1 discriminator, big-endian; the
    // onboarding QR text in fields 2-5, the unique id in 13-16, 9 bytes each, the last with LAST_PIECE), the fabric
    // table ([4] 2, [5] 0: count, table version; [5] 1, [6] n: the n-th fabric's index and vendor id) and the
    // removal of a fabric ([4] 3, [5] index: [5] result 0, [6] the index). Unregistering takes the module out of
    // every fabric. ----
    private static final int MATTER_MODULE = 5, LAST_PIECE = 73;
    private JsonObject matter;
    /** The module's fabrics: fabric index -> vendor id; the table's version; whether its commissioning window is open. */
    private final Map<Integer, Integer> fabrics = new TreeMap<>();
    private int fabricTableVersion = 1;
    private boolean commissioningWindow;

    private void matterModule(JsonObject lock) {
        if (!lock.has("matterModule")) {
            return;
        }
        matter = lock.getAsJsonObject("matterModule");
        if (matter.has("fabrics")) {
            for (JsonElement f : matter.getAsJsonArray("fabrics")) {
                fabrics.put(f.getAsJsonObject().get("fabricIndex").getAsInt(), f.getAsJsonObject().get("vendorId").getAsInt());
            }
        }
    }

    /** The module's fabrics (fabric index -> vendor id). */
    public synchronized Map<Integer, Integer> fabrics() {
        return new TreeMap<>(fabrics);
    }

    private void matterStatus(int action, Link link) {
        if (action == 1) {
            commissioningWindow = true;
        } else if (action == 2) {
            commissioningWindow = false;
            fabrics.clear();
            fabricTableVersion++;
        }
        byte[] r = new byte[16];
        r[0] = (byte) RESPONSE;
        r[1] = 0x4b;
        r[4] = MATTER_MODULE;
        r[5] = (byte) (fabrics.isEmpty() ? 2 : 1);
        r[8] = (byte) (commissioningWindow ? 1 : 0);
        link.send(false, transform(toAppDefault, r));
    }

    private void matterFrame(byte[] f, int sub, byte[] r) {
        int field = f[5] & 0xFF;
        r[5] = (byte) field;
        if (matter == null) {
            r[15] = NOT_SUPPORTED;
        } else if (sub == 1 && field <= 1) {
            ByteBuffer.wrap(r, 6, 4).putInt(field == 0 ? matter.get("passcode").getAsInt() : matter.get("discriminator").getAsInt() << 16);
        } else if (sub == 1 && (field >= 2 && field <= 5 || field >= 13 && field <= 16)) {
            byte[] text = (field <= 5 ? onboardingPayload() : matter.get("uniqueId").getAsString()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            int from = 9 * (field <= 5 ? field - 2 : field - 13);
            System.arraycopy(text, Math.min(from, text.length), r, 6, Math.max(0, Math.min(9, text.length - from)));
            if (from + 9 >= text.length) {
                r[15] = LAST_PIECE;
            }
        } else if (sub == 2 && field == 0) {
            r[6] = (byte) fabrics.size();
            put(r, 3, fabricTableVersion, 4);
        } else if (sub == 2 && field == 1) {
            int n = f[6] & 0xFF;
            List<Integer> indices = new ArrayList<>(fabrics.keySet());
            r[6] = (byte) n;
            if (n < indices.size()) {
                r[7] = (byte) (int) indices.get(n);
                put(r, 4, fabrics.get(indices.get(n)), 2);
            } else {
                r[15] = ERR_OUT_OF_RANGE;
            }
        } else if (sub == 3) {
            // [5] the fabric's index, [6] 1 to keep the lock's users (they stay here either way)
            r[5] = (byte) (fabrics.remove(field) != null ? 0 : 1);
            r[6] = (byte) field;
            if (r[5] == 0) {
                fabricTableVersion++;
                operations.add("Matter fabric removed " + field);
            }
        } else {
            r[15] = NOT_SUPPORTED;
        }
    }

    /**
     * The module's onboarding payload as its QR code gives it (Matter's setup payload): version 0, vendor id, product
     * id, standard commissioning flow, discovery by Bluetooth, discriminator and passcode packed from the lowest bit
     * up into 11 bytes, then Base-38 ("MT:", five characters for each three bytes, four for the last two).
     */
    private String onboardingPayload() {
        java.math.BigInteger bits = java.math.BigInteger.valueOf(matter.get("passcode").getAsLong()).shiftLeft(57)
            .or(java.math.BigInteger.valueOf(matter.get("discriminator").getAsLong()).shiftLeft(45))
            .or(java.math.BigInteger.valueOf(2).shiftLeft(37))
            .or(java.math.BigInteger.valueOf(matter.get("productId").getAsLong()).shiftLeft(19))
            .or(java.math.BigInteger.valueOf(matter.get("vendorId").getAsLong()).shiftLeft(3));
        String digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-.";
        StringBuilder s = new StringBuilder("MT:");
        for (int at = 0; at < 11; at += 3) {
            int n = Math.min(3, 11 - at);
            long v = bits.shiftRight(8 * at).and(java.math.BigInteger.ONE.shiftLeft(8 * n).subtract(java.math.BigInteger.ONE)).longValue();
            for (int c = 0; c < (n == 3 ? 5 : n == 2 ? 4 : 2); c++, v /= 38) {
                s.append(digits.charAt((int) (v % 38)));
            }
        }
        return s.toString();
    }
    // ---- end of the Matter module side ----

    // ---- packets and keys ----

    /** The text of a zero-ended field. */
    private static String cString(byte[] b, int from, int max) {
        int n = 0;
        while (n < max && b[from + n] != 0) {
            n++;
        }
        return new String(b, from, n, java.nio.charset.StandardCharsets.UTF_8);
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
        put32(r, 2, rand1);
        put32(r, 6, rand2);
        r[10] = (byte) slot;
        r[16] = checksum(r);
        return r;
    }

    private void setKey(byte[] key) throws GeneralSecurityException {
        fromAppDefault = cipher(Cipher.DECRYPT_MODE, key);
        toAppDefault = cipher(Cipher.ENCRYPT_MODE, key);
        fromAppSecure = cipher(Cipher.DECRYPT_MODE, key);
        toAppSecure = cipher(Cipher.ENCRYPT_MODE, key);
    }

    private void endSession() {
        link = null;
        fromAppDefault = toAppDefault = fromAppSecure = toAppSecure = null;
        authorized = false;
        sessionKey = null;
        keyUpper = keyLower = null;
    }

    private static Cipher cipher(int mode, byte[] key) throws GeneralSecurityException {
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    /** As the app does: the first 16 bytes through the (chained) cipher, the rest as they are. */
    private static byte[] transform(Cipher cipher, byte[] data) {
        byte[] out = data.clone();
        byte[] block = cipher.update(data, 0, 16);
        System.arraycopy(block, 0, out, 0, 16);
        return out;
    }

    private static boolean valid(byte[] p) {
        return checksum(p) == p[16];
    }

    static byte checksum(byte[] p) {
        int sum = 0;
        for (int i = 0; i < p.length; i++) {
            if (i != 16 && i != 17) {
                sum += p[i] & 0xFF;
            }
        }
        return (byte) (0x100 - (sum & 0xFF));
    }

    private static int int32(byte[] p, int at) {
        return ByteBuffer.wrap(p, at, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static void put32(byte[] p, int at, int v) {
        ByteBuffer.wrap(p, at, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(v);
    }

    private static byte[] slice(byte[] p, int at, int n) {
        byte[] s = new byte[n];
        System.arraycopy(p, at, s, 0, n);
        return s;
    }

    /** The entry code of a key-code command: its BCD digits up to the first 0xF nibble. */
    private static String code(byte[] p) {
        StringBuilder s = new StringBuilder();
        for (int i = 2; i < 10; i++) {
            int hi = (p[i] >> 4) & 0xF, lo = p[i] & 0xF;
            if (hi > 9) {
                break;
            }
            s.append(hi);
            if (lo > 9) {
                break;
            }
            s.append(lo);
        }
        return s.toString();
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    // The codec's parameter table (lockcomm.c PARAM_NAMES), code = index + 1.
    private static final String[] PARAM_NAMES = {
        "RELOCK_SEC", "ORIENTATION", "BLE_INACTIVITY_TIMEOUT", "ZERO_ANGLE_REFERENCE", "UNLOCKED_ANGLE",
        "UNLATCHED_ANGLE", "LOCKED_ANGLE", "STALL_POSITION_CCW", "STALL_POSITION_CW",
        "TARGET_POSITION_CCW", "TARGET_POSITION_CW", "MOTOR_CW_EXTENT", "MOTOR_CCW_EXTENT",
        "HOMEKIT_PAIRING_STATE", "LATCH_SUPPORTED", "DPS_SENSOR", "LATCH_PULL_TIME",
        "HOMEKIT_ADVT_ENABLED", "AUDIO_ENABLED", "SHABBAT_MODE_ENABLED", "ZWAVE_ENABLED",
        "ENABLE_KEY_UNLOCK", "ENABLE_KEY_BACKLIGHT", "ENABLE_KEY_ONE_TOUCH", "KPD_PINH", "KPD_PINL",
    };

    private static int paramCode(String name) {
        for (int i = 0; i < PARAM_NAMES.length; i++) {
            if (PARAM_NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        throw new IllegalArgumentException("no such lock parameter: " + name);
    }
}
