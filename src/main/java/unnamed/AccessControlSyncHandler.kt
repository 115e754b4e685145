/*
 * Routes lock sync subjects to access-control work. The credentials scope runs a credentials sync
 * through the manager, or a forced default sync when not authenticated. Users subjects go to the
 * user sync manager. Test, clear and sync subjects go to the sample runner. Any other subject
 * throws UnsupportedOperationException.
 */
package unnamed

import com.tallevo.device.core.model.DeviceType
import unnamed.SyncScope.Credentials as CredentialsScope

class AccessControlSyncHandler internal constructor(
    private val accessControlManager: AccessControlManager,
    private val userSyncManager: AccessControlUserSyncManager,
    private val accessControlSample: AccessControlSample,
) : DeviceSyncHandler {
    /**
     * Locks get every subject from AccessControl.getAccessControls() plus the credentials scope;
     * no other device type is mapped here.
     */
    override fun getSubjectsByDeviceType() = mapOf(
        DeviceType.LOCK to AccessControl.getAccessControls() + CredentialsScope
    )

    override suspend fun SyncContext.handleSubject(subject: SyncSubject) {
        when (subject) {
            CredentialsScope -> {
                if (accessControlManager.isAuthenticated()) {
                    // Stale intents are cleaned only on automatic syncs, and getOrThrow rethrows a
                    // failed result to the sync caller.
                    accessControlManager.syncCredentials(deviceId, cleanStaleIntents = autoSync, fromDeviceSync = true).getOrThrow()
                } else {
                    subjectResolver.performDefaultSync(CredentialsScope, this, forceDefault = true)
                }
            }
            is AccessControl.AccessControlUsers -> {
                waitUsersSync(subject)
            }
            is AccessControl.AccessControlTest -> {
                accessControlSample.run(deviceId)
            }
            is AccessControl.AccessControlClear -> {
                accessControlSample.clear(deviceId)
            }
            is AccessControl.AccessControlSync -> {
                accessControlSample.sync(deviceId)
            }
            else -> throw UnsupportedOperationException("Unhandled sync subject $subject")
        }
    }

    private suspend fun SyncContext.waitUsersSync(subject: SyncSubject) {
        if (!accessControlManager.isAuthenticated()) {
            logger.verbose("Users sync is not enabled or device is unsupported")
            return
        }

        if (!accessControlManager.isUsersSyncSupported(deviceId)) {
            logger.verbose("Users sync is not enabled or device is unsupported")
            return
        }

        val lastTimestamp = userSyncManager.getLastSyncTime(deviceId)
        val subjectTimestamp = subjectResolver.getLastRequestTime(subject)

        when {
            // A request newer than the last users sync forces a full sync; otherwise a manual sync
            // within 180000 ms runs incrementally, e.g. autoSync false and last sync 60000 ms ago
            // gives forceFullSync = false, and anything else is full.
            subjectTimestamp != null && subjectTimestamp > lastTimestamp -> userSyncManager.syncUsers(deviceId, forceFullSync = true)
            // Forced sync within three minutes of the last one
            !autoSync && System.currentTimeMillis() - lastTimestamp < 180_000L -> userSyncManager.syncUsers(deviceId, forceFullSync = false)
            else -> userSyncManager.syncUsers(deviceId, forceFullSync = true)
        }
    }

    companion object {
        private val logger = LunaLoggerFactory.getLogger("AccessControlSyncHandler")
    }
}
