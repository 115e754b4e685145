package unnamed

import com.google.home.annotation.HomeExperimentalApi

/**
 * Holds a [device] together with a [lock] for it.
 */
@HomeExperimentalApi
class DeviceController(var device: HomeDevice) : HomeExperimentalMarker {

    /**
     * Created once per controller, so assigning a new device keeps the same lock.
     */
    internal val lock: Lockable = createLockable()
}
