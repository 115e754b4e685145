package unnamed

/**
 * One bridge credential operation as BridgeOperationMetricsProvider reports it (EntryCodeSequenceDriverV2):
 * the lock model and serial, the credential's type and its start and aimed states, the user's
 * role, and how the operation went (success, the bridge-online check flag, hyper bridge, bridge mode).
 */
data class BridgeOperationMetricsModel(
    val deviceType: String,
    val deviceSerial: String,
    val credentialType: String?,
    val credentialStartingState: String?,
    val credentialAimState: String?,
    val userRole: String?,
    val success: Boolean,
    val isCheckForBridgeIsOnline: Boolean,
    val isHyperBridgeEnabled: Boolean,
    val isBridgeMode: Boolean,
)
