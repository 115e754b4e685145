package unnamed

import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.doorbell.Doorbell

/**
 * A house's devices as AugustUtils.buildDeviceList combines them for the access screens.
 */
class CombinedLockData(
    /** Every lock, every doorbell and, when enabled, every hub. */
    val masterDevices: List<AugDevice>,
    /** The devices shown: doorbells attached to a lock are left out (they are in [doorbellsById]). */
    val visibleDevices: List<AugDevice>,
    /** The doorbells attached to a lock, keyed by the lock's id. */
    val doorbellsById: Map<String, Doorbell>,
)
