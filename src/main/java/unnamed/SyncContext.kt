package unnamed

import com.tallevo.device.core.model.DeviceId

/**
 * What a sync handler sees of one sync call: the device, the daemon's resolver, and whether the
 * call is an auto-sync, rethrows failures and may connect to the device.
 */
interface SyncContext {
    val deviceId: DeviceId
    val subjectResolver: SyncActionResolver
    val autoSync: Boolean
    val throwExceptions: Boolean
    val autoConnect: Boolean
}
