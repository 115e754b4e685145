package com.bradalia.ble2.exceptions;

/**
 * The keypad gave up waiting for a finger while enrolling a fingerprint.
 */
public class AddFingerprintTimeoutException extends BluetoothException {

    public AddFingerprintTimeoutException() {
        super("Timed out adding a fingerprint");
    }
}
