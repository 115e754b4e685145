package unnamed

/**
 * Posted on the default event bus by DatabaseSyncService when a database sync run ends (type 1:
 * the full sync); KeychainActivity reloads the houses on it.
 */
class SyncFinishedEvent(val type: Int)
