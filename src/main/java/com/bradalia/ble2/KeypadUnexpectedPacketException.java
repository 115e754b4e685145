package com.bradalia.ble2;

import com.bradalia.ble2.exceptions.BluetoothMessagingException;

/**
 * The keypad state machine reported a packet it did not expect (ASL_ERR_UNEXPECTED_PACKET);
 * KeypadConnection fails the pending command with it.
 */
public class KeypadUnexpectedPacketException extends BluetoothMessagingException {

    public KeypadUnexpectedPacketException(String message) {
        super(message);
    }
}
