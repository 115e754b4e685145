/*
 * Models a connection to one device over an optional connection type, and checks at construction
 * that any set type other than SEAMLESS is among the provider's supported types. Availability and
 * support come from whether that type is in the provider's available or supported sets. They are
 * offered both as a one-shot suspend check and as flows that skip repeated values. send retries by
 * building a new command for each attempt. checkPreconditions gates a single command in a fixed
 * order: single use, coroutine still active, protocol compatibility, then connectivity.
 * toCommandResult turns operation failures into command failures.
 */
package unnamed

import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceConnectionException
import com.tallevo.device.communication.exception.DeviceOperationException
import com.tallevo.device.communication.exception.UnsupportedDeviceCommandException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

abstract class AbstractConnection(
    final override val deviceId: DeviceId,
    private val connectionType: ConnectionType?,
    private val deviceConnectionTypes: ConnectionTypeProvider
) : RetryingDeviceCommander {

    /**
     * A null or SEAMLESS type skips validation; any other unsupported type makes check throw
     * IllegalStateException, so the object is never built.
     */
    init {
        if (connectionType != null && connectionType != ConnectionType.SEAMLESS) {
            check(connectionType in deviceConnectionTypes.supportedTypes()) {
                "$connectionType is unsupported for device $deviceId"
            }
        }
    }

    /**
     * Queries the provider on each call, so the answer reflects the current available set, not the
     * one at construction.
     */
    override suspend fun awaitTrue(): Boolean = connectionType in deviceConnectionTypes.availableTypes()

    override val deviceType: DeviceType
        get() = super.deviceType

    final override val connectionMode: ConnectionType?
        get() = connectionType

    /**
     * Each read of this property builds a new flow; distinctUntilChanged emits only when
     * membership flips, e.g. available sets [A], [A,B], [B] give true, then false for a connection
     * of type A.
     */
    override val availableFlow: Flow<Boolean>
        get() = deviceConnectionTypes.availableTypesFlow().map { connectionMode in it }.distinctUntilChanged()

    open fun observeIsConnectionSupported(): Flow<Boolean> =
        deviceConnectionTypes.supportedTypesFlow().map { connectionMode in it }.distinctUntilChanged()

    // Sends a fresh command per attempt until it succeeds, the attempts run out or retryIf declines
    override suspend fun <T> send(
        maxAttempts: Int,
        retryIf: RetryingDeviceCommander.FailedAttempt.() -> Boolean,
        command: RetryingDeviceCommander.Attempt.() -> DeviceCommand<T>
    ): Result<T, DeviceCommandException> {
        // Zero or negative values throw IllegalArgumentException before any command is built.
        require(maxAttempts > 0) { "maxAttempts must be greater than zero" }
        for (attemptNumber in 1..maxAttempts) {
            val currentAttempt = object : RetryingDeviceCommander.Attempt {
                override val attemptIndex: Int = attemptNumber
            }
            // The lambda runs again on every attempt, so each try sends a new DeviceCommand;
            // checkPreconditions rejects an instance that was already submitted.
            val result = execute(command(currentAttempt))
            // On the last attempt the result is returned even if it failed, and retryIf is not
            // consulted; with maxAttempts 3, retryIf runs at most after attempts 1 and 2.
            if (attemptNumber == maxAttempts || result.isSuccess) {
                return result
            }
            val failedAttempt = object : RetryingDeviceCommander.FailedAttempt {
                override val attemptIndex: Int = attemptNumber
                // Reading error is valid here because the success case already returned.
                override val error: DeviceCommandException = result.error
            }
            if (!retryIf(failedAttempt)) {
                return result
            }
        }
        // Every path through the loop returns by the final attempt; this throw only ends the
        // function.
        throw IllegalStateException("Must be unreachable")
    }

    fun <T> Result<T, DeviceOperationException>.toCommandResult(
        command: DeviceCommand<T>
    ): Result<T, DeviceCommandException> {
        return if (isFailure) {
            val cause = error
            // An error that is already a DeviceCommandException passes through unchanged; any
            // other error is wrapped, named after the command and keeping the original as its
            // cause.
            failure(cause as? DeviceCommandException
                    ?: DeviceCommandException("Command " + command.commandName + " failed", cause))
        } else {
            // A success carries no error, so the same result is reused under the wider error type
            // instead of being rebuilt.
            @Suppress("UNCHECKED_CAST")
            this as Result<T, DeviceCommandException>
        }
    }

    suspend fun <T> checkPreconditions(command: DeviceCommand<T>): Result<Unit, DeviceOperationException> {
        // Check if command was already submitted and mark it as submitted
        if (command.getSubmitted().getAndSet(true)) {
            // Marking happens before every other check, so a command later rejected for protocol
            // or connectivity still counts as submitted and cannot be resent.
            return failure(DeviceCommandException("The same command instance can't be sent more than once"))
        }
        // Throws if the calling coroutine was cancelled, after the command has already been
        // marked.
        coroutineContext.ensureActive()

        // No need to check if connection type is irrelevant
        if (connectionType == null || connectionType == ConnectionType.SEAMLESS) {
            return success(Unit)
        }

        // Check command compatibility with device's protocol
        val pp = deviceType.commandProtocol
        // Only reached for a concrete, non-SEAMLESS type, using the protocol of the device's own
        // type.
        if (command.isProtocolUnsupported(pp, connectionType)) {
            return failure(
                UnsupportedDeviceCommandException(
                    "${command.commandName} or its arguments do not support $pp / $connectionType protocol"))
        }

        // Check connectivity
        if (command.isCheckConnection() && !awaitTrue()) {
            // Only commands that ask for a connection check get here, when the type is not
            // currently available.
            return failure(
                DeviceConnectionException(
                    "Connection check failed",
                    status = "CONNECTION_UNAVAILABLE"))
        }
        return success(Unit)
    }
}
