package com.bradalia.ble2.exceptions;

import java.util.Locale;

/**
 * A Bluetooth operation failed. The message may be a format string with its arguments, as with
 * String.format.
 */
public class BluetoothException extends Exception {

    public BluetoothException(String format, Object... args) {
        super(args.length == 0 ? format : String.format(Locale.US, format, args));
    }

    public BluetoothException(Throwable cause) {
        super(cause);
    }
}
