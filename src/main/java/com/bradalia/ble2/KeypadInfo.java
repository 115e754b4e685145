/*
 * Holds a keypad's identity, Bluetooth address, firmware version and hex-decoded handshake keys,
 * and round-trips them through JSON for the peripheral cache. The JSON constructor reads each
 * field and routes the address through setBluetoothAddress, so a stored address is either
 * uppercase or null. toJson writes the same keys back and leaves out any key whose value is null.
 * Both constructors uppercase the serial number, and it serves as the peripheral id the cache
 * uses.
 */
package com.bradalia.ble2;

import android.bluetooth.BluetoothAdapter;

import org.json.JSONException;

import unnamed.HexEncoding;
import org.json.JSONObject;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class KeypadInfo implements PeripheralInfo {
    public static final Logger4 LOGGER = LoggerProvider.getLogger(KeypadInfo.class);
    public String bluetoothAddress;
    public String firmwareVersion;
    public String serialNumber;
    public byte[] handshakeKey;

    public String lockId;
    public byte[] lockHandshakeKey;

    /**
     * Normalizes the address. Null or empty clears it; otherwise it is uppercased and stored even
     * when the platform format check fails, since that check only logs a warning. For example,
     * "aa:bb:cc:dd:ee:ff" is stored as "AA:BB:CC:DD:EE:FF", and a change is logged only when it
     * differs from the previous uppercased value.
     */
    @Override
    public void setBluetoothAddress(String bluetoothAddress) {
        if (bluetoothAddress == null || bluetoothAddress.isEmpty()) {
            LOGGER.warn("Setting Bluetooth address to be null for keypad {}", serialNumber);
            this.bluetoothAddress = null;
        } else {
            if (!BluetoothAdapter.checkBluetoothAddress(bluetoothAddress)) {
                LOGGER.warn("Bluetooth address '{}' appears to be incorrect. It might not work", bluetoothAddress);
            }
            String newAddress = bluetoothAddress.toUpperCase();
            if (!newAddress.equals(this.bluetoothAddress)) {
                LOGGER.info("Changing the Bluetooth address for keypad {} from oldAddress = '{}' to newAddress = '{}'",
                        serialNumber, this.bluetoothAddress, bluetoothAddress.toUpperCase());
            }
            this.bluetoothAddress = newAddress;
        }
    }

    public KeypadInfo(JSONObject json) throws JSONException {
        // getString throws JSONException when serialNumber is absent, so a record without it fails
        // to load; the other keys use optString and default to an empty string.
        serialNumber = json.getString("serialNumber").toUpperCase();
        // Passed through setBluetoothAddress, so this value is uppercased and turned into null
        // when empty.
        setBluetoothAddress(json.optString("bluetoothAddress"));
        // An absent or empty handshakeKey leaves the key null, which toJson then omits, so the
        // field survives a save and load unchanged.
        String handshakeKeyString = json.optString("handshakeKey");
        if (!handshakeKeyString.isEmpty()) {
            handshakeKey = HexEncoding.decode(handshakeKeyString);
        } else {
            handshakeKey = null;
        }

        // optString yields "" for a missing lockId, so a loaded keypad has an empty, not null,
        // lock id.
        lockId = json.optString("lockId");
        String lockHandshakeKeyString = json.optString("lockHandshakeKey");
        if (!lockHandshakeKeyString.isEmpty()) {
            lockHandshakeKey = HexEncoding.decode(lockHandshakeKeyString);
        } else {
            lockHandshakeKey = null;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("serialNumber", serialNumber);
        json.put("bluetoothAddress", bluetoothAddress);
        // Keys are written as hex only when present. bluetoothAddress and lockId are put directly,
        // and JSONObject.put with a null value removes the key, so a null address is left out as
        // well.
        if (handshakeKey != null) {
            json.put("handshakeKey", HexEncoding.encode(handshakeKey));
        }
        json.put("lockId", lockId);
        if (lockHandshakeKey != null) {
            json.put("lockHandshakeKey", HexEncoding.encode(lockHandshakeKey));
        }
        return json;
    }

    public KeypadInfo(String serialNumber) {
        this.serialNumber = serialNumber.toUpperCase();
    }

    public void updateFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        LOGGER.debug("Keypad {} is running firmware version {}", serialNumber, firmwareVersion);
    }

    /**
     * Only hashes of the old and new keys are logged, not the key bytes themselves.
     */
    public void setHandshakeKey(byte[] newKey) {
        LOGGER.trace("Changing handshake key for keypad {} from {} to {}",
                serialNumber, AugustEncryption.keyHash(handshakeKey), AugustEncryption.keyHash(newKey));
        handshakeKey = newKey;
    }

    @Override
    public PeripheralType getPeripheralType() {
        return PeripheralType.Keypad;
    }

    @Override
    public String getPeripheralId() {
        // The serial number is the id under which PeripheralInfoCache stores and looks up this
        // keypad.
        return getSerialNumber();
    }

    @Override
    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public byte[] getHandshakeKey() {
        return handshakeKey;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
