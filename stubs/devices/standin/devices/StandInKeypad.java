/*
 * Stand-in of a keypad (a device that can't be had here), for tests: the keypad's own side of the
 * keypad protocol, in the packet format of the stand-in codec (stubs/native/keypad.c, its header).
 * It is made from the keypad's record in the web API stand-in's data ("keypadStock": serial, MAC
 * address, firmware, the handshake key it was made with), answers the handshake with that key (AES,
 * the session key made of both sides' random numbers), and keeps its state as the commands change it:
 * the lock it is set up with (lock id, the lock's handshake key), its own handshake key, parameters,
 * fingerprints (slot -> key code) and firmware (an image sent over OTA replaces it once verified and
 * programmed). KeypadRadio puts it on the air under Robolectric.
 */
package standin.devices;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInKeypad {
    // The codec's kinds, opcodes and AkParam ordinals (keypad.c).
    private static final int HANDSHAKE = 0xC1, COMMAND = 0xEE, RESPONSE = 0xBB, NOTE = 0xAA;
    private static final int OP_NOP = 1, OP_PARAM = 2, OP_LOCK_UUID_HI = 3, OP_LOCK_UUID_LO = 4, OP_LOCK_KEY_HI = 5,
        OP_LOCK_KEY_LO = 6, OP_KEYPAD_KEY_HI = 7, OP_KEYPAD_KEY_LO = 8, OP_HANGUP = 9;
    private static final int OP_HELLO = 0x81, OP_HELLO_REPLY = 0x82, OP_CONFIRM = 0x83, OP_CONFIRM_REPLY = 0x84;
    private static final int NOTE_FINGERPRINT = 0x29;
    private static final int OTA_START = 1, OTA_DATA = 2, OTA_VERIFY = 3, OTA_PROGRAM = 4;
    private static final int P_GET_FW_VERSION = 0, P_FACTORY_RESET = 1, P_FINGERPRINT_REGISTER = 6,
        P_REGISTER_FINGERPRINT_CANCEL = 7, P_FINGERPRINT_REMOVE = 8;

    /** Where the keypad's answers go: the read characteristic, or the OTA characteristics. */
    public interface Link {
        void send(byte[] packet);

        void sendOta(byte[] packet);

        /** Runs an answer a moment later, on the radio's thread (a fingerprint being read). */
        void later(Runnable answer, long millis);

        /** Ends the connection, after what was sent (the end of a setup). */
        void hangUp();
    }

    public final String serial;
    public final String mac;
    private String firmware;
    private byte[] handshakeKey;
    private String lockId;
    private byte[] lockKey;
    private boolean setUp;
    private final Map<Integer, Integer> params = new TreeMap<>();
    private final Map<Integer, String> fingerprints = new TreeMap<>();
    private final List<String> operations = new ArrayList<>();
    private final byte[] half = new byte[16];
    private final SecureRandom random = new SecureRandom();
    private Cipher in, out;
    private boolean authorized;
    private byte[] rand2;
    private ByteBuffer image;
    private int imageSize;

    private StandInKeypad(String serial, String mac, String firmware, byte[] handshakeKey) {
        this.serial = serial;
        this.mac = mac;
        this.firmware = firmware;
        this.handshakeKey = handshakeKey;
    }

    /** The keypad of a "keypadStock" record: serialNumber, macAddress, firmware, handshakeKey (32 hex digits). */
    public static StandInKeypad fromRecord(JsonObject record) {
        return new StandInKeypad(record.get("serialNumber").getAsString(), record.get("macAddress").getAsString(),
            record.get("firmware").getAsString(), HexFormat.of().parseHex(record.get("handshakeKey").getAsString()));
    }

    public synchronized String firmware() {
        return firmware;
    }

    /** The lock the keypad was set up with (its id, upper-case hex), or null. */
    public synchronized String lockId() {
        return lockId;
    }

    public synchronized String lockKey() {
        return lockKey == null ? null : HexFormat.of().withUpperCase().formatHex(lockKey);
    }

    public synchronized String handshakeKey() {
        return HexFormat.of().withUpperCase().formatHex(handshakeKey);
    }

    public synchronized boolean isSetUp() {
        return setUp;
    }

    public synchronized Map<Integer, Integer> params() {
        return new TreeMap<>(params);
    }

    public synchronized Map<Integer, String> fingerprints() {
        return new TreeMap<>(fingerprints);
    }

    /** What the keypad was asked to do, in order ("HELLO", "PARAM 0", "LOCK_UUID", "HANGUP", ...). */
    public synchronized List<String> operations() {
        return new ArrayList<>(operations);
    }

    synchronized void onConnected() {
        authorized = false;
        in = null;
        out = null;
    }

    synchronized boolean isAuthorized() {
        return authorized;
    }

    /** A packet written to the keypad's write characteristic. */
    synchronized void onWrite(byte[] packet, Link link) {
        if (packet == null || packet.length < 18) {
            return;
        }
        try {
            if ((packet[16] & 0xFF) == HANDSHAKE) {
                hello(packet, link);
            } else if ((packet[16] & 0xFF) == COMMAND && in != null) {
                byte[] p = packet.clone();
                in.update(packet, 0, 16, p, 0);
                if (check(p) != (p[17] & 0xFF)) {
                    return;
                }
                command(p, link);
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void hello(byte[] packet, Link link) throws GeneralSecurityException {
        Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding");
        ecb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(handshakeKey, "AES"));
        byte[] p = packet.clone();
        ecb.doFinal(packet, 0, 16, p, 0);
        byte[] reply = new byte[18];
        rand2 = new byte[8];
        random.nextBytes(rand2);
        reply[0] = (byte) OP_HELLO_REPLY;
        System.arraycopy(rand2, 0, reply, 2, 8);
        // a HELLO under another key reads as noise; the answer then doesn't echo the app's number
        boolean ours = check(p) == (p[17] & 0xFF) && (p[0] & 0xFF) == OP_HELLO;
        operations.add(ours ? "HELLO" : "HELLO with another key");
        if (ours) {
            System.arraycopy(p, 2, reply, 10, 4);
            byte[] key = new byte[16], appIv = new byte[16], keypadIv = new byte[16];
            System.arraycopy(p, 2, key, 0, 8);
            System.arraycopy(rand2, 0, key, 8, 8);
            System.arraycopy(rand2, 0, appIv, 0, 8);
            System.arraycopy(p, 2, appIv, 8, 8);
            for (int i = 0; i < 16; i++) {
                keypadIv[i] = (byte) ~key[i];
            }
            in = Cipher.getInstance("AES/CBC/NoPadding");
            in.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(appIv));
            out = Cipher.getInstance("AES/CBC/NoPadding");
            out.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(keypadIv));
        }
        reply[16] = (byte) HANDSHAKE;
        reply[17] = (byte) check(reply);
        ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(handshakeKey, "AES"));
        ecb.doFinal(reply, 0, 16, reply, 0);
        link.send(reply);
    }

    private void command(byte[] p, Link link) throws GeneralSecurityException {
        int op = p[0] & 0xFF;
        int param = p[1] & 0xFF;
        int value = ByteBuffer.wrap(p, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (!authorized) {
            if (op == OP_CONFIRM && rand2 != null && ByteBuffer.wrap(p, 2, 8).equals(ByteBuffer.wrap(rand2))) {
                authorized = true;
                operations.add("CONFIRM");
                link.send(seal(RESPONSE, OP_CONFIRM_REPLY, 0, 0, 0, null));
            }
            return;
        }
        int result = 0, answer = value;
        String text = null, keyCode = null;
        switch (op) {
            case OP_NOP:
                operations.add("NOP");
                break;
            case OP_PARAM:
                operations.add("PARAM " + param);
                if (param == P_GET_FW_VERSION) {
                    text = firmware;
                } else if (param == P_FACTORY_RESET) {
                    lockId = null;
                    lockKey = null;
                    setUp = false;
                    params.clear();
                    fingerprints.clear();
                } else if (param == P_FINGERPRINT_REGISTER) {
                    // the finger is read a moment later; the key code names the slot and the enrolment's id
                    long id = ByteBuffer.wrap(p, 6, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
                    keyCode = String.format("%02d%07d", value % 100, Math.floorMod(id, 10_000_000L));
                    fingerprints.put(value, keyCode);
                    result = 1;
                } else if (param == P_REGISTER_FINGERPRINT_CANCEL) {
                    fingerprints.remove(value);
                } else if (param == P_FINGERPRINT_REMOVE) {
                    result = fingerprints.remove(value) == null ? 2 : 0;
                } else {
                    params.put(param, value);
                }
                break;
            case OP_LOCK_UUID_HI:
            case OP_LOCK_KEY_HI:
            case OP_KEYPAD_KEY_HI:
                System.arraycopy(p, 2, half, 0, 8);
                break;
            case OP_LOCK_UUID_LO:
            case OP_LOCK_KEY_LO:
            case OP_KEYPAD_KEY_LO:
                System.arraycopy(p, 2, half, 8, 8);
                if (op == OP_LOCK_UUID_LO) {
                    lockId = HexFormat.of().withUpperCase().formatHex(half);
                    operations.add("LOCK_UUID");
                } else if (op == OP_LOCK_KEY_LO) {
                    lockKey = half.clone();
                    operations.add("LOCK_KEY");
                } else {
                    handshakeKey = half.clone();
                    operations.add("KEYPAD_KEY");
                }
                break;
            case OP_HANGUP:
                setUp = lockId != null && lockKey != null;
                operations.add("HANGUP");
                break;
            default:
                result = 3;
        }
        link.send(seal(RESPONSE, op, param, result, answer, text));
        if (op == OP_HANGUP) {
            link.hangUp();
        }
        if (keyCode != null) {
            // sealed when it leaves: the session cipher runs in the order the packets leave
            String code = keyCode;
            Cipher session = out;
            link.later(() -> note(session, link, param, value, code), 300);
        }
    }

    /** The fingerprint's result, if the connection it was asked on is still the one. */
    private synchronized void note(Cipher session, Link link, int param, int slot, String keyCode) {
        if (out != session) {
            return;
        }
        try {
            link.send(seal(NOTE, NOTE_FINGERPRINT, param, 0, slot, keyCode));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An answer: plain bytes, checksum, then the first 16 bytes through the session cipher. */
    private byte[] seal(int kind, int op, int param, int result, int value, String text) throws GeneralSecurityException {
        byte[] r = new byte[18];
        r[0] = (byte) op;
        r[1] = (byte) param;
        r[2] = (byte) result;
        ByteBuffer.wrap(r, 3, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(value);
        if (text != null) {
            byte[] t = text.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(t, 0, r, 7, Math.min(9, t.length));
        }
        r[16] = (byte) kind;
        r[17] = (byte) check(r);
        out.update(r, 0, 16, r, 0);
        return r;
    }

    /** A packet written to the OTA command or data characteristic (not encrypted). */
    synchronized void onOtaWrite(byte[] p, Link link) {
        if (p == null || p.length < 5 || !authorized) {
            return;
        }
        int op = p[0] & 0xFF;
        int arg = ByteBuffer.wrap(p, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        int result = 0;
        switch (op) {
            case OTA_START:
                imageSize = arg;
                image = ByteBuffer.allocate(Math.max(0, arg));
                operations.add("OTA_START " + arg);
                break;
            case OTA_DATA:
                int n = p[1] & 0xFF;
                if (image == null || n > image.remaining() || n > p.length - 2) {
                    result = 1;
                } else {
                    image.put(p, 2, n);
                }
                break;
            case OTA_VERIFY:
                int sum = 0;
                if (image != null) {
                    for (byte b : image.array()) {
                        sum += b & 0xFF;
                    }
                }
                result = image != null && image.position() == imageSize && sum == arg ? 0 : 1;
                operations.add("OTA_VERIFY " + (result == 0 ? "ok" : "failed"));
                break;
            case OTA_PROGRAM:
                // the image's first line names its version
                String head = new String(image.array(), StandardCharsets.US_ASCII).split("\\R", 2)[0].trim();
                firmware = head.matches("[0-9][0-9A-Za-z.\\-]{0,15}") ? head : firmware;
                operations.add("OTA_PROGRAM " + firmware);
                image = null;
                break;
            default:
                result = 1;
        }
        link.sendOta(new byte[] {(byte) op, (byte) result});
    }

    private static int check(byte[] p) {
        int s = 0;
        for (int i = 0; i < 16; i++) {
            s += p[i] & 0xFF;
        }
        return (0x100 - (s & 0xFF)) & 0xFF;
    }
}
