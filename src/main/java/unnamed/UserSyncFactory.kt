/*
 * Creates a LockUserSyncManagerImpl from the passed services; the optional arguments default to a
 * null callback and false.
 */
package unnamed

fun createUserSyncer(
    connectionService: DeviceConnectionService,
    userSyncCallback: DeviceUserTableSource,
    credentialSyncCallback: CredentialSyncCallback? = null,
    readYaleUserNames: Boolean = false
): LockUserSyncManager = LockUserSyncManagerImpl(
    connectionService,
    userSyncCallback,
    credentialSyncCallback,
    readYaleUserNames
)
