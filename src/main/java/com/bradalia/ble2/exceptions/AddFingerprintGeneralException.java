package com.bradalia.ble2.exceptions;

/**
 * The keypad reported a failure other than a timeout while enrolling a fingerprint.
 */
public class AddFingerprintGeneralException extends BluetoothException {

    public AddFingerprintGeneralException() {
        super("Failed to add a fingerprint");
    }
}
