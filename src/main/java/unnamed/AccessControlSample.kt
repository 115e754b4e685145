/*
 * Drives an access control manager against one lock and logs what it returns about users,
 * credentials and keypad credentials. The clear, run and sync methods each do their action and
 * then read back users, credentials and external credentials, so the log shows the resulting
 * state. External credentials are reached through the first linked keypad found in the lock's
 * device info. Successes are logged at error level and failures at info level with the throwable.
 */
package unnamed

import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.model.User
import com.bradalia.luna.model.userId
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.foundation.model.UserId

/**
 * Sample calls against the access control manager that log their results for a lock.
 */
class AccessControlSample(val accessControlManager: AccessControlManager, val deviceDataProvider: AugustDeviceDataProvider) {

    companion object {
        private val LOG: Logger = LunaLoggerFactory.getLogger("AccessControlSample")
    }

    // Clear it all
    suspend fun clear(lockId: DeviceId) {
        // Lock credentials are removed before keypad credentials. A failed fetch inside
        // removeAllCredentials just returns, so the verification reads still run.
        removeAllCredentials(lockId)
        removeAllExternalCredentials(lockId)

        // Verify
        getUsers(lockId)
        getCredentials(lockId)
        getExternalCredentials(lockId)
    }

    suspend fun getCredentials(lockId: DeviceId) {
        // The result's value is read only in the success branch. A failure logs its error instead.
        accessControlManager.getCredentials(lockId).let { rse ->
            if (rse.isSuccess) LOG.error("Credentials (${rse.value.size}): ${rse.value}")
            if (rse.isFailure) LOG.infoWithThrowable(rse.error, "Can't get credentials")
        }
    }

    fun getCurrentUserId(): UserId {
        val currentUser = User.currentUser()
        return currentUser.userId
    }

    suspend fun getExternalCredentials(lockId: DeviceId) {
        val deviceInfo: DeviceInfo = deviceDataProvider.getDeviceInfo(lockId)
        // The safe cast yields null when the device info is not LinkedDevices, and firstOrNull
        // yields null when no linked device has the keypad type. Either case returns without
        // logging anything.
        val keypadDeviceId = (deviceInfo as? DeviceInfo.LinkedDevices)?.linkedDeviceIds
            ?.firstOrNull { deviceId: DeviceId -> deviceId.type == DeviceType.KEYPAD }
            ?: return
        accessControlManager.getExternalCredentials(keypadDeviceId).let { rse ->
            if (rse.isSuccess) LOG.error("External credentials (${rse.value.size}): ${rse.value}")
            if (rse.isFailure) LOG.infoWithThrowable(rse.error, "Can't get external credentials")
        }
    }

    suspend fun getUsers(lockId: DeviceId) {
        accessControlManager.getUsers(lockId, true).let { rse ->
            if (rse.isSuccess) LOG.error("Users (${rse.value.size}): ${rse.value}")
            if (rse.isFailure) LOG.infoWithThrowable(rse.error, "Can't get users")
        }
    }

    suspend fun removeAllCredentials(lockId: DeviceId, type: CredentialType? = null) {
        val credentials = accessControlManager.getCredentials(lockId, null, type)
        // Unlike getCredentials, a failed fetch here returns silently.
        if (!credentials.isSuccess) return

        credentials.value
            .forEach { info: CredentialInfo ->
                LOG.error("Removing credential $info...")
                // Each credential is removed under the user id carried in its own info. The
                // removal results are not checked, so one failed removal does not stop the rest.
                accessControlManager.removeCredential(lockId, info.userId, info.credential)
            }
    }

    suspend fun removeAllExternalCredentials(lockId: DeviceId, type: CredentialType? = null) {
        val deviceInfo: DeviceInfo = deviceDataProvider.getDeviceInfo(lockId)
        val keypadDeviceId = (deviceInfo as? DeviceInfo.LinkedDevices)?.linkedDeviceIds
            ?.firstOrNull { deviceId: DeviceId -> deviceId.type == DeviceType.KEYPAD }
            ?: return

        accessControlManager.getExternalCredentials(keypadDeviceId).let { rse ->
            if (rse.isSuccess) {
                // Null entries are dropped, and each removal targets the device named in the
                // credential info rather than the lock.
                rse.value.filterNotNull().forEach { info: ExternalCredentialInfo ->
                    LOG.error("Removing external credential $info...")
                    accessControlManager.removeCredential(info.deviceId, info.userId, info.credential)
                }
            }

            if (rse.isFailure) LOG.infoWithThrowable(rse.error, "Can't get external credentials")
        }
    }

    suspend fun run(lockId: DeviceId) {
        // getOrThrow makes a failure here throw out of run before any logging or verification
        // happens.
        val types = accessControlManager.getSupportedCredentialTypes(lockId, false).getOrThrow()
        LOG.error("Current user: ${getCurrentUserId()}")
        LOG.error("Supported credential types: $types @ $lockId")

        // Verify
        getUsers(lockId)
        getCredentials(lockId)
        getExternalCredentials(lockId)
    }

    suspend fun sync(lockId: DeviceId) {
        // Stale intents are kept (cleanStaleIntents = false).
        accessControlManager.syncCredentialsFor(lockId, cleanStaleIntents = false)

        // Verify
        getUsers(lockId)
        getCredentials(lockId)
        getExternalCredentials(lockId)
    }
}
