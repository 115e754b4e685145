package com.bradalia.ble2;

import org.json.JSONException;

import org.json.JSONObject;
import unnamed.BluetoothCapabilities;
import unnamed.HexEncoding;
import unnamed.Logger4;
import unnamed.LoggerProvider;

/**
 * What the app keeps about a lock's Bluetooth peripheral between connections: its address, serial
 * number, firmware version and the offline handshake key with the slot it sits in on the lock.
 * PeripheralInfoCache stores it as JSON under the lock id.
 */
public class LockPeripheralInfo implements PeripheralInfo {
    public static final Logger4 LOGGER = LoggerProvider.getLogger(LockPeripheralInfo.class);

    /**
     * The lock models a lock's "Type" names (the server's and LockData's integer type). No file
     * gives the model codes: the code is the constant's position, and an unknown code reads as
     * Unknown.
     */
    public enum LockKeys {
        Unknown,
        Callisto,
        Europa,
        UnityGen1,
        Helios,
        Titan,
        Terra;

        public int getIntType() {
            return ordinal();
        }

        public static LockKeys valueOf(int intType) {
            LockKeys[] keys = values();
            return intType >= 0 && intType < keys.length ? keys[intType] : Unknown;
        }
    }

    public String lockId;
    public String bluetoothAddress;
    public String serialNumber;
    public String firmwareVersion;
    public byte[] handshakeKey;
    public int handshakeSlot;

    public LockPeripheralInfo(String lockId) {
        this.lockId = lockId.toUpperCase();
    }

    public LockPeripheralInfo(JSONObject json) throws JSONException {
        lockId = json.getString("lockId").toUpperCase();
        bluetoothAddress = json.optString("bluetoothAddress");
        serialNumber = json.optString("serialNumber");
        firmwareVersion = json.optString("firmwareVersion");
        String handshakeKeyString = json.optString("handshakeKey");
        handshakeKey = handshakeKeyString.isEmpty() ? null : HexEncoding.decode(handshakeKeyString);
        handshakeSlot = json.optInt("handshakeSlot");
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("lockId", lockId);
        json.put("bluetoothAddress", bluetoothAddress);
        json.put("serialNumber", serialNumber);
        json.put("firmwareVersion", firmwareVersion);
        if (handshakeKey != null) {
            json.put("handshakeKey", HexEncoding.encode(handshakeKey));
        }
        json.put("handshakeSlot", handshakeSlot);
        return json;
    }

    public String getLockId() {
        return lockId;
    }

    @Override
    public String getPeripheralId() {
        return lockId;
    }

    @Override
    public PeripheralType getPeripheralType() {
        return PeripheralType.Lock;
    }

    @Override
    public void setBluetoothAddress(String newBluetoothAddress) {
        bluetoothAddress = newBluetoothAddress == null || newBluetoothAddress.isEmpty() ? null : newBluetoothAddress.toUpperCase();
    }

    @Override
    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void updateFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        LOGGER.debug("Lock {} is running firmware version {}", lockId, firmwareVersion);
    }

    public byte[] getHandshakeKey() {
        return handshakeKey;
    }

    public int getHandshakeSlot() {
        return handshakeSlot;
    }

    /**
     * Brings the agent of a live connection to this lock up to the lock's model type and Bluetooth
     * capabilities as the app knows them now (Lock.updateOfflineKeys takes the manager's current
     * agent, built with the options of the connection that opened it), and stores this record, as
     * the connection read it (firmware version, serial number), in the PeripheralInfoCache.
     */
    public void updateFromConnection(LockBleAgent agent, LockKeys type, BluetoothCapabilities capabilities) {
        agent.callbacks = type;
        agent.capabilities = capabilities;
        agent.supportsExtendedTimeout = capabilities.supportsExtendedTimeout();
        LOGGER.debug("Lock {} ({}) connected with firmware version {}", lockId, type, firmwareVersion);
        PeripheralInfoCache.getInstance3().putPeripheralInfo(this);
    }

    /**
     * After a firmware flash, once the lock is connected again (EuropaFirmwareUpdateTask): the same
     * refresh as updateFromConnection, with the options the update connects with.
     */
    public void flash(LockBleAgent agent, LockKeys type, BluetoothCapabilities capabilities) {
        updateFromConnection(agent, type, capabilities);
    }

    /** A null key drops the offline handshake, so the next connection uses an online one. */
    public void updateHandshakeKey(byte[] newKey, int slot) {
        LOGGER.trace("Changing handshake key for lock {} from {} to {}",
                lockId, AugustEncryption.keyHash(handshakeKey), AugustEncryption.keyHash(newKey));
        handshakeKey = newKey;
        handshakeSlot = slot;
    }
}
