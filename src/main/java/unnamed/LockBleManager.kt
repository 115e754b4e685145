/*
 * Drives a lock over BLE on top of BaseBleManager. It finds the lock's GATT service by trying each
 * AugustServiceVersion and binds its characteristics. It then runs a security handshake through
 * LockHandshakeStrategy and turns the handshake result into an access level. Outgoing commands are
 * built by AugustLockProtocol into a small buffer, encrypted by the one shared AesCipherManager in
 * DEFAULT or SECURE mode, and written to the status or ack characteristic. Incoming data is
 * decrypted with the matching mode and parsed into a NUL-terminated UTF-8 string. CommandContext
 * ties one command to the notification stream, so a post must come before any await on it.
 */
package unnamed

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.content.Context

import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.device.communication.command.GetDoorLockStateCommand
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.BleDeviceOperationException
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceOperationException
import com.tallevo.device.communication.notification.SecurityHandshakeNotification
import com.tallevo.device.communication.notification.core.UndecryptedNotification
import com.tallevo.device.communication.notification.core.UnknownNotification
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicInteger

import kotlin.enums.enumEntries

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * The init block rejects every deviceId whose type is not LOCK with IllegalArgumentException.
 */
class LockBleManager(
    deviceId: DeviceId,
    context: Context,
    onlineHandshakeAdapter: DeviceHandshake,
    commandHook: CommandHook,
    deviceEventSink: DeviceEventListener,
    dependencies: BaseBleManager.Dependencies
) : BaseBleManager(deviceId, commandHook, deviceEventSink, context, dependencies) {

    /**
     * Set by resolveServices and cleared on disconnect; marked volatile so a write on one thread
     * is seen by readers on others.
     */
    @Volatile
    private var service: BluetoothGattService? = null

    /**
     * These getters read their backing properties each time they are called, giving AUGUST_LOCK
     * and 7000 ms.
     */
    override val deviceType: AugustDeviceType get() = lockModel
    override val connectionLockTimeout: Long get() = timeoutMillis

    init {
        if (deviceId.type != DeviceType.LOCK) throw IllegalArgumentException("Unsupported device type: $deviceId")
    }

    private val timeoutMillis = 7000L
    private val lockModel = AugustDeviceType.AUGUST_LOCK

    private val cipher = AesCipherManager()
    /**
     * HandshakeCallback routes the strategy's outgoing packets through sendHandshakePacket, which
     * blocks until the lock answers.
     */
    private val handshakeManager = LockHandshakeStrategy(cipher, onlineHandshakeAdapter, HandshakeCallback())

    private val commandMutex = Mutex()

    /**
     * UnsynchronizedCommand runs at once, with no mutex and no timeout. Every other command holds
     * commandMutex for the whole block and is cancelled after command.timeout, or 19900 ms when
     * that is null. The timeout starts inside withLock, so time spent waiting for the mutex is not
     * counted.
     */
    override suspend fun runWithCommandExecutionMutex(command: DeviceCommand<*>, block: suspend () -> Unit) {
        if (command is UnsynchronizedCommand) return block()
        return commandMutex.withLock {
            var timeout = command.timeout
            if (timeout == null) {
                timeout = 19900L
            }
            withTimeout(timeout) {
                block()
            }
        }
    }

    override suspend fun onStartKeepAlive() {
        // A null context means the keep-alive NOP is neither reported to commandHook nor
        // hex-logged.
        sendCommand(null, prepareCommand = AugustLockProtocol::augLockCmdNop)
    }

    override fun onDeviceDisconnected() {
        super.onDeviceDisconnected()
        // After this, requireService throws until resolveServices finds a service again.
        service = null
    }

    override fun bindCharacteristics(gatt: BluetoothGatt): Boolean {
        // Throws IllegalStateException if resolveServices found no known service.
        val service = requireService()

        otaCommandCharacteristic = service.getCharacteristic(BleUuids.Ota.COMMAND_CHARACTERISTIC)
        otaDataCharacteristic = service.getCharacteristic(BleUuids.Ota.DATA_CHARACTERISTIC)

        // getCharacteristic gives null for a missing OTA UUID, and that does not fail binding; the
        // result depends only on the read and write characteristics.
        return readCharacteristic != null && writeCharacteristic != null
    }

    override fun resolveServices(gatt: BluetoothGatt) {
        // Entries are tried in declaration order; the first version whose service UUID the GATT
        // exposes is stored in this.service, and that version is returned.
        val s = enumEntries<AugustServiceVersion>().firstNotNullOfOrNull { lockService ->
            val s = gatt.getService(lockService.service) ?: return@firstNotNullOfOrNull null
            this.service = s
            return@firstNotNullOfOrNull lockService
        }
        // When no version matched, requireService throws here, before checkNotNull is reached.
        val service = requireService()
        checkNotNull(s)

        readCharacteristic = service.requireCharacteristic(s.readCharacteristic)
        // The version's write UUID becomes otaStatusCharacteristic, the target of the DEFAULT
        // channel; the security write UUID becomes ackCharacteristic, the target of the SECURE
        // channel.
        otaStatusCharacteristic = service.requireCharacteristic(s.writeCharacteristic)
        secureReadCharacteristic = service.requireCharacteristic(s.securityReadCharacteristic)
        ackCharacteristic = service.requireCharacteristic(s.securityWriteCharacteristic)
    }

    override fun createCommandOperation(
        command: DeviceCommand<*>,
        commandName: String
    ): CommandProtocol {
        return CommandContext(command, commandName)
    }

    override suspend fun authenticate(
        authData: DeviceAuthData?,
        preferredAccessLevel: AccessLevel3?,
        connectionOptions: BleConnectOptions
    ): AccessLevel3 {
        // A null forceOfflineKeyUpdate counts as false. Admin rights are requested when a full key
        // exchange is forced or Admin is preferred.
        val forceFullKeyExchange = connectionOptions.forceOfflineKeyUpdate ?: false
        val deviceId = this.deviceId
        val requiresAdmin = forceFullKeyExchange || preferredAccessLevel == AccessLevel3.Admin
        val handshakeType = handshakeManager.securityHandshake(
            deviceId,
            authData,
            requiresAdmin,
            forceFullKeyExchange
        )

        // The handshake runs even when this ends as Unknown. Example: a Normal user whose
        // handshake comes back Online is granted Admin; after an Offline handshake that user gets
        // Normal. A Guest whose handshake is not Online causes IllegalStateException.
        return when (authData?.userAccessLevel) {
            AccessLevel3.Admin,
            AccessLevel3.Normal -> when (handshakeType) {
                ConnectionState2.Online -> AccessLevel3.Admin
                ConnectionState2.Offline -> AccessLevel3.Normal
            }
            AccessLevel3.Guest -> {
                check(handshakeType == ConnectionState2.Online) { "Unexpected handshake type for Guest: $handshakeType" }
                AccessLevel3.Guest
            }
            AccessLevel3.Unknown, null -> AccessLevel3.Unknown
        }
    }

    override suspend fun createSecureSession(): FirmwareUploader =
        EuropaFirmwareUpdateTask(this)

    override suspend fun afterConnect() {
    }

    override fun shouldDiscardAuth(authAttempt: Int): Boolean {
        // Attempt 1 keeps the auth data; attempt 2 and later discard it.
        return authAttempt > 1
    }

    override suspend fun onConnectionReady() {
        // Reads the door state once the connection is ready and drops the response; the tag marks
        // where the request came from.
        sendCommand(GetDoorLockStateCommand().ignoreResponse().setTag("onConnectionReady"), false)
    }

    override fun onConnectionReadyChanged(isConnectionReady: Boolean) {
        // When the connection is ready, the termination packet is encrypted in SECURE mode.
        // Otherwise the pre-authorization variant is written unencrypted. Either write is enqueued
        // without waiting for its result.
        if (isConnectionReady) {
            val quitPacket = buildCommandPacket { AugustLockProtocol.augLockCmdSecurityTerminate(it) }
            val secureQuitPacket = cipher.transform(quitPacket, CipherEngine.EncryptionMode.SECURE)
            writeCharacteristic(ackCharacteristic, secureQuitPacket, 2).enqueue()
            return
        }
        val quitPacket = buildCommandPacket { AugustLockProtocol.augLockCmdSecurityTerminateBeforeAuthorized(it) }
        writeCharacteristic(ackCharacteristic, quitPacket, 2).enqueue()
    }

    override suspend fun decodeReceivedNotificationData(
        data: ByteArray,
        secure: Boolean
    ): DecryptedPayload? {
        if (!secure) {
            // Decryption sits outside runCatching, so its exceptions propagate. Parse or status
            // failures become a payload with a null string that still holds the unwrapped bytes
            // and the error.
            val unwrapped = cipher.decrypt(data, CipherEngine.EncryptionMode.DEFAULT)
            return runCatching {
                val inBuf = ByteBuffer.allocateDirect(unwrapped.size)
                inBuf.put(unwrapped)
                val response = ByteBuffer.allocateDirect(512)
                val ret = AugustLockProtocol.parseResponsePacket(inBuf, response)
                AugustLockProtocol.checkStatus(ret.toByte())

                val postbody = ByteArray(512)
                response.get(postbody)
                var srtlen = 0
                // The string ends at the first zero byte or after 512 bytes; for example, bytes
                // 'O','K',0 give "OK".
                while (srtlen < 512 && postbody[srtlen] != 0.toByte()) srtlen++
                val res = String(postbody.copyOfRange(0, srtlen), StandardCharsets.UTF_8)
                DecryptedPayload(res, unwrapped)
            }.getOrElse {
                DecryptedPayload(null, unwrapped, it)
            }
        }
        val mode = CipherEngine.EncryptionMode.SECURE
        // When SECURE ciphers exist, decrypt, parse and status errors propagate to the caller with
        // no runCatching.
        return if (cipher.hasCiphers(mode)) {
            val unwrapped = cipher.decrypt(data, mode)
            val inBuf = ByteBuffer.allocateDirect(unwrapped.size)
            inBuf.put(unwrapped)
            val response = ByteBuffer.allocateDirect(512)

            val ret = AugustLockProtocol.parseSecurityResponsePacket(inBuf, response)
            AugustLockProtocol.checkStatus(ret.toByte())

            val postbody = ByteArray(512)
            response.get(postbody)
            var srtlen = 0
            while (srtlen < 512 && postbody[srtlen] != 0.toByte()) srtlen++
            val res = String(postbody.copyOfRange(0, srtlen), StandardCharsets.UTF_8)
            DecryptedPayload(res, unwrapped)
        } else {
            // Before secure keys exist, the raw bytes are dispatched as a BLE_SECURE
            // UndecryptedNotification, and null is returned. sendHandshakePacket picks this
            // notification up as hexBytes.
            val notification = UndecryptedNotification(data)
            notification.source = Notification2.NotificationSource.BLE_SECURE
            onNotificationReceived2(notification)
            null
        }
    }

    /**
     * One instance per command. Its post time limits the notifications each await will consider.
     */
    private inner class CommandContext(
        val command: DeviceCommand<*>,
        private val commandName: String
    ) : CommandProtocol {

        /**
         * Starts at 0, and each enqueue adds one, so the first packet sent is reported as 1, the
         * second as 2, and so on.
         */
        private val sequenceCounter = AtomicInteger()

        @Volatile
        private var postedAtMillis: Long? = null

        override val scope: CoroutineScope get() = connectionScope

        override val transport: DeviceMonitor get() = this@LockBleManager

        override val commandId: String get() = command.id

        override val deviceId: String get() = this@LockBleManager.deviceId.id

        override suspend fun awaitAcknowledgement(command: String, index: Int, timeoutMillis: Long) {
            val timestamp = checkNotNull(postedAtMillis) {
                "`awaitAcknowledgement` must be invoked after `postCommand`"
            }
            val notifications = observeDeviceNotifications(timestamp)
            // A match needs an IndexedCommand whose index and command name both equal the
            // arguments; a null result from the timeout becomes DeviceCommandException.
            val result = notifications.awaitWithTimeoutOrNull(timeoutMillis) {
                (it is IndexedCommand) && (it.index == index) && (it.command == command)
            }
            if (result == null) throw DeviceCommandException("Acknowledgement $command timed out")
        }

        override suspend fun <T : Notification2> awaitNotification(
            notification: Class<T>,
            timeoutMillis: Long,
            predicate: (T) -> Boolean
        ): T {
            val timestamp = checkNotNull(postedAtMillis) {
                "`awaitResponse` must be invoked after `postCommand`"
            }
            val notifications = observeDeviceNotifications(timestamp)

            // The class must match exactly, so subclasses are skipped. The predicate runs only on
            // notifications of that exact class.
            return notification.cast(notifications.awaitWithTimeoutOrNull(timeoutMillis) {
                (it.javaClass == notification) && predicate(
                    @Suppress("UNCHECKED_CAST")
                    (it as T)
                )
            } ?: throw DeviceCommandException("Response $command timed out"))
        }

        override suspend fun postCommandWith(
            channel: CommandProtocol.Channel,
            prepareCommand: (ByteBuffer) -> Any
        ) {
            // The time is recorded before sending, so a reply that arrives during the write is not
            // missed.
            postedAtMillis = System.currentTimeMillis()
            sendCommand(this, channel) { commandBuffer ->
                (prepareCommand(commandBuffer) as? Byte)
                    ?: throw IllegalStateException("Illegal postCommand block result type. Must be Byte. Make sure that correct protocol is used")
            }
        }

        override suspend fun postCommand(channel: CommandProtocol.Channel, commandPacket: ByteArray) {
            postedAtMillis = System.currentTimeMillis()
            sendCommandPacket(this, channel, commandPacket)
        }

        /**
         * Reports the command to commandHook over BLE with the next sequence number.
         */
        fun enqueue() = commandHook.onCommandSent(this@LockBleManager.deviceId, command, ConnectionType.BLE, sequenceCounter.incrementAndGet())
    }

    private suspend fun sendCommand(
        commandContext: CommandContext?,
        channel: CommandProtocol.Channel = CommandProtocol.Channel.DEFAULT,
        prepareCommand: (ByteBuffer) -> Byte
    ) {
        val commandPacket = buildCommandPacket(prepareCommand)
        sendCommandPacket(commandContext, channel, commandPacket)
    }

    private suspend fun sendCommandPacket(
        commandContext: CommandContext?,
        channel: CommandProtocol.Channel,
        commandPacket: ByteArray
    ) {
        // Packets are hex-logged only when debug logging is on and the packet belongs to a
        // command.
        if (DeveloperSettings.defaultInstance.isDebugLoggingEnabled() && commandContext != null) {
            logger.verbose("Command #${commandContext.command.id} packet: ${commandPacket.bytesToHexOrNull()}")
        }

        val transformedPacket = when (channel) {
            CommandProtocol.Channel.DEFAULT -> cipher.transform(commandPacket, CipherEngine.EncryptionMode.DEFAULT)
            CommandProtocol.Channel.SECURE -> cipher.transform(commandPacket, CipherEngine.EncryptionMode.SECURE)
        }

        // The hook is told before the write, so onCommandSent fires even if the write later fails.
        commandContext?.enqueue()
        writeEncryptedPacket(channel, transformedPacket)
    }

    private fun buildCommandPacket(prepareCommand: (ByteBuffer) -> Byte): ByteArray {
        val inBuf = AugustLockProtocol.newSmallBuffer()
        // checkStatus validates the status byte that the protocol builder returns, before the
        // buffer is copied out.
        AugustLockProtocol.checkStatus(prepareCommand(inBuf))
        return inBuf.toByteArray()
    }

    override val logger: Logger
        get() = LockBleManager.logger

    /**
     * Throws IllegalStateException when resolveServices has not set a service or a disconnect
     * cleared it.
     */
    fun requireService() = service ?: throw IllegalStateException("Acme service is not available")

    /**
     * Blocks the calling thread through runBlocking for up to 5000 ms. Only BLE_SECURE
     * notifications from the send time onward count. A handshake notification counts only if its
     * command equals type, and then yields its JSON. Undecrypted data yields a hexBytes object,
     * and an unknown notification yields its JSON. The first match wins; a timeout throws
     * DeviceOperationException.
     */
    private fun sendHandshakePacket(packet: ByteArray, type: String): JSONObject {
        logger.debug("Sending handshake packet $type @ ${description2()}...")
        val startTimeMillis = System.currentTimeMillis()
        writeCharacteristic(ackCharacteristic, packet, 2).enqueue()
        return runBlocking {
            withTimeoutOrNull(5000L) {
                observeDeviceNotifications(startTimeMillis)
                    .mapNotNull { notification ->
                        if (notification.source == Notification2.NotificationSource.BLE_SECURE) {
                            when (notification) {
                                is SecurityHandshakeNotification -> if (notification.command == type) {
                                    JSONObject(notification.sourceJson.toString())
                                } else null
                                is UndecryptedNotification -> JSONObject().apply {
                                    put("hexBytes", notification.data.bytesToHex())
                                }
                                is UnknownNotification -> JSONObject(notification.sourceJson.toString())
                                else -> null
                            }
                        } else null
                    }.first()
            } ?: throw DeviceOperationException("Security handshake $type timed out")
        }
    }

    /**
     * frontOfQueue is ignored. The initial packet waits for the key-exchange reply and the final
     * packet waits for the initialization response.
     */
    private inner class HandshakeCallback : HandshakeSender {
        override fun sendHandshakeInitialPacket(packet: ByteArray, frontOfQueue: Boolean): JSONObject {
            return sendHandshakePacket(packet, "SEC_LOCK_TO_MOBILE_KEY_EXCHANGE")
        }

        override fun sendHandshakeFinalPacket(packet: ByteArray, frontOfQueue: Boolean): JSONObject {
            return sendHandshakePacket(packet, "SEC_INITIALIZATION_RESPONSE")
        }
    }

    private suspend fun writeEncryptedPacket(
        channel: CommandProtocol.Channel,
        encryptedPacket: ByteArray
    ) {
        // DEFAULT writes go to otaStatusCharacteristic and SECURE writes to ackCharacteristic,
        // matching the cipher mode chosen in sendCommandPacket.
        val charToWrite = when(channel) {
            CommandProtocol.Channel.DEFAULT -> otaStatusCharacteristic
            CommandProtocol.Channel.SECURE -> ackCharacteristic
        }
        val startTime = System.currentTimeMillis()
        val request = writeCharacteristic(charToWrite, encryptedPacket, 2)
        // A failed write status is turned into a BleDeviceOperationException that carries the
        // status.
        request.sendAndAwaitResult { status ->
            BleDeviceOperationException("Can't write command. Error = $status", status)
        }
        val timeMillis = System.currentTimeMillis() - startTime
        // The elapsed milliseconds are recorded once sendAndAwaitResult has returned.
        state.recordSendingTime(timeMillis.toInt())
    }

    companion object {
        /**
         * A single logger shared by all instances; the instance logger property returns it.
         */
        private val logger = AugustLogging.getLogger("LockBleManager")
    }
}
