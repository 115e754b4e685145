package com.bradalia.ble2.exceptions;

/**
 * The server request that a secure Bluetooth handshake needs failed.
 */
public class BackendServerException extends Exception {

    public BackendServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
