/*
 * Runs the Matter enrollment sync step for locks. It reads the enrollment status stored in the
 * device's properties, asks the lock's external module for its status, and records a new
 * MatterEnrollmentStatus through the lock repository. handleSubject makes every decision and sends
 * commands over the sync context's connection, withSource tags each command, and
 * updateEnrollmentStatus writes the outcome. Command failures propagate through getOrThrow, but a
 * failed status write is only logged.
 */
package unnamed

import com.bradalia.luna.model.MatterEnrollmentInfo
import com.bradalia.luna.model.MatterEnrollmentStatus
import com.bradalia.luna.model.deviceProperty.MatterEnrollment
import com.tallevo.device.communication.command.ClearAllKeycodesCommand
import com.tallevo.device.communication.command.ExtModuleCommand
import com.tallevo.device.communication.command.GetMatterFabricInfoCommand
import com.tallevo.device.communication.command.SetLockParameterCommand
import com.tallevo.device.communication.command.core.DeviceCommand
import com.tallevo.device.communication.exception.DeviceCommandResultTimeoutException
import com.tallevo.device.communication.model.LockParameter
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType

class MatterSyncHandler(
    private val matterManager: MatterManager,
    private val deviceDataProvider: DeviceDataProvider,
    private val accessControlManager: AccessControlManager,
    private val lockRepository: LockRepository,
) : DeviceSyncHandler {
     private companion object {
        private val LOG = LoggerProvider.getLogger("MatterSyncHandler")
    }

    /**
     * Only LOCK is mapped, to all Matter tasks, so other device types get no subjects from this
     * handler.
     */
    private val supportedSubjects: Map<DeviceType,
                Set<MatterTaskGroup.MatterTaskEnroll>> = mapOf(
                DeviceType.LOCK to MatterTaskGroup.allTasks,
        )

    override fun getSubjectsByDeviceType(): Map<DeviceType, Set<MatterTaskGroup.MatterTaskEnroll>> {
        return supportedSubjects
    }

    override suspend fun SyncContext.handleSubject(subject: SyncSubject) {
        when (subject) {
            is MatterTaskGroup.MatterTaskEnroll -> {
                // An unsupported device is left alone: no command is sent and no status is
                // written.
                if (!matterManager.isMatterSupported(deviceId)) {
                    LOG.verbose("Nothing to do - Matter is not supported")
                    return
                }
                val deviceInfo = deviceDataProvider.getDeviceInfo(deviceId)
                val currentStatus = deviceInfo.properties[MatterEnrollment::class.java]?.status
                // A null status (nothing stored yet) continues, as do STARTED and ENROLLED. Any
                // other stored status, such as NONE or DISENROLLED, ends the sync here.
                if (currentStatus != null && currentStatus != MatterEnrollmentStatus.STARTED && currentStatus != MatterEnrollmentStatus.ENROLLED) {
                    LOG.verbose("Nothing to do - enrollmentStatus=$currentStatus, isAutoSync=true")
                    return
                }

                // First, check the module status. If not enrolled, proceed to check Matter fabric info. If already enrolled,
                // skip Matter fabric info check.
                val statusResult = subjectResolver.connection.send(3, { error is DeviceCommandResultTimeoutException }) {
                    // GetStatus is sent with 3 and a predicate matching result timeouts. Any
                    // failure that remains is thrown by getOrThrow and aborts the sync.
                    ExtModuleCommand(ExtModuleCommand.ExtModuleAction.GetStatus).withSource()
                }.getOrThrow()
                // check throws IllegalStateException for any module type other than MATTER, so
                // nothing is written in that case.
                check(statusResult.moduleType == ConnectivityType2.MATTER) {
                    "Unexpected module type: ${statusResult.moduleType}"
                }

                when (statusResult.moduleStatus) {
                    ExtModuleMode.JOINED -> {
                        // Only a lock not yet stored as ENROLLED gets the auto-lock command. If
                        // that command fails, getOrThrow throws before ENROLLED is recorded.
                        if (currentStatus != MatterEnrollmentStatus.ENROLLED) {
                            // Auto-lock is turned off when the lock is not enrolled yet.
                            subjectResolver.connection.send(3, { error is DeviceCommandResultTimeoutException }) {
                                SetLockParameterCommand(LockParameter.AutoLockSettings(TimerMode.Off, 0))
                            }.getOrThrow()
                            LOG.warn("Successfully turned off auto-lock.")
                        }

                        updateEnrollmentStatus(deviceId, MatterEnrollmentStatus.ENROLLED)
                        return
                    }
                    ExtModuleMode.UNJOINED -> {
                        // A registration in progress is recorded as STARTED, without touching
                        // keycodes.
                        if (statusResult.registrationStatus == ExtModuleSensor.STARTED) {
                            updateEnrollmentStatus(deviceId, MatterEnrollmentStatus.STARTED)
                            return
                        } else if (currentStatus != MatterEnrollmentStatus.ENROLLED) {
                            // The fabric table is queried only when the stored status is null or
                            // STARTED. A stored ENROLLED lock goes straight to the disenrollment
                            // step below.
                            val fabricInfoResult = subjectResolver.connection
                                .execute(GetMatterFabricInfoCommand(GetMatterFabricInfoCommand.DataType.TableInfo).withSource())
                                .getOrThrow()

                            // The cast throws if the returned payload is not TableInfo.
                            val fabricCount = (fabricInfoResult.data as MatterFabricPayload.TableInfo).fabricCount

                            // With zero fabrics the status becomes NONE. A positive count, for
                            // example 2, falls through and the lock is treated as disenrolled.
                            if (fabricCount <= 0) {
                                updateEnrollmentStatus(deviceId, MatterEnrollmentStatus.NONE)
                                return
                            }
                        }
                    }
                    // An unknown module status writes nothing and leaves the stored status
                    // unchanged.
                    ExtModuleMode.UNKNOWN -> {
                        LOG.warn("Unknown Matter module status")
                        return
                    }
                }

                // A lock that was enrolled or started gets its keycodes cleared unless users sync is supported,
                // then it moves to DISENROLLED.
                if (currentStatus == MatterEnrollmentStatus.ENROLLED || currentStatus == MatterEnrollmentStatus.STARTED) {
                    // Authentication is checked first, so isUsersSyncSupported is only queried
                    // when authenticated.
                    val authenticated = accessControlManager.isAuthenticated()
                    val usersSyncSupported = authenticated && accessControlManager.isUsersSyncSupported(deviceId)
                    if (!usersSyncSupported) {
                        // The lock is disenrolled (unjoined) from Matter, so its keycodes are removed.
                        LOG.debug("Matter has been disenrolled. Clearing all keycodes...")
                        subjectResolver.connection.execute(ClearAllKeycodesCommand().withSource()).getOrThrow()
                    }
                }

                // This line is reached only for UNJOINED with registration not started. For
                // example, a stored ENROLLED lock without users sync has its keycodes cleared and
                // becomes DISENROLLED. A stored null status with fabricCount 2 skips the clearing
                // and also becomes DISENROLLED.
                updateEnrollmentStatus(deviceId, MatterEnrollmentStatus.DISENROLLED)
            }
            else -> {
                // Only MatterTaskEnroll is handled, and any other subject throws.
                throw UnsupportedOperationException("Unhandled sync subject $subject")
            }
        }
    }

    // Marks this handler as the source of the command.
    private fun <T> DeviceCommand<T>.withSource(): DeviceCommand<T> {
        return setTag("matterSyncHandler")
    }

    /**
     * Write failures are logged at info level and swallowed, so the caller cannot tell whether the
     * status was saved.
     */
    private suspend fun updateEnrollmentStatus(deviceId: DeviceId, newStatus: MatterEnrollmentStatus) {
        val result = lockRepository.setMatterEnrollmentInfo(
            deviceId,
            MatterEnrollmentInfo(newStatus),
        )

        if (result.isFailure) {
            LOG.infoWithThrowable(result.error, "Cannot update enrollment status")
        }
    }

}
