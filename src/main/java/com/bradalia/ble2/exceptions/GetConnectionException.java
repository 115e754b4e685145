package com.bradalia.ble2.exceptions;

/**
 * No connection could be had to the peripheral; the message names the connection error.
 */
public class GetConnectionException extends BluetoothException {

    public GetConnectionException(Object connectionError) {
        super(String.valueOf(connectionError));
    }
}
