package unnamed

/** A row of the bridge setup's lock chooser: a house title or a lock that can be chosen. */
interface BridgeSetupItem
