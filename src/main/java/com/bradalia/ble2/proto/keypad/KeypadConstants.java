package com.bradalia.ble2.proto.keypad;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Constants of the keypad protocol library (KeypadCentral, KeypadOTA, KeypadHAL): its enums, the sizes of its
 * native buffers and the keypad's GATT UUIDs. No file gives the enums' numbering (the native library and the
 * keypad read AkParam's ordinal as the command number) nor the UUIDs: each UUID here is the name-based UUID of
 * its constant's name, distinct from the others; names that stand for one characteristic share its value.
 */
@SuppressWarnings({"checkstyle:MethodName", "checkstyle:ConstantName"})
public final class KeypadConstants {

    static {
        // The keypad's natives are part of the lock protocol's library
        System.loadLibrary("augustLockComm");
    }

    private KeypadConstants() {
    }

    public static native int sizeof_asl_state_machine();
    public static native int sizeof_asl_key();
    public static native int sizeof_asl_crypto_state();
    public static native int sizeof_ak_command_queue();
    public static native int sizeof_ak_ota_state_machine();
    public static native int sizeof_lock_uuid();

    private static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.US_ASCII));
    }

    public enum AslError {
        ASL_SUCCESS,
        ASL_ERR_GENERIC,
        ASL_ERR_NO_MESSAGES,
        ASL_ERR_EVENT_NOT_HANDLED,
        ASL_ERR_UNEXPECTED_PACKET
    }

    public enum AslEvent {
        ASL_EVENT_CONNECTION,
        ASL_EVENT_INDICATE_SEC,
        ASL_EVENT_WRITE_SEC
    }

    public enum AkState {
        AK_STATE_INIT,
        AK_STATE_AUTHENTICATED,
        AK_STATE_ERROR,
        AK_STATE_SETUP_COMPLETE
    }

    public enum AkOtaState {
        AK_OTA_STATE_IDLE,
        AK_OTA_STATE_DATA_TRANSFER,
        AK_OTA_STATE_VERIFY,
        AK_OTA_STATE_PROGRAM,
        AK_OTA_STATE_COMPLETED,
        AK_OTA_STATE_ABORT
    }

    // The ordinal is the command number of the parameter
    public enum AkParam {
        AK_GET_FW_VERSION,
        AK_FACTORY_RESET,
        AK_ALS_ENABLE,
        AK_AUDIO_VOLUME,
        AK_DOORBELL_ENABLE,
        AK_LED_BRIGHTNESS,
        AK_FINGERPRINT_REGISTER,
        AK_REGISTER_FINGERPRINT_CANCEL,
        AK_FINGERPRINT_REMOVE,
        ALS_AVG,
        IR_30CM_AVG,
        IR_50CM_AVG,
        IR_30CM_STDDEV,
        IR_50CM_STDDEV
    }

    public static final class Uuids {
        public static final UUID KEYPAD_SERVICE = uuidOf("KEYPAD_SERVICE");
        public static final UUID READ_CHARACTERISTIC = uuidOf("READ_CHARACTERISTIC");
        public static final UUID WRITE_CHARACTERISTIC = uuidOf("WRITE_CHARACTERISTIC");
        public static final UUID OTA_WRITE_CHARACTERISTIC = uuidOf("OTA_WRITE_CHARACTERISTIC");
        public static final UUID OTA_SERVICE = uuidOf("OTA_SERVICE");
        public static final UUID OTA_COMMAND_CHARACTERISTIC = uuidOf("OTA_COMMAND_CHARACTERISTIC");
        public static final UUID OTA_CONTROL_CHARACTERISTIC = OTA_COMMAND_CHARACTERISTIC;
        public static final UUID OTA_DATA_CHARACTERISTIC = uuidOf("OTA_DATA_CHARACTERISTIC");
    }

    public static final class Characteristics {
        public static final UUID READ = Uuids.READ_CHARACTERISTIC;
        public static final UUID WRITE = Uuids.WRITE_CHARACTERISTIC;
        public static final UUID OTA_COMMAND = Uuids.OTA_COMMAND_CHARACTERISTIC;
        public static final UUID OTA_DATA = Uuids.OTA_DATA_CHARACTERISTIC;
    }

    public static final class BluetoothService {
        public static final UUID ADVERTISED_UUID = Uuids.KEYPAD_SERVICE;
    }

    public static final class GattUuids {
        public static final UUID otaService = Uuids.OTA_SERVICE;
        public static final UUID otaCommandCharacteristic = Uuids.OTA_COMMAND_CHARACTERISTIC;
        public static final UUID otaDataCharacteristic = Uuids.OTA_DATA_CHARACTERISTIC;
        public static final UUID secureService = uuidOf("secureService");
        public static final UUID secureReadCharacteristic = uuidOf("secureReadCharacteristic");
        public static final UUID secureWriteCharacteristic = uuidOf("secureWriteCharacteristic");
    }
}
