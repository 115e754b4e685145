package unnamed

/**
 * The credential-table counterpart of [DeviceUserTableSource] that createUserSyncer and
 * LockUserSyncManagerImpl take (optional, null by default). No file calls a member of it, so it
 * declares none.
 */
interface CredentialSyncCallback
