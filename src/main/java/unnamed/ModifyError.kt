package unnamed

/** Why adding a bridge or device on the server (BridgeCreator.createBridge) failed. */
enum class ModifyError {
    FAILED_TO_ADD,
    MISSING_ASSOCIATED_LOCK_ID,
}
