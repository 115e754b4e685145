/*
 * Common contract for cached peripherals: a type, an id used as the cache key, a Bluetooth address
 * and JSON serialization.
 */
package com.bradalia.ble2;

import org.json.JSONException;

import org.json.JSONObject;

public interface PeripheralInfo {
    enum PeripheralType {
        Lock,
        Keypad,
        AlarmHub,
    }

    PeripheralType getPeripheralType();
    String getPeripheralId();
    void setBluetoothAddress(String newBluetoothAddress);
    String getBluetoothAddress();

    JSONObject toJson() throws JSONException;
}
