package unnamed

import com.tallevo.device.core.model.DeviceId

/**
 * Class that consists of active state information for a lock, e.g. if the bridge is currently detected
 * or not etc.
 */
data class ActiveLockState(
    val deviceId: DeviceId,
    val connectivityState: LockConnectivityState?,
    /** If the current lock has a bridge detected connected to it. */
    val bridgeDetected: Boolean?,
    /** If the current lock can have a bridge. */
    val supportsBridge: Boolean?,
)
