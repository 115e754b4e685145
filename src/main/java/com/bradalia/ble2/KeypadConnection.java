package com.bradalia.ble2;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import androidx.annotation.Keep;
import androidx.annotation.RequiresPermission;

import com.bradalia.ble2.exceptions.AddFingerprintGeneralException;
import com.bradalia.ble2.exceptions.AddFingerprintTimeoutException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.keypad.KeypadCentral;
import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AkOtaState;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AkParam;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AkState;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslError;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslEvent;
import com.bradalia.ble2.proto.keypad.KeypadHAL;
import com.bradalia.ble2.proto.keypad.KeypadOTA;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;

import unnamed.HexUtils;
import unnamed.FirmwareUpdateErrorListener;
import org.json.JSONObject;
import unnamed.KeypadPendingCommand;
import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.RandomSource;
import unnamed.TaskScheduler;

/**
 * This class handles a Keypad connection state machine inside the app
 */
public class KeypadConnection implements AugustBluetoothManager.BluetoothConnection, AugustBluetoothManager.StateChangeListener {


  //region state
  // BLE characteristics for communicating with the Keypad
  public static final Logger4 LOG = LoggerProvider.getLogger(KeypadConnection.class);

  /**
   * Shared by all connections and used only by ak_hal_trng.
   */
  private static final SecureRandom TRNG = new SecureRandom();

  public final BluetoothGattCharacteristic writeCharacteristic;
  public final BluetoothGattCharacteristic readCharacteristic;
  public final BluetoothGattCharacteristic otaCommandCharacteristic;
  public final BluetoothGattCharacteristic otaDataCharacteristic;
  /**
   * Compared against bytes, so a zero byte matches this character through numeric promotion.
   */
  public final char NULL_CHAR = (char) 0;
  /**
   * Only one command can be pending at a time. The newest setParams, setParameter or
   * setFingerprint call replaces it.
   */
  public KeypadPendingCommand pendingCallback;
  public KeypadConstants.AkState getAkState() {
    return akState;
  }

 
  //First we have two state machines.  One for handling general keypad messages, and one for handling the OTA process
  public KeypadCentral.StateBuffers stateMachine;
  public KeypadOTA.OtaBuffers otaStateMachine;
  public KeypadHALCallbacks halCallbacks;

  public interface KeypadListener {

    /**
     * The state of the keypad connection has changed
     */
    void onKeypadStateChanged(AkState oldState, AkState newState);

    /**
     * The state of the keypad firmware update (OTA) has changed
     */
    void onKeypadOtaStateChanged(AkOtaState oldOtaState, AkOtaState newOtaState);

    void onKeypadOtaProgress(float percent);
  }

  // Keep track of the current and previous state of the keypad connection
  // You can register to listen for events in KeypadListener
  public AkState akState = AkState.AK_STATE_INIT;
  public AkOtaState akOtaState = AkOtaState.AK_OTA_STATE_IDLE;
  /**
   * Listeners are notified in registration order, and adding the same listener twice has no
   * effect.
   */
  public Set<KeypadListener> listeners = new LinkedHashSet<>();

  /**
   * Only MODE_OTA is ever checked, in disableConnection.
   */
  public int mode = 1;
  public final int MODE_OTA = 2;
  public final int BUFFER_SIZE = 512;
  //keypad specific state
  public KeypadInfo keypadInfo;
  public Cipher encryptCipher;
  public Cipher decryptCipher;
  public long firmwareSize;
  public long bytesWritten;

  public AugustBluetoothManager bluetoothManager = AugustBluetoothManager.getInstance2();

  //endregion

  public KeypadInfo getKeypadInfo() {
    return keypadInfo;
  }

  public KeypadConnection(BluetoothGattService keypadService, BluetoothGattService otaService, KeypadInfo info) throws BluetoothMessagingException {
    if (keypadService == null) {
      throw new IllegalArgumentException("keypadService is null inside KeypadConnection constructor");
    }
    if (otaService == null) {
      throw new IllegalArgumentException("keypadService is null inside KeypadConnection constructor");
    }
    if (info == null) {
      throw new IllegalArgumentException("keypadInfo is null inside KeypadConnection constructor");
    }

    if (info.getSerialNumber() == null) {
      throw new IllegalArgumentException("keypadInfo.serialNumber is null inside KeypadConnection constructor");
    }

    byte[] keypadHandshakeKey = info.getHandshakeKey();
    if (keypadHandshakeKey == null) {
      throw new IllegalArgumentException("keypadInfo.handshakeKey is null inside KeypadConnection constructor");
    }

    LOG.info("Initializing KeypadConnection");

    KeypadInfo keypadInfo = info;
    this.keypadInfo = keypadInfo;

    // Get Characteristics through august_service
    writeCharacteristic = keypadService.getCharacteristic(KeypadConstants.Uuids.WRITE_CHARACTERISTIC);
    readCharacteristic = keypadService.getCharacteristic(KeypadConstants.Uuids.READ_CHARACTERISTIC);

    // Get OTA Characteristics through ota_august_service
    otaCommandCharacteristic = otaService.getCharacteristic(KeypadConstants.Uuids.OTA_COMMAND_CHARACTERISTIC);
    otaDataCharacteristic = otaService.getCharacteristic(KeypadConstants.Uuids.OTA_DATA_CHARACTERISTIC);

    if (writeCharacteristic == null) {
      throw new BluetoothMessagingException("August Bluetooth Service is missing the Write characteristic");
    }
    if (readCharacteristic == null) {
      throw new BluetoothMessagingException("August Bluetooth Service is missing the Read characteristic");
    }
    if (otaCommandCharacteristic == null) {
      throw new BluetoothMessagingException("August Bluetooth Service is missing the OTA Command characteristic");
    }
    if (otaDataCharacteristic == null) {
      throw new BluetoothMessagingException("August Bluetooth Service is missing the OTA Data characteristic");
    }



    int sizeof_asl_state_machine = KeypadConstants.sizeof_asl_state_machine();
    int sizeof_ak_command_queue = KeypadConstants.sizeof_ak_command_queue();
    int sizeof_asl_crypto_state = KeypadConstants.sizeof_asl_crypto_state();
    int sizeof_asl_key = KeypadConstants.sizeof_asl_key();

    // sizeof_* are expecting to work with allocated direct buffer, so we allocate those buffers that will be used in future calls into asl library
    stateMachine = new KeypadCentral.StateBuffers();
    // Sizes come from the native library, and direct buffers are needed because it works on them
    // in place. Every later asl call reuses these same buffers.
    stateMachine.bufferOne = ByteBuffer.allocateDirect(sizeof_asl_state_machine);
    stateMachine.bufferTwo = ByteBuffer.allocateDirect(sizeof_asl_key);
    // put throws BufferOverflowException if the handshake key is longer than sizeof_asl_key.
    stateMachine.bufferTwo.put(keypadHandshakeKey);
    stateMachine.bufferThree = ByteBuffer.allocateDirect(sizeof_asl_crypto_state);
    stateMachine.bufferFour = ByteBuffer.allocateDirect(sizeof_ak_command_queue);

    // Initialize the central keypad state
    AslError result = KeypadCentral.asl_state_machine_init(stateMachine.bufferOne, stateMachine.bufferTwo, stateMachine.bufferThree, stateMachine.bufferFour);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError %s means that asl_state_machine_init failed", result);
    }

    setAkState(akState);
    setOtaState(akOtaState);

    // Add the connection to the bluetooth events listener list
    bluetoothManager.addListener(this);
  }

  public AkOtaState getOtaState() {
    return akOtaState;
  }


  // Handles a packet received from the keypad on the Read, OTA Command or OTA Data characteristic
  public synchronized void onCharacteristicChanged2(BluetoothGattCharacteristic characteristic, byte[] payload) {

    // Wrap our incoming packets in a direct buffer
    ByteBuffer packetBuffer = ByteBuffer.allocateDirect(payload.length);
    packetBuffer.put(payload);

    if (characteristic.equals(readCharacteristic)) {
      LOG.debug("onCharacteristicChanged - received packet {} from the keypad via the Read characteristic", HexUtils.toHexString(payload));
      // Pass the payload from the Bluetooth connection into the keypad central state machine for processing
      AslError sms_result = KeypadCentral.ak_central_step(stateMachine.bufferOne, AslEvent.ASL_EVENT_INDICATE_SEC, packetBuffer);
      switch (sms_result) {
        case ASL_SUCCESS: {
          //The state machine is happy it processed the packet okay
          break;
        }
        case ASL_ERR_NO_MESSAGES: {
          Exception responseException = null;
          JSONObject response = null;
          try {
            response = this.parseResponse(packetBuffer);
          } catch (Exception e) {
            responseException = e;
            LOG.error("Fail to parse the response packet {}", e.getMessage());
          }
          if (pendingCallback != null) {
            pendingCallback.getResponseCallback().onFailure(response, responseException);
          } else {
            LOG.debug("There no need to parse the response packet for now");
          }
          LOG.info("There are no messages remaining in the Keypad State Machine queue");
          break;
        }
        case ASL_ERR_UNEXPECTED_PACKET: {
          if (pendingCallback != null) {
            pendingCallback.getResponseCallback().onFailure(null, new KeypadUnexpectedPacketException("Unexpected Packet"));
          } else {
            LOG.debug("There have unexpected packet from device");
          }
          break;
        }
      }

      // ASL_ERR_UNEXPECTED_PACKET is fully handled above and does not reach this block. Any other
      // error code besides ASL_SUCCESS and ASL_ERR_NO_MESSAGES is handled only here.
      if (sms_result != AslError.ASL_SUCCESS && sms_result != AslError.ASL_ERR_NO_MESSAGES
          && sms_result != AslError.ASL_ERR_UNEXPECTED_PACKET) {
        // The Keypad state machine could not handle this packet, so we decrypt it ourselves to learn whether
        // 0xb (add fingerprint timeout) or 0x29 (add fingerprint result) was received, and complete the pending callback
        LOG.error("AslError {} means that ak_central_step failed", sms_result);

        if (pendingCallback != null) {
          try {
            ByteBuffer decryptNotification = this.decryptNotification(packetBuffer);
            Exception pendingException = null;
            JSONObject response = null;
            // get(0) is an absolute read, so the buffer position left behind by the decrypt does
            // not matter. Only the first decrypted byte picks the branch, and every branch
            // completes the pending callback exactly once.
            switch (decryptNotification.get(0)) {
              case 0x29:
                //parse the notification payload
                response = this.parseResponse(decryptNotification);
                LOG.debug("decoded notification: " + response);
                //send the errors to observers
                pendingCallback.getResponseCallback().onFailure(response, pendingException);
                break;
              case 0xb:
                pendingException = new AddFingerprintTimeoutException();
                //send the errors to observers
                pendingCallback.getResponseCallback().onFailure(response, pendingException);
                break;
              default:
                pendingException = new AddFingerprintGeneralException();
                //send the errors to observers
                pendingCallback.getResponseCallback().onFailure(response, pendingException);
                break;
            }
          } catch (BluetoothMessagingException | JSONException e) {
            pendingCallback.getResponseCallback().onFailure(null, e);
            e.printStackTrace();
          }
        }
      }

    } else if (characteristic.equals(otaCommandCharacteristic)) {
      LOG.debug("onCharacteristicChanged - received packet {} from the keypad via the OTA Command characteristic", HexUtils.toHexString(payload));
      AslError result = KeypadOTA.ak_ota_step(otaStateMachine.bufferOne, AslEvent.ASL_EVENT_INDICATE_SEC, packetBuffer);
      if (!result.equals(AslError.ASL_SUCCESS)) {
        LOG.error("AslError {} means that ak_ota_step failed", result);
        setOtaState(AkOtaState.AK_OTA_STATE_ABORT);
      }
    } else if (characteristic.equals(otaDataCharacteristic)) {
      LOG.debug("onCharacteristicChanged - received packet {} from the keypad via the OTA Data characteristic", HexUtils.toHexString(payload));
      AslError result = KeypadOTA.ak_ota_step(otaStateMachine.bufferOne, AslEvent.ASL_EVENT_INDICATE_SEC, packetBuffer);
      if (!result.equals(AslError.ASL_SUCCESS)) {
        LOG.error("AslError {} means that ak_ota_step failed", result);
        setOtaState(AkOtaState.AK_OTA_STATE_ABORT);
      }
    } else {
      // An unknown characteristic returns before syncStates, so no state is updated.
      LOG.error("Unexpected characteristic %s when trying to process incoming packet {}. This packet will be ignored", characteristic.getUuid(), HexUtils.toHexString(payload));
      return;
    }
    // Pulls the native connection and OTA states into akState and akOtaState, notifying listeners
    // of any change.
    syncStates();
  }

  public final JSONObject parseResponse(ByteBuffer packetBuffer) throws JSONException, BluetoothMessagingException {
    // This size and the array below must stay equal to BUFFER_SIZE, which bounds the terminator
    // scan.
    ByteBuffer responseBuffer = ByteBuffer.allocateDirect(512);
    AslError result = KeypadCentral.ak_state_command_parse_packet(stateMachine.bufferOne, packetBuffer, responseBuffer);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError {} means that ak_state_command_parse_packet failed", result);
    }

    // responseBuffer is freshly allocated with position 0, so this reads the full 512 bytes the
    // native parser may have filled.
    byte[] bytes = new byte[512];
    responseBuffer.get(bytes);

    // The response body is terminated by the first null byte
    int i = 0;
    // BUFFER_SIZE equals the array length, which keeps the scan inside the array when no zero byte
    // is present. In that case all 512 bytes form the body. For example, bytes "{}" followed by a
    // zero give i = 2 and the body "{}".
    while (i < BUFFER_SIZE && bytes[i] != NULL_CHAR) {
      i++;
    }
    bytes = Arrays.copyOfRange(bytes, 0, i);

    String body = new String(bytes, StandardCharsets.UTF_8);
    return new JSONObject(body);
  }

  public synchronized void setParams(KeypadPendingCommand pendingCmd, int value) throws BluetoothMessagingException {
    // The callback is replaced before the enqueue, even if the enqueue fails. A previous pending
    // command's callback is no longer reached, and any reply is routed to this one.
    this.pendingCallback = pendingCmd;
    // Send the parameter setting to the lock with the state machine.  This just enqueues the parameter setting.  There will be a second call into the keypad central state machine which actually sends the command to the Bluetooth layer
    AslError result = KeypadCentral.ak_central_set_params(stateMachine.bufferOne, pendingCmd.getAkParam(), value);
    if (result != AslError.ASL_SUCCESS) {
      LOG.error("AslError {} means that ak_central_set_params failed for parameter {}", result, pendingCmd.getAkParam());
      throw new BluetoothMessagingException("AslError {} means that ak_central_set_params failed", result);
    }

    // This should send the parameter setting to the lock at the Bluetooth layer
    result = KeypadCentral.ak_central_step(stateMachine.bufferOne, AslEvent.ASL_EVENT_WRITE_SEC, null);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError {} means that ak_central_step failed", result);
    }
    syncStates();
  }

  // Remove a registered listener.  Nice to cleanup after an Activity is closed or a method no longer needs to listen
  public synchronized void removeListener(KeypadListener listener) {
    this.listeners.remove(listener);
  }

  public synchronized void sendNop() throws BluetoothMessagingException {
    LOG.debug("Sending no-ops command to keep keypad alive");

    AslError result = KeypadCentral.ak_central_nop(stateMachine.bufferOne);
    if (result != AslError.ASL_SUCCESS) {
      LOG.error("AslError {} means that ak_central_nop failed }", result);
      throw new BluetoothMessagingException("AslError {} means that ak_central_nop failed", result);
    }

    result = KeypadCentral.ak_central_step(stateMachine.bufferOne, AslEvent.ASL_EVENT_WRITE_SEC, null);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError {} means that ak_central_step failed", result);
    }
    syncStates();
  }

  public final synchronized void setOtaState(AkOtaState otaState) {
    if (otaState == null) {
      throw new IllegalArgumentException("The new AkOtaState cannot be null");
    }
    // Listeners are told only about real transitions. Setting the same state again is silent.
    if (this.akOtaState.equals(otaState)) {
      // Since the state is the same, no need to inform the listeners.
      return;
    }

    final AkOtaState oldOtaState = this.akOtaState;
    final AkOtaState newOtaState = otaState;
    LOG.info("Changing OTA state from {} to {}", oldOtaState, newOtaState);
    this.akOtaState = otaState;

    // Any classes / activities that are listening will receive callback here
    for (final KeypadListener listener : this.listeners) {
      // Old and new values are captured, so each listener sees this transition even if the state
      // changes again before the posted task runs on the main thread.
      TaskScheduler.postToMainThread(new Runnable() {
        @Override
        public void run() {
          listener.onKeypadOtaStateChanged(oldOtaState, newOtaState);
        }
      });
    }
  }

  public synchronized void setFingerprint(KeypadPendingCommand pendingCmd, int uid, long fingerprint) throws BluetoothMessagingException {
    this.pendingCallback = pendingCmd;
    // Send the fingerprint setting to the lock with the state machine.  This just enqueues the setting.  There will be a second call into the keypad central state machine which actually sends the command to the Bluetooth layer
    AslError result = KeypadCentral.ak_central_set_fingerprint(stateMachine.bufferOne, pendingCmd.getAkParam(), uid, fingerprint);
    if (result != AslError.ASL_SUCCESS) {
      LOG.error("AslError {} means that ak_central_set_fingerprint failed for parameter {}", result, pendingCmd.getAkParam());
      throw new BluetoothMessagingException("AslError {} means that ak_central_set_fingerprint failed", result);
    }

    // This should send the fingerprint setting to the lock at the Bluetooth layer
    result = KeypadCentral.ak_central_step(stateMachine.bufferOne, AslEvent.ASL_EVENT_WRITE_SEC, null);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError {} means that ak_central_step failed", result);
    }
    syncStates();
  }

  public final synchronized void setAkState(AkState state) {
    if (state == null) {
      throw new IllegalArgumentException("The new AkState cannot be null");
    }
    if (this.akState.equals(state)) {
      // Since the state is the same, no need to inform the listeners.
      return;
    }

    final AkState oldState = this.akState;
    final AkState newState = state;
    LOG.info("Changing Connection state from {} to {}", oldState, newState);
    this.akState = state;

    // Any classes / activities that are listening will receive callback here
    for (final KeypadListener listener : this.listeners) {
      // Old and new values are captured, so each listener sees this transition even if the state
      // changes again before the posted task runs on the main thread.
      TaskScheduler.postToMainThread(new Runnable() {
        @Override
        public void run() {
          listener.onKeypadStateChanged(oldState, newState);
        }
      });
    }
  }

  /**
   * Starts the authorization with the Keypad using the existing keypad handshake key
   */
  public synchronized void startAuthorization() throws BluetoothMessagingException {
    // Authorization only starts from AK_STATE_INIT. After disableConnection sets AK_STATE_ERROR,
    // this throws until the state is AK_STATE_INIT again.
    if (this.getAkState() != AkState.AK_STATE_INIT) {
      throw new BluetoothMessagingException("Can't start Keypad authorization when connection state is %s", this.getAkState());
    }

    if (!TaskScheduler.isMainThread()) {
      throw new BluetoothMessagingException("startAuthorization was called from a background thread. In order for JNI callbacks to work correctly, it should needs to be called from the main thread.");
    }

    // Right before we process the entrypoint connect call, we set up the HAL Callbacks that the keypad state machine will use to notify of state changes and needed actions
    if (this.halCallbacks != null) {
      // It's possible to re-run a connection after it's been disconnected.
      // In that situation, it's important to re-initialize the callback handles so we don't use handles from a previous connection
      LOG.warn("Re-initializing HALCallback pointers");
      this.halCallbacks.cleanupCallbackPointers();
    }
    this.halCallbacks = new KeypadHALCallbacks();
    this.halCallbacks.initCallbackPointers();

    AslError result = KeypadCentral.ak_central_step(stateMachine.bufferOne, AslEvent.ASL_EVENT_CONNECTION, null);

    // A failed connection step is only logged. The states are still synced and the caller sees no
    // exception.
    if (result != AslError.ASL_SUCCESS) {
      LOG.error("AslError {} means that ak_central_step failed", result);
    }
    syncStates();
  }

  /**
   * Starts installing the given firmware (OTA) on the keypad.  The keypad state needs to be {@code AK_STATE_AUTHENTICATED}
   */
  public synchronized void startFirmwareInstall(byte[] firmwareBytes) throws BluetoothMessagingException {
    LOG.info("Starting to install firmware (OTA) on keypad");

    // Validate the firmware
    if (firmwareBytes == null || firmwareBytes.length == 0) {
      throw new IllegalArgumentException("Firmware asset is empty (null or length=0)");
    }

    // This throws IllegalStateException, unlike startSetup and startAuthorization, which throw
    // BluetoothMessagingException for a wrong state.
    if (this.getAkState() != AkState.AK_STATE_AUTHENTICATED) {
      throw new IllegalStateException(String.format("Can't start keypad firmware update in state %s.  " +
          "The keypad state needs to be AK_STATE_AUTHENTICATED in order to start firmware install", this.getAkState()));
    }

    if (!TaskScheduler.isMainThread()) {
      throw new BluetoothMessagingException("startFirmwareInstall was called from a background thread. In order for JNI callbacks to work correctly, it should needs to be called from the main thread.");
    }

    if (this.otaStateMachine != null) {
      LOG.warn("Keypad OTA state machine is not null inside startFirmwareInstall. It appears that you're re-running OTA on the same connection? Existing OTA state = {}",
          this.getOtaState());
    }
    // Any earlier OTA buffers are replaced, and the progress counters are reset for the new image.
    this.otaStateMachine = new KeypadOTA.OtaBuffers();
    this.otaStateMachine.bufferOne = ByteBuffer.allocateDirect(KeypadConstants.sizeof_ak_ota_state_machine());
    // The firmware buffer is sized exactly to the image, so firmwareSize matches what the OTA
    // state machine streams.
    this.otaStateMachine.bufferTwo = ByteBuffer.allocateDirect(firmwareBytes.length);
    this.otaStateMachine.bufferTwo.put(firmwareBytes);
    firmwareSize = firmwareBytes.length;
    bytesWritten = 0;

    AslError result = KeypadOTA.ak_ota_init(otaStateMachine.bufferOne, otaStateMachine.bufferTwo);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError %s means that ak_ota_init failed", result);
    }
    // Run the first step of the OTA state machine
    result = KeypadOTA.ak_ota_step(otaStateMachine.bufferOne, AslEvent.ASL_EVENT_CONNECTION, null);

    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError %s means that ak_ota_step failed", result);
    }
    syncStates();
  }

  /**
   * Sets the keypad up to work with a lock.  The keypad state needs to be {@code AK_STATE_AUTHENTICATED}
   * <p>
   * Sends the lock UUID, the lock handshake key, the new keypad handshake key and the optional keypad configuration,
   * then queues a hangup.
   *
   * @param lockId           - The lockId which we will be setting up with the keypad
   * @param lockHandshakeKey - The lock handshake key the keypad uses to connect to the lock
   */
  public synchronized void startSetup(String lockId, byte[] lockHandshakeKey, byte[] keypadHandshakeKey, Map<AkParam, Integer> keypadConfiguration) throws IllegalArgumentException, BluetoothMessagingException {
    LOG.debug("Starting to setup the keypad to work with lock {}", lockId);

    // Validate the arguments
    if (lockId == null) {
      throw new IllegalArgumentException("LockId is null inside startSetup. You need to indicate which lock the keypad should talk to");
    }
    if (lockHandshakeKey == null) {
      throw new IllegalArgumentException("lockHandshakeKey is null inside startSetup. The keypad needs this handshakeKey to connect to the lock");
    }
    if (keypadHandshakeKey == null) {
      throw new IllegalArgumentException("newKeypadHandshakeKey is null inside startSetup. For security reasons, you must rotate the keypad handshake key as part of keypad setup. For testing purposes, it's possible to re-use the existing keypad handshake key.");
    }
    // Reusing the same key is allowed and only logged. keypadInfo keeps the old key either way.
    if (Arrays.equals(keypadHandshakeKey, keypadInfo.getHandshakeKey())) {
      LOG.warn("The new keypad handshake key is the same as the existing keypad handshake key");
    }

    if (this.getAkState() != AkState.AK_STATE_AUTHENTICATED) {
      throw new BluetoothMessagingException("Can't start Keypad setup when connection state is %s", this.getAkState());
    }

    if (!TaskScheduler.isMainThread()) {
      throw new BluetoothMessagingException("startSetup was called from a background thread. In order for JNI callbacks to work correctly, it should needs to be called from the main thread.");
    }

    // Transform the lock id into the buffer that the state machine expects
    ByteBuffer lockIdBuffer = ByteBuffer.allocateDirect(KeypadConstants.sizeof_lock_uuid());
    lockIdBuffer.put(HexUtils.fromHex(lockId));
    AslError result = KeypadCentral.ak_central_set_lock_uuid(stateMachine.bufferOne, lockIdBuffer);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError %s means that ak_central_set_lock_uuid failed", result);
    }


    // Put the lock key into a bytebuffer and send it into the keypad central state machine
    ByteBuffer lockKeyByteBuffer = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_key());
    lockKeyByteBuffer.put(lockHandshakeKey);
    result = KeypadCentral.ak_central_set_lock_handshake_key(stateMachine.bufferOne, lockKeyByteBuffer);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError %s means that ak_central_set_lock_handshake_key failed", result);
    }

    // Put the new keypad handshake key into a bytebuffer and send it into the keypad central state machine
    ByteBuffer keypadKeyByteBuffer = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_key());
    keypadKeyByteBuffer.put(keypadHandshakeKey);
    result = KeypadCentral.ak_central_set_keypad_handshake_key(stateMachine.bufferOne, keypadKeyByteBuffer);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError %s means that ak_central_set_keypad_handshake_key failed", result);
    }

    // Set the initial keypad configuration.  This step is optional; parameters with null values are skipped
    if (keypadConfiguration != null) {
      for (Map.Entry<AkParam, Integer> entry : keypadConfiguration.entrySet()) {
        if (entry.getValue() == null) {
          LOG.warn("Parameter value is null for {}. The parameter will not be updated on the keypad.", entry.getKey());
        } else {
          LOG.info("Setting parameter {} to be {}", entry.getKey(), entry.getValue());
          AslError paramResult = KeypadCentral.ak_central_set_params(stateMachine.bufferOne, entry.getKey(), entry.getValue());
          // A failed parameter is only logged, and setup carries on with the remaining parameters
          // and the hangup.
          if (paramResult != AslError.ASL_SUCCESS) {
            LOG.error("AslError {} means that ak_central_set_params failed for parameter {}", paramResult, entry.getKey());
          }
        }
      }
    }

    // Once all of the setup state has been queued, queue the hangup
    result = KeypadCentral.ak_central_queue_hangup(stateMachine.bufferOne);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError %s means that ak_central_queue_hangup failed", result);
    }

    // This should send the next step of the keypad setup process to the keypad
    result = KeypadCentral.ak_central_step(stateMachine.bufferOne, AslEvent.ASL_EVENT_WRITE_SEC, null);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError %s means that ak_central_step failed", result);
    }

    syncStates();
  }

  public synchronized void setParameter(KeypadPendingCommand pendingCmd, int param) throws BluetoothMessagingException {
    this.pendingCallback = pendingCmd;

    // Send the parameter setting to the lock with the state machine.  This just enqueues the parameter setting.  There will be a second call into the keypad central state machine which actually sends the command to the Bluetooth layer
    AslError result = KeypadCentral.ak_central_set_params(stateMachine.bufferOne, pendingCmd.getAkParam(), param);
    if (result != AslError.ASL_SUCCESS) {
      LOG.error("AslError {} means that ak_central_set_params failed for parameter {}", result, pendingCmd.getAkParam());
      throw new BluetoothMessagingException("AslError {} means that ak_central_set_params failed", result);
    }

    // This should send the parameter setting to the lock at the Bluetooth layer
    result = KeypadCentral.ak_central_step(stateMachine.bufferOne, AslEvent.ASL_EVENT_WRITE_SEC, null);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("AslError {} means that ak_central_step failed", result);
    }
    syncStates();
  }

  @Override
  public synchronized void onBluetoothManagerStateChanged(AugustBluetoothManager.ConnectionState oldState, AugustBluetoothManager.ConnectionState newState) {
    // Connected states need no action. Every idle, scanning, connecting or disconnecting state
    // tears this connection down.
    switch (newState) {
      case Connected_Discovering:
        break;
      case Connected_StartingInitializationTask:
        break;
      case Connected_ReadingDeviceInfo:
        break;
      case Connected_Subscribing:
        break;
      case Connected_Authorizing:
        break;
      case Connected_Authorized:
        break;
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
        disableConnection();
        break;
      default:
        LOG.warn("KeypadConnection doesn't know what to do in AugustBluetoothManager.State = {}", newState);
        break;
    }
  }

  // Add a callback for communicating critical state changes to an Activity
  public synchronized void addListener(KeypadListener listener) {
    this.listeners.add(listener);
  }

  public final ByteBuffer decryptNotification(ByteBuffer packet) throws BluetoothMessagingException, JSONException {
    ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
    // The crypto state buffer is passed as the key source, the same buffer given to
    // asl_state_machine_init.
    AslError result = halCallbacks.asl_hal_aes128_cbc_decrypt(stateMachine.bufferThree, packet, buffer);
    if (result != AslError.ASL_SUCCESS) {
      throw new BluetoothMessagingException("Can't decode notification data. Error=%s", result);
    }
    return buffer;
  }

  public final void disableConnection() {
    LOG.debug("Disable keypad connection");
    // Drop the connection and stop listening to Bluetooth events
    if (this.halCallbacks != null) {
      // This callback re-syncs states and then clears the native callback pointers.
      // startAuthorization builds fresh ones before the next connection.
      this.halCallbacks.ak_hal_terminate_connection();
    }
    this.bluetoothManager.removeListener(this);
    this.setAkState(AkState.AK_STATE_ERROR);
    // In MODE_OTA, or once the OTA has completed, the OTA state is left unchanged. Otherwise a
    // dropped connection marks the OTA as aborted.
    if (!this.getOtaState().equals(AkOtaState.AK_OTA_STATE_COMPLETED) && this.mode != MODE_OTA) {
      this.setOtaState(AkOtaState.AK_OTA_STATE_ABORT);
    }
  }

  public final synchronized void syncStates() {
    try {
      // Any exception is logged and swallowed, so callers never fail on a state sync. The OTA
      // state is read only once an OTA has been started.
      this.setAkState(KeypadCentral.getAkState(stateMachine.bufferOne));
      if (this.otaStateMachine != null) {
        this.setOtaState(KeypadOTA.getAkOtaState(this.otaStateMachine.bufferOne));
      }
    } catch (Exception e) {
      LOG.warn("Failed to update state machine states", e);
    }
  }

  public KeypadFirmwareUpdateTask createFirmwareInstaller(File file, String lockId, int otaMode, AugustBluetoothManager.GetConnectionCallback callback, FirmwareUpdateErrorListener firmwareUpdateErrorListener) {
    // Validate the firmware
    if (file == null || !file.exists()) {
      throw new IllegalArgumentException("Firmware asset is empty (null or length=0)");
    }
    // mode is stored on the connection and later decides whether disableConnection aborts the OTA
    // state.
    this.mode = otaMode;
    KeypadFirmwareUpdateTask instance = new KeypadFirmwareUpdateTask(keypadInfo.getSerialNumber(), file, lockId, callback, firmwareUpdateErrorListener);
    return instance;
  }

  @Keep
  public class KeypadHALCallbacks extends KeypadHAL {

    @Override
    public void ak_hal_configuration_complete() {
      KeypadConnection.getLogger().info("ak_hal_configuration_complete - The Mercury keypad has been configured successfully");
      KeypadConnection.pumpStateMachine(KeypadConnection.this);
    }

    // Receive a callback whenever the Keypad handshake key is updated on the keypad
    @Override
    public void ak_hal_keypad_handshake_key_set() {
      KeypadConnection.getLogger().info("ak_hal_keypad_handshake_key_set - The keypad handshake key has been updated on the Mercury keypad");
      KeypadConnection.pumpStateMachine(KeypadConnection.this);
    }

    // Receive a callback whenever the Lock handshake key is updated on the keypad
    @Override
    public void ak_hal_lock_handshake_key_set() {
      KeypadConnection.getLogger().info("ak_hal_lock_handshake_key_set - The lock handshake key has been updated on the Mercury keypad");
      KeypadConnection.pumpStateMachine(KeypadConnection.this);
    }

    // Receive a callback whenever the lock UUID is updated on the keypad
    @Override
    public void ak_hal_lock_uuid_set() {
      KeypadConnection.getLogger().info("ak_hal_lock_uuid_set - The lock UUID has been updated on the Mercury keypad");
      KeypadConnection.pumpStateMachine(KeypadConnection.this);
    }

    // The state machine wants to drop the current Bluetooth connection
    @Override
    public void ak_hal_terminate_connection() {
      KeypadConnection.getLogger().info("ak_hal_terminate_connection - Keypad state machine wants to drop the current Bluetooth connection");
      KeypadConnection.pumpStateMachine(KeypadConnection.this);
      super.cleanupCallbackPointers();
    }

    @Override
    public int ak_hal_trng() {
      pumpStateMachine(KeypadConnection.this);
      // Returns a full-range int from the shared SecureRandom, including negative values.
      return TRNG.nextInt();
    }

    @RequiresPermission(allOf = {
      "android.permission.BLUETOOTH_CONNECT"
    })
    @Override
    public AslError ak_hal_write_char(ByteBuffer packet) {
      // Every HAL callback first re-reads the native states, so listeners see state changes that
      // happened inside the native step that made this call.
      pumpStateMachine(KeypadConnection.this);
      try {
        byte[] bytes = HexUtils.toBytes(packet);
        KeypadConnection.getLogger().debug("Sending packet {} to the keypad", HexUtils.toHexString(bytes));
        KeypadConnection.getBluetoothManager(KeypadConnection.this).writeCharacteristic(writeCharacteristic, bytes);
        // Failures are returned as ASL_ERR_GENERIC instead of thrown, so no Java exception
        // propagates into the native caller.
        return AslError.ASL_SUCCESS;
      } catch (Exception e) {
        KeypadConnection.getLogger().error("Could not perform ak_hal_write_char as requested by keypad state machine", e);
        return AslError.ASL_ERR_GENERIC;
      }
    }

    @RequiresPermission(allOf = {
      "android.permission.BLUETOOTH_CONNECT"
    })
    @Override
    public AslError ak_hal_write_ota_command_char(ByteBuffer packet) {
      pumpStateMachine(KeypadConnection.this);
      try {
        byte[] bytes = HexUtils.toBytes(packet);
        KeypadConnection.getLogger().debug("Sending OTA command packet {} to the keypad", HexUtils.toHexString(bytes));
        KeypadConnection.getBluetoothManager(KeypadConnection.this).writeCharacteristic(otaCommandCharacteristic, bytes);
        return AslError.ASL_SUCCESS;
      } catch (Exception e) {
        KeypadConnection.getLogger().warn("Could not perform ak_hal_write_ota_command_char as requested by keypad state machine");
        return AslError.ASL_ERR_GENERIC;
      }
    }

    @RequiresPermission(allOf = {
      "android.permission.BLUETOOTH_CONNECT"
    })
    @Override
    public AslError ak_hal_write_ota_data_char(ByteBuffer packet) {
      pumpStateMachine(KeypadConnection.this);
      try {
        byte[] bytes = HexUtils.toBytes(packet);
        KeypadConnection.getLogger().debug("Sending OTA data packet {} to the keypad", HexUtils.toHexString(bytes));
        KeypadConnection.getBluetoothManager(KeypadConnection.this).writeCharacteristic(otaDataCharacteristic, bytes);
        KeypadConnection connection = KeypadConnection.this;
        connection.bytesWritten = connection.bytesWritten + bytes.length;
        // Progress is a fraction of the firmware size, not a percentage. For example, 4096 of
        // 65536 bytes written gives 0.0625. firmwareSize is set only by startFirmwareInstall,
        // which rejects empty firmware, so the divisor is nonzero once an install has started.
        final float progress = (float) ((KeypadConnection.getBytesWritten(KeypadConnection.this) * 1.0) / KeypadConnection.getFirmwareSize(KeypadConnection.this));
        // The listener set is iterated under the connection lock because addListener and
        // removeListener change it while holding the same lock.
        synchronized (KeypadConnection.this) {
          for (KeypadListener listener : (Set<KeypadListener>) KeypadConnection.getListeners(KeypadConnection.this)) {
            TaskScheduler.postToMainThread(new Runnable() {
              @Override
              public void run() {
                listener.onKeypadOtaProgress(progress);
              }
            });
          }
        }
        return AslError.ASL_SUCCESS;
      } catch (Exception e) {
        KeypadConnection.getLogger().error("Could not perform ak_hal_write_ota_data_char as requested by keypad state machine", e);
        return AslError.ASL_ERR_GENERIC;
      }
    }


    /**
     * Decrypts the packet contents with AES/CBC.  The cipher is created on first use.
     *
     * @param handshakeKey the buffer holding the key and IVs to use for decrypting the packet
     * @param packet       the packet to decrypt
     * @param outBuffer    the ByteBuffer to receive the decrypted contents
     * @return an AslError indicating the results of the decryption call.  This is used internally by the Mercury state machine.
     */
    @Override
    public AslError asl_hal_aes128_cbc_decrypt(ByteBuffer handshakeKey, ByteBuffer packet, ByteBuffer outBuffer) {
      LOG.debug("asl_hal_aes128_cbc_decrypt - Callback from the Mercury state machine");
      KeypadConnection.pumpStateMachine(KeypadConnection.this);
      try {
        // The decrypt cipher is built once and reused for every later packet on this connection.
        // The key and IV read from the first buffer passed in are kept even if a later call passes
        // a different one.
        if (KeypadConnection.getDecryptCipher(KeypadConnection.this) == null) {
          LOG.debug("Initializing the CBC decrypt cipher");
          KeypadCentral.HandshakeKeys ak_keys = new KeypadCentral.HandshakeKeys(handshakeKey);
          SecretKeySpec aesKey = new SecretKeySpec(ak_keys.keyOne, "AES");
          IvParameterSpec iv = new IvParameterSpec(ak_keys.keyThree);
          // With NoPadding, packet lengths have to be whole 16-byte AES blocks.
          KeypadConnection.setDecryptCipher(KeypadConnection.this, Cipher.getInstance("AES/CBC/NoPadding"));
          KeypadConnection.getDecryptCipher(KeypadConnection.this).init(Cipher.DECRYPT_MODE, aesKey, iv);
        }

        byte[] packetBytes = HexUtils.toBytes(packet);
        byte[] decryptedPayload = AugustEncryption.decryptPacket(KeypadConnection.getDecryptCipher(KeypadConnection.this), packetBytes);
        // Push the decrypted payload into the out parameter
        outBuffer.rewind();
        outBuffer.put(decryptedPayload);
        return AslError.ASL_SUCCESS;
      } catch (Exception e) {
        KeypadConnection.getLogger().error("Failed to decrypt packet", e);
        return AslError.ASL_ERR_GENERIC;
      }
    }

    /**
     * Encrypts the packet contents with AES/CBC.  The cipher is created on first use.
     *
     * @param handshakeKey the buffer holding the key and IVs to use for encrypting the packet
     * @param packet       the packet to encrypt
     * @param outBuffer    the ByteBuffer to receive the encrypted contents
     * @return an AslError indicating the results of the encryption call.  This is used internally by the Mercury state machine.
     */
    @Override
    public AslError asl_hal_aes128_cbc_encrypt(ByteBuffer handshakeKey, ByteBuffer packet, ByteBuffer outBuffer) {
      LOG.debug("asl_hal_aes128_cbc_encrypt - Callback from the Mercury state machine");
      KeypadConnection.pumpStateMachine(KeypadConnection.this);
      try {
        // The encrypt cipher is built once and reused for every later packet on this connection.
        // The key and IV read from the first buffer passed in are kept even if a later call passes
        // a different one.
        if (KeypadConnection.getEncryptCipher(KeypadConnection.this) == null) {
          LOG.debug("Initializing the CBC encrypt cipher");
          KeypadCentral.HandshakeKeys ak_keys = new KeypadCentral.HandshakeKeys(handshakeKey);
          SecretKeySpec aesKey = new SecretKeySpec(ak_keys.keyOne, "AES");
          IvParameterSpec iv = new IvParameterSpec(ak_keys.keyTwo);
          KeypadConnection.setEncryptCipher(KeypadConnection.this, Cipher.getInstance("AES/CBC/NoPadding"));
          KeypadConnection.getEncryptCipher(KeypadConnection.this).init(Cipher.ENCRYPT_MODE, aesKey, iv);
        }

        byte[] packetBytes = HexUtils.toBytes(packet);
        byte[] encryptedPayload = AugustEncryption.encryptPacket(KeypadConnection.getEncryptCipher(KeypadConnection.this), packetBytes);
        // Push the encrypted payload into the out parameter
        outBuffer.rewind();
        outBuffer.put(encryptedPayload);
        return AslError.ASL_SUCCESS;
      } catch (Exception e) {
        KeypadConnection.getLogger().error("Failed to encrypt packet", e);
        return AslError.ASL_ERR_GENERIC;
      }
    }

    /**
     * Decrypts the packet contents with AES/ECB.
     *
     * @param handshakeKey the handshakeKey to use for decrypting the packet
     * @param packet       the packet to decrypt
     * @param outBuffer    the ByteBuffer to receive the decrypted contents
     * @return an AslError indicating the results of the decryption call.  This is used internally by the Mercury state machine.
     */
    @Override
    public AslError asl_hal_aes128_ecb_decrypt(ByteBuffer handshakeKey, ByteBuffer packet, ByteBuffer outBuffer) {
      // Only a hash of the key is logged.
      LOG.debug("asl_hal_aes128_ecb_decrypt with handshakeKey = {}", AugustEncryption.keyHash(HexUtils.toBytes(handshakeKey)));
      KeypadConnection.pumpStateMachine(KeypadConnection.this);
      try {
        byte[] keyBytes = HexUtils.toBytes(handshakeKey);
        SecretKeySpec aesKey = new SecretKeySpec(keyBytes, "AES");
        // A new cipher is created per call, so ECB calls keep no state between packets. A key that
        // is not 16, 24 or 32 bytes makes init throw and returns ASL_ERR_GENERIC.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey);

        byte[] packetBytes = HexUtils.toBytes(packet);
        byte[] decryptedPayload = AugustEncryption.decryptPacket(cipher, packetBytes);
        // Push the decrypted payload into the out parameter
        outBuffer.rewind();
        outBuffer.put(decryptedPayload);
        return AslError.ASL_SUCCESS;
      } catch (Exception e) {
        KeypadConnection.getLogger().error("Failed to decrypt packet", e);
        return AslError.ASL_ERR_GENERIC;
      }
    }

    /**
     * Encrypts the packet contents with AES/ECB.
     *
     * @param handshakeKey the handshakeKey to use for encrypting the packet
     * @param packet       the packet to encrypt
     * @param outBuffer    the ByteBuffer to receive the encrypted contents
     * @return an AslError indicating the results of the encryption call.  This is used internally by the Mercury state machine.
     */
    @Override
    public AslError asl_hal_aes128_ecb_encrypt(ByteBuffer handshakeKey, ByteBuffer packet, ByteBuffer outBuffer) {
      LOG.debug("asl_hal_aes128_ecb_encrypt with handshakeKey.hash = {}", AugustEncryption.keyHash(HexUtils.toBytes(handshakeKey)));
      KeypadConnection.pumpStateMachine(KeypadConnection.this);
      try {
        byte[] keyBytes = HexUtils.toBytes(handshakeKey);
        SecretKeySpec aesKey = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey);

        byte[] packetBytes = HexUtils.toBytes(packet);
        byte[] encryptedPayload = AugustEncryption.encryptPacket(cipher, packetBytes);
        // Push the encrypted payload into the out parameter
        outBuffer.rewind();
        outBuffer.put(encryptedPayload);
        return AslError.ASL_SUCCESS;
      } catch (Exception e) {
        KeypadConnection.getLogger().error("Failed to encrypt packet", e);
        return AslError.ASL_ERR_GENERIC;
      }
    }

    /**
     * Instances are created only by startAuthorization.
     */
    private KeypadHALCallbacks() {

    }

  }

  public static Logger4 getLogger() {
    return LOG;
  }

  public static Cipher getEncryptCipher(KeypadConnection connection) {
    return connection.encryptCipher;
  }

  public static void setEncryptCipher(KeypadConnection connection, Cipher encryptCipher) {
    connection.encryptCipher = encryptCipher;
  }

  public static Cipher getDecryptCipher(KeypadConnection connection) {
    return connection.decryptCipher;
  }

  public static void setDecryptCipher(KeypadConnection connection, Cipher decryptCipher) {
    connection.decryptCipher = decryptCipher;
  }

  public static long getFirmwareSize(KeypadConnection keypadConnection) {
    return keypadConnection.firmwareSize;
  }

  public static long getBytesWritten(KeypadConnection keypadConnection) {
    return keypadConnection.bytesWritten;
  }

  public static void setBytesWritten(KeypadConnection keypadConnection, long bytesWritten) {
    keypadConnection.bytesWritten = bytesWritten;
  }

  /**
   * This only re-reads states through syncStates. It does not step the native state machine.
   */
  public static void pumpStateMachine(KeypadConnection connection) {
    connection.syncStates();
  }

  public static Set getListeners(KeypadConnection connection) {
    return connection.listeners;
  }

  public static AugustBluetoothManager getBluetoothManager(KeypadConnection connection) {
    return connection.bluetoothManager;
  }

}
