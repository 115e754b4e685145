package unnamed

/** The sync service's name for a device sync handler, [DeviceSyncHandler]. */
typealias SyncHandler = DeviceSyncHandler
