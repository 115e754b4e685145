/*
 * Sends a factory-reset command to a lock over its DeviceConnection2 and, on success, can
 * reconnect to it. factoryReset gets the connection, and runReset picks one of three builders by
 * reset type and Unity registration version. Each builder then chooses the set of
 * FactoryResetCommand actions from the lock's capabilities. factoryResetRx wraps the same suspend
 * call in an RxJava Single for callers that do not use coroutines.
 */
package unnamed

import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.capability.SupportedHostLockProtocol
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.tallevo.device.communication.command.FactoryResetCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.core.model.DeviceId
import io.reactivex.Single
import java.util.EnumSet
import kotlinx.coroutines.rx2.rxSingle

class LockFactoryResetUseCase(
    private val deviceConnectionService: DeviceConnectionService,
) {
    enum class ResetType {
        SOFT,
        HARD,
    }

    /**
     * Performs a factory reset of the specified device.
     *
     * @param deviceId to reset
     * @param capabilities the device capabilities
     * @param resetType to perform
     * @param reconnectOnReset if true, the device will automatically be connected to after successful reset
     *
     * @return true is successful, false otherwise
     */
    suspend fun factoryReset(
        deviceId: DeviceId,
        capabilities: LockCapabilities,
        resetType: ResetType,
        reconnectOnReset: Boolean = true,
    ): Boolean {
        // The one connection fetched here serves both the reset and the later reconnect.
        val deviceConnection: DeviceConnection2 = deviceConnectionService.getConnectionManager(deviceId)
            .getConnection(connectionType(DeviceConnection2::class))
        val result = runReset(capabilities, resetType, deviceConnection)

        if (result.isSuccess) {
            LOG.b("Factory reset successful. Reset type: $resetType")
        }
        // A failure logs the error and returns false before any reconnect is tried; success only
        // logs and falls through.
        if (result.isFailure) {
            LOG.f("Factory reset failed. Reason: ${result.error}")
            return false
        }

        if (reconnectOnReset) {
            LOG.b("Reconnecting to the lock.")
            // Whatever connectWithTimeout returns is ignored, so once the reset succeeds the
            // method reports true as soon as this call comes back.
            deviceConnection.connectWithTimeout(35000L)
            LOG.b("Reconnected.")
        }

        return true
    }

    fun factoryResetRx(
        deviceId: DeviceId,
        capabilities: LockCapabilities,
        resetType: ResetType,
        reconnectOnReset: Boolean,
    ): Single<Boolean> {
        // rxSingle starts factoryReset only when the Single is subscribed and emits its Boolean;
        // reconnectOnReset has no default here, so Rx callers must pass it.
        return rxSingle { factoryReset(deviceId, capabilities, resetType, reconnectOnReset) }
    }

    private suspend fun runReset(
        capabilities: LockCapabilities,
        resetType: ResetType,
        deviceConnection: DeviceConnection2,
    ): Result<Unit, DeviceCommandException> {
        return when (resetType) {
            // Soft resets use resetSoftUnity only when unityModuleRegistrationVersion() is exactly
            // 2; any other value takes resetSoftLegacy. Hard resets ignore that version.
            ResetType.SOFT -> if (AppFeaturesModel.unityModuleRegistrationVersion() == 2) {
                resetSoftUnity(deviceConnection, capabilities)
            } else {
                resetSoftLegacy(deviceConnection, capabilities)
            }

            ResetType.HARD -> resetHard(deviceConnection, capabilities)
        }
    }

    private suspend fun resetSoftUnity(
        deviceConnection: DeviceConnection2,
        lockCapabilities: LockCapabilities,
    ): Result<Unit, DeviceCommandException> {
        // Standalone locks get just the five resetCommands actions, with no Unity host or storage
        // action.
        if (lockCapabilities.standalone) {
            return deviceConnection.execute(
                FactoryResetCommand(
                    *resetCommands,
                ),
            )
        }

        // A non-standalone lock gets the command only if its host lock requires authorization;
        // otherwise a failure with "Command not sent." is returned without touching the device,
        // and factoryReset then returns false.
        return if (lockCapabilities.hostLockRequiresAuthorization) {
            deviceConnection.execute(
                FactoryResetCommand(
                    *resetCommands,
                ),
            )
        } else {
            failure(
                DeviceCommandException(
                    "Command not sent.",
                ),
            )
        }
    }

    private suspend fun resetHard(
        deviceConnection: DeviceConnection2,
        lockCapabilities: LockCapabilities,
    ): Result<Unit, DeviceCommandException> {
        // Hard reset always includes DEFAULT and none of the resetCommands actions. A standalone
        // lock adds UNITY_HOST only with GNP support, and every non-standalone lock gets
        // UNITY_HOST, UNITY_STORAGE and DEFAULT.
        return when {
            lockCapabilities.standalone -> {
                if (lockCapabilities.supportedProtocols.contains(SupportedHostLockProtocol.GNP)) {
                    // Collecting into EnumSet.noneOf makes a set, so duplicate actions collapse
                    // and iteration follows the enum's declaration order, not the array's.
                    deviceConnection.execute(
                        FactoryResetCommand(
                            arrayOf(
                                FactoryResetCommand.Action.UNITY_HOST,
                                FactoryResetCommand.Action.DEFAULT,
                            ).toCollection(EnumSet.noneOf(FactoryResetCommand.Action::class.java)),
                        ),
                    )
                } else {
                    deviceConnection.execute(
                        FactoryResetCommand(
                            FactoryResetCommand.Action.DEFAULT,
                        ),
                    )
                }
            }

            else -> {
                deviceConnection.execute(
                    FactoryResetCommand(
                        arrayOf(
                            FactoryResetCommand.Action.UNITY_HOST,
                            FactoryResetCommand.Action.UNITY_STORAGE,
                            FactoryResetCommand.Action.DEFAULT,
                        ).toCollection(EnumSet.noneOf(FactoryResetCommand.Action::class.java)),
                    ),
                )
            }
        }
    }

    private suspend fun resetSoftLegacy(
        deviceConnection: DeviceConnection2,
        lockCapabilities: LockCapabilities,
    ): Result<Unit, DeviceCommandException> {
        // Checks run in order: standalone first, then hostLockRequiresAuthorization. Example: a
        // non-standalone lock that needs no authorization gets UNITY_HOST plus the five
        // resetCommands, six actions in all, whereas resetSoftUnity would send nothing for it.
        return when {
            lockCapabilities.standalone -> {
                // A standalone lock adds UNITY_HOST only with GNP support; without it the five
                // actions are spread straight into the varargs constructor.
                if (lockCapabilities.supportedProtocols.contains(SupportedHostLockProtocol.GNP)) {
                    deviceConnection.execute(
                        FactoryResetCommand(
                            arrayOf(
                                FactoryResetCommand.Action.UNITY_HOST,
                                *resetCommands,
                            ).toCollection(EnumSet.noneOf(FactoryResetCommand.Action::class.java)),
                        ),
                    )
                } else {
                    deviceConnection.execute(FactoryResetCommand(*resetCommands))
                }
            }

            // When authorization is required, the extra action is UNITY_STORAGE instead of
            // UNITY_HOST.
            lockCapabilities.hostLockRequiresAuthorization -> {
                deviceConnection.execute(
                    FactoryResetCommand(
                        arrayOf(
                            FactoryResetCommand.Action.UNITY_STORAGE,
                            *resetCommands,
                        ).toCollection(EnumSet.noneOf(FactoryResetCommand.Action::class.java)),
                    ),
                )
            }

            else -> {
                deviceConnection.execute(
                    FactoryResetCommand(
                        arrayOf(
                            FactoryResetCommand.Action.UNITY_HOST,
                            *resetCommands,
                        ).toCollection(EnumSet.noneOf(FactoryResetCommand.Action::class.java)),
                    ),
                )
            }
        }
    }

    /**
     * These five actions are shared by every soft-reset path, either spread as varargs or merged
     * into an EnumSet with one Unity action.
     */
    private val resetCommands = arrayOf(
        FactoryResetCommand.Action.OFFLINE_KEYS,
        FactoryResetCommand.Action.PARAM_DEFAULTS,
        FactoryResetCommand.Action.HOMEKIT_KEYS,
        FactoryResetCommand.Action.WIFI,
        FactoryResetCommand.Action.REGIST,
    )

    private companion object {
        private val LOG = LoggerProvider.l("LockFactoryResetUseCase")
    }
}
