/*
 * Pushes connection credentials to a device in a fixed order: save state, discover the device,
 * open a connection channel, connect with the credentials, call createConnectionResult, then
 * restore the saved state. Each step returns a result; when its errorCode is non-null the sequence
 * stops, logs the error and maps it to a SetupFailureReason2. A local bit mask records which steps
 * succeeded, and the finally block reads it to repeat createConnectionResult or restoreState when
 * the sequence stopped partway. logState turns each step flag into a log line through the shared
 * LOG.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.utils.logError
import com.bradalia.luna.wifi.setup.model.impl.ConnectionCredentials
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import java.util.LinkedHashMap

/**
 * Open so it can be subclassed; the three collaborators are used only inside connect, which keeps
 * its own per-call state in locals.
 */
@StabilityInferred(parameters = 1)
open class ConnectionPushService(
    private val mDeviceStateArchiver: StateSaver,
    private val mDeviceDiscoveryAgent: DeviceDiscoveryAgent,
    private val mDeviceConnectionDelegate: DeviceConnectionFactory2
) : DeviceConnector {
    /**
     * Returns OperationOutcome(Unit) only when all six steps succeed; any other path returns a
     * failure reason with the causing Throwable.
     */
    override fun connect(deviceInfo: DeviceInfo, connectionCredentials: ConnectionCredentials): OperationOutcome<Unit, SetupFailureReason2, Throwable> {
        LOG.C("pushConnection")
        logState(0)

        // Filled when the state is saved and read back when it is restored
        val archive = LinkedHashMap<String, Any>()
        // Bit flags of the steps reached so far; 4096 marks a failure
        var progress = 0
        // Read in the finally block only when bit 4 is set, and bit 4 is set only after both of
        // these are assigned, so that read cannot hit an uninitialized lateinit.
        lateinit var deviceDiscoveryInfo: DiscoveryInfo
        lateinit var connectionInterface: DeviceSetupConnector

        try {
            // The same archive map is passed later to restoreState, both on the normal path and in
            // the finally block, so both calls see one instance.
            val archiveResult = mDeviceStateArchiver.saveState(archive)
            val archiveError = archiveResult.errorCode
            if (archiveError != null) {
                // Assumes error is non-null whenever errorCode is; if it is null, the
                // NullPointerException is caught below and reported as UNKNOWN_FAILURE.
                val error = archiveResult.error!!
                logState(4096)
                progress = progress or 4096
                LOG.logError(archiveError, error)
                return OperationOutcome(SetupFailureReason2.STATE_SAVE_FAILED, error)
            }
            logState(1)
            progress = progress or 1

            val discoveryResult = mDeviceDiscoveryAgent.discover(deviceInfo)
            val discoveryError = discoveryResult.errorCode
            if (discoveryError != null) {
                val error = discoveryResult.error!!
                logState(4096)
                progress = progress or 4096
                LOG.logError(discoveryError, error)
                return OperationOutcome(SetupFailureReason2.DISCOVERY_FAILED, error)
            }
            // Only reached when errorCode is null, so requireData is expected to return the data
            // here.
            deviceDiscoveryInfo = discoveryResult.requireData()
            logState(2)
            progress = progress or 2

            val connectionChannelResult =
                mDeviceConnectionDelegate.createConnectionChannel(deviceInfo, deviceDiscoveryInfo)
            val connectionChannelError = connectionChannelResult.errorCode
            if (connectionChannelError != null) {
                val error = connectionChannelResult.error!!
                logState(4096)
                progress = progress or 4096
                LOG.logError(connectionChannelError, error)
                // This when is an expression and has no else, so a new ErrorReason2
                // value will not compile until it gets a branch here.
                return when (connectionChannelError) {
                    ErrorReason2.ILLEGAL_DEVICE_STATE ->
                        OperationOutcome(SetupFailureReason2.COMMUNICATION_CONNECTION_UNAVAILABLE, error)
                    ErrorReason2.ILLEGAL_ARGUMENT -> {
                        LOG.f("Something happened.  Please check that the different adapters are compatible with each other")
                        OperationOutcome(SetupFailureReason2.COMMUNICATION_CONNECTION_FAILED, error)
                    }
                    ErrorReason2.CONNECTION_FAILED ->
                        OperationOutcome(SetupFailureReason2.COMMUNICATION_CONNECTION_FAILED, error)
                }
            }
            connectionInterface = connectionChannelResult.requireData()
            logState(4)
            progress = progress or 4

            val connectionResult =
                connectionInterface.connect(deviceInfo, deviceDiscoveryInfo, connectionCredentials)
            val connectionError = connectionResult.errorCode
            if (connectionError != null) {
                val error = connectionResult.error!!
                logState(4096)
                progress = progress or 4096
                LOG.logError(connectionError, error)
                // The comparison uses identity, so only DeviceSetupError.INCORRECT_CREDENTIALS
                // itself maps to INCORRECT_CREDENTIALS; every other error code becomes
                // COMMUNICATIONS_BROKE_DOWN.
                return OperationOutcome(
                    SetupFailureReason2.INCORRECT_CREDENTIALS.takeIf { connectionError === DeviceSetupError.INCORRECT_CREDENTIALS }
                        ?: SetupFailureReason2.COMMUNICATIONS_BROKE_DOWN,
                    error
                )
            }
            logState(8)
            progress = progress or 8

            val disconnectResult =
                mDeviceConnectionDelegate.createConnectionResult(deviceInfo, deviceDiscoveryInfo, connectionInterface)
            val disconnectError = disconnectResult.errorCode
            if (disconnectError != null) {
                val error = disconnectResult.error!!
                logState(4096)
                progress = progress or 4096
                LOG.logError(disconnectError, error)
                return OperationOutcome(SetupFailureReason2.COMMUNICATION_DISCONNECTION_FAILED, error)
            }
            logState(16)
            progress = progress or 16

            val archiveUpdateResult = mDeviceStateArchiver.restoreState(archive)
            val archiveUpdateError = archiveUpdateResult.errorCode
            if (archiveUpdateError != null) {
                val error = archiveUpdateResult.error!!
                logState(4096)
                progress = progress or 4096
                LOG.logError(archiveUpdateError, error)
                return OperationOutcome(
                    SetupFailureReason2.STATE_RESTORATION_FAILED,
                    error
                )
            }
            logState(32)
            progress = progress or 32
            LOG.C("Push Credentials: Completed successfully")
            return OperationOutcome(Unit)
        } catch (unexpectedException: Exception) {
            LOG.a("Unexpected exception caught.", unexpectedException)
            logState(4096)
            progress = progress or 4096
            LOG.logError(SetupFailureReason2.UNKNOWN_FAILURE, unexpectedException)
            return OperationOutcome(SetupFailureReason2.UNKNOWN_FAILURE, unexpectedException)
        } finally {
            // Connected, but the disconnect step was never reached
            if ((progress and 4) != 0 && (progress and 8) == 0) {
                LOG.D("Could not complete disconnection from the connected device normally.  Calling disconnect as a precautionary step.")
                try {
                    // Failures here are only logged; the finally block has no return, so the
                    // outcome already chosen by the try or catch is still returned.
                    val precautionaryDisconnectResult = mDeviceConnectionDelegate.createConnectionResult(
                        deviceInfo,
                        deviceDiscoveryInfo,
                        connectionInterface
                    )
                    val precautionaryDisconnectError = precautionaryDisconnectResult.errorCode
                    if (precautionaryDisconnectError != null) {
                        LOG.logError(precautionaryDisconnectError, precautionaryDisconnectResult.error)
                    }
                    LOG.C("Precautionary disconnect complete")
                } catch (disconnectException: Exception) {
                    LOG.p("Precautionary disconnect failed", disconnectException)
                }
            }
            // Archived, but the restoration step was never reached
            if ((progress and 1) != 0 && (progress and 16) == 0) {
                LOG.D("Could not complete original state restoration normally.  Calling state restoration as a precautionary step.")
                try {
                    // The returned result is ignored; only a thrown exception is logged.
                    mDeviceStateArchiver.restoreState(archive)
                    LOG.C("Precautionary state restoration complete")
                } catch (restorationException: Exception) {
                    LOG.p("Precautionary state restoration failed", restorationException)
                }
            }
        }
    }

    /**
     * Expects a single step flag, not the combined mask: 4096 logs at the f level and returns
     * early, known flags map to step names, and any other value, such as 3, logs as "State(3)
     * Unknown".
     */
    fun logState(state: Int) {
        if (state == 4096) {
            LOG.f("Push Credentials: Failed")
            return
        }
        LOG.C(
            "Push Credentials: " + when (state) {
                0 -> "Started"
                1 -> "Archived"
                2 -> "Discovered"
                4 -> "Connected"
                8 -> "Credentials Pushed"
                16 -> "Disconnected"
                32 -> "Unarchived"
                else -> "State($state) Unknown"
            }
        )
    }

    companion object {
        /**
         * One logger shared by every instance, named after the class's simple name.
         */
        private val LOG = LoggerProvider.l(ConnectionPushService::class.java.simpleName)
    }
}
