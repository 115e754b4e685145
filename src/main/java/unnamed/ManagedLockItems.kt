package unnamed

import com.bradalia.luna.model.intermediary.LockData
import com.bradalia.luna.ui.accessControl.model.ManagedLockItem
import com.tallevo.device.core.model.DeviceId

/** The access-control list entry of a stored lock: its id, name and time zone (LockData.getTimeZoneId). */
fun LockData.toDeviceData(): ManagedLockItem = ManagedLockItem(DeviceId.forLock(lockID), lockName, timeZoneId)
