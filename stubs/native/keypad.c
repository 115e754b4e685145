/*
 * Stand-in of the keypad half of the native library "augustLockComm": the functions that
 * com.bradalia.ble2.proto.keypad.KeypadCentral, KeypadOTA, KeypadHAL and KeypadConstants declare
 * native (the app's side of the keypad protocol: a state machine over caller-owned direct buffers
 * that calls back into the KeypadHAL object for AES, random numbers, writes and events). The real
 * library can't be had; this is a small working one of its own, in one consistent format worked out
 * from the Java callers (KeypadConnection), used by the app against the stand-in keypad
 * (stubs/devices/standin/devices/StandInKeypad.java), which speaks the same format.
 * Built with lockcomm.c into one library by .build/prepare (gcc -shared -fPIC, every .c file here).
 *
 * Packet (18 bytes; the HAL encrypts only bytes 0..15, bytes 16 and 17 travel as they are):
 *   [0]  opcode (OP_* below)   [1] argument (the AkParam ordinal of a parameter command)
 *   [2..15] arguments / payload
 *   [16] kind: 0xC1 handshake (AES-ECB with the keypad's handshake key), 0xEE command (app to
 *        keypad), 0xBB response to the last command, 0xAA notification (keypad to app, unasked)
 *   [17] checksum: the byte that makes the sum of the plain bytes 0..15 and [17] zero (mod 256)
 * Handshake: HELLO [2..9] rand1 (ECB) -> HELLO_REPLY [2..9] rand2, [10..13] rand1[0..3] (ECB);
 *   the session (crypto state: key rand1|rand2, app-to-keypad IV rand2|rand1, keypad-to-app IV the
 *   complement of the key) runs AES-CBC through the HAL: CONFIRM [2..9] rand2 -> CONFIRM_REPLY, and
 *   the state is AK_STATE_AUTHENTICATED (that step answers ASL_ERR_NO_MESSAGES: nothing is queued yet).
 * Commands (one answered at a time, from a queue): NOP; PARAM [1] AkParam, [2..5] value (int32 LE),
 *   [6..13] fingerprint id (int64 LE); LOCK_UUID / LOCK_KEY / KEYPAD_KEY in two halves (HI then LO,
 *   [2..9] eight bytes each); HANGUP (the end of setup: AK_STATE_SETUP_COMPLETE).
 * Responses / notifications: [0] opcode (the command's, or NOTE_FINGERPRINT 0x29 / NOTE_TIMEOUT 0x0b),
 *   [1] AkParam, [2] result (0 done, 1 in progress, else an error), [3..6] value or slot (int32 LE),
 *   [7..15] text (firmware version, key code), NUL padded.
 * ak_state_command_parse_packet reads a plain packet into NUL-terminated JSON in the caller's buffer:
 *   {"command":<AkParam>,"slot":<value>,"result":0,"firmware_version"|"keyCode":"<text>"} when done,
 *   {"progress":<value>,"result":1} while in progress, {"timeout":true} for a timeout, else (other
 *   commands, or a refused one: no "command", which the app's readers take as a failure)
 *   {"op":<opcode>,"result":<r>}.
 * OTA (no encryption): ak_ota_step sends START [1..4] size on the OTA command characteristic, the
 *   image in 16-byte DATA chunks ([0] 0x02, [1] length, [2..17] bytes) on the data characteristic,
 *   one per acknowledgement, then VERIFY [1..4] sum of the image bytes, then PROGRAM; the keypad
 *   answers each with [0] the opcode, [1] result (0 ok).
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

#define K_PKT 18
#define K_KEY 16
#define K_UUID 16
#define K_CRYPTO 48
#define K_QCAP 24

#define KIND_HANDSHAKE 0xC1
#define KIND_COMMAND 0xEE
#define KIND_RESPONSE 0xBB
#define KIND_NOTE 0xAA

enum {
    OP_NOP = 0x01, OP_PARAM, OP_LOCK_UUID_HI, OP_LOCK_UUID_LO, OP_LOCK_KEY_HI, OP_LOCK_KEY_LO,
    OP_KEYPAD_KEY_HI, OP_KEYPAD_KEY_LO, OP_HANGUP,
    OP_HELLO = 0x81, OP_HELLO_REPLY, OP_CONFIRM, OP_CONFIRM_REPLY,
    NOTE_TIMEOUT = 0x0b, NOTE_FINGERPRINT = 0x29
};

enum { OTA_START = 0x01, OTA_DATA = 0x02, OTA_VERIFY = 0x03, OTA_PROGRAM = 0x04 };

/* The Java enums' orders (KeypadConstants). */
enum { ASL_SUCCESS, ASL_ERR_GENERIC, ASL_ERR_NO_MESSAGES, ASL_ERR_EVENT_NOT_HANDLED, ASL_ERR_UNEXPECTED_PACKET };
enum { EV_CONNECTION, EV_INDICATE_SEC, EV_WRITE_SEC };
enum { AK_INIT, AK_AUTHENTICATED, AK_ERROR, AK_SETUP_COMPLETE };
enum { OTA_IDLE, OTA_TRANSFER, OTA_VERIFYING, OTA_PROGRAMMING, OTA_COMPLETED, OTA_ABORT };
enum { P_GET_FW_VERSION = 0 };

enum { PH_IDLE, PH_HELLO, PH_CONFIRM, PH_READY };

typedef struct {
    uint8_t head, count, pad[2];
    uint8_t entry[K_QCAP][16];
} queue_t;

typedef struct {
    uint32_t magic;
    uint8_t state, phase, awaiting, pad;
    uint8_t rand1[8];
    uint8_t *key;      /* the keypad handshake key buffer (16 bytes) */
    uint8_t *crypto;   /* the crypto state buffer: session key, app IV, keypad IV */
    queue_t *queue;    /* the command queue buffer */
} machine_t;

typedef struct {
    uint32_t magic;
    uint8_t state, waiting, pad[2];
    uint8_t *image;
    uint32_t size, sent;
} ota_t;

#define MAGIC 0x4B504144u

/* ---- the HAL object (KeypadHAL.initCallbackPointers) ---- */

static jobject hal;

static jmethodID hal_method(JNIEnv *env, const char *name, const char *sig) {
    if (hal == NULL) return NULL;
    jclass c = (*env)->GetObjectClass(env, hal);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    (*env)->DeleteLocalRef(env, c);
    if (m == NULL) (*env)->ExceptionClear(env);
    return m;
}

#define ERR_SIG "Lcom/bradalia/ble2/proto/keypad/KeypadConstants$AslError;"
#define BB "Ljava/nio/ByteBuffer;"

static int ordinal_of(JNIEnv *env, jobject e) {
    if (e == NULL) return -1;
    jclass c = (*env)->GetObjectClass(env, e);
    jmethodID m = (*env)->GetMethodID(env, c, "ordinal", "()I");
    int o = (*env)->CallIntMethod(env, e, m);
    (*env)->DeleteLocalRef(env, c);
    return o;
}

/* Calls a HAL method taking byte buffers and answering an AslError; the error's ordinal (1 on failure). */
static int hal_call(JNIEnv *env, const char *name, const char *sig, jobject a, jobject b, jobject c) {
    jmethodID m = hal_method(env, name, sig);
    if (m == NULL) return ASL_ERR_GENERIC;
    jobject r = (*env)->CallObjectMethod(env, hal, m, a, b, c);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return ASL_ERR_GENERIC; }
    int o = ordinal_of(env, r);
    if (r != NULL) (*env)->DeleteLocalRef(env, r);
    return o;
}

static void hal_event(JNIEnv *env, const char *name) {
    jmethodID m = hal_method(env, name, "()V");
    if (m == NULL) return;
    (*env)->CallVoidMethod(env, hal, m);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static jobject wrap(JNIEnv *env, uint8_t *p, jlong n) {
    return (*env)->NewDirectByteBuffer(env, p, n);
}

/* AES through the HAL: ecb with the given key, or cbc with the crypto state; in and out may be the same. */
static int hal_aes(JNIEnv *env, const char *name, uint8_t *key, jlong keyLen, uint8_t *in, uint8_t *out) {
    jobject k = wrap(env, key, keyLen), i = wrap(env, in, K_PKT), o = wrap(env, out, K_PKT);
    int r = hal_call(env, name, "(" BB BB BB ")" ERR_SIG, k, i, o);
    (*env)->DeleteLocalRef(env, k);
    (*env)->DeleteLocalRef(env, i);
    (*env)->DeleteLocalRef(env, o);
    return r;
}

static int hal_write(JNIEnv *env, const char *name, uint8_t *p, jlong n) {
    jmethodID m = hal_method(env, name, "(" BB ")" ERR_SIG);
    if (m == NULL) return ASL_ERR_GENERIC;
    jobject b = wrap(env, p, n);
    jobject r = (*env)->CallObjectMethod(env, hal, m, b);
    (*env)->DeleteLocalRef(env, b);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return ASL_ERR_GENERIC; }
    int o = ordinal_of(env, r);
    if (r != NULL) (*env)->DeleteLocalRef(env, r);
    return o;
}

static uint32_t hal_random(JNIEnv *env) {
    jmethodID m = hal_method(env, "ak_hal_trng", "()I");
    if (m == NULL) return 0;
    jint v = (*env)->CallIntMethod(env, hal, m);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return 0; }
    return (uint32_t) v;
}

JNIEXPORT void JNICALL Java_com_bradalia_ble2_proto_keypad_KeypadHAL_initCallbackPointers(JNIEnv *env, jobject self) {
    if (hal != NULL) (*env)->DeleteGlobalRef(env, hal);
    hal = (*env)->NewGlobalRef(env, self);
}

JNIEXPORT void JNICALL Java_com_bradalia_ble2_proto_keypad_KeypadHAL_cleanupCallbackPointers(JNIEnv *env, jobject self) {
    if (hal != NULL && (*env)->IsSameObject(env, hal, self)) {
        (*env)->DeleteGlobalRef(env, hal);
        hal = NULL;
    }
}

/* ---- enums to Java ---- */

static jobject enum_of(JNIEnv *env, const char *cls, int ordinal) {
    char name[128];
    snprintf(name, sizeof name, "com/bradalia/ble2/proto/keypad/KeypadConstants$%s", cls);
    jclass c = (*env)->FindClass(env, name);
    if (c == NULL) return NULL;
    char sig[160];
    snprintf(sig, sizeof sig, "()[L%s;", name);
    jmethodID values = (*env)->GetStaticMethodID(env, c, "values", sig);
    jobjectArray all = (jobjectArray) (*env)->CallStaticObjectMethod(env, c, values);
    jobject e = (*env)->GetObjectArrayElement(env, all, ordinal);
    (*env)->DeleteLocalRef(env, all);
    (*env)->DeleteLocalRef(env, c);
    return e;
}

static jobject aslError(JNIEnv *env, int code) {
    return enum_of(env, "AslError", code);
}

/* ---- buffers, packets, queue ---- */

static uint8_t *addr(JNIEnv *env, jobject bb, jlong min) {
    if (bb == NULL) return NULL;
    uint8_t *p = (uint8_t *) (*env)->GetDirectBufferAddress(env, bb);
    if (p == NULL || (*env)->GetDirectBufferCapacity(env, bb) < min) return NULL;
    return p;
}

static machine_t *machine(JNIEnv *env, jobject bb) {
    machine_t *m = (machine_t *) addr(env, bb, (jlong) sizeof(machine_t));
    return m != NULL && m->magic == MAGIC ? m : NULL;
}

static uint8_t sum_check(const uint8_t *p) {
    unsigned s = 0;
    for (int i = 0; i < 16; i++) s += p[i];
    return (uint8_t) (0x100 - (s & 0xFF));
}

static int checks(const uint8_t *p) {
    return sum_check(p) == p[17];
}

static void put32(uint8_t *p, uint32_t v) {
    for (int i = 0; i < 4; i++) p[i] = (uint8_t) (v >> (8 * i));
}

static int32_t get32(const uint8_t *p) {
    return (int32_t) ((uint32_t) p[0] | ((uint32_t) p[1] << 8) | ((uint32_t) p[2] << 16) | ((uint32_t) p[3] << 24));
}

static int enqueue(machine_t *m, int op, int arg, const uint8_t *args, int n) {
    if (m->queue == NULL || m->queue->count >= K_QCAP) return ASL_ERR_GENERIC;
    uint8_t *e = m->queue->entry[(m->queue->head + m->queue->count) % K_QCAP];
    memset(e, 0, 16);
    e[0] = (uint8_t) op;
    e[1] = (uint8_t) arg;
    if (args != NULL) memcpy(e + 2, args, (size_t) (n > 14 ? 14 : n));
    m->queue->count++;
    return ASL_SUCCESS;
}

static int fail(JNIEnv *env, machine_t *m, int error) {
    m->state = AK_ERROR;
    m->phase = PH_IDLE;
    m->awaiting = 0;
    return error;
}

/* Sends the next queued command (CBC), if none is awaiting its answer. */
static int send_next(JNIEnv *env, machine_t *m) {
    if (m->awaiting != 0 || m->queue->count == 0) return ASL_SUCCESS;
    uint8_t p[K_PKT];
    memcpy(p, m->queue->entry[m->queue->head], 16);
    m->queue->head = (uint8_t) ((m->queue->head + 1) % K_QCAP);
    m->queue->count--;
    p[16] = KIND_COMMAND;
    p[17] = sum_check(p);
    m->awaiting = p[0];
    if (hal_aes(env, "asl_hal_aes128_cbc_encrypt", m->crypto, K_CRYPTO, p, p) != ASL_SUCCESS) return fail(env, m, ASL_ERR_GENERIC);
    if (hal_write(env, "ak_hal_write_char", p, K_PKT) != ASL_SUCCESS) return fail(env, m, ASL_ERR_GENERIC);
    return ASL_SUCCESS;
}

/* ---- KeypadConstants ---- */

#define KC(name) JNICALL Java_com_bradalia_ble2_proto_keypad_KeypadConstants_##name

JNIEXPORT jint KC(sizeof_1asl_1state_1machine)(JNIEnv *env, jclass c) { return (jint) sizeof(machine_t); }
JNIEXPORT jint KC(sizeof_1asl_1key)(JNIEnv *env, jclass c) { return K_KEY; }
JNIEXPORT jint KC(sizeof_1asl_1crypto_1state)(JNIEnv *env, jclass c) { return K_CRYPTO; }
JNIEXPORT jint KC(sizeof_1ak_1command_1queue)(JNIEnv *env, jclass c) { return (jint) sizeof(queue_t); }
JNIEXPORT jint KC(sizeof_1ak_1ota_1state_1machine)(JNIEnv *env, jclass c) { return (jint) sizeof(ota_t); }
JNIEXPORT jint KC(sizeof_1lock_1uuid)(JNIEnv *env, jclass c) { return K_UUID; }

/* ---- KeypadCentral ---- */

#define KCE(name) JNICALL Java_com_bradalia_ble2_proto_keypad_KeypadCentral_##name

JNIEXPORT jobject KCE(asl_1state_1machine_1init)(JNIEnv *env, jclass c, jobject buffer, jobject key, jobject crypto, jobject queue) {
    machine_t *m = (machine_t *) addr(env, buffer, (jlong) sizeof(machine_t));
    uint8_t *k = addr(env, key, K_KEY), *cs = addr(env, crypto, K_CRYPTO);
    queue_t *q = (queue_t *) addr(env, queue, (jlong) sizeof(queue_t));
    if (m == NULL || k == NULL || cs == NULL || q == NULL) return aslError(env, ASL_ERR_GENERIC);
    memset(m, 0, sizeof *m);
    memset(cs, 0, K_CRYPTO);
    memset(q, 0, sizeof *q);
    m->magic = MAGIC;
    m->state = AK_INIT;
    m->key = k;
    m->crypto = cs;
    m->queue = q;
    return aslError(env, ASL_SUCCESS);
}

static int on_connection(JNIEnv *env, machine_t *m) {
    if (hal == NULL) return ASL_ERR_GENERIC;
    m->state = AK_INIT;
    m->awaiting = 0;
    m->queue->head = m->queue->count = 0;
    uint8_t p[K_PKT] = {0};
    put32(m->rand1, hal_random(env));
    put32(m->rand1 + 4, hal_random(env));
    p[0] = OP_HELLO;
    memcpy(p + 2, m->rand1, 8);
    p[16] = KIND_HANDSHAKE;
    p[17] = sum_check(p);
    if (hal_aes(env, "asl_hal_aes128_ecb_encrypt", m->key, K_KEY, p, p) != ASL_SUCCESS) return fail(env, m, ASL_ERR_GENERIC);
    m->phase = PH_HELLO;
    if (hal_write(env, "ak_hal_write_char", p, K_PKT) != ASL_SUCCESS) return fail(env, m, ASL_ERR_GENERIC);
    return ASL_SUCCESS;
}

static int on_hello_reply(JNIEnv *env, machine_t *m, uint8_t *in) {
    uint8_t p[K_PKT];
    if (hal_aes(env, "asl_hal_aes128_ecb_decrypt", m->key, K_KEY, in, p) != ASL_SUCCESS) return fail(env, m, ASL_ERR_GENERIC);
    if (!checks(p) || p[0] != OP_HELLO_REPLY || memcmp(p + 10, m->rand1, 4) != 0) {
        /* the keypad doesn't hold our handshake key */
        fail(env, m, ASL_ERR_UNEXPECTED_PACKET);
        hal_event(env, "ak_hal_terminate_connection");
        return ASL_ERR_UNEXPECTED_PACKET;
    }
    uint8_t *rand2 = p + 2, *cs = m->crypto;
    memcpy(cs, m->rand1, 8);
    memcpy(cs + 8, rand2, 8);
    memcpy(cs + 16, rand2, 8);
    memcpy(cs + 24, m->rand1, 8);
    for (int i = 0; i < 16; i++) cs[32 + i] = (uint8_t) ~cs[i];
    uint8_t q[K_PKT] = {0};
    q[0] = OP_CONFIRM;
    memcpy(q + 2, rand2, 8);
    q[16] = KIND_COMMAND;
    q[17] = sum_check(q);
    if (hal_aes(env, "asl_hal_aes128_cbc_encrypt", m->crypto, K_CRYPTO, q, q) != ASL_SUCCESS) return fail(env, m, ASL_ERR_GENERIC);
    m->phase = PH_CONFIRM;
    if (hal_write(env, "ak_hal_write_char", q, K_PKT) != ASL_SUCCESS) return fail(env, m, ASL_ERR_GENERIC);
    return ASL_SUCCESS;
}

/* A response (CBC), decrypted in place in the caller's packet buffer, which the parser reads next. */
static int on_response(JNIEnv *env, machine_t *m, uint8_t *in) {
    if (hal_aes(env, "asl_hal_aes128_cbc_decrypt", m->crypto, K_CRYPTO, in, in) != ASL_SUCCESS) return fail(env, m, ASL_ERR_GENERIC);
    if (!checks(in)) return fail(env, m, ASL_ERR_UNEXPECTED_PACKET);
    if (m->phase == PH_CONFIRM) {
        if (in[0] != OP_CONFIRM_REPLY || in[2] != 0) return fail(env, m, ASL_ERR_UNEXPECTED_PACKET);
        m->phase = PH_READY;
        m->state = AK_AUTHENTICATED;
        /* nothing queued yet: no messages, as after any answer (the app's sign that the session is ready) */
        return ASL_ERR_NO_MESSAGES;
    }
    if (m->awaiting == 0 || in[0] != m->awaiting) return ASL_ERR_UNEXPECTED_PACKET;
    int op = in[0], result = in[2];
    if (result == 1) {
        /* in progress (a fingerprint being read): its end comes as a notification */
        m->awaiting = 0;
        return ASL_ERR_NO_MESSAGES;
    }
    m->awaiting = 0;
    if (result == 0) {
        switch (op) {
            case OP_LOCK_UUID_LO: hal_event(env, "ak_hal_lock_uuid_set"); break;
            case OP_LOCK_KEY_LO: hal_event(env, "ak_hal_lock_handshake_key_set"); break;
            case OP_KEYPAD_KEY_LO: hal_event(env, "ak_hal_keypad_handshake_key_set"); break;
            case OP_HANGUP:
                m->state = AK_SETUP_COMPLETE;
                hal_event(env, "ak_hal_configuration_complete");
                break;
            default: break;
        }
    } else if (op != OP_PARAM) {
        /* a setup step refused */
        return fail(env, m, ASL_ERR_UNEXPECTED_PACKET);
    }
    if (m->queue->count > 0) return send_next(env, m);
    return ASL_ERR_NO_MESSAGES;
}

JNIEXPORT jobject KCE(ak_1central_1step)(JNIEnv *env, jclass c, jobject buffer, jobject event, jobject data) {
    machine_t *m = machine(env, buffer);
    if (m == NULL) return aslError(env, ASL_ERR_GENERIC);
    int ev = ordinal_of(env, event), r;
    switch (ev) {
        case EV_CONNECTION:
            r = on_connection(env, m);
            break;
        case EV_WRITE_SEC:
            r = m->phase == PH_READY ? send_next(env, m) : ASL_ERR_EVENT_NOT_HANDLED;
            break;
        case EV_INDICATE_SEC: {
            uint8_t *in = addr(env, data, K_PKT);
            if (in == NULL) { r = ASL_ERR_GENERIC; break; }
            int kind = in[16];
            if (kind == KIND_NOTE) {
                /* not the machine's: the app opens notifications itself (KeypadConnection.decryptNotification) */
                r = ASL_ERR_EVENT_NOT_HANDLED;
            } else if (kind == KIND_HANDSHAKE && m->phase == PH_HELLO) {
                r = on_hello_reply(env, m, in);
            } else if (kind == KIND_RESPONSE && (m->phase == PH_CONFIRM || m->phase == PH_READY)) {
                r = on_response(env, m, in);
            } else {
                r = ASL_ERR_UNEXPECTED_PACKET;
            }
            break;
        }
        default:
            r = ASL_ERR_EVENT_NOT_HANDLED;
    }
    return aslError(env, r);
}

JNIEXPORT jobject KCE(ak_1central_1nop)(JNIEnv *env, jclass c, jobject buffer) {
    machine_t *m = machine(env, buffer);
    if (m == NULL || m->state != AK_AUTHENTICATED) return aslError(env, ASL_ERR_GENERIC);
    return aslError(env, enqueue(m, OP_NOP, 0, NULL, 0));
}

JNIEXPORT jobject KCE(ak_1central_1set_1params)(JNIEnv *env, jclass c, jobject buffer, jobject param, jint value) {
    machine_t *m = machine(env, buffer);
    int index = ordinal_of(env, param);
    if (m == NULL || index < 0 || m->state != AK_AUTHENTICATED) return aslError(env, ASL_ERR_GENERIC);
    uint8_t a[4];
    put32(a, (uint32_t) value);
    return aslError(env, enqueue(m, OP_PARAM, index, a, 4));
}

JNIEXPORT jobject KCE(ak_1central_1set_1fingerprint)(JNIEnv *env, jclass c, jobject buffer, jobject param, jint value, jlong fingerprint) {
    machine_t *m = machine(env, buffer);
    int index = ordinal_of(env, param);
    if (m == NULL || index < 0 || m->state != AK_AUTHENTICATED) return aslError(env, ASL_ERR_GENERIC);
    uint8_t a[12];
    put32(a, (uint32_t) value);
    put32(a + 4, (uint32_t) fingerprint);
    put32(a + 8, (uint32_t) ((uint64_t) fingerprint >> 32));
    return aslError(env, enqueue(m, OP_PARAM, index, a, 12));
}

JNIEXPORT jobject KCE(ak_1central_1queue_1hangup)(JNIEnv *env, jclass c, jobject buffer) {
    machine_t *m = machine(env, buffer);
    if (m == NULL || m->state != AK_AUTHENTICATED) return aslError(env, ASL_ERR_GENERIC);
    return aslError(env, enqueue(m, OP_HANGUP, 0, NULL, 0));
}

/* Queues 16 bytes as two commands of eight. */
static jobject set16(JNIEnv *env, jobject buffer, jobject value, int opHi) {
    machine_t *m = machine(env, buffer);
    uint8_t *v = addr(env, value, 16);
    if (m == NULL || v == NULL || m->state != AK_AUTHENTICATED || m->queue->count + 2 > K_QCAP) return aslError(env, ASL_ERR_GENERIC);
    enqueue(m, opHi, 0, v, 8);
    return aslError(env, enqueue(m, opHi + 1, 0, v + 8, 8));
}

JNIEXPORT jobject KCE(ak_1central_1set_1lock_1uuid)(JNIEnv *env, jclass c, jobject buffer, jobject value) {
    return set16(env, buffer, value, OP_LOCK_UUID_HI);
}

JNIEXPORT jobject KCE(ak_1central_1set_1lock_1handshake_1key)(JNIEnv *env, jclass c, jobject buffer, jobject value) {
    return set16(env, buffer, value, OP_LOCK_KEY_HI);
}

JNIEXPORT jobject KCE(ak_1central_1set_1keypad_1handshake_1key)(JNIEnv *env, jclass c, jobject buffer, jobject value) {
    return set16(env, buffer, value, OP_KEYPAD_KEY_HI);
}

JNIEXPORT jobject KCE(getAkState)(JNIEnv *env, jclass c, jobject buffer) {
    machine_t *m = machine(env, buffer);
    return enum_of(env, "AkState", m == NULL ? AK_ERROR : m->state);
}

/* Appends printf text to the JSON buffer; keeps room for the terminating NUL. */
static void add(char *out, size_t cap, const char *text) {
    size_t len = strlen(out), n = strlen(text);
    if (len + n + 1 <= cap) memcpy(out + len, text, n + 1);
}

JNIEXPORT jobject KCE(ak_1state_1command_1parse_1packet)(JNIEnv *env, jclass c, jobject buffer, jobject value, jobject out) {
    uint8_t *p = addr(env, value, K_PKT);
    char *o = (char *) addr(env, out, 128);
    if (p == NULL || o == NULL) return aslError(env, ASL_ERR_GENERIC);
    if (!checks(p)) return aslError(env, ASL_ERR_UNEXPECTED_PACKET);
    size_t cap = (size_t) (*env)->GetDirectBufferCapacity(env, out);
    memset(o, 0, cap);
    char t[96], text[10];
    int j = 0;
    for (int i = 7; i < 16 && p[i] != 0; i++) {
        if (p[i] >= 0x20 && p[i] < 0x7F && p[i] != '"' && p[i] != '\\') text[j++] = (char) p[i];
    }
    text[j] = 0;
    int op = p[0], result = p[2];
    int32_t v = get32(p + 3);
    if (op == NOTE_TIMEOUT) {
        add(o, cap, "{\"timeout\":true}");
    } else if ((op == OP_PARAM || op == NOTE_FINGERPRINT) && result == 1) {
        snprintf(t, sizeof t, "{\"progress\":%d,\"result\":1}", (int) v);
        add(o, cap, t);
    } else if ((op == OP_PARAM || op == NOTE_FINGERPRINT) && result == 0) {
        snprintf(t, sizeof t, "{\"command\":%d,\"slot\":%d,\"result\":%d", p[1], (int) v, result);
        add(o, cap, t);
        if (text[0] != 0) {
            snprintf(t, sizeof t, ",\"%s\":\"%s\"", p[1] == P_GET_FW_VERSION ? "firmware_version" : "keyCode", text);
            add(o, cap, t);
        }
        add(o, cap, "}");
    } else {
        snprintf(t, sizeof t, "{\"op\":%d,\"result\":%d}", op, result);
        add(o, cap, t);
    }
    return aslError(env, ASL_SUCCESS);
}

/* ---- KeypadOTA ---- */

#define KO(name) JNICALL Java_com_bradalia_ble2_proto_keypad_KeypadOTA_##name

static ota_t *ota(JNIEnv *env, jobject bb) {
    ota_t *o = (ota_t *) addr(env, bb, (jlong) sizeof(ota_t));
    return o != NULL && o->magic == MAGIC ? o : NULL;
}

JNIEXPORT jobject KO(ak_1ota_1init)(JNIEnv *env, jclass c, jobject buffer, jobject image) {
    ota_t *o = (ota_t *) addr(env, buffer, (jlong) sizeof(ota_t));
    uint8_t *img = addr(env, image, 1);
    if (o == NULL || img == NULL) return aslError(env, ASL_ERR_GENERIC);
    memset(o, 0, sizeof *o);
    o->magic = MAGIC;
    o->state = OTA_IDLE;
    o->image = img;
    o->size = (uint32_t) (*env)->GetDirectBufferCapacity(env, image);
    return aslError(env, ASL_SUCCESS);
}

static int ota_command(JNIEnv *env, ota_t *o, int op, uint32_t arg) {
    uint8_t p[K_PKT] = {0};
    p[0] = (uint8_t) op;
    put32(p + 1, arg);
    o->waiting = (uint8_t) op;
    return hal_write(env, "ak_hal_write_ota_command_char", p, K_PKT);
}

static int ota_chunk(JNIEnv *env, ota_t *o) {
    uint8_t p[K_PKT] = {0};
    uint32_t n = o->size - o->sent > 16 ? 16 : o->size - o->sent;
    p[0] = OTA_DATA;
    p[1] = (uint8_t) n;
    memcpy(p + 2, o->image + o->sent, n);
    o->sent += n;
    o->waiting = OTA_DATA;
    return hal_write(env, "ak_hal_write_ota_data_char", p, K_PKT);
}

JNIEXPORT jobject KO(ak_1ota_1step)(JNIEnv *env, jclass c, jobject buffer, jobject event, jobject data) {
    ota_t *o = ota(env, buffer);
    if (o == NULL) return aslError(env, ASL_ERR_GENERIC);
    int ev = ordinal_of(env, event), r = ASL_SUCCESS;
    if (ev == EV_CONNECTION) {
        o->sent = 0;
        o->state = OTA_TRANSFER;
        r = ota_command(env, o, OTA_START, o->size);
    } else if (ev == EV_INDICATE_SEC) {
        uint8_t *in = addr(env, data, 2);
        if (in == NULL || in[0] != o->waiting) return aslError(env, ASL_ERR_UNEXPECTED_PACKET);
        if (in[1] != 0) {
            o->state = OTA_ABORT;
            return aslError(env, ASL_ERR_GENERIC);
        }
        switch (in[0]) {
            case OTA_START:
            case OTA_DATA:
                if (o->sent < o->size) {
                    r = ota_chunk(env, o);
                } else {
                    uint32_t sum = 0;
                    for (uint32_t i = 0; i < o->size; i++) sum += o->image[i];
                    o->state = OTA_VERIFYING;
                    r = ota_command(env, o, OTA_VERIFY, sum);
                }
                break;
            case OTA_VERIFY:
                o->state = OTA_PROGRAMMING;
                r = ota_command(env, o, OTA_PROGRAM, o->size);
                break;
            case OTA_PROGRAM:
                o->state = OTA_COMPLETED;
                o->waiting = 0;
                break;
            default:
                r = ASL_ERR_UNEXPECTED_PACKET;
        }
    } else {
        r = ASL_ERR_EVENT_NOT_HANDLED;
    }
    if (r != ASL_SUCCESS && o->state != OTA_COMPLETED) o->state = OTA_ABORT;
    return aslError(env, r);
}

JNIEXPORT jobject KO(getAkOtaState)(JNIEnv *env, jclass c, jobject buffer) {
    ota_t *o = ota(env, buffer);
    return enum_of(env, "AkOtaState", o == NULL ? OTA_IDLE : o->state);
}
