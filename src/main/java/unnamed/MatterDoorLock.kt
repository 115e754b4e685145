package unnamed

import com.google.home.HomeDevice
import com.google.home.matter.standard.DoorLock
import com.tallevo.device.communication.exception.DeviceOperationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The Google Home door lock device (device type) that LockMatterManager works through. */
typealias DoorLockDeviceConnection = com.google.home.matter.standard.DoorLockDevice

/** The device's door lock type, or null while Google Home reports none for the device. */
fun HomeDevice.doorLockFlow(): Flow<DoorLockDeviceConnection?> =
    types().map { types -> types.filterIsInstance<DoorLockDeviceConnection>().firstOrNull() }

/** The Door Lock trait that LockMatterManager sends its commands to. */
fun doorLockBuilder(device: DoorLockDeviceConnection): DoorLock =
    device.standardTraits.doorLock ?: throw DeviceOperationException("DoorLock trait is not available", null, null)
