/*
 * Declares the hooks a subclass must implement for the native keypad code: four AES-128
 * operations, BLE characteristic writes that return AslError, an int-returning ak_hal_trng, and
 * void notifications. Subclasses supply every abstract method, while the two native methods manage
 * callback pointers on the native side.
 */
package com.bradalia.ble2.proto.keypad;

import java.nio.ByteBuffer;

import unnamed.Logger4;
import unnamed.LoggerProvider;

@SuppressWarnings({"checkstyle:MethodName", "checkstyle:LineLength", "checkstyle:LocalVariableName", "checkstyle:ParameterName"})
public abstract class KeypadHAL {

    private static final Logger4 LOG = LoggerProvider.getLogger(KeypadHAL.class);

    public native void initCallbackPointers();
    public native void cleanupCallbackPointers();

    // The four AES hooks share one shape: a buffer, a key buffer and an input buffer, with the
    // outcome reported as an AslError.
    public abstract KeypadConstants.AslError asl_hal_aes128_ecb_decrypt(ByteBuffer buffer, ByteBuffer ecbKey, ByteBuffer input);

    public abstract KeypadConstants.AslError asl_hal_aes128_ecb_encrypt(ByteBuffer buffer, ByteBuffer ecbKey, ByteBuffer input);

    public abstract KeypadConstants.AslError asl_hal_aes128_cbc_encrypt(ByteBuffer buffer, ByteBuffer ecbKey, ByteBuffer input);

    public abstract KeypadConstants.AslError asl_hal_aes128_cbc_decrypt(ByteBuffer buffer, ByteBuffer ecbKey, ByteBuffer input);

    public abstract int ak_hal_trng();

    public abstract KeypadConstants.AslError ak_hal_write_char(ByteBuffer packet);

    public abstract KeypadConstants.AslError ak_hal_write_ota_command_char(ByteBuffer buffer);

    public abstract KeypadConstants.AslError ak_hal_write_ota_data_char(ByteBuffer buffer);

    // These void hooks take no arguments and return nothing, so an implementation has no way to
    // report failure back through them.
    public abstract void ak_hal_terminate_connection();

    public abstract void ak_hal_keypad_handshake_key_set();

    public abstract void ak_hal_lock_handshake_key_set();

    public abstract void ak_hal_lock_uuid_set();

    public abstract void ak_hal_configuration_complete();
}
