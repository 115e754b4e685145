package com.tallevo.device.communication.command.core

import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceCommandResultException
import com.tallevo.device.communication.exception.DeviceCommandResultTimeoutException
import com.tallevo.device.communication.exception.UnsupportedDeviceCommandException
import kotlinx.coroutines.TimeoutCancellationException
import unnamed.AccessLevel3
import unnamed.AugustDeviceType
import unnamed.AugustLogging
import unnamed.CommandConnection
import unnamed.CommandProtocol
import unnamed.ConnectionType
import unnamed.Result as Outcome
import unnamed.CommandPriority as Priority
import unnamed.OperationSource
import unnamed.failure as failureOf
import unnamed.getOrThrow
import unnamed.isProtocolUnsupported
import java.util.EnumMap
import java.util.EnumSet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Base for all device commands. T is the result type that run() produces.
 */
abstract class DeviceCommand<T> {

    companion object {
        /**
         * Shared by every command instance. The first command created gets id "1".
         */
        private val idCounter = AtomicInteger()
        private val log = AugustLogging.getLogger("DeviceCommand")
    }

    /**
     * Constants for the sets of device families that support certain actions.
     */
    object DeviceSets {
        @JvmStatic
        val lockDevices = setOf(AugustDeviceType.AUGUST_LOCK)

        @JvmStatic
        val keypadDevices = setOf(AugustDeviceType.AUGUST_KEYPAD)

        /**
         * Copied into an EnumSet, so iteration follows AugustDeviceType declaration order.
         */
        @JvmStatic
        val allDevices = arrayOf(AugustDeviceType.AUGUST_LOCK, AugustDeviceType.AUGUST_KEYPAD)
                .toCollection(EnumSet.noneOf(AugustDeviceType::class.java))

        object KeypadBleMap {
            val bleKeypad = mapOf(
                    ConnectionType.BLE to keypadDevices
            )
        }

        /**
         * Contains protocol maps which can be used for protocol supports
         * in [protocolSupport].
         */
        object ProtocolMaps {
            val bleLock = mapOf(
                    ConnectionType.BLE to lockDevices
            )

            val wifiLock = mapOf(
                    ConnectionType.WIFI to lockDevices
            )

            val matterLock = mapOf(
                    ConnectionType.MATTER to lockDevices
            )

            /**
             * The EnumMap keeps its keys in ConnectionType declaration order, whatever order the
             * pairs are listed in.
             */
            val bleWifiLock = arrayOf(
                    ConnectionType.BLE to lockDevices,
                    ConnectionType.WIFI to lockDevices
            ).toMap(EnumMap<ConnectionType, Set<AugustDeviceType>>(ConnectionType::class.java))

            val bleMatterLock = arrayOf(
                    ConnectionType.BLE to lockDevices,
                    ConnectionType.MATTER to lockDevices
            ).toMap(EnumMap<ConnectionType, Set<AugustDeviceType>>(ConnectionType::class.java))

            val allProtocolsLock = arrayOf(
                    ConnectionType.BLE to lockDevices,
                    ConnectionType.WIFI to lockDevices,
                    ConnectionType.MATTER to lockDevices
            ).toMap(EnumMap<ConnectionType, Set<AugustDeviceType>>(ConnectionType::class.java))
        }


        object BleSupportMap {
            val bleSupport = mapOf(
                    ConnectionType.BLE to allDevices
            )
        }

    }

    /**
     * Assigned once, at construction, from the shared counter.
     */
    val id = idCounter.incrementAndGet().toString()

    /**
     * Volatile so that a value set on one thread is seen by a command read on another.
     */
    @Volatile
    private var priority: Priority = Priority.DEFAULT

    @Volatile
    private var checkConnection = false

    @Volatile
    private var currentTag: String? = null

    /**
     * No method in this class changes isSecure, timeout or available. Their defaults hold unless a
     * subclass overrides the open getter.
     */
    @Volatile
    private var retryCount: Int? = null

    /**
     * Marks single use. execute() flips it, and a second submission of the same instance is
     * rejected.
     */
    private val submitted = AtomicBoolean()

    open val isAvailable: Boolean = false

    abstract suspend fun run(): Outcome<T, Throwable>

    /**
     * The command's BLE work on the lock or keypad protocol. Not supported unless overridden.
     */
    open suspend fun CommandProtocol.executeBleCommand() {
        throw UnsupportedOperationException("`executeBleCommand` is not implemented")
    }

    abstract suspend fun executeOnBLE(protocol: CommandProtocol)

    abstract suspend fun executeOnTransport(connection: CommandConnection)

    abstract suspend fun executeOnWiFi(source: OperationSource)

    /**
     * Returns whether the connection availability should be checked.
     *
     * @return true if the connection availability should be checked; false otherwise.
     */
    fun isCheckConnection(): Boolean = checkConnection

    /**
     * Returns whether or not the command should be sent as secure.
     *
     * @return true if command should be sent as secure; false otherwise.
     */
    open val isSecure: Boolean = false

    /**
     * Returns the name of the command.
     *
     * @return Command name.
     */
    open val commandName: String get() = this.javaClass.simpleName

    /**
     * Returns the timeout of the command.
     *
     * @return The timeout, or null if none is set.
     */
    open val timeout: Long? = null

    /**
     * Returns the priority of the command.
     *
     * @return The command priority.
     */
    fun getPriority(): Priority = priority

    /**
     * Returns the set of protocols that support the given command.
     *
     * @return The map of [ConnectionType] keys to sets of supported
     *         [AugustDeviceType] values.
     */
    abstract val protocolSupport: Map<ConnectionType, Set<AugustDeviceType>>

    /**
     * Returns the source requirement for the command.  @see [AccessLevel3]
     *
     * @return The [AccessLevel3] of the command.
     */
    open val sourceType: AccessLevel3 = AccessLevel3.Normal

    /**
     * Returns how many times a failed command should be attempted.
     *
     * @return The number of times the command should be attempted, or null if not set.
     */
    fun getRetryCount(): Int? = retryCount


    val tag: String? get() = currentTag

    /**
     * @return The description of the given command - gets the simple class name
     *         of the command, plus the tag if one exists.
     */
    open fun describe(): String = if (tag.isNullOrEmpty()) {
        this::class.java.simpleName
    } else {
        "${this::class.java.simpleName}~tag:$tag"
    }

    /**
     * @return The {@link AtomicBoolean} marking whether or not this instance has already been used
     *         to send a command.
     */
    fun getSubmitted(): AtomicBoolean = submitted

    /**
     * The setters return this for chaining. They are open so that wrappers can override them.
     */
    open fun setPriority(priority: Priority) = apply { this.priority = priority }

    open fun setRetryCount(count: Int?) = apply { retryCount = count }

    open fun setTag(tag: String?) = apply { this.currentTag = tag }

    open fun checkConnectionAvailability(check: Boolean = true) = apply { checkConnection = check }

    open suspend fun onFailure(ex: Exception) {
        // Does nothing by default.
    }

    /**
     * Executes [subcommand] as a subcommand on the [parent] connection and returns its result.
     *
     * @param parent The [CommandConnection] to execute the subcommand on.
     * @param subcommand The command to execute.
     * @param Result The return type of the Result.
     * @return The result of executing the command on the passed in [CommandConnection].
     */
    internal suspend fun <Result> execute(
            parent: CommandProtocol,
            subcommand: DeviceCommand<Result>
    ): Result {
        // getAndSet checks and marks in one atomic step. Two concurrent execute calls on one
        // instance cannot both pass.
        if (subcommand.submitted.getAndSet(true)) {
            throw DeviceCommandException("The same command instance can't be sent more than once")
        }

        val protocol = parent.transport.configuration
        // Only BLE is checked, because the subcommand is run through executeOnBLE on the parent
        // connection.
        if (subcommand.isProtocolUnsupported(protocol, ConnectionType.BLE)) {
            throw UnsupportedDeviceCommandException(
                    subcommand.commandName + " or its arguments do not support " + protocol + " / BLE protocol"
            )
        }
        // Cancellation is checked after validation and before anything is sent to the device.
        coroutineContext.ensureActive()

        log.debug("Executing subcommand of #${parent.deviceId}: $subcommand...")

        // executeOnBLE runs first, and run() then supplies the outcome.
        subcommand.executeOnBLE(parent)

        var result: Outcome<Result, Throwable> = subcommand.run()
        // Failures are normalised. An existing DeviceCommandResultException is kept as is, so it
        // is not wrapped twice. A coroutine timeout becomes a timeout exception naming the
        // subcommand, and any other error is wrapped with the subcommand.
        if (result.isFailure) {
            val error = result.error
            result = failureOf(
                    when (error) {
                        is DeviceCommandResultException -> error
                        is TimeoutCancellationException -> DeviceCommandResultTimeoutException(subcommand, error)
                        else -> DeviceCommandResultException(subcommand, error)
                    }
            )
        }
        // Returns the value on success. On failure it throws the normalised error.
        return result.getOrThrow()
    }

    /**
     * Sends the command to the given transport.
     */
    suspend fun executeWith(connection: CommandConnection) {
        // The transport decides how and when this command runs.
        connection.sendCommand(this)
    }

    /**
     * Executes the command as a Wi-Fi command. Not supported unless overridden.
     */
    open suspend fun executeWifiCommand(source: OperationSource) {
        // Throws UnsupportedOperationException unless a subclass overrides this method.
        throw UnsupportedOperationException("`executeWifiCommand` is not implemented")
    }

    override fun toString(): String = this::class.java.simpleName
}
