/*
 * Drives a keypad over BLE through a native state machine kept in direct byte buffers. The manager
 * feeds the machine connection, write and indicate events, and it answers the machine's hardware
 * callbacks with GATT writes, random numbers and AES operations. Authentication builds fresh
 * buffers, installs new callbacks, posts the connection event and then requires the authenticated
 * state. Commands run under a mutex that first waits for that state, and each command is prepared
 * and stepped on one single-thread dispatcher. After every step and most callbacks, the machine's
 * state is read back into a state flow, which gates later commands and drives logging.
 */
package unnamed

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.util.Log
import com.bradalia.ble2.proto.keypad.KeypadCentral
import com.bradalia.ble2.proto.keypad.KeypadConstants
import com.bradalia.ble2.proto.keypad.KeypadConstants.AkState
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslError
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslEvent
import com.bradalia.ble2.proto.keypad.KeypadHAL
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.communication.exception.DeviceOperationException
import com.tallevo.device.core.exception.UnsupportedDeviceTypeException
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.exception.AugustException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

private val keypadLogger = AugustLogging.getLogger("KeypadBleManager")

/**
 * Every native call that touches the state machine buffer is made on this single thread, which
 * keeps them in sequence. Nested withContext calls onto it from code already running here do not
 * dispatch again.
 */
private val executorDispatcher =
  Executors.newSingleThreadExecutor(namedThreadFactory("KeypadStateMachine")).asCoroutineDispatcher()

/**
 * Shared source for the random numbers the state machine requests through ak_hal_trng.
 */
private val secureRandom = SecureRandom()

internal class KeypadBleManager(
  deviceId: DeviceId,
  context: Context,
  commandHook: CommandHook,
  deviceEventSink: DeviceEventListener,
  dependencies: BaseBleManager.Dependencies
) : BaseBleManager(deviceId, commandHook, deviceEventSink, context, dependencies) {

  override val deviceType: AugustDeviceType
    get() = keypadDeviceType

  override val connectionLockTimeout: Long
    get() = commandTimeoutMillis

  override val logger: Logger
    get() = keypadLogger

  // Replaced on every initializeStateMachine call, and the previous instance's callback pointers
  // are cleaned up first. decryptNotification requires it to be set.
  private var halCallbacks: HalCallbacks? = null
  private val commandTimeoutMillis = 20_000L
  private val keypadDeviceType = AugustDeviceType.AUGUST_KEYPAD
  // Holds four buffers allocated in initializeStateMachine: the state machine, the handshake key,
  // the crypto state and the command queue. Their sizes come from the native sizeof helpers.
  private val stateBuffers = KeypadCentral.StateBuffers()
  // Null until the first sync. Commands wait here for AK_STATE_AUTHENTICATED, and authentication
  // fails unless this is the value after the connection event.
  private val akStateFlow = MutableStateFlow<AkState?>(null)
  // Cleared at initialization and set when an indication returns ASL_ERR_NO_MESSAGES.
  // initializeStateMachine waits on this transition, and while it is true, state changes are
  // logged at verbose level.
  private val busyFlow = MutableStateFlow(false)

  // Built lazily by the CBC encrypt callback and nulled at the start of each authentication, so
  // every session derives its cipher from its own crypto state.
  @Volatile
  private var encryptCipher: Cipher? = null

  // Mirrors encryptCipher for the decrypt direction, using a different IV.
  @Volatile
  private var decryptCipher: Cipher? = null

  // Receiver for the preparation block in postCommandQueue. Its dispatch checks the block's
  // AslError and throws on anything else.
  private val commandQueue = CommandQueue()
  // Serializes synchronized commands and keep-alives, so only one preparation and step sequence is
  // in flight at a time.
  private val commandExecutionMutex = Mutex()

  init {
    // Throws IllegalArgumentException for any other device type, before the manager can be used.
    require(deviceId.type == DeviceType.KEYPAD) { "Unsupported device type: $deviceId" }
  }

  override fun createCommandOperation(command: DeviceCommand<*>, commandName: String): CommandProtocol {
    return CommandContext(command, commandName)
  }

  // Unsynchronized commands skip both the mutex and the wait for the authenticated state. Other
  // commands use their own timeout or 19 900 ms, which is 100 ms under the 20 000 ms command
  // timeout.
  override suspend fun runWithCommandExecutionMutex(command: DeviceCommand<*>, block: suspend () -> Unit) {
    if (command is UnsynchronizedCommand) {
      block()
      return
    }

    val commandTimeout = command.timeout
    val lockTimeout = commandTimeout ?: 19_900L

    runWithCommandExecutionMutex(lockTimeout, block)
  }

  override suspend fun onStartKeepAlive() {
    runWithCommandExecutionMutex {
      // Keep-alive posts a native no-op with no command context, so no onCommandSent hook fires
      // for it.
      runCommandContext(null) { bufferOne -> KeypadCentral.ak_central_nop(bufferOne) }
    }
  }

  // The timeout bounds only the wait for AUTHENTICATED inside the lock. Waiting for the lock and
  // running the block are not limited. If the state stays at, say, AK_STATE_ERROR for the whole 19
  // 900 ms, the call throws and the block never runs.
  private suspend fun runWithCommandExecutionMutex(timeoutMillis: Long = 20_000L - 100L, block: suspend () -> Unit) {
    commandExecutionMutex.withLock {
      val state = withTimeoutOrNull(timeoutMillis) {
        akStateFlow.awaitValue(AkState.AK_STATE_AUTHENTICATED)
      }

      if (state == null) {
        throw DeviceOperationException("Timed out - state machine is busy")
      }

      block.invoke()
    }
  }

  // Adapts a buffer-to-AslError preparer into the queue's dispatch, so a non-success result throws
  // before the write step.
  private suspend fun runCommandContext(commandContext: CommandContext?, prepareCommand: (ByteBuffer) -> AslError) {
    postCommandQueue(commandContext) { stateMachine ->
      dispatch { prepareCommand.invoke(stateMachine) }
    }
  }

  // On the state machine thread, this fills the command into bufferOne, tells the hook, and then
  // steps WRITE_SEC. During that step the machine can call back into ak_hal_write_char. Only the
  // step's duration is recorded, in milliseconds.
  private suspend fun postCommandQueue(
    commandContext: CommandContext?,
    block: CommandProtocol.CommandPreparer.(ByteBuffer) -> Unit
  ): Unit = withContext(executorDispatcher) {
    block.invoke(commandQueue, stateBuffers.bufferOne)
    // Reached only if preparation did not throw, so failed preparations never count as sent.
    commandContext?.notifySubmitted()

    val now = System.currentTimeMillis()
    stateMachineStep(AslEvent.ASL_EVENT_WRITE_SEC)
    state.recordSendingTime((System.currentTimeMillis() - now).toInt())
  }

  // A non-success step throws before the sync, so the state flow is refreshed only after
  // successful steps.
  private suspend fun stateMachineStep(event: AslEvent) {
    withContext(executorDispatcher) {
      val result = KeypadCentral.ak_central_step(stateBuffers.bufferOne, event, null as ByteBuffer?)

      if (result != AslError.ASL_SUCCESS) {
        throw DeviceOperationException("Keypad state machine $event failed: $result")
      }

      syncStateMachineState()
    }
  }

  // The sync is reached only on success, because a failure throws first.
  private fun runCommandOperation(block: () -> AslError) {
    val result = block.invoke()

    if (result == AslError.ASL_SUCCESS) {
      if (DeveloperSettings.defaultInstance.isVerboseLoggingEnabled()) {
        logger.verbose("Keypad state machine command operation success")
      }
    } else {
      throw DeviceOperationException("Keypad state machine command operation failed: $result")
    }

    syncStateMachineState()
  }

  // Errors are logged and swallowed, because this runs inside native callbacks where an exception
  // must not escape.
  private fun syncStateMachineState() {
    try {
      val state = KeypadCentral.getAkState(stateBuffers.bufferOne)
      updateAkState(state)
    } catch (error: Exception) {
      logger.infoWithThrowable(error, "Failed to update state machine states")
    }
  }

  private fun currentAkState(): AkState? = akStateFlow.value

  // Synchronized because it is reached both from the state machine thread and from
  // decodeReceivedNotificationData, which syncs outside the dispatcher.
  @Synchronized
  private fun updateAkState(state: AkState) {
    if (currentAkState() != state) {
      akStateFlow.value = state

      // The flow value is already stored before this point. The else branch only skips logging, so
      // a state change outside ERROR is silent unless busy or verbose logging is on.
      val logLevel = when {
        state == AkState.AK_STATE_ERROR -> Log.WARN
        busyFlow.value || DeveloperSettings.defaultInstance.isVerboseLoggingEnabled() -> Log.VERBOSE
        else -> return
      }

      logger.log(logLevel, "Keypad state machine state changed: $state")
    }
  }

  // Picks the uploader from the OTA protocol capability version. Version 1 shares this manager's
  // dispatcher, version 2 receives the manager itself, and any other version throws.
  override suspend fun createSecureSession(): FirmwareUploader {
    val capabilities = fetchCapabilities()
    val version = capabilities.getCapability(Capability.OtaUpdateProtocol::class.java).getOrThrow().version

    return when (version) {
      1 -> MercuryFirmwareUpdateTask(executorDispatcher)
      2 -> EuropaFirmwareUpdateTask(this)
      else -> throw UnsupportedDeviceTypeException("Unexpected OTA update version: $version")
    }
  }

  override fun shouldDiscardAuth(authAttempt: Int): Boolean = false

  // Returns true only when both OTA characteristics are found on the OTA service.
  override fun bindCharacteristics(gatt: BluetoothGatt): Boolean {
    val otaService = gatt.getService(KeypadConstants.GattUuids.otaService)
    otaCommandCharacteristic = otaService.getCharacteristic(KeypadConstants.GattUuids.otaCommandCharacteristic)
    otaDataCharacteristic = otaService.getCharacteristic(KeypadConstants.GattUuids.otaDataCharacteristic)
    return otaCommandCharacteristic != null && otaDataCharacteristic != null
  }

  override fun onConnectionReadyChanged(isConnectionReady: Boolean) = Unit

  // The secure service must exist, or the non-null assertion throws. Its write characteristic is
  // stored as ackCharacteristic, which is the target of ak_hal_write_char.
  override fun resolveServices(gatt: BluetoothGatt) {
    val serviceV2 = gatt.getService(KeypadConstants.GattUuids.secureService)!!
    secureReadCharacteristic = serviceV2.requireCharacteristic(KeypadConstants.GattUuids.secureReadCharacteristic)
    ackCharacteristic = serviceV2.requireCharacteristic(KeypadConstants.GattUuids.secureWriteCharacteristic)
  }

  // Keeps a reconnect at least 1250 ms after the previous disconnect. For example, a ReasonState
  // stamped 400 ms ago gives a delay of 850 ms. Once more than 1250 ms have passed, the value is
  // negative and delay returns at once. Disconnecting always waits the full 1250 ms.
  override suspend fun afterConnect() {
    val state = stateBeforeConnect

    if (state == ConnectionState.defaultState) {
      return
    }

    val millis = when (state) {
      is ConnectionState.Disconnecting -> 1250L
      is ConnectionState.ReasonState -> 1250L - (System.currentTimeMillis() - state.timestamp)
      else -> return
    }

    delay(millis)
  }

  // A missing handshake key throws DeviceConnectionException. On success, the level returned is
  // the one stored in authData.
  override suspend fun authenticate(
    authData: DeviceAuthData?,
    preferredAccessLevel: AccessLevel3?,
    connectionOptions: BleConnectOptions
  ): AccessLevel3 {
    val handshakeKey =
      authData?.handshakeKey ?: throw DeviceConnectionException("Handshake key is required")

    initializeStateMachine(handshakeKey)

    return authData.userAccessLevel
  }

  // Parses the packet through the native command parser on the state machine thread, into a
  // 512-byte output buffer.
  private suspend fun decodeNotificationData(dataBuffer: ByteBuffer): String {
    val outBuffer = ByteBuffer.allocateDirect(512)

    val result = withContext(executorDispatcher) {
      KeypadCentral.ak_state_command_parse_packet(stateBuffers.bufferOne, dataBuffer, outBuffer)
    }

    if (result != AslError.ASL_SUCCESS) {
      throw AugustException("Can't decode notification data. Error=$result")
    }

    val buff = ByteArray(512)
    outBuffer.get(buff)

    // The parsed text is zero-terminated inside the fixed-size buffer
    val index = buff.indexOfFirst { it == 0.toByte() }.takeIf { it >= 0 } ?: buff.size

    // When no zero byte is present, all 512 bytes are decoded.
    return buff.copyOfRange(0, index).toString(Charsets.UTF_8)
  }

  // Calls the HAL's CBC decrypt directly with bufferThree as crypto state, so it shares the
  // session's decrypt cipher and its chaining.
  private fun decryptNotification(dataBuffer: ByteBuffer): ByteBuffer {
    val ipBuffer = ByteBuffer.allocateDirect(512)
    val callbacks = checkNotNull(halCallbacks) { "halCallbacks is null" }
    val result = callbacks.asl_hal_aes128_cbc_decrypt(stateBuffers.bufferThree, dataBuffer, ipBuffer)

    if (result != AslError.ASL_SUCCESS) {
      throw AugustException("Can't decrypt notification data. Error=$result")
    }

    return ipBuffer
  }

  // Only secure notifications are accepted. While the connection is in a ReasonState the data is
  // dropped and null is returned.
  override suspend fun decodeReceivedNotificationData(data: ByteArray, secure: Boolean): DecryptedPayload? {
    if (!secure) {
      throw UnsupportedOperationException()
    }

    val disconnectedState = currentConnectionState() is ConnectionState.ReasonState
    if (disconnectedState) {
      return null
    }

    val bytes = ByteBuffer.allocateDirect(data.size).put(data)
    val result = withContext(executorDispatcher) {
      KeypadCentral.ak_central_step(
        stateBuffers.bufferOne,
        AslEvent.ASL_EVENT_INDICATE_SEC,
        bytes
      )
    }

    // Synced even when the step fails, so an error state reaches the flow before the result is
    // handled.
    syncStateMachineState()

    var displayName: String? = null
    var response: ByteArray? = null
    var effectiveError = false

    // SUCCESS yields an empty payload. NO_MESSAGES marks the machine busy, which releases the
    // authentication wait, and parses the raw bytes. EVENT_NOT_HANDLED decrypts first and returns
    // both the decrypted bytes and their parsed text. Any other result forces a fatal-protocol
    // disconnect, and the payload then has both fields null.
    when (result) {
      AslError.ASL_SUCCESS -> effectiveError = false
      AslError.ASL_ERR_NO_MESSAGES -> {
        busyFlow.value = true
        displayName = decodeNotificationData(bytes)
      }
      AslError.ASL_ERR_EVENT_NOT_HANDLED -> {
        val decryptedBytes = decryptNotification(bytes)
        response = decryptedBytes.toByteArray()
        displayName = decodeNotificationData(decryptedBytes)
      }
      else -> {
        effectiveError = true
        val packet = data.bytesToHexOrNull()
        logger.error("Keypad state machine ASL_EVENT_INDICATE_SEC error: $result, data=$packet")
        disconnectWithReason(DisconnectionReason.FATAL_PROTOCOL_ERROR)
      }
    }

    if (!effectiveError && DeveloperSettings.defaultInstance.isVerboseLoggingEnabled()) {
      val packet = data.bytesToHexOrNull()
      logger.verbose("Keypad state machine ASL_EVENT_INDICATE_SEC result: $result, data=$packet")
    }

    return DecryptedPayload(displayName, response)
  }

  // The order matters. Ciphers are reset and fresh buffers allocated before native init. busy is
  // cleared before the connection event, so the wait can only be satisfied by this session's own
  // indications.
  private suspend fun initializeStateMachine(handshakeKey: ByteArray) {
    encryptCipher = null
    decryptCipher = null
    stateBuffers.bufferOne = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_state_machine())

    val bufferTwo = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_key())

    // The key must fit sizeof_asl_key bytes, or put throws BufferOverflowException.
    bufferTwo.put(handshakeKey)
    stateBuffers.bufferTwo = bufferTwo
    stateBuffers.bufferThree = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_crypto_state())
    stateBuffers.bufferFour = ByteBuffer.allocateDirect(KeypadConstants.sizeof_ak_command_queue())

    KeypadCentral.asl_state_machine_init(stateBuffers.bufferOne, stateBuffers.bufferTwo, stateBuffers.bufferThree, stateBuffers.bufferFour).apply {
      if (this != AslError.ASL_SUCCESS) {
        throw DeviceOperationException("asl_state_machine_init failed with error $this")
      }
    }

    busyFlow.value = false

    withContext(executorDispatcher) {
      // Old callback pointers are released before a new callback set is registered for the fresh
      // buffers.
      halCallbacks?.cleanupCallbackPointers()
      halCallbacks = HalCallbacks().apply { initCallbackPointers() }
      syncStateMachineState()

      val result = KeypadCentral.ak_central_step(stateBuffers.bufferOne, AslEvent.ASL_EVENT_CONNECTION, null as ByteBuffer?)

      // A failed connection step is only logged. The authenticated check below decides the
      // outcome.
      if (result != AslError.ASL_SUCCESS) {
        logger.error("ak_central_step ASL_EVENT_CONNECTION failed with error $result")
      }

      // The timeout result is ignored. If nothing sets busy within 7000 ms, the state check that
      // follows still runs.
      withTimeoutOrNull(AKS_AUTH_TIMEOUT) {
        busyFlow.awaitValue(true)
      }

      syncStateMachineState()

      if (currentAkState() != AkState.AK_STATE_AUTHENTICATED) {
        throw DeviceOperationException("Authentication failed. State=${currentAkState()}")
      }
    }
  }

  // Runs only the first 16-byte block through the cipher; the remaining bytes are copied unchanged
  private fun cryptBlocks(crypttext: Cipher, data: ByteArray): ByteArray {
    // Inputs under 16 bytes are rejected. Exactly 16 bytes go wholly through the cipher.
    if (data.size < 16) {
      throw IllegalArgumentException("Data is too short")
    }

    val result = ByteArray(data.size)

    // Cipher.update keeps its internal state. A reused CBC cipher therefore chains each call from
    // the previous call's last block, for as long as the session lasts.
    runCatching { crypttext.update(data, 0, 16, result, 0) }
      .onFailure { throw Exception("Can't encrypt or decrypt", it) }

    if (data.size > 16) {
      System.arraycopy(data, 16, result, 16, data.size - 16)
    }

    return result
  }

  // dispatch treats a null or non-AslError result as IllegalStateException via error().
  internal inner class CommandQueue : CommandProtocol.CommandPreparer {
    override fun dispatch(prepareCommand: () -> Any) {
      runCommandOperation {
        prepareCommand.invoke()?.let { it as? AslError }
          ?: error("Illegal command queue block result type. Must be AslError. Make sure that correct protocol is used")
      }
    }
  }

  // Created per command. The counter numbers each submission of this context, starting at 1.
  internal inner class CommandContext(val command: DeviceCommand<*>, val commandName: String) :
    CommandProtocol {

    private val counter = AtomicInteger()

    override val scope: CoroutineScope
      get() = connectionScope
    override val commandId: String
      get() = command.id
    override val deviceId: String
      get() = this@KeypadBleManager.deviceId.id
    override val transport: DeviceMonitor
      get() = this@KeypadBleManager

    /**
     * The block's result must be an AslError, or error() throws before the write step runs.
     */
    override suspend fun postCommandWith(channel: CommandProtocol.Channel, prepareCommand: (ByteBuffer) -> Any) {
      runCommandContext(this) { buffer ->
        val result = prepareCommand.invoke(buffer)

        (result as? AslError) ?: error("Illegal postCommand block result type. Must be AslError. Make sure that correct protocol is used")
      }
    }

    /**
     * Always throws, so notifications cannot be awaited through this context.
     */
    override suspend fun <T : Notification2> awaitNotification(
      notification: Class<T>,
      timeoutMillis: Long,
      predicate: (T) -> Boolean
    ): T {
      throw UnsupportedOperationException()
    }
    /**
     * Each post increments the counter, so a context posted three times reports 1, 2 and 3 to the
     * hook.
     */
    fun notifySubmitted() {
      commandHook.onCommandSent(this@KeypadBleManager.deviceId, command, ConnectionType.BLE, counter.incrementAndGet())
    }
  }

  // Methods the native machine calls while a step runs. Nearly all of them re-sync the state flow
  // first.
  private inner class HalCallbacks : KeypadHAL() {
    override fun ak_hal_configuration_complete() {
      logger.debug("[ak_hal_configuration_complete] The Mercury keypad has been configured successfully")
      syncStateMachineState()
    }

    override fun ak_hal_keypad_handshake_key_set() {
      logger.debug("[ak_hal_keypad_handshake_key_set] The keypad handshake key has been updated on the Mercury keypad")
      syncStateMachineState()
    }

    override fun ak_hal_lock_handshake_key_set() {
      logger.debug("[ak_hal_lock_handshake_key_set] The lock handshake key has been updated on the Mercury keypad")
      syncStateMachineState()
    }

    override fun ak_hal_lock_uuid_set() {
      logger.debug("[ak_hal_lock_uuid_set] The lock UUID has been updated on the Mercury keypad")
      syncStateMachineState()
    }

    override fun ak_hal_terminate_connection() {
      logger.debug("[ak_hal_terminate_connection] Keypad state machine wants to drop the current Bluetooth connection")
      syncStateMachineState()
      super.cleanupCallbackPointers()
    }

    /**
     * Returns the full Int range, negative values included.
     */
    override fun ak_hal_trng(): Int {
      syncStateMachineState()
      return secureRandom.nextInt()
    }

    /**
     * Blocks the state machine thread until the write completes or times out.
     */
    override fun ak_hal_write_char(packet: ByteBuffer): AslError {
      syncStateMachineState()
      logger.debug("[ak_hal_write_char] Sending packet to the keypad...")
      return writeToCharacteristic(ackCharacteristic, packet, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)
    }

    /**
     * The byte count is captured before writing, because the write consumes the buffer. This path
     * requires the active firmware session to be the version 1 uploader, or the cast throws.
     */
    override fun ak_hal_write_ota_data_char(packet: ByteBuffer): AslError {
      val remaining = packet.remaining()
      val result = writeToCharacteristic(otaDataCharacteristic, packet, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)

      (firmwareUpdateSession as MercuryFirmwareUpdateTask).recordProgress(remaining, Channel.DATA)
      syncStateMachineState()

      return result
    }

    /**
     * Command writes report zero bytes of progress on the command channel.
     */
    override fun ak_hal_write_ota_command_char(packet: ByteBuffer): AslError {
      val result = writeToCharacteristic(otaCommandCharacteristic, packet, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT)

      (firmwareUpdateSession as MercuryFirmwareUpdateTask).recordProgress(0, Channel.COMMAND)
      syncStateMachineState()

      return result
    }

    /**
     * The key comes from keyOne and the IV from keyThree. Encryption uses keyTwo as its IV. The
     * cipher is created once per session and reused, so chaining carries across packets.
     */
    override fun asl_hal_aes128_cbc_decrypt(
      aslCryptoStateBytes: ByteBuffer,
      cipherText: ByteBuffer,
      clearText: ByteBuffer
    ): AslError {
      syncStateMachineState()

      return try {
        if (decryptCipher == null) {
          logger.verbose("Initializing the CBC decrypt cipher")
          val cryptoState = KeypadCentral.HandshakeKeys(aslCryptoStateBytes)
          val keySpecKeyOne = SecretKeySpec(cryptoState.keyOne, "AES")
          val ivSpec = IvParameterSpec(cryptoState.keyThree)
          decryptCipher = Cipher.getInstance("AES/CBC/NoPadding")
            .apply { init(Cipher.DECRYPT_MODE, keySpecKeyOne, ivSpec) }
        }

        val crypttext = decryptCipher!!
        val bytes = cipherText.toByteArray()
        val decrypted = cryptBlocks(crypttext, bytes)

        // Writes from the buffer's start. A destination too small for the result overflows, which
        // is caught and returned as ASL_ERR_GENERIC.
        clearText.rewind()
        clearText.put(decrypted)
        AslError.ASL_SUCCESS
      } catch (error: Exception) {
        logger.infoWithThrowable(error, "Failed to decrypt packet")
        AslError.ASL_ERR_GENERIC
      }
    }

    override fun asl_hal_aes128_cbc_encrypt(
      aslCryptoStateBytes: ByteBuffer,
      clearText: ByteBuffer,
      cipherText: ByteBuffer
    ): AslError {
      syncStateMachineState()

      return try {
        if (encryptCipher == null) {
          logger.verbose("Initializing the CBC encrypt cipher")
          val cryptoState = KeypadCentral.HandshakeKeys(aslCryptoStateBytes)
          val keySpecKeyOne = SecretKeySpec(cryptoState.keyOne, "AES")
          val ivSpec = IvParameterSpec(cryptoState.keyTwo)
          encryptCipher = Cipher.getInstance("AES/CBC/NoPadding")
            .apply { init(Cipher.ENCRYPT_MODE, keySpecKeyOne, ivSpec) }
        }

        val crypttext = encryptCipher!!
        val bytes = clearText.toByteArray()
        val encrypted = cryptBlocks(crypttext, bytes)

        cipherText.rewind()
        cipherText.put(encrypted)
        AslError.ASL_SUCCESS
      } catch (error: Exception) {
        logger.infoWithThrowable(error, "Failed to encrypt packet")
        AslError.ASL_ERR_GENERIC
      }
    }

    /**
     * ECB ciphers are built fresh on each call from the passed key buffer, so no state carries
     * between calls.
     */
    override fun asl_hal_aes128_ecb_decrypt(
      handshakeKey: ByteBuffer,
      cipherText: ByteBuffer,
      clearText: ByteBuffer
    ): AslError {
      syncStateMachineState()

      return try {
        val keySpecKeyOne = SecretKeySpec(handshakeKey.toByteArray(), "AES")
        val keyOne = Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.DECRYPT_MODE, keySpecKeyOne) }

        val decrypted = cryptBlocks(keyOne, cipherText.toByteArray())

        clearText.rewind()
        clearText.put(decrypted)
        AslError.ASL_SUCCESS
      } catch (error: Exception) {
        logger.infoWithThrowable(error, "Failed to decrypt packet")
        AslError.ASL_ERR_GENERIC
      }
    }

    /**
     * Same as the ECB decrypt above, in the encrypt direction.
     */
    override fun asl_hal_aes128_ecb_encrypt(
      handshakeKey: ByteBuffer,
      clearText: ByteBuffer,
      cipherText: ByteBuffer
    ): AslError {
      syncStateMachineState()

      return try {
        val keySpecKeyOne = SecretKeySpec(handshakeKey.toByteArray(), "AES")
        val keyOne = Cipher.getInstance("AES/ECB/NoPadding").apply { init(Cipher.ENCRYPT_MODE, keySpecKeyOne) }

        val encrypted = cryptBlocks(keyOne, clearText.toByteArray())

        cipherText.rewind()
        cipherText.put(encrypted)
        AslError.ASL_SUCCESS
      } catch (error: Exception) {
        logger.infoWithThrowable(error, "Failed to encrypt packet")
        AslError.ASL_ERR_GENERIC
      }
    }

    /**
     * Turns the asynchronous GATT write into a blocking call that waits up to 5000 ms. A reported
     * failure or any exception is returned to the native machine as ASL_ERR_GENERIC.
     */
    private fun writeToCharacteristic(
      characteristics: BluetoothGattCharacteristic?,
      packet: ByteBuffer,
      writeType: Int
    ): AslError {
      return try {
        val latch = CountDownLatch(1)
        var writeError: DeviceOperationException? = null

        writeCharacteristic(characteristics, packet.toByteArray(), writeType)
          .fail { _, status ->
            writeError = DeviceOperationException("BLE write failure: $status")
          }
          .done {
            latch.countDown()
          }
          .enqueue()

        latch.await(CHARACTERISTIC_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)

        writeError?.let { throw it }
        AslError.ASL_SUCCESS
      } catch (error: Exception) {
        logger.infoWithThrowable(error, "Could not write characteristic as requested by keypad state machine")
        AslError.ASL_ERR_GENERIC
      }
    }
  }

  private companion object {
    /**
     * Upper bound, in milliseconds, for each blocking characteristic write.
     */
    const val CHARACTERISTIC_WRITE_TIMEOUT = 5000L
    /**
     * Milliseconds to wait for the first NO_MESSAGES indication after the connection event.
     */
    const val AKS_AUTH_TIMEOUT = 7000L
  }
}
