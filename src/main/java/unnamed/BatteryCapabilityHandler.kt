package unnamed

/** The sync subject under which BatteryInfoSyncHandler reads a lock's battery voltage. */
data object BatteryCapabilityHandler : SyncScope()
