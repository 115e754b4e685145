package unnamed

/** Thrown when a credential can only be written to the lock during a manual sync (fingerprints). */
class ManualCredentialSyncRequiredException : Exception("Credential can only be synced on the lock during a manual sync")
