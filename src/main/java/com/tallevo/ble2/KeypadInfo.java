/*
 * Holds what is known about one keypad: its id, key, Bluetooth address and firmware version. It
 * reports itself as a Keypad PeripheralInfo with the keypad id as its peripheral id, which is what
 * PeripheralInfoCache.getKeypadInfo checks before casting.
 */
package com.tallevo.ble2;

import android.bluetooth.BluetoothAdapter;

import java.util.Locale;

import unnamed.Logger2;
import unnamed.LoggerFactory4;

public class KeypadInfo implements PeripheralInfo {
    public static final Logger2 LOG = LoggerFactory4.getLogger(KeypadInfo.class);

    public final String keypadId;
    public byte[] key;
    public String bluetoothAddress;
    public String firmwareVersion;

    public KeypadInfo(String keypadId) {
        // Upper-cased with Locale.ROOT so the id matches the cache's upper-cased keys; a null id
        // throws NullPointerException.
        this.keypadId = keypadId.toUpperCase(Locale.ROOT);
    }

    public byte[] getKey() {
        return key;
    }

    @Override
    public String getPeripheralId() {
        return getKeypadId();
    }

    @Override
    public Type getType() {
        return Type.Keypad;
    }

    public String getKeypadId() {
        return keypadId;
    }

    /**
     * Null or empty clears the address. An address that fails checkBluetoothAddress only draws a
     * warning and is still stored. Example: "aa:bb:cc:dd:ee:ff" is stored as "AA:BB:CC:DD:EE:FF",
     * and setting it again logs no change.
     */
    public void setBluetoothAddress(String newBluetoothAddress) {
        if (newBluetoothAddress == null || newBluetoothAddress.isEmpty()) {
            LOG.warn("Setting Bluetooth address to be null for keypad {}", keypadId);
            this.bluetoothAddress = null;
            return;
        }
        if (!BluetoothAdapter.checkBluetoothAddress(newBluetoothAddress)) {
            LOG.warn("Bluetooth address '{}' appears to be incorrect. It might not work", newBluetoothAddress);
        }
        final String newBluetoothAddressUC = newBluetoothAddress.toUpperCase(Locale.ROOT);
        if (!newBluetoothAddressUC.equals(this.bluetoothAddress)) {
            LOG.info("Changing the Bluetooth address for keypad {} from oldAddress = '{}' to newAddress = '{}'", keypadId, this.bluetoothAddress, newBluetoothAddress.toUpperCase(Locale.ROOT));
        }
        this.bluetoothAddress = newBluetoothAddressUC;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
        LOG.debug("Keypad {} is running firmware version {}", keypadId, firmwareVersion);
    }


}
