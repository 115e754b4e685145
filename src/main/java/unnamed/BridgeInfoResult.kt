package unnamed

/** Why a bridge's info could not be brought up to date after the bridge was added or removed. */
enum class BridgeInfoResult {
    FAILED_TO_FETCH_BRIDGE_INFO,
    FAILED_TO_UPDATE_BRIDGE
}
