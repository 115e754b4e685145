package com.bradalia.ble2.exceptions;

/**
 * A message exchanged with the device was missing, malformed or reported an error.
 */
public class BluetoothMessagingException extends BluetoothException {

    public BluetoothMessagingException(String format, Object... args) {
        super(format, args);
    }

    public BluetoothMessagingException(Throwable cause) {
        super(cause);
    }
}
