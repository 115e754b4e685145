/*
 * Drives a keypad session through the KeypadCentral state machine, whose state lives in direct
 * ByteBuffers allocated in the constructor, and relays its state to listeners. Bytes arriving on
 * the READ characteristic are fed to a step function, and so are bytes on the OTA characteristics
 * while otaHandle is set. The state machine in turn calls back into KeypadHALCallbacks to write
 * packets, draw random numbers and run AES. Steps and callbacks end or begin with refreshStates,
 * which reads the connection and OTA states back out of the buffers and notifies listeners when
 * they change. The required order is construction, then startAuthorization on the main thread
 * while still in AK_STATE_INIT, then incoming packets. Any AugustBluetoothManager state outside
 * the Connected group ends the session.
 */
package com.tallevo.ble2;

import androidx.annotation.Keep;

import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.keypad.KeypadCentral;
import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.bradalia.ble2.proto.keypad.KeypadHAL;
import com.bradalia.ble2.proto.keypad.KeypadOTA;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.Logger2;
import unnamed.ByteUtils;

import unnamed.ThreadUtils;
import unnamed.LoggerFactory4;

public class KeypadConnection implements AugustBluetoothManager.ConnectionHandle, AugustBluetoothManager.StateListener {
    private static final Logger2 LOGGER = LoggerFactory4.getLogger(KeypadConnection.class);
    /**
     * Supplies the value returned by each ak_hal_trng request.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Maps each ServiceType (READ, WRITE, OTA_COMM, OTA_DATA) to its characteristic; it is used
     * both to route incoming packets and to pick the target of each write.
     */
    private final ServiceUUID characteristics;
    private final KeypadInfo keypadInfo;
    /**
     * bufferOne holds the state machine itself and is the buffer every step and state read uses;
     * bufferTwo holds the handshake key, bufferThree the crypto state and bufferFour the command
     * queue, each sized by KeypadConstants.
     */
    private final KeypadCentral.StateBuffers stateMachine;
    /**
     * Null until the first startAuthorization, which replaces it on each call; onConnectionLost
     * checks for null before asking it to terminate.
     */
    private KeypadHALCallbacks halCallbacks;
    /**
     * OTA packets are stepped and the OTA state is read only while this is non-null.
     */
    private KeypadOTA.OtaBuffers otaHandle;

    /**
     * Together these give the OTA progress fraction: sentBytes grows with every OTA data write and
     * is divided by totalBytes.
     */
    private long totalBytes;
    private long sentBytes;

    /**
     * Created on first CBC use from the handshake keys and reused for every later call in that
     * direction.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    /**
     * LinkedHashSet notifies in registration order and ignores a listener that is already present
     * by equals.
     */
    private final Set<KeypadStateListener> listeners = new LinkedHashSet<>();

    /**
     * These start at the values the constructor passes to setState and setOtaState, so those calls
     * find no change and notify nobody.
     */
    private KeypadConstants.AkState state = KeypadConstants.AkState.AK_STATE_INIT;
    private KeypadConstants.AkOtaState otaState = KeypadConstants.AkOtaState.AK_OTA_STATE_IDLE;

    public KeypadConnection(ServiceUUID characteristics, KeypadInfo keypadInfo) throws BluetoothMessagingException {
        this.characteristics = characteristics;

        // Each required input is checked before any buffer is allocated, so a bad KeypadInfo fails
        // with IllegalArgumentException and nothing is registered with the manager.
        if (keypadInfo == null) {
            throw new IllegalArgumentException("keypadInfo is null inside KeypadConnection constructor");
        } else {
            this.keypadInfo = keypadInfo;
        }

        if (this.keypadInfo.getKeypadId()  == null) {
            throw new IllegalArgumentException("keypadInfo.serialNumber is null inside KeypadConnection constructor");
        }

        byte[] handshakeKey = this.keypadInfo.getKey();
        if (handshakeKey == null) {
            throw new IllegalArgumentException("keypadInfo.handshakeKey is null inside KeypadConnection constructor");
        } else {
            LOGGER.info("Initializing KeypadConnection");
            this.stateMachine = new KeypadCentral.StateBuffers();
            this.stateMachine.bufferOne = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_state_machine());
            this.stateMachine.bufferTwo = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_key());
            // Copies the handshake key into the key buffer; a key longer than sizeof_asl_key makes
            // put throw BufferOverflowException.
            this.stateMachine.bufferTwo.put(handshakeKey);
            this.stateMachine.bufferThree = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_crypto_state());
            this.stateMachine.bufferFour = ByteBuffer.allocateDirect(KeypadConstants.sizeof_ak_command_queue());
            // Any result other than ASL_SUCCESS aborts construction with a
            // BluetoothMessagingException, before this object subscribes to manager state.
            KeypadConstants.AslError status = KeypadCentral.asl_state_machine_init(this.stateMachine.bufferOne, this.stateMachine.bufferTwo, this.stateMachine.bufferThree, this.stateMachine.bufferFour);
            if (!KeypadConstants.AslError.ASL_SUCCESS.equals(status)) {
                throw new BluetoothMessagingException("AslError %s means that asl_state_machine_init failed", status);
            } else {
                setState(KeypadConstants.AkState.AK_STATE_INIT);
                setOtaState(KeypadConstants.AkOtaState.AK_OTA_STATE_IDLE);
                // Subscribing last means only a fully initialized connection receives
                // onStateChanged; onConnectionLost removes the subscription again.
                AugustBluetoothManager.getInstance().addStateListener(this);
            }
        }
    }

    @Override
    public synchronized void onStateChanged(AugustBluetoothManager.ConnectionState oldState, AugustBluetoothManager.ConnectionState newState) {
        // Scanning, idle, connecting, disconnecting and disabled states all end the session, and
        // the Connected states leave it alone; an enum value not listed here only logs a warning.
        switch(newState) {
            case Uninitialized:
            case BluetoothDisabled:
            case Idle_BluetoothEnabled:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Connecting:
            case Disconnecting:
                this.onConnectionLost();
                break;
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                break;
            default:
                LOGGER.warn("KeypadConnection doesn't know what to do in AugustBluetoothManager.State = {}", newState);
        }

    }

    public synchronized void addListener(KeypadStateListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(KeypadStateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Unregistering here means later manager transitions no longer reach this object. Listeners
     * then see ERROR, and they see ABORT unless the OTA already reached COMPLETED, so a finished
     * update is not reported as aborted here.
     */
    private void onConnectionLost() {
        // The HAL terminate callback refreshes states and releases the callback pointers; if
        // startAuthorization was never called, there is nothing to release.
        if (this.halCallbacks != null) {
            this.halCallbacks.ak_hal_terminate_connection();
        }
        AugustBluetoothManager.getInstance().removeStateListener(this);
        this.setState(KeypadConstants.AkState.AK_STATE_ERROR);
        if (!this.getOtaState().equals(KeypadConstants.AkOtaState.AK_OTA_STATE_COMPLETED)) {
            this.setOtaState(KeypadConstants.AkOtaState.AK_OTA_STATE_ABORT);
        }

    }

    /**
     * Called after every step and at the start of each HAL callback so that notifications follow
     * the state machine; a failed read is only logged and leaves the cached states as they were.
     */
    private synchronized void refreshStates() {
        try {
            this.setState(KeypadCentral.getAkState(this.stateMachine.bufferOne));
            if (this.otaHandle != null) {
                this.setOtaState(KeypadOTA.getAkOtaState(this.otaHandle.bufferOne));
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to update state machine states", e);
        }

    }

    public KeypadConstants.AkOtaState getOtaState() {
        return this.otaState;
    }

    public KeypadConstants.AkState getState() {
        return this.state;
    }

    public synchronized void onCharacteristicChanged(ServiceUUID.ServicePair characteristic, byte[] bytes) {
        // The step functions take a direct buffer, so the incoming bytes are copied into one of
        // exactly their length.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bytes.length);
        byteBuffer.put(bytes);
        KeypadConstants.AslError status;
        // Routes by the characteristic that delivered the packet: READ goes to the central state
        // machine and the two OTA characteristics to the OTA machine, while anything else returns
        // early without refreshing states.
        if (characteristic.equals(this.characteristics.findPairByType(ServiceUUID.ServiceType.READ))) {
            LOGGER.debug("onCharacteristicChanged - received packet {} from the keypad via the Read characteristic", ByteUtils.toHexString(bytes));
            status = KeypadCentral.ak_central_step(this.stateMachine.bufferOne, KeypadConstants.AslEvent.ASL_EVENT_INDICATE_SEC, byteBuffer);
            switch(status) {
                case ASL_SUCCESS:
                    break;
                // An empty message queue is logged as information rather than as a failure and
                // changes nothing else.
                case ASL_ERR_NO_MESSAGES:
                    LOGGER.info("There are no messages remaining in the Keypad State Machine queue");
                    break;
                default:
                    LOGGER.error("AslError {} means that ak_central_step failed", status);
            }
        } else if (this.otaHandle != null && characteristic.equals(this.characteristics.findPairByType(ServiceUUID.ServiceType.OTA_COMM))) {
            LOGGER.debug("onCharacteristicChanged - received packet {} from the keypad via the OTA Command characteristic", ByteUtils.toHexString(bytes));
            status = KeypadOTA.ak_ota_step(this.otaHandle.bufferOne, KeypadConstants.AslEvent.ASL_EVENT_INDICATE_SEC, byteBuffer);
            if (!status.equals(KeypadConstants.AslError.ASL_SUCCESS)) {
                LOGGER.error("AslError {} means that ak_ota_step failed", status);
                // A failed OTA step forces ABORT. The refreshStates call at the end then reads the
                // OTA state from the buffer, and that value can replace ABORT.
                this.setOtaState(KeypadConstants.AkOtaState.AK_OTA_STATE_ABORT);
            }
        } else if (this.otaHandle != null && characteristic.equals(this.characteristics.findPairByType(ServiceUUID.ServiceType.OTA_DATA))) {
            LOGGER.debug("onCharacteristicChanged - received packet {} from the keypad via the OTA Data characteristic", ByteUtils.toHexString(bytes));
            status = KeypadOTA.ak_ota_step(this.otaHandle.bufferOne, KeypadConstants.AslEvent.ASL_EVENT_INDICATE_SEC, byteBuffer);
            if (!status.equals(KeypadConstants.AslError.ASL_SUCCESS)) {
                LOGGER.error("AslError {} means that ak_ota_step failed", status);
                this.setOtaState(KeypadConstants.AkOtaState.AK_OTA_STATE_ABORT);
            }
        } else {
            LOGGER.error("Unexpected characteristic {} when trying to process incoming packet {}. This packet will be ignored", characteristic, ByteUtils.toHexString(bytes));
            return;
        }

        this.refreshStates();
    }

    /**
     * Null is rejected outright and an unchanged state returns quietly. oldState is held in a
     * local so each queued listener call reports this transition, for example IDLE to ABORT, even
     * if the field moves on before the listener runs.
     */
    private synchronized void setOtaState(KeypadConstants.AkOtaState newState) {
        if (newState == null) {
            throw new IllegalArgumentException("The new AkOtaState cannot be null");
        } else if (!this.otaState.equals(newState)) {
            KeypadConstants.AkOtaState oldState = this.otaState;
            LOGGER.debug("Changing OTA state from {} to {}", oldState, newState);
            this.otaState = newState;
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                KeypadStateListener listener = (KeypadStateListener)iterator.next();
                ThreadUtils.runOnMainThread(() -> {
                    listener.onKeypadOtaStateChanged(oldState, newState);
                });
            }

        }
    }

    /**
     * The connection state follows the same rules as setOtaState: null throws, repeats are
     * ignored, and each listener gets one queued onKeypadStateChanged per real change.
     */
    private synchronized void setState(KeypadConstants.AkState newState) {
        if (newState == null) {
            throw new IllegalArgumentException("The new AkState cannot be null");
        } else if (!this.state.equals(newState)) {
            KeypadConstants.AkState oldState = this.state;
            LOGGER.debug("Changing Connection state from {} to {}", oldState, newState);
            this.state = newState;
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                KeypadStateListener listener = (KeypadStateListener)iterator.next();
                ThreadUtils.runOnMainThread(() -> {
                    listener.onKeypadStateChanged(oldState, newState);
                });
            }

        }
    }

    /**
     * Two preconditions apply. The state must still be AK_STATE_INIT, so a session that has moved
     * on, including into ERROR, is rejected. The caller must also be on the main thread, as the
     * exception text requires for the JNI callbacks.
     */
    public synchronized void startAuthorization() throws BluetoothMessagingException {
        KeypadConstants.AslError status;
        if (this.getState() != KeypadConstants.AkState.AK_STATE_INIT) {
            throw new BluetoothMessagingException("Can't start Keypad authorization when connection state is %s", this.getState());
        } else if (!ThreadUtils.isMainThread()) {
            throw new BluetoothMessagingException("startAuthorization was called from a background thread. In order for JNI callbacks to work correctly, it should needs to be called from the main thread.");
        } else {
            // A repeat call while still in INIT releases the old callback pointers before new ones
            // replace them.
            if (this.halCallbacks != null) {
                LOGGER.warn("Re-initializing HALCallback pointers");
                this.halCallbacks.cleanupCallbackPointers();
            }

            this.halCallbacks = new KeypadHALCallbacks();
            this.halCallbacks.initCallbackPointers();
            // The CONNECTION event carries no data, hence null. A failing step is logged rather
            // than thrown, and refreshStates then reports whatever state the machine reached.
            status = KeypadCentral.ak_central_step(this.stateMachine.bufferOne, KeypadConstants.AslEvent.ASL_EVENT_CONNECTION, null);
            if (status != KeypadConstants.AslError.ASL_SUCCESS) {
                LOGGER.error("AslError {} means that ak_central_step failed", status);
            }

            this.refreshStates();
        }
    }

    @Keep
    private class KeypadHALCallbacks extends KeypadHAL {
        private KeypadHALCallbacks() {
        }

        @Override
        public int ak_hal_trng() {
            KeypadConnection.this.refreshStates();
            return RANDOM.nextInt();
        }

        @Override
        public KeypadConstants.AslError ak_hal_write_char(ByteBuffer data) {
            KeypadConnection.this.refreshStates();

            try {
                byte[] byteArray = ByteUtils.toByteArray(data);
                KeypadConnection.LOGGER.debug("Sending packet {} to the keypad", ByteUtils.toHexString(byteArray));
                AugustBluetoothManager.getInstance().writeCharacteristic(KeypadConnection.this.characteristics.findPairByType(ServiceUUID.ServiceType.WRITE), byteArray);
                return KeypadConstants.AslError.ASL_SUCCESS;
            } catch (Exception e) {
                KeypadConnection.LOGGER.error("Could not perform ak_hal_write_char as requested by keypad state machine", e);
                return KeypadConstants.AslError.ASL_ERR_GENERIC;
            }
        }

        @Override
        public KeypadConstants.AslError ak_hal_write_ota_command_char(ByteBuffer data) {
            KeypadConnection.this.refreshStates();

            try {
                byte[] byteArray = ByteUtils.toByteArray(data);
                KeypadConnection.LOGGER.debug("Sending OTA command packet {} to the keypad", ByteUtils.toHexString(byteArray));
                AugustBluetoothManager.getInstance().writeCharacteristic(KeypadConnection.this.characteristics.findPairByType(ServiceUUID.ServiceType.OTA_COMM), byteArray);
                return KeypadConstants.AslError.ASL_SUCCESS;
            } catch (Exception e) {
                KeypadConnection.LOGGER.warn("Could not perform ak_hal_write_ota_command_char as requested by keypad state machine");
                return KeypadConstants.AslError.ASL_ERR_GENERIC;
            }
        }

        @Override
        public KeypadConstants.AslError ak_hal_write_ota_data_char(ByteBuffer data) {
            KeypadConnection.this.refreshStates();

            try {
                byte[] byteArray = ByteUtils.toByteArray(data);
                KeypadConnection.LOGGER.debug("Sending OTA data packet {} to the keypad", ByteUtils.toHexString(byteArray));
                AugustBluetoothManager.getInstance().writeCharacteristic(KeypadConnection.this.characteristics.findPairByType(ServiceUUID.ServiceType.OTA_DATA), byteArray);
                // Counted only after the write returns. For example, 512 bytes sent of 2048 total
                // gives a progress of 0.25. With totalBytes at zero, the double division yields
                // Infinity, or NaN when nothing has been sent, and does not throw.
                KeypadConnection.this.sentBytes += (long)byteArray.length;
                float progress = (float)((double)KeypadConnection.this.sentBytes / (double)KeypadConnection.this.totalBytes);
                // This callback is not synchronized on the outer instance, so it locks that
                // instance while iterating listeners, keeping addListener and removeListener out
                // during the loop.
                synchronized(KeypadConnection.this) {
                    Iterator iterator = KeypadConnection.this.listeners.iterator();

                    while(iterator.hasNext()) {
                        KeypadStateListener listener = (KeypadStateListener)iterator.next();
                        ThreadUtils.runOnMainThread(() -> {
                            listener.onKeypadOtaProgress(progress);
                        });
                    }
                }

                return KeypadConstants.AslError.ASL_SUCCESS;
            } catch (Exception e) {
                KeypadConnection.LOGGER.error("Could not perform ak_hal_write_ota_data_char as requested by keypad state machine", e);
                return KeypadConstants.AslError.ASL_ERR_GENERIC;
            }
        }

        @Override
        public KeypadConstants.AslError asl_hal_aes128_cbc_decrypt(ByteBuffer handshakeKeys, ByteBuffer ciphertext, ByteBuffer plaintext) {
            KeypadConnection.LOGGER.debug("asl_hal_aes128_cbc_decrypt - Callback from the Mercury state machine");
            KeypadConnection.this.refreshStates();

            try {
                if (KeypadConnection.this.decryptCipher == null) {
                    KeypadConnection.LOGGER.debug("Initializing the CBC decrypt cipher");
                    KeypadCentral.HandshakeKeys keys = new KeypadCentral.HandshakeKeys(handshakeKeys);
                    SecretKeySpec k = new SecretKeySpec(keys.keyOne, "AES");
                    IvParameterSpec iv = new IvParameterSpec(keys.keyThree);
                    KeypadConnection.this.decryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
                    KeypadConnection.this.decryptCipher.init(2, k, iv);
                }

                byte[] ciphertextArray = ByteUtils.toByteArray(ciphertext);
                byte[] plaintextArray = SecurityHandshake.companion.decrypt(KeypadConnection.this.decryptCipher, ciphertextArray);
                ((Buffer)plaintext).rewind();
                plaintext.put(plaintextArray);
                return KeypadConstants.AslError.ASL_SUCCESS;
            } catch (Exception e) {
                KeypadConnection.LOGGER.error("Failed to decrypt packet", e);
                return KeypadConstants.AslError.ASL_ERR_GENERIC;
            }
        }

        @Override
        public KeypadConstants.AslError asl_hal_aes128_cbc_encrypt(ByteBuffer handshakeKeys, ByteBuffer plaintext, ByteBuffer ciphertext) {
            KeypadConnection.LOGGER.debug("asl_hal_aes128_cbc_encrypt - Callback from the Mercury state machine");
            KeypadConnection.this.refreshStates();

            try {
                if (KeypadConnection.this.encryptCipher == null) {
                    KeypadConnection.LOGGER.debug("Initializing the CBC encrypt cipher");
                    KeypadCentral.HandshakeKeys keys = new KeypadCentral.HandshakeKeys(handshakeKeys);
                    SecretKeySpec k = new SecretKeySpec(keys.keyOne, "AES");
                    IvParameterSpec iv = new IvParameterSpec(keys.keyTwo);
                    KeypadConnection.this.encryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
                    KeypadConnection.this.encryptCipher.init(1, k, iv);
                }

                byte[] plaintextArray = ByteUtils.toByteArray(plaintext);
                byte[] ciphertextArray = SecurityHandshake.companion.encrypt(KeypadConnection.this.encryptCipher, plaintextArray);
                ((Buffer)ciphertext).rewind();
                ciphertext.put(ciphertextArray);
                return KeypadConstants.AslError.ASL_SUCCESS;
            } catch (Exception e) {
                KeypadConnection.LOGGER.error("Failed to encrypt packet", e);
                return KeypadConstants.AslError.ASL_ERR_GENERIC;
            }
        }

        @Override
        public KeypadConstants.AslError asl_hal_aes128_ecb_decrypt(ByteBuffer key, ByteBuffer plaintext, ByteBuffer ciphertext) {
            Logger2 logger = KeypadConnection.LOGGER;
            SecurityHandshake.Companion companion = SecurityHandshake.companion;
            logger.debug("asl_hal_aes128_ecb_decrypt with handshakeKey = {}", companion.toKeyHash(ByteUtils.toByteArray(key)));
            KeypadConnection.this.refreshStates();

            try {
                byte[] keyArray = ByteUtils.toByteArray(key);
                SecretKeySpec k = new SecretKeySpec(keyArray, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(2, k);
                byte[] ciphertextArray = SecurityHandshake.companion.decrypt(cipher, ByteUtils.toByteArray(plaintext));
                ((Buffer)ciphertext).rewind();
                ciphertext.put(ciphertextArray);
                return KeypadConstants.AslError.ASL_SUCCESS;
            } catch (Exception e) {
                KeypadConnection.LOGGER.error("Failed to decrypt packet", e);
                return KeypadConstants.AslError.ASL_ERR_GENERIC;
            }
        }

        @Override
        public KeypadConstants.AslError asl_hal_aes128_ecb_encrypt(ByteBuffer key, ByteBuffer plaintext, ByteBuffer ciphertext) {
            Logger2 logger = KeypadConnection.LOGGER;
            SecurityHandshake.Companion companion = SecurityHandshake.companion;
            logger.debug("asl_hal_aes128_ecb_encrypt with handshakeKey.hash = {}", companion.toKeyHash(ByteUtils.toByteArray(key)));
            KeypadConnection.this.refreshStates();

            try {
                byte[] keyArray = ByteUtils.toByteArray(key);
                SecretKeySpec k = new SecretKeySpec(keyArray, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(1, k);
                byte[] ciphertextArray = SecurityHandshake.companion.encrypt(cipher, ByteUtils.toByteArray(plaintext));
                ((Buffer)ciphertext).rewind();
                ciphertext.put(ciphertextArray);
                return KeypadConstants.AslError.ASL_SUCCESS;
            } catch (Exception e) {
                KeypadConnection.LOGGER.error("Failed to encrypt packet", e);
                return KeypadConstants.AslError.ASL_ERR_GENERIC;
            }
        }

        @Override
        public void ak_hal_terminate_connection() {
            KeypadConnection.LOGGER.info("ak_hal_terminate_connection - Keypad state machine wants to drop the current Bluetooth connection");
            KeypadConnection.this.refreshStates();
            super.cleanupCallbackPointers();
        }

        @Override
        public void ak_hal_configuration_complete() {
            KeypadConnection.LOGGER.info("ak_hal_configuration_complete - The Mercury keypad has been configured successfully");
            KeypadConnection.this.refreshStates();
        }

        @Override
        public void ak_hal_keypad_handshake_key_set() {
            KeypadConnection.LOGGER.info("ak_hal_keypad_handshake_key_set - The keypad handshake key has been updated on the Mercury keypad");
            KeypadConnection.this.refreshStates();
        }

        @Override
        public void ak_hal_lock_handshake_key_set() {
            KeypadConnection.LOGGER.info("ak_hal_lock_handshake_key_set - The lock handshake key has been updated on the Mercury keypad");
            KeypadConnection.this.refreshStates();
        }

        @Override
        public void ak_hal_lock_uuid_set() {
            KeypadConnection.LOGGER.info("ak_hal_lock_uuid_set - The lock UUID has been updated on the Mercury keypad");
            KeypadConnection.this.refreshStates();
        }
    }

    /**
     * Calls arrive through ThreadUtils.runOnMainThread. Progress is the share of totalBytes
     * written so far, for example 0.25 after a quarter.
     */
    public interface KeypadStateListener {
        void onKeypadStateChanged(KeypadConstants.AkState oldState, KeypadConstants.AkState newState);

        void onKeypadOtaStateChanged(KeypadConstants.AkOtaState oldState, KeypadConstants.AkOtaState newState);

        void onKeypadOtaProgress(float progress);
    }
}
