/*
 * Declares the native side of a keypad central state machine: asl_state_machine_init sets up its
 * state in caller-owned buffers, ak_central_step advances it with events, and getAkState reads the
 * current state back from the same buffer. Every native method reports through a
 * KeypadConstants.AslError except getAkState. StateBuffers groups four buffers, the same number
 * asl_state_machine_init takes, and HandshakeKeys splits one buffer into three keys.
 */
package com.bradalia.ble2.proto.keypad;

import java.nio.ByteBuffer;

import unnamed.Logger4;
import unnamed.LoggerProvider;

@SuppressWarnings({"checkstyle:MethodCount", "checkstyle:MethodName", "checkstyle:LineLength", "checkstyle:LocalVariableName", "checkstyle:ParameterName"})
public class KeypadCentral {
    public static final Logger4 log = LoggerProvider.getLogger(KeypadCentral.class);

    public static class StateBuffers {
        public ByteBuffer bufferOne;
        public ByteBuffer bufferTwo;
        public ByteBuffer bufferThree;
        public ByteBuffer bufferFour;
    }

    public static class HandshakeKeys {
        public byte[] keyOne;
        public byte[] keyTwo;
        public byte[] keyThree;

        /**
         * Reads the three keys back to back from the buffer's current position, advancing it by
         * three key sizes. If sizeof_asl_key() returned 16, keyOne, keyTwo and keyThree would take
         * bytes 0-15, 16-31 and 32-47 of a buffer at position 0. Fewer remaining bytes make
         * ByteBuffer.get throw BufferUnderflowException.
         */
        public HandshakeKeys(ByteBuffer buffer) {
            keyOne = new byte[KeypadConstants.sizeof_asl_key()];
            buffer.get(keyOne);
            keyTwo = new byte[KeypadConstants.sizeof_asl_key()];
            buffer.get(keyTwo);
            keyThree = new byte[KeypadConstants.sizeof_asl_key()];
            buffer.get(keyThree);
        }
    }

    public static native KeypadConstants.AslError asl_state_machine_init(ByteBuffer buffer, ByteBuffer expirationTimer, ByteBuffer akTimers, ByteBuffer pinExpirationTimer);
    public static native KeypadConstants.AslError ak_central_step(ByteBuffer buffer, KeypadConstants.AslEvent event, ByteBuffer data);
    public static native KeypadConstants.AslError ak_central_nop(ByteBuffer deviceBuffer);
    public static native KeypadConstants.AslError ak_central_set_params(ByteBuffer deviceBuffer, KeypadConstants.AkParam index, int value);
    public static native KeypadConstants.AslError ak_state_command_parse_packet(ByteBuffer deviceBuffer, ByteBuffer value, ByteBuffer commandStatus);
    public static native KeypadConstants.AslError ak_central_queue_hangup(ByteBuffer deviceBuffer);
    public static native KeypadConstants.AkState getAkState(ByteBuffer buffer);
    public static native KeypadConstants.AslError ak_central_set_fingerprint(ByteBuffer deviceBuffer, KeypadConstants.AkParam index, int value, long fingerprint);
    public static native KeypadConstants.AslError ak_central_set_lock_handshake_key(ByteBuffer buffer, ByteBuffer value);
    public static native KeypadConstants.AslError ak_central_set_keypad_handshake_key(ByteBuffer buffer, ByteBuffer value);
    public static native KeypadConstants.AslError ak_central_set_lock_uuid(ByteBuffer buffer, ByteBuffer value);
}
