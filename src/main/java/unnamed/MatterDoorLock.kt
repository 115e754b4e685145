package unnamed

import com.google.home.HomeDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The Google Home door lock device (device type) that LockMatterManager works through. */
typealias DoorLockDeviceConnection = com.google.home.matter.standard.DoorLockDevice

/** The device's door lock type, or null while Google Home reports none for the device. */
fun HomeDevice.doorLockFlow(): Flow<DoorLockDeviceConnection?> =
    types().map { types -> types.filterIsInstance<DoorLockDeviceConnection>().firstOrNull() }
