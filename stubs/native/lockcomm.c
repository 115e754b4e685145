/*
 * Stand-in of the lock protocol's native library "augustLockComm" (the packet codec that
 * com.bradalia.ble2.proto.AugustLockProtocol declares native). The real library can't be had;
 * this is a small working codec of its own, one consistent packet format worked out from the
 * Java callers, used by the app and by the stand-in lock (stubs/devices) alike.
 *
 * Built by .build/prepare step 5 (gcc -shared -fPIC, JDK include dirs) into
 * target/native/libaugustLockComm.so, which the test runs find on java.library.path.
 *
 * Packet (the app encrypts only the first 16 bytes; bytes 16.. travel as they are):
 *   [0]  kind: 0xEE command (app to lock), 0xBB response, 0xAA acknowledge (lock to app)
 *   [1]  opcode (OP_* below; 0x80.. are the security channel's)
 *   commands:  [2..15] the arguments of the builder
 *   responses: [2] index of the packet within its command (0 for one), [3] result code (RESULT_NAMES), [4..15] payload
 *     (GetStatus: [4] status code, [5..] value; Get/SetParameter: [4] parameter code, [5..8] value;
 *     Get/SetUnity: [4] count, [5..8] keys, [9..12] values, [13] bit i set = parameter i failed;
 *     UnityGetKeyCode, KeyCode_Set/Commit/Clear: [4..5] slot, [6..13] code; KeyCode_Access: [4..5] slot,
 *     [6] type, [7..10] start, [11..14] end; ZWaveCmd: [4] chip state bits, [5..7] chip firmware version;
 *     ExtModuleStatus: [4] module type, [5] 1 when it joined its network; UnityHostLockInfo: [4..7] product info,
 *     [8..11] host firmware version, [12..15] model id)
 *   security responses: [2..5] rand1, [6..9] rand2 (int32 little-endian), [10] slot
 *   [16] checksum: the byte that makes the sum of all bytes but [17] zero (mod 256)
 *   [17] the handshake key slot in a key-exchange command (the lock picks its key by it), else 0
 *   [18..] longer responses only: more payload (counted in the checksum)
 * Parsers write the packet as NUL-terminated JSON text into the caller's 512-byte buffer: data
 * responses as {"header":{"magic","command","index"},"payload":{...}}, security responses as
 * {"command":...,"rand1":...,"rand2":...}. Every function returns a status byte:
 * 0 ok, 1 invalid parameter, 2 not implemented, 3 missing parameter, 4 invalid checksum.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

#define ST_OK 0
#define ST_INVALID 1
#define ST_NOT_IMPLEMENTED 2
#define ST_MISSING 3
#define ST_CHECKSUM 4

#define KIND_COMMAND 0xEE
#define KIND_RESPONSE 0xBB
#define KIND_ACK 0xAA

enum {
    OP_NOP = 0x01, OP_GET_STATUS, OP_LOCK, OP_UNLOCK, OP_CALIBRATE_LOCK, OP_GET_PARAMETER,
    OP_SET_PARAMETER, OP_SET_RTC, OP_GET_LOG, OP_WIFI_RESET, OP_WIFI_SETUP, OP_TIME_ZONE,
    OP_EXT_MODULE_COMMAND, OP_EXT_MODULE_SERIAL, OP_FACTORY_RESET, OP_UNITY_FW_VERSIONS,
    OP_UNITY_HOST_INFO, OP_UNITY_KEY_CODE, OP_SET_UNITY, OP_GET_UNITY, OP_UNITY_HOST_RESET,
    OP_CLEAR_IO_CONFIG, OP_SET_OUTPUT_CONFIG, OP_KEYCODE_SET, OP_KEYCODE_COMMIT, OP_KEYCODE_CLEAR,
    OP_KEYCODE_CLEAR_ALL, OP_KEYCODE_ACCESS, OP_KEYCODE_UNLOCK, OP_DELETE_CREDENTIAL,
    OP_CREDENTIAL_LEARN_MODE, OP_MAG_CAL, OP_ZWAVE, OP_COUNT
};

enum {
    OP_SEC_MOBILE_KEY = 0x81, OP_SEC_LOCK_KEY, OP_SEC_INIT_COMMAND, OP_SEC_INIT_RESPONSE,
    OP_SEC_WRITE_HK_UPPER, OP_SEC_RESPONSE_HK_UPPER, OP_SEC_WRITE_HK_LOWER, OP_SEC_RESPONSE_HK_LOWER,
    OP_SEC_COMMIT_HK, OP_SEC_RESPONSE_HK_COMMIT, OP_SEC_BLANK_HK, OP_SEC_RESPONSE_HK_BLANK,
    OP_SEC_TERMINATE, OP_SEC_TERMINATE_BEFORE_AUTH, OP_SEC_ERROR, OP_SEC_END
};

/* The command name each data opcode is answered under (what the app's packet matchers read). */
static const char *const OP_NAMES[OP_COUNT] = {
    [OP_NOP] = "Nop", [OP_GET_STATUS] = "GetStatus", [OP_LOCK] = "Lock", [OP_UNLOCK] = "Unlock",
    [OP_CALIBRATE_LOCK] = "CalibrateLock", [OP_GET_PARAMETER] = "GetParameter",
    [OP_SET_PARAMETER] = "SetParameter", [OP_SET_RTC] = "SetRTC", [OP_GET_LOG] = "GetLog",
    [OP_WIFI_RESET] = "FactoryReset", [OP_WIFI_SETUP] = "WifiSetupParamSent",
    [OP_TIME_ZONE] = "TimeZone_Info", [OP_EXT_MODULE_COMMAND] = "ExtModuleStatus",
    [OP_EXT_MODULE_SERIAL] = "ExtModuleSerial", [OP_FACTORY_RESET] = "FactoryReset",
    [OP_UNITY_FW_VERSIONS] = "UnityLockFWVersions", [OP_UNITY_HOST_INFO] = "UnityHostLockInfo",
    [OP_UNITY_KEY_CODE] = "UnityGetKeyCode", [OP_SET_UNITY] = "SetUnity", [OP_GET_UNITY] = "GetUnity",
    [OP_UNITY_HOST_RESET] = "UnityHostFactoryReset", [OP_CLEAR_IO_CONFIG] = "ClearIOConfig",
    [OP_SET_OUTPUT_CONFIG] = "SetOutputConfig", [OP_KEYCODE_SET] = "KeyCode_Set",
    [OP_KEYCODE_COMMIT] = "KeyCode_Commit", [OP_KEYCODE_CLEAR] = "KeyCode_Clear",
    [OP_KEYCODE_CLEAR_ALL] = "KeyCode_ClearAll", [OP_KEYCODE_ACCESS] = "KeyCode_Access",
    [OP_KEYCODE_UNLOCK] = "KeyCode_Unlock", [OP_DELETE_CREDENTIAL] = "DeleteCredentialCommand",
    [OP_CREDENTIAL_LEARN_MODE] = "EnterCredentialLearnMode", [OP_MAG_CAL] = "MagCal",
    [OP_ZWAVE] = "ZWaveCmd",
};

static const char *const SEC_NAMES[OP_SEC_END - OP_SEC_MOBILE_KEY] = {
    "SEC_MOBILE_TO_LOCK_KEY_EXCHANGE", "SEC_LOCK_TO_MOBILE_KEY_EXCHANGE",
    "SEC_INITIALIZATION_COMMAND", "SEC_INITIALIZATION_RESPONSE",
    "SEC_WRITE_HK_UPPER_BYTES", "SEC_RESPONSE_HK_UPPER_BYTES",
    "SEC_WRITE_HK_LOWER_BYTES", "SEC_RESPONSE_HK_LOWER_BYTES",
    "SEC_COMMIT_HK_BYTES", "SEC_RESPONSE_HK_COMMIT_BYTES",
    "SEC_HK_BLANK_BYTES", "SEC_RESPONSE_HK_BLANK_BYTES",
    "SEC_TERMINATE", "SEC_TERMINATE_BEFORE_AUTH", "SEC_ERROR",
};

/* Result codes of a response ([3]); 0 is success. */
static const char *const RESULT_NAMES[] = {
    "COMM_SUCCESS", "BUSY", "MECH_POSITION", "WRONG_KEY", "LOCK_COMMAND_TIMEOUT",
    "INVALID_PARAMETER", "NOT_SUPPORTED", "MAG_BAD_DATA", "MAG_READ",
};
#define RESULT_COUNT ((int) (sizeof RESULT_NAMES / sizeof RESULT_NAMES[0]))

/* External module types (ExtModuleStatus [4]). */
static const char *const MODULE_TYPES[] = {"NONE", "ZWAVE", "WIFI", "MATTER"};

/* Status names (GetStatus), by code = index + 1. */
static const char *const STATUS_NAMES[] = {
    "LOCK_STATE", "DOOR_STATE", "DOOR_LOCK_STATE", "BAT_LEVEL", "BATTERY_VOLTAGE", "RTC",
    "CURRENT_ANGLE", "LOCK_EVENTS_UNREAD", "ARM_VERSION", "ZWAVE_VERSION",
};
#define STATUS_COUNT ((int) (sizeof STATUS_NAMES / sizeof STATUS_NAMES[0]))
enum { ST_LOCK_STATE = 1, ST_DOOR_STATE, ST_DOOR_LOCK_STATE, ST_ARM_VERSION = 9, ST_ZWAVE_VERSION = 10 };

/* Parameter names (Get/SetParameter), by code = index + 1. */
static const char *const PARAM_NAMES[] = {
    "RELOCK_SEC", "ORIENTATION", "BLE_INACTIVITY_TIMEOUT", "ZERO_ANGLE_REFERENCE", "UNLOCKED_ANGLE",
    "UNLATCHED_ANGLE", "LOCKED_ANGLE", "STALL_POSITION_CCW", "STALL_POSITION_CW",
    "TARGET_POSITION_CCW", "TARGET_POSITION_CW", "MOTOR_CW_EXTENT", "MOTOR_CCW_EXTENT",
    "HOMEKIT_PAIRING_STATE", "LATCH_SUPPORTED", "DPS_SENSOR", "LATCH_PULL_TIME",
    "HOMEKIT_ADVT_ENABLED", "AUDIO_ENABLED", "SHABBAT_MODE_ENABLED", "ZWAVE_ENABLED",
    "ENABLE_KEY_UNLOCK", "ENABLE_KEY_BACKLIGHT", "ENABLE_KEY_ONE_TOUCH", "KPD_PINH", "KPD_PINL",
};
#define PARAM_COUNT ((int) (sizeof PARAM_NAMES / sizeof PARAM_NAMES[0]))

/* Lock and door states, by code (the codes the app's magnetometer calibration sends). */
static const char *const LOCK_STATES[] = {
    "kAugLockState_Init", "kAugLockState_Calibrating", "kAugLockState_Unlocking",
    "kAugLockState_Unlocked", "kAugLockState_Locking", "kAugLockState_Locked",
    "kAugLockState_UnknownStaticPosition", "kAugLockState_Unknown",
};
static const char *const DOOR_STATES[] = {
    "kAugDoorState_Init", "kAugDoorState_Closed", "kAugDoorState_Ajar", "kAugDoorState_Open",
    "kAugDoorState_Unknown",
};

/* Unity module parameter names, by the key byte the app sends (DeviceParameter.getLockCommKey). */
static const char *unity_name(int id) {
    switch (id) {
        case 0x01: return "UNITY_AUDIO_VOLUME";
        case 0x04: return "UNITY_WRONG_CODE_LIMIT";
        case 0x05: return "UNITY_LANGUAGE";
        case 0x07: return "UNITY_SHUTDOWN_TIME";
        case 0x08: return "UNITY_OPERATING_MODE";
        case 0x0B: return "UNITY_ONE_TOUCH_LOCKING";
        case 0x0D: return "UNITY_INSIDE_LED";
        case 0x1D: return "UNITY_PARAM_OLD_KEYTAG";
        case 0x1E: return "UNITY_PARAM_BLOCKING_USERCODE_IN_SECURE";
        case 0x1F: return "UNITY_PARAM_LOW_BATTERY_UNLOCK";
        case 0x20: return "UNITY_PARAM_DELIVERY_BOX";
        case 0x22: return "UNITY_PARAM_HAND_LOCK";
        default: return NULL;
    }
}

/* ---- buffers and packets ---- */

typedef struct {
    uint8_t *p;
    jlong cap;
} buf_t;

static int get_buf(JNIEnv *env, jobject bb, buf_t *out) {
    if (bb == NULL) return 0;
    out->p = (uint8_t *) (*env)->GetDirectBufferAddress(env, bb);
    out->cap = (*env)->GetDirectBufferCapacity(env, bb);
    return out->p != NULL && out->cap >= 0;
}

static void put32(uint8_t *p, uint32_t v) {
    p[0] = (uint8_t) v; p[1] = (uint8_t) (v >> 8); p[2] = (uint8_t) (v >> 16); p[3] = (uint8_t) (v >> 24);
}

static void put16(uint8_t *p, uint32_t v) {
    p[0] = (uint8_t) v; p[1] = (uint8_t) (v >> 8);
}

static int32_t get32(const uint8_t *p) {
    return (int32_t) ((uint32_t) p[0] | ((uint32_t) p[1] << 8) | ((uint32_t) p[2] << 16) | ((uint32_t) p[3] << 24));
}

static uint8_t checksum(const uint8_t *p, jlong len) {
    unsigned sum = 0;
    for (jlong i = 0; i < len; i++) {
        if (i != 16 && i != 17) sum += p[i];
    }
    return (uint8_t) (0x100 - (sum & 0xFF));
}

/* Starts a command in outCmd: zeroed 18 bytes, kind and opcode; NULL if outCmd is unusable. */
static uint8_t *begin(JNIEnv *env, jobject outCmd, int op) {
    buf_t b;
    if (!get_buf(env, outCmd, &b) || b.cap < 18) return NULL;
    memset(b.p, 0, 18);
    b.p[0] = KIND_COMMAND;
    b.p[1] = (uint8_t) op;
    return b.p;
}

static jbyte finish(uint8_t *p) {
    p[16] = checksum(p, 18);
    return ST_OK;
}

/* Copies up to max bytes of a direct buffer (its capacity) to dst; 0 when the buffer is missing. */
static int copy_in(JNIEnv *env, jobject src, uint8_t *dst, int max) {
    buf_t b;
    if (!get_buf(env, src, &b)) return 0;
    int n = b.cap < max ? (int) b.cap : max;
    memcpy(dst, b.p, (size_t) n);
    return 1;
}

static int table_index(JNIEnv *env, jstring name, const char *const *table, int count) {
    if (name == NULL) return -1;
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    if (s == NULL) return -1;
    int found = -1;
    for (int i = 0; i < count; i++) {
        if (strcmp(s, table[i]) == 0) { found = i; break; }
    }
    (*env)->ReleaseStringUTFChars(env, name, s);
    return found;
}

#define FN(name) JNICALL Java_com_bradalia_ble2_proto_AugustLockProtocol_##name
#define BEGIN(op) uint8_t *p = begin(env, outCmd, op); if (p == NULL) return ST_MISSING

/* ---- lock commands ---- */

JNIEXPORT jbyte FN(augLockCmdNop)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_NOP);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdGetStatus)(JNIEnv *env, jclass c, jobject outCmd, jstring statusName) {
    int i = table_index(env, statusName, STATUS_NAMES, STATUS_COUNT);
    if (i < 0) return statusName == NULL ? ST_MISSING : ST_INVALID;
    BEGIN(OP_GET_STATUS);
    p[2] = (uint8_t) (i + 1);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdLock)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_LOCK);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdLockWithOptype)(JNIEnv *env, jclass c, jobject outCmd, jbyte execTime) {
    BEGIN(OP_LOCK);
    p[2] = (uint8_t) execTime;
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdUnlock)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_UNLOCK);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdCalibrateLock)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_CALIBRATE_LOCK);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdGetParameter)(JNIEnv *env, jclass c, jobject outCmd, jstring name) {
    int i = table_index(env, name, PARAM_NAMES, PARAM_COUNT);
    if (i < 0) return name == NULL ? ST_MISSING : ST_INVALID;
    BEGIN(OP_GET_PARAMETER);
    p[2] = (uint8_t) (i + 1);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdSetParameter)(JNIEnv *env, jclass c, jobject outCmd, jstring name, jint val) {
    int i = table_index(env, name, PARAM_NAMES, PARAM_COUNT);
    if (i < 0) return name == NULL ? ST_MISSING : ST_INVALID;
    BEGIN(OP_SET_PARAMETER);
    p[2] = (uint8_t) (i + 1);
    put32(p + 3, (uint32_t) val);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdSetRTC)(JNIEnv *env, jclass c, jobject outCmd, jlong epoch) {
    BEGIN(OP_SET_RTC);
    put32(p + 2, (uint32_t) epoch);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdGetLog)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_GET_LOG);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdWifiReset)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_WIFI_RESET);
    return finish(p);
}

/* One 12-byte chunk of the Wi-Fi parameters, tagged with the number of chunks still to follow. */
JNIEXPORT jbyte FN(augLockCmdWiFiSetup)(JNIEnv *env, jclass c, jobject outCmd, jbyte keySize, jobject key) {
    BEGIN(OP_WIFI_SETUP);
    p[2] = (uint8_t) keySize;
    if (!copy_in(env, key, p + 3, 12)) return ST_MISSING;
    return finish(p);
}

/* The Wi-Fi parameters block (108 bytes): ssid [0..32], password [33..97], security, channel,
 * flags, password length. The app sends it in chunks with augLockCmdWiFiSetup. */
JNIEXPORT jbyte FN(augLockWifiSetupParams)(JNIEnv *env, jclass c, jobject outCmd, jobject ssid, jobject password,
                                            jbyte security, jbyte channel, jbyte flags, jbyte pwLength) {
    buf_t o, s, w;
    if (!get_buf(env, outCmd, &o) || o.cap < 108) return ST_MISSING;
    if (!get_buf(env, ssid, &s) || !get_buf(env, password, &w)) return ST_MISSING;
    size_t sl = strnlen((const char *) s.p, (size_t) s.cap), wl = strnlen((const char *) w.p, (size_t) w.cap);
    if (sl == 0 || sl > 32 || wl > 64) return ST_INVALID;
    memset(o.p, 0, 108);
    memcpy(o.p, s.p, sl);
    memcpy(o.p + 33, w.p, wl);
    o.p[98] = (uint8_t) security;
    o.p[99] = (uint8_t) channel;
    o.p[100] = (uint8_t) flags;
    o.p[101] = (uint8_t) (pwLength != 0 ? pwLength : (jbyte) wl);
    return ST_OK;
}

JNIEXPORT jbyte FN(augLockCmdSetTimeZone)(JNIEnv *env, jclass c, jobject outCmd, jbyte useDST, jbyte isStandardTime,
                                           jbyte currentDSTOffset, jlong epoch, jlong lastRuleChange) {
    BEGIN(OP_TIME_ZONE);
    p[2] = (uint8_t) useDST;
    p[3] = (uint8_t) isStandardTime;
    p[4] = (uint8_t) currentDSTOffset;
    put32(p + 5, (uint32_t) epoch);
    put32(p + 9, (uint32_t) lastRuleChange);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockExtModuleCommand)(JNIEnv *env, jclass c, jobject outCmd, jbyte subCommand) {
    BEGIN(OP_EXT_MODULE_COMMAND);
    p[2] = (uint8_t) subCommand;
    return finish(p);
}

JNIEXPORT jbyte FN(augLockExtModuleSerial)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_EXT_MODULE_SERIAL);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockFactoryReset)(JNIEnv *env, jclass c, jobject outCmd, jbyte sendResponse) {
    BEGIN(OP_FACTORY_RESET);
    p[2] = (uint8_t) sendResponse;
    return finish(p);
}

JNIEXPORT jbyte FN(augLockGetUnityLockFWVersions)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_UNITY_FW_VERSIONS);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockGetUnityHostLockInfo)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_UNITY_HOST_INFO);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockGetUnityKeyCode)(JNIEnv *env, jclass c, jobject outCmd, jint stage) {
    BEGIN(OP_UNITY_KEY_CODE);
    put16(p + 2, (uint32_t) stage);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockUnityHostFactoryReset)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_UNITY_HOST_RESET);
    return finish(p);
}

/* Up to 4 Unity parameters: [2] count, [3..6] key bytes, [7..10] values. */
JNIEXPORT jbyte FN(augLockSetUnityParameters)(JNIEnv *env, jclass c, jobject outCmd, jobject ids, jobject values, jbyte n) {
    if (n < 1 || n > 4) return ST_INVALID;
    BEGIN(OP_SET_UNITY);
    p[2] = (uint8_t) n;
    buf_t bi, bv;
    if (!get_buf(env, ids, &bi) || !get_buf(env, values, &bv) || bi.cap < n || bv.cap < n) return ST_MISSING;
    for (int i = 0; i < n; i++) {
        if (unity_name(bi.p[i]) == NULL) return ST_INVALID;
        p[3 + i] = bi.p[i];
        p[7 + i] = bv.p[i];
    }
    return finish(p);
}

JNIEXPORT jbyte FN(augLockGetUnityParameters)(JNIEnv *env, jclass c, jobject outCmd, jobject ids, jbyte n) {
    if (n < 1 || n > 4) return ST_INVALID;
    BEGIN(OP_GET_UNITY);
    p[2] = (uint8_t) n;
    buf_t bi;
    if (!get_buf(env, ids, &bi) || bi.cap < n) return ST_MISSING;
    for (int i = 0; i < n; i++) {
        if (unity_name(bi.p[i]) == NULL) return ST_INVALID;
        p[3 + i] = bi.p[i];
    }
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdClearIOConfig)(JNIEnv *env, jclass c, jobject outCmd, jint outputIndex, jint outputType) {
    BEGIN(OP_CLEAR_IO_CONFIG);
    p[2] = (uint8_t) outputIndex;
    p[3] = (uint8_t) outputType;
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdSetOutputConfig)(JNIEnv *env, jclass c, jobject outCmd, jint outputIndex, jint outputType,
                                               jint initStateAndDly) {
    BEGIN(OP_SET_OUTPUT_CONFIG);
    p[2] = (uint8_t) outputIndex;
    p[3] = (uint8_t) outputType;
    put32(p + 4, (uint32_t) initStateAndDly);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdZWave)(JNIEnv *env, jclass c, jobject outCmd, jbyte command) {
    BEGIN(OP_ZWAVE);
    p[2] = (uint8_t) command; /* 0 disable, 1 enable, 3 learn mode, 5 hard reset, 9 state */
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdCalibrateMag)(JNIEnv *env, jclass c, jobject outCmd, jbyte axisSelect, jbyte testType,
                                            jbyte maxPeaks, jbyte calibrate, jbyte automaticCalibration) {
    BEGIN(OP_MAG_CAL);
    p[2] = (uint8_t) axisSelect;
    p[3] = (uint8_t) testType;
    p[4] = (uint8_t) maxPeaks;
    p[5] = (uint8_t) calibrate;
    p[6] = (uint8_t) automaticCalibration;
    return finish(p);
}

/* ---- entry codes: [2..9] the code (BCD, 0xF-padded), [10..11] slot, [12] flags ---- */

static jbyte keycode(JNIEnv *env, jobject outCmd, int op, jobject credential, jint slot, jbyte flags) {
    BEGIN(op);
    memset(p + 2, 0xFF, 8);
    if (credential != NULL && !copy_in(env, credential, p + 2, 8)) return ST_MISSING;
    put16(p + 10, (uint32_t) slot);
    p[12] = (uint8_t) flags;
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdUnlockKey)(JNIEnv *env, jclass c, jobject outCmd, jobject credential) {
    if (credential == NULL) return ST_MISSING;
    return keycode(env, outCmd, OP_KEYCODE_UNLOCK, credential, 0, 0);
}

JNIEXPORT jbyte FN(augLockCmdSetKeypadKey)(JNIEnv *env, jclass c, jobject outCmd, jobject credential) {
    if (credential == NULL) return ST_MISSING;
    return keycode(env, outCmd, OP_KEYCODE_SET, credential, 0, 0);
}

JNIEXPORT jbyte FN(augLockCmdSetKeypadKeySlotTwobytes)(JNIEnv *env, jclass c, jobject outCmd, jobject credential,
                                                        jint slot, jbyte flags) {
    if (credential == NULL) return ST_MISSING;
    return keycode(env, outCmd, OP_KEYCODE_SET, credential, slot, (jbyte) (flags | 0x80));
}

JNIEXPORT jbyte FN(augLockCmdCommitKeypad)(JNIEnv *env, jclass c, jobject outCmd, jobject credential, jint slot) {
    if (credential == NULL) return ST_MISSING;
    return keycode(env, outCmd, OP_KEYCODE_COMMIT, credential, slot, 0);
}

JNIEXPORT jbyte FN(augLockCmdCommitKeypadSlotTwobytes)(JNIEnv *env, jclass c, jobject outCmd, jobject credential,
                                                        jint slot, jbyte flags) {
    if (credential == NULL) return ST_MISSING;
    return keycode(env, outCmd, OP_KEYCODE_COMMIT, credential, slot, (jbyte) (flags | 0x80));
}

JNIEXPORT jbyte FN(augLockCmdClearKeypadKey)(JNIEnv *env, jclass c, jobject outCmd, jobject credential, jint slot) {
    if (credential == NULL) return ST_MISSING;
    return keycode(env, outCmd, OP_KEYCODE_CLEAR, credential, slot, 0);
}

JNIEXPORT jbyte FN(augLockCmdClearKeypadKeySlotTwoBytes)(JNIEnv *env, jclass c, jobject outCmd, jobject credential,
                                                          jint slot, jbyte flags) {
    if (credential == NULL) return ST_MISSING;
    return keycode(env, outCmd, OP_KEYCODE_CLEAR, credential, slot, (jbyte) (flags | 0x80));
}

JNIEXPORT jbyte FN(augLockCmdClearAllKeypadKeys)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_KEYCODE_CLEAR_ALL);
    return finish(p);
}

/* Schedules: [2] slot, [3] type, [4] day mask, [5..8] start, [9..12] end, [13] 1 when the slot is two bytes ([2..3]). */
JNIEXPORT jbyte FN(augLockCmdSetKeypadSchedule)(JNIEnv *env, jclass c, jobject outCmd, jbyte slot, jint startTime, jint endTime) {
    BEGIN(OP_KEYCODE_ACCESS);
    p[2] = (uint8_t) slot;
    put32(p + 5, (uint32_t) startTime);
    put32(p + 9, (uint32_t) endTime);
    return finish(p);
}

JNIEXPORT jbyte FN(augSetAccessSchedule)(JNIEnv *env, jclass c, jobject outCmd, jbyte slot, jbyte scheduleId,
                                          jbyte scheduleType, jint startDate, jint endDate) {
    BEGIN(OP_KEYCODE_ACCESS);
    p[2] = (uint8_t) slot;
    p[3] = (uint8_t) scheduleType;
    p[4] = (uint8_t) scheduleId;
    put32(p + 5, (uint32_t) startDate);
    put32(p + 9, (uint32_t) endDate);
    return finish(p);
}

JNIEXPORT jbyte FN(augSetAccessScheduleSlotTwobytes)(JNIEnv *env, jclass c, jobject outCmd, jint slot, jbyte scheduleType,
                                                      jbyte dayBitMask, jint startDate, jint endDate) {
    BEGIN(OP_KEYCODE_ACCESS);
    put16(p + 2, (uint32_t) slot);
    p[4] = (uint8_t) dayBitMask;
    p[14] = (uint8_t) scheduleType;
    put32(p + 5, (uint32_t) startDate);
    put32(p + 9, (uint32_t) endDate);
    p[13] = 1;
    return finish(p);
}

JNIEXPORT jbyte FN(augLockRemoveCredential)(JNIEnv *env, jclass c, jobject outCmd, jbyte slot, jbyte credType) {
    BEGIN(OP_DELETE_CREDENTIAL);
    p[2] = (uint8_t) slot;
    p[3] = (uint8_t) credType;
    return finish(p);
}

JNIEXPORT jbyte FN(augLockEnterCredentialLearnMode)(JNIEnv *env, jclass c, jobject outCmd, jbyte index, jbyte mode,
                                                     jbyte credType, jobject data) {
    BEGIN(OP_CREDENTIAL_LEARN_MODE);
    p[2] = (uint8_t) index;
    p[3] = (uint8_t) mode;
    p[4] = (uint8_t) credType;
    memset(p + 5, 0xFF, 8);
    if (data != NULL && !copy_in(env, data, p + 5, 8)) return ST_MISSING;
    return finish(p);
}

/* ---- security channel ---- */

JNIEXPORT jbyte FN(augLockCmdSecuritySendMobileKeyWithIndex)(JNIEnv *env, jclass c, jobject outCmd, jint authId,
                                                              jint rand1, jbyte slot) {
    BEGIN(OP_SEC_MOBILE_KEY);
    put32(p + 2, (uint32_t) authId);
    put32(p + 6, (uint32_t) rand1);
    p[10] = (uint8_t) slot;
    p[17] = (uint8_t) slot;
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdSecurityInitializationCommandWithIndex)(JNIEnv *env, jclass c, jobject outCmd, jint rand3,
                                                                      jint rand4, jbyte slot) {
    BEGIN(OP_SEC_INIT_COMMAND);
    put32(p + 2, (uint32_t) rand3);
    put32(p + 6, (uint32_t) rand4);
    p[10] = (uint8_t) slot;
    return finish(p);
}

/* A 16-byte handshake key goes to the lock in two halves: [2..9] key bytes 8..15 or 0..7. */
static jbyte key_half(JNIEnv *env, jobject outCmd, int op, jobject data, int from) {
    buf_t k;
    if (!get_buf(env, data, &k) || k.cap < 16) return ST_MISSING;
    BEGIN(op);
    memcpy(p + 2, k.p + from, 8);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdSecurityWriteUpperHandshakeKeyBytes)(JNIEnv *env, jclass c, jobject outCmd, jobject data) {
    return key_half(env, outCmd, OP_SEC_WRITE_HK_UPPER, data, 8);
}

JNIEXPORT jbyte FN(augLockCmdSecurityWriteLowerHandshakeKeyBytes)(JNIEnv *env, jclass c, jobject outCmd, jobject data) {
    return key_half(env, outCmd, OP_SEC_WRITE_HK_LOWER, data, 0);
}

/* Commit: [2..3] slot, [4] the sum of the 16 key bytes, which the lock checks against the halves it got. */
JNIEXPORT jbyte FN(augLockCmdSecurityCommitHandshakeKey)(JNIEnv *env, jclass c, jobject outCmd, jobject data, jint slot) {
    buf_t k;
    if (!get_buf(env, data, &k) || k.cap < 16) return ST_MISSING;
    if (slot < 0 || slot > 511) return ST_INVALID;
    BEGIN(OP_SEC_COMMIT_HK);
    put16(p + 2, (uint32_t) slot);
    unsigned sum = 0;
    for (int i = 0; i < 16; i++) sum += k.p[i];
    p[4] = (uint8_t) sum;
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdSecurityDeleteHandshakeKey)(JNIEnv *env, jclass c, jobject outCmd, jint slot) {
    if (slot < 0 || slot > 511) return ST_INVALID;
    BEGIN(OP_SEC_BLANK_HK);
    put16(p + 2, (uint32_t) slot);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdSecurityTerminate)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_SEC_TERMINATE);
    return finish(p);
}

JNIEXPORT jbyte FN(augLockCmdSecurityTerminateBeforeAuthorized)(JNIEnv *env, jclass c, jobject outCmd) {
    BEGIN(OP_SEC_TERMINATE_BEFORE_AUTH);
    return finish(p);
}

/* ---- parsers ---- */

typedef struct {
    char *s;
    size_t cap, len;
    int overflow;
} out_t;

static void emit(out_t *o, const char *fmt, ...) {
    if (o->overflow) return;
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(o->s + o->len, o->cap - o->len, fmt, ap);
    va_end(ap);
    if (n < 0 || (size_t) n >= o->cap - o->len) { o->overflow = 1; return; }
    o->len += (size_t) n;
}

/* A JSON string from up to max bytes of packet text (printable ASCII kept, the rest dropped). */
static void emit_text(out_t *o, const uint8_t *p, int max) {
    char t[96];
    int j = 0;
    for (int i = 0; i < max && p[i] != 0 && j < (int) sizeof t - 1; i++) {
        if (p[i] >= 0x20 && p[i] < 0x7F && p[i] != '"' && p[i] != '\\') t[j++] = (char) p[i];
    }
    t[j] = 0;
    emit(o, "\"%s\"", t);
}

/* Checks a received packet; fills *in. */
static jbyte open_packet(JNIEnv *env, jobject packet, jobject outJson, buf_t *in, out_t *o) {
    buf_t ob;
    if (!get_buf(env, packet, in) || !get_buf(env, outJson, &ob) || ob.cap < 2) return ST_MISSING;
    if (in->cap < 18) return ST_INVALID;
    if (checksum(in->p, in->cap) != in->p[16]) return ST_CHECKSUM;
    o->s = (char *) ob.p;
    o->cap = (size_t) ob.cap;
    o->len = 0;
    o->overflow = 0;
    memset(ob.p, 0, (size_t) ob.cap);
    return ST_OK;
}

static const char *result_name(int code) {
    return code < RESULT_COUNT ? RESULT_NAMES[code] : "UNKNOWN";
}

static void status_payload(out_t *o, const uint8_t *p) {
    int st = p[4];
    if (st < 1 || st > STATUS_COUNT) { emit(o, "\"status\":\"UNKNOWN\""); return; }
    emit(o, "\"status\":\"%s\",", STATUS_NAMES[st - 1]);
    switch (st) {
        case ST_LOCK_STATE:
            emit(o, "\"value\":\"%s\"", LOCK_STATES[p[5] < 8 ? p[5] : 7]);
            break;
        case ST_DOOR_STATE:
            emit(o, "\"value\":\"%s\"", DOOR_STATES[p[5] < 5 ? p[5] : 4]);
            break;
        case ST_DOOR_LOCK_STATE:
            emit(o, "\"lockState\":\"%s\",\"doorState\":\"%s\"", LOCK_STATES[p[5] < 8 ? p[5] : 7],
                 DOOR_STATES[p[6] < 5 ? p[6] : 4]);
            break;
        case ST_ARM_VERSION:
        case ST_ZWAVE_VERSION:
            emit(o, "\"value\":");
            emit_text(o, p + 5, 11);
            break;
        default:
            emit(o, "\"value\":%d", get32(p + 5));
    }
}

static void unity_payload(out_t *o, const uint8_t *p, const char *key) {
    int n = p[4] > 4 ? 4 : p[4];
    emit(o, "\"%s\":{", key);
    for (int i = 0, first = 1; i < n; i++) {
        const char *name = unity_name(p[5 + i]);
        if (name == NULL) continue;
        emit(o, "%s\"%s\":{\"value\":%d,\"error\":%d}", first ? "" : ",", name, p[9 + i], (p[13] >> i) & 1);
        first = 0;
    }
    emit(o, "},");
}

JNIEXPORT jbyte FN(parseResponsePacket)(JNIEnv *env, jclass c, jobject packet, jobject outJson) {
    buf_t in;
    out_t o;
    jbyte st = open_packet(env, packet, outJson, &in, &o);
    if (st != ST_OK) return st;
    const uint8_t *p = in.p;
    int op = p[1];
    if ((p[0] != KIND_RESPONSE && p[0] != KIND_ACK) || op < 1 || op >= OP_COUNT || OP_NAMES[op] == NULL) return ST_INVALID;
    emit(&o, "{\"header\":{\"magic\":\"%s\",\"command\":\"%s\",\"index\":%d}",
         p[0] == KIND_ACK ? "Acknowledge" : "Response", OP_NAMES[op], p[2]);
    if (p[0] == KIND_RESPONSE) {
        emit(&o, ",\"payload\":{");
        switch (op) {
            case OP_GET_STATUS:
                status_payload(&o, p);
                emit(&o, ",");
                break;
            case OP_GET_PARAMETER:
            case OP_SET_PARAMETER:
                if (p[4] >= 1 && p[4] <= PARAM_COUNT) emit(&o, "\"param\":\"%s\",\"value\":%d,", PARAM_NAMES[p[4] - 1], get32(p + 5));
                break;
            case OP_GET_UNITY:
                unity_payload(&o, p, "getUnityParams");
                break;
            case OP_SET_UNITY:
                unity_payload(&o, p, "setUnityParams");
                break;
            case OP_EXT_MODULE_SERIAL:
                emit(&o, "\"serialNumber\":");
                emit_text(&o, p + 4, 12);
                emit(&o, ",");
                break;
            case OP_UNITY_HOST_INFO:
                /* [4..7] product info (group << 16 | id), [8..11] host firmware version, [12..15] model id */
                emit(&o, "\"unityHostInfo\":{\"productInfo\":%d,\"hostFirmwareVersion\":%d,\"modelID\":", get32(p + 4), get32(p + 8));
                emit_text(&o, p + 12, 4);
                emit(&o, "},");
                break;
            case OP_ZWAVE:
                /* [4] the Z-Wave chip's state bits, [5..7] its firmware version */
                emit(&o, "\"result\":%d,\"state\":%d,\"version\":\"%d.%d.%d\",", p[3], p[4], p[5], p[6], p[7]);
                break;
            case OP_EXT_MODULE_COMMAND:
                /* [4] the module's type, [5] its network status */
                emit(&o, "\"moduleType\":\"MODULE_TYPE_%s\",\"moduleStatus\":\"MODULE_STATUS_%s\",",
                     p[4] < 4 ? MODULE_TYPES[p[4]] : "NONE", p[5] ? "JOINED" : "UNJOINED");
                break;
            case OP_UNITY_KEY_CODE:
            case OP_KEYCODE_SET:
            case OP_KEYCODE_COMMIT:
            case OP_KEYCODE_CLEAR:
                /* [4..5] slot, [6..13] the slot's code (BCD, 0xF-padded) */
                emit(&o, "\"slot\":%d,\"keyCode\":\"", p[4] | (p[5] << 8));
                for (int i = 0; i < 16 && ((p[6 + i / 2] >> (i % 2 ? 0 : 4)) & 0xF) <= 9; i++) {
                    emit(&o, "%d", (p[6 + i / 2] >> (i % 2 ? 0 : 4)) & 0xF);
                }
                emit(&o, "\",");
                break;
            case OP_KEYCODE_ACCESS:
                /* [4..5] slot, [6] schedule type, [7..10] start, [11..14] end */
                emit(&o, "\"slot\":%d,\"type\":%d,\"start\":%d,\"end\":%d,", p[4] | (p[5] << 8), p[6],
                     get32(p + 7), get32(p + 11));
                break;
            case OP_DELETE_CREDENTIAL:
            case OP_CREDENTIAL_LEARN_MODE:
                emit(&o, "\"slot\":%d,", p[4] | (p[5] << 8));
                break;
            default:
                break;
        }
        emit(&o, "\"error\":\"%s\"}", result_name(p[3]));
    }
    emit(&o, "}");
    return o.overflow ? ST_INVALID : ST_OK;
}

JNIEXPORT jbyte FN(parseSecurityResponsePacket)(JNIEnv *env, jclass c, jobject packet, jobject outJson) {
    buf_t in;
    out_t o;
    jbyte st = open_packet(env, packet, outJson, &in, &o);
    if (st != ST_OK) return st;
    const uint8_t *p = in.p;
    int op = p[1];
    if (p[0] != KIND_RESPONSE || op < OP_SEC_MOBILE_KEY || op >= OP_SEC_END) return ST_INVALID;
    emit(&o, "{\"command\":\"%s\"", SEC_NAMES[op - OP_SEC_MOBILE_KEY]);
    switch (op) {
        case OP_SEC_LOCK_KEY:
        case OP_SEC_INIT_RESPONSE:
            emit(&o, ",\"rand1\":%d,\"rand2\":%d", get32(p + 2), get32(p + 6));
            break;
        case OP_SEC_ERROR:
            emit(&o, ",\"error\":\"%s\"", result_name(p[3]));
            break;
        default:
            break;
    }
    emit(&o, "}");
    return o.overflow ? ST_INVALID : ST_OK;
}
