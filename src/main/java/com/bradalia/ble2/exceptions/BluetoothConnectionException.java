package com.bradalia.ble2.exceptions;

/**
 * The Bluetooth connection was not in a state that allows the operation, or the link failed.
 */
public class BluetoothConnectionException extends BluetoothException {

    public BluetoothConnectionException(String format, Object... args) {
        super(format, args);
    }
}
