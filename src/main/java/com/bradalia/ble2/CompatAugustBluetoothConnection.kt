/*
 * Adapts a coroutine-based BLE device connection to a callback-style command queue. A named
 * command session is mapped to a lock, unlock or generic command and executed on a main-thread
 * scope. The code then waits for a JSON notification that the session's matcher accepts and
 * reports it, or a wrapped failure, through the session callback. The buffer variants convert
 * their ByteBuffer and funnel into enqueueCommandWithWatcher, and the synchronous variants block
 * on a latch until that callback fires. init must run before listeners and the agent receive
 * anything: it starts the flows that forward connection states, lock and door states, firmware
 * versions and raw packets, reading listeners from a synchronized set.
 */
package com.bradalia.ble2

import androidx.annotation.GuardedBy
import com.bradalia.ble2.exceptions.BluetoothException
import com.tallevo.device.communication.command.LockActionCommand
import com.tallevo.device.communication.command.core.LunaCompatCommand
import com.tallevo.device.communication.command.core.SingleResponseCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.core.model.DeviceId
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import unnamed.BaseEvent
import unnamed.ChannelType
import unnamed.ConnectionState as ConnectionState3
import unnamed.ConnectionState4
import unnamed.ConnectionListener
import unnamed.ConnectionType
import unnamed.DeviceConnection2
import unnamed.DeviceStateManager
import unnamed.DisconnectionReason
import unnamed.LockDoorState
import unnamed.HexEncoding
import unnamed.AugustLogging
import unnamed.Notification2
import unnamed.ProtoLockState
import unnamed.ResponseCallback
import unnamed.Result as Outcome
import unnamed.failure
import unnamed.success
import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import unnamed.AccessLevel3
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull

@ExperimentalCoroutinesApi
class CompatAugustBluetoothConnection(
    private val deviceId: DeviceId,
    private val bleConnection: DeviceConnection2,
    private val deviceStateManager: DeviceStateManager,
) : BluetoothCommandQueue {
    companion object {
        private val lunaLogger = AugustLogging.getLogger("luna.CompatAugustBluetoothConnection")
        /**
         * Both loggers share one tag; this second one, built with an extra false argument, carries
         * the debug traces.
         */
        private val logger = AugustLogging.getLogger("luna.CompatAugustBluetoothConnection", false)
    }

    /**
     * Every command coroutine and every flow started by init runs on the main dispatcher, so
     * callbacks, listeners and agent setters are invoked there. Nothing in this class cancels the
     * scope.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Guarded by the instance lock, which addListener and getListeners both take. Being a set,
     * adding the same listener twice keeps a single entry.
     */
    @GuardedBy("this")
    private val listeners = mutableSetOf<ConnectionListener>()

    /**
     * The last state announced to listeners, null until init's state flow first emits. It is
     * written only inside the scan in init.
     */
    @Volatile
    private var currentState: ConnectionState4? = null

    /**
     * Used by init so that only BLE lock updates, not those from other connection types, reach the
     * agent.
     */
    private fun isBleEvent(event: DeviceStateManager.LockStateItem) = event.connectionType == ConnectionType.BLE

    private fun isBleDoorEvent(event: DeviceStateManager.DoorStateItem) = event.connectionType == ConnectionType.BLE

    @Synchronized
    override fun addListener(listener: ConnectionListener) {
        listeners.add(listener)
    }

    /**
     * Copies under the lock so listeners are called without holding it, and a listener added
     * during dispatch does not disturb the iteration.
     */
    private fun getListeners() = synchronized(this) { listeners.toList() }

    override fun enqueueCommand2(
        pendingCommand: PeripheralSession,
        frontOfQueue: Boolean,
    ) {
        // Only the data channel is handled; any other channel throws IllegalArgumentException
        // synchronously to the caller before anything is launched.
        when (pendingCommand.channel) {
            ChannelType.DATA_CHANNEL -> {
                // Keep-alive goes straight to the connection. It has no response to wait for, so
                // the callback is invoked at once with neither JSON nor error.
                if (pendingCommand.name == "Nop") {
                    logger.debug("enqueueCommand(): keep alive request @ $deviceId")
                    bleConnection.sendKeepAlive()
                    pendingCommand.callback?.onResponse(null, null)
                    return
                }

                // The names Lock and Unlock get dedicated commands. Any other name becomes a
                // generic command carrying the session's raw bytes, which must be non-null or
                // checkNotNull throws IllegalStateException.
                val command =
                    when (pendingCommand.name) {
                        "Lock" ->
                            LockActionCommand(LockActionCommand.LockAction.Lock)

                        "Unlock" ->
                            LockActionCommand(LockActionCommand.LockAction.Unlock)

                        else ->
                            LunaCompatCommand(
                                pendingCommand.name,
                                checkNotNull(pendingCommand.key) { "txPacket is null" },
                                false,
                            )
                    }

                lunaLogger.info("enqueueCommand(): ${pendingCommand.name} -> #${command.id}, timeout=${pendingCommand.timeoutMillis}ms @ $deviceId...")

                // Everything below runs asynchronously, so the enqueue call returns before the
                // command is sent and the callback always fires later on the main dispatcher.
                scope.launch {
                    // Start time passed to observeDeviceNotifications when waiting for the
                    // response. For single-response commands the lambda given to createCommand
                    // overwrites it with the time that lambda runs.
                    var queueWaitStartTime = System.currentTimeMillis()

                    if (command is SingleResponseCommand<*>) {
                        command.createCommand {
                            queueWaitStartTime = System.currentTimeMillis()
                        }
                    }

                    // A plain command waits for execute to finish. A single-response command
                    // instead races the post action against execute.
                    var commandResult: Outcome<*, *> =
                        if (command !is SingleResponseCommand<*>) {
                            bleConnection.execute(command)
                        } else {
                            // Whichever comes first wins: the sent signal or the command's own result.
                            val notificationResult = MutableStateFlow<Outcome<*, DeviceCommandException>?>(null)
                            // The post action reports success when it runs. Waiting therefore ends
                            // there, even if execute is still busy. If execute finishes first, its
                            // outcome, success or failure, is the one used. first takes only the
                            // first non-null value, so later writes are ignored.
                            command.addPostAction { notificationResult.value = success(Unit) }
                            scope.launch {
                                // Launched on the class scope rather than as a child of the
                                // current coroutine, so the outer coroutine can move on and finish
                                // while execute is still running.
                                notificationResult.value = bleConnection.execute(command.setTag("compat"))
                            }
                            notificationResult.first { it != null } as Outcome<*, *>
                        }

                    if (commandResult.isSuccess) {
                        commandResult =
                            try {
                                // The session's timeoutMillis bounds only this wait for a matching
                                // notification, not the execute step above. On expiry,
                                // TimeoutCancellationException is caught below and turned into a
                                // failure.
                                withTimeout(pendingCommand.timeoutMillis) {
                                    bleConnection
                                        .observeDeviceNotifications(queueWaitStartTime)
                                        .transformWhile<Notification2, Unit> { notification ->
                                            val sourceJson = (notification as? BaseEvent)?.sourceJson?.toString()
                                            // Events that are not BaseEvent, or that have empty
                                            // source JSON, are skipped, and collection continues.
                                            if (sourceJson.isNullOrEmpty()) {
                                                return@transformWhile true
                                            }
                                            // A malformed string makes the JSONObject constructor
                                            // throw. The catch below turns that into a failure of
                                            // the whole command.
                                            val json = JSONObject(sourceJson)
                                            if (!json.has("header")) {
                                                return@transformWhile true
                                            }
                                            // The matcher keeps its own matched state. The first
                                            // packet it accepts is sent to the callback, and
                                            // returning false then ends transformWhile, which
                                            // completes collect.
                                            val responseWatcher = pendingCommand.lockCommand
                                            responseWatcher.matchPacket(json)
                                            if (responseWatcher.isMatched) {
                                                pendingCommand.callback?.onResponse(json, null)
                                            }
                                            !responseWatcher.isMatched
                                        }.collect()
                                }
                                // The response has already been delivered inside the loop. Success
                                // here only means nothing more needs reporting.
                                success(Unit)
                            } catch (error: Throwable) {
                                // Genuine cancellation is rethrown so the coroutine stops and the
                                // completion handler reports it. A timeout, which is also a
                                // CancellationException, is kept as an ordinary failure.
                                if (error is CancellationException && error !is TimeoutCancellationException) {
                                    throw error
                                }
                                failure(error)
                            }
                    }

                    if (commandResult.isFailure) {
                        // The original cause is kept as the cause of the BluetoothException passed
                        // to the callback.
                        val cause = commandResult.error as Throwable
                        lunaLogger.warnWithThrowable(cause, "Command #${command.id} ${pendingCommand.name} failed")
                        val bluetoothException = BluetoothException("Command ${pendingCommand.name} failed")
                        bluetoothException.initCause(cause)
                        pendingCommand.callback?.onResponse(null, bluetoothException)
                    }
                }.invokeOnCompletion { cause ->
                    if (cause != null) {
                        // Runs only when the coroutine ends exceptionally, for example on
                        // cancellation. A normal completion has already reported success or
                        // failure inside the body.
                        val bluetoothException = BluetoothException("Command ${pendingCommand.name} failed")
                        bluetoothException.initCause(cause)
                        pendingCommand.callback?.onResponse(null, bluetoothException)
                    }
                }
            }

            else -> {
                throw IllegalArgumentException("Unsupported txChannel: ${pendingCommand.channel}")
            }
        }
    }

    /**
     * The buffer's bytes are read through HexEncoding.readBytes, and the given matcher is used as
     * is.
     */
    override fun enqueueBufferCommand(
        command: String,
        txPacket: ByteBuffer,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
        responseWatcher: PacketMatcher,
        responseCallback: ResponseCallback?,
    ): PeripheralSession = enqueueCommandWithWatcher(command, HexEncoding.readBytes(txPacket), txChannel, frontOfQueue, responseWatcher, responseCallback)

    /**
     * With no matcher supplied, enqueueCommandWithCallback builds a CommandMatcher from the
     * command name.
     */
    override fun enqueueBufferCommandDefault(
        command: String,
        txPacket: ByteBuffer,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
        responseCallback: ResponseCallback?,
    ): PeripheralSession = enqueueCommandWithCallback(command, HexEncoding.readBytes(txPacket), txChannel, frontOfQueue, responseCallback)

    /**
     * Blocks the calling thread until the callback fires, with the given timeout applied to the
     * notification wait.
     */
    override fun sendBufferWithTimeout(
        command: String,
        txPacket: ByteBuffer,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
        responseWatcher: PacketMatcher,
        timeout: Long,
    ): JSONObject = sendCommandSync(command, HexEncoding.readBytes(txPacket), txChannel, frontOfQueue, responseWatcher, timeout)

    /**
     * Only a Ready state carries an access level; any other state, or Ready without a level,
     * yields None. For example, Ready with Guest gives Mercury.
     */
    override fun getConnectionStatus(): AugustEncryption.PermissionLevel =
        currentConnectionState()
            .let { it as? ConnectionState3.Ready }
            ?.accessLevel
            ?.let { StateConverter.toPermissionLevel(it) }
            ?: AugustEncryption.PermissionLevel.None

    /**
     * Read straight from the connection: currentState (what listeners were last told) lags behind
     * Ready while the lock and door states are pushed to the agent.
     */
    override fun getState(): ConnectionState4 =
        StateConverter.toConnectionState4(currentConnectionState())

    /**
     * Uses PeripheralSession.DEFAULT_TIMEOUT as the wait bound.
     */
    override fun sendBuffer(
        command: String,
        txPacket: ByteBuffer,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
        responseWatcher: PacketMatcher,
    ): JSONObject = sendBufferWithTimeout(command, txPacket, txChannel, frontOfQueue, responseWatcher, PeripheralSession.DEFAULT_TIMEOUT)

    /**
     * Builds a CommandMatcher keyed on the command name, then delegates to sendBuffer with the
     * default timeout.
     */
    override fun sendBufferDefault(
        command: String,
        txPacket: ByteBuffer,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
    ): JSONObject = sendBuffer(command, txPacket, txChannel, frontOfQueue, PacketMatcher.CommandMatcher(command))

    fun enqueueCommandWithCallback(
        command: String,
        txPacket: ByteArray,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
        responseCallback: ResponseCallback?,
    ): PeripheralSession = enqueueCommandWithWatcher(command, txPacket, txChannel, frontOfQueue, PacketMatcher.CommandMatcher(command), responseCallback)

    /**
     * Returns the session as soon as the work is launched; the response arrives later through
     * responseCallback. timeoutMillis keeps the session's own default here.
     */
    fun enqueueCommandWithWatcher(
        command: String,
        txPacket: ByteArray,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
        responseWatcher: PacketMatcher,
        responseCallback: ResponseCallback?,
    ): PeripheralSession {
        val pendingCommand = PeripheralSession(command, txPacket, txChannel, responseWatcher, responseCallback)

        enqueueCommand2(pendingCommand, frontOfQueue)
        return pendingCommand
    }

    fun sendCommandSync(
        command: String,
        txPacket: ByteArray,
        txChannel: ChannelType,
        frontOfQueue: Boolean,
        responseWatcher: PacketMatcher,
        timeout: Long,
    ): JSONObject {
        // A count of one: the first callback releases the waiting thread. countDown and await also
        // make the captured response and exception visible to it.
        val latch = java.util.concurrent.CountDownLatch(1)
        var response: JSONObject? = null
        var exception: BluetoothException? = null

        val callback =
            object : ResponseCallback {
                override fun onResponse(
                    json: JSONObject?,
                    error: BluetoothException?,
                ) {
                    response = json
                    exception = error
                    latch.countDown()
                }
            }

        val pendingCommand = PeripheralSession(command, txPacket, txChannel, responseWatcher, callback)

        // Set before enqueueing, because the launched coroutine reads timeoutMillis when it starts
        // waiting for the response.
        pendingCommand.timeoutMillis = timeout

        enqueueCommand2(pendingCommand, frontOfQueue)

        // Waits without a bound; the timeout applies only inside the command coroutine, which
        // reports through the callback when it expires.
        latch.await()

        // An error takes precedence over JSON. A callback carrying neither, as the keep-alive path
        // gives, ends in BluetoothException "Result is null".
        exception?.let { throw it }
        val result = response ?: throw BluetoothException("Result is null")

        return result
    }

    /**
     * Call once after construction; each call starts another set of collectors on the scope, and
     * none of them are stopped here.
     */
    fun init(augustAgent: LockBleAgent) {
        bleConnection
            .availableFlow
            .flatMapLatest { available ->
                if (available) {
                    // While the device is available, each connection state passes through
                    // unchanged. mapLatest cancels a pending agent update if a newer state arrives
                    // before it finishes.
                    bleConnection
                        .connectionStates
                        .mapLatest { state ->
                            if (state is ConnectionState3.Ready) {
                                // Push the current BLE lock and door states to the agent once ready.
                                withTimeoutOrNull(5000L) {
                                    val lockState =
                                        deviceStateManager.observeLockStateItem(false)
                                            .filterNotNull().first { it.connectionType == ConnectionType.BLE }
                                            .lockState
                                    // Only the first door state item is examined; if it came from
                                    // another connection type, the agent is given a null door
                                    // state.
                                    val doorState =
                                        deviceStateManager
                                            .observeDoorState()
                                            .firstOrNull()
                                            ?.takeIf { it.connectionType == ConnectionType.BLE }
                                            ?.doorState
                                    augustAgent.setLockState(StateConverter.toLockStatus(lockState))
                                    augustAgent.setDoorState(doorState?.let { StateConverter.toDoorStatus(it) })
                                }
                            } else if (state is ConnectionState3.Disconnected) {
                                // Clears both states on the agent so nothing stale remains after
                                // disconnection.
                                augustAgent.setLockState(null)
                                augustAgent.setDoorState(null)
                            }
                            state
                        }
                } else {
                    // While unavailable, the connection's own states are ignored and a single
                    // UNREACHABLE disconnection is reported.
                    flowOf<ConnectionState3>(ConnectionState3.Disconnected(DisconnectionReason.UNREACHABLE))
                }
            }.scan<ConnectionState3, ConnectionState4?>(null) { previous, state ->
                val newState = StateConverter.toConnectionState4(state)
                if (newState !== currentState) {
                    logger.debug("Fire onConnectionStateChanged(): $newState, was: $previous, real: $state @ $deviceId")
                    getListeners().forEach { it.onConnectionStateChanged(previous, newState) }
                    // Updated after the listeners run, so a listener that calls getState reads the
                    // connection directly and never this field.
                    currentState = newState
                    return@scan newState
                }
                logger.debug("Unchanged onConnectionStateChanged(): $newState, real: $state @ $deviceId")
                newState
            }.launchIn(scope)

        // Ongoing BLE lock updates go to the agent, in addition to the one-time push made on
        // Ready.
        deviceStateManager.observeLockStateItem(false)
            .filterNotNull().filter { isBleEvent(it) }
            .onEach { augustAgent.setLockState(StateConverter.toLockStatus(it.lockState)) }
            .launchIn(scope)

        // Ongoing BLE door updates go to the agent the same way.
        deviceStateManager.observeDoorState()
            .filterNotNull().filter { isBleDoorEvent(it) }
            .onEach { augustAgent.setDoorState(StateConverter.toDoorStatus(it.doorState)) }
            .launchIn(scope)

        // The lock's firmware version as the device sync reads it goes on the agent's peripheral record.
        deviceStateManager.observeFirmwareVersions()
            .filterNotNull()
            .onEach { augustAgent.lockInfo.updateFirmwareVersion(it.primary.version.toString()) }
            .launchIn(scope)

        // Raw notifications are observed from start time 0, independently of any command's wait,
        // and each parsed packet goes to every listener.
        bleConnection
            .observeDeviceNotifications(0L)
            .onEach { event ->
                val sourceJson = (event as? BaseEvent)?.sourceJson?.toString()
                // Notifications without source JSON are ignored. A parse failure is logged and
                // that notification is skipped.
                if (!sourceJson.isNullOrEmpty()) {
                    val json =
                        try {
                            JSONObject(sourceJson)
                        } catch (e: Exception) {
                            lunaLogger.errorWithThrowable(e, "Can't create JSON object from received packet: $sourceJson")
                            return@onEach
                        }
                    getListeners().forEach { it.onPacketReceived(json) }
                }
            }.launchIn(scope)
    }
    /** The connection's latest state (its state flow replays it), or the default before any. */
    private fun currentConnectionState(): ConnectionState3 =
        bleConnection.connectionStates.replayCache.lastOrNull() ?: ConnectionState3.defaultState

    /** The SDK's states in the terms of the agent and the app's BLE layer. */
    private object StateConverter {
        /**
         * Converts by constant name, so this relies on both enums using the same names.
         */
        fun toLockStatus(lockState: LockState): ProtoLockState = ProtoLockState.fromString(lockState.name)

        fun toDoorStatus(doorState: DoorState): LockDoorState = LockDoorState.fromString(doorState.name)

        /** Admin and Normal keep their level; Guest is the limited Mercury-key level; Unknown is none. */
        fun toPermissionLevel(accessLevel: AccessLevel3): AugustEncryption.PermissionLevel = when (accessLevel) {
            AccessLevel3.Admin -> AugustEncryption.PermissionLevel.Admin
            AccessLevel3.Normal -> AugustEncryption.PermissionLevel.Normal
            AccessLevel3.Guest -> AugustEncryption.PermissionLevel.Mercury
            AccessLevel3.Unknown -> AugustEncryption.PermissionLevel.None
        }

        /**
         * Disconnected and FailedToConnect both become Disabled, and Ready becomes
         * Authorized_ReadyToSend.
         */
        fun toConnectionState4(state: ConnectionState3): ConnectionState4 = when (state) {
            is ConnectionState3.Disconnected, is ConnectionState3.FailedToConnect -> ConnectionState4.Disabled
            ConnectionState3.Connecting -> ConnectionState4.Connecting
            ConnectionState3.Initializing -> ConnectionState4.Initializing
            is ConnectionState3.Ready -> ConnectionState4.Authorized_ReadyToSend
            is ConnectionState3.Disconnecting -> ConnectionState4.Disconnecting
        }
    }
}
