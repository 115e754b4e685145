/*
 * Declares a native OTA state machine that ak_ota_init sets up from a state buffer and a device
 * buffer, ak_ota_step advances with events, and getAkOtaState reads back. OtaBuffers holds two
 * buffers, the same count ak_ota_init takes.
 */
package com.bradalia.ble2.proto.keypad;

import java.nio.ByteBuffer;

import unnamed.Logger4;
import unnamed.LoggerProvider;

@SuppressWarnings({"checkstyle:MethodCount", "checkstyle:MethodName", "checkstyle:LineLength", "checkstyle:LocalVariableName", "checkstyle:ParameterName"})
public class KeypadOTA {

    public static final Logger4 log = LoggerProvider.getLogger(KeypadOTA.class);

    public static class OtaBuffers {
        public ByteBuffer bufferOne;
        public ByteBuffer bufferTwo;
    }

    public static native KeypadConstants.AslError ak_ota_init(ByteBuffer buffer, ByteBuffer deviceBuffer);
    public static native KeypadConstants.AslError ak_ota_step(ByteBuffer buffer, KeypadConstants.AslEvent event, ByteBuffer data);
    public static native KeypadConstants.AkOtaState getAkOtaState(ByteBuffer buffer);
}
