package unnamed

import com.google.home.HomeDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The Google Home door lock device (device type) that LockMatterManager works through. */
typealias DoorLockDeviceConnection = com.google.home.matter.standard.DoorLockDevice

/** An event a Google Home device's trait reports (the DoorLockCluster events for a lock). */
typealias EventResult = com.google.home.Event

/** The device's door lock type, or null while Google Home reports none for the device. */
fun HomeDevice.doorLockFlow(): Flow<DoorLockDeviceConnection?> =
    types().map { types -> types.filterIsInstance<DoorLockDeviceConnection>().firstOrNull() }

/** The lock state its Door Lock trait reports, null without the trait or while unknown. */
val DoorLockDeviceConnection.lockState get() = standardTraits.doorLock?.lockState

/** The door state its Door Lock trait reports, null without the trait, a door sensor or while unknown. */
val DoorLockDeviceConnection.doorState get() = standardTraits.doorLock?.doorState

/** The events its Door Lock trait reports, null without the trait. */
val DoorLockDeviceConnection.events: Flow<EventResult>? get() = standardTraits.doorLock?.events

// Moved here from PermissionStatesKt.kt (after-core): LockMatterManager logs it.
/** Formats source connectivity as connectivity state and data source locality. */
fun SourceConnectivity.formatIdentity(): String = "$connectivityState/$dataSourceLocality"

/** Whether Google Home reports the device online (the first commit's isHubOnline check). */
fun DoorLockDeviceConnection.isOnline(): Boolean =
    metadata.sourceConnectivity?.connectivityState == ConnectionStatus.ONLINE

/**
 * Two emissions are the same device while its Door Lock trait and its connectivity are equal, the
 * fields the first commit's DoorLockDevice.equals compares: a changed state or connectivity passes.
 */
fun sameDoorLockDevice(): (DoorLockDeviceConnection?, DoorLockDeviceConnection?) -> Boolean = { old, new ->
    old === new || (old != null && new != null &&
        old.standardTraits.doorLock == new.standardTraits.doorLock &&
        old.metadata.sourceConnectivity == new.metadata.sourceConnectivity)
}
