package com.bradalia.ble2.exceptions;

/**
 * The device did not answer in time.
 */
public class BluetoothTimeoutException extends BluetoothException {

    public BluetoothTimeoutException(String format, Object... args) {
        super(format, args);
    }
}
