package unnamed

import com.tallevo.device.core.model.DeviceType
import unnamed.SyncSubject.CredentialsScope

class AccessControlSyncHandler internal constructor(
    private val accessControlManager: AccessControlManager,
    private val userSyncManager: AccessControlUserSyncManager,
    private val accessControlSample: AccessControlSample,
) : DeviceSyncHandler {
    /**
     * Locks are the only device type handled: every access control plus the credentials scope.
     */
    override val syncSubjectsByDevice = mapOf(
        DeviceType.LOCK to AccessControl.accessControls + CredentialsScope
    )

    override suspend fun ResolutionContext.handleSync(subject: SyncSubject) {
        when (subject) {
            CredentialsScope -> {
                if (accessControlManager.isAuthenticated()) {
                    // A forced sync stops requesting updates; retry is always requested, and a
                    // failed result is thrown.
                    accessControlManager.syncCredentials(id, requestUpdates = !force, requestRetry = true).getOrThrow()
                } else {
                    // Without authentication, the subject is resolved fresh instead of syncing
                    // credentials.
                    resolver.resolveSubject(subject = CredentialsScope, context = this, isFresh = true)
                }
            }
            is AccessControl.UsersAccessControl -> {
                waitUsersSync(subject)
            }
            is AccessControl.TestAccessControl -> {
                accessControlSample.run(id)
            }
            is AccessControl.ClearAccessControl -> {
                accessControlSample.clear(id)
            }
            is AccessControl.SyncAccessControl -> {
                accessControlSample.sync(id)
            }
            else -> throw UnsupportedOperationException("Unhandled sync subject $subject")
        }
    }

    private suspend fun ResolutionContext.waitUsersSync(subject: SyncSubject) {
        val deviceId = id

        // Both checks return without error, so unauthenticated or unsupported devices just end the
        // sync.
        if (!accessControlManager.isAuthenticated()) {
            logger.verbose("Users sync is not enabled or device is unsupported")
            return
        }

        if (!accessControlManager.isUsersSyncSupported(deviceId)) {
            logger.verbose("Users sync is not enabled or device is unsupported")
            return
        }

        val lastTimestamp = userSyncManager.getLastSyncTime(deviceId)
        val subjectTimestamp = resolver.timestampOf(subject)

        when {
            // A subject stamped after the last user sync always gets a full sync, even when
            // forced. Otherwise a forced request under 180,000 ms after the last sync only
            // refreshes.
            subjectTimestamp != null && subjectTimestamp > lastTimestamp -> userSyncManager.syncUsers(deviceId)
            // Forced sync within three minutes of the last one
            force && System.currentTimeMillis() - lastTimestamp < 180_000L -> userSyncManager.refreshUsers(deviceId)
            else -> userSyncManager.syncUsers(deviceId)
        }
    }

    companion object {
        private val logger = LunaLoggerFactory.getLogger("AccessControlSyncHandler")
    }
}
