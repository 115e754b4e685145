package unnamed

import com.google.home.Event
import com.google.home.HomeDevice
import com.google.home.matter.standard.DoorLockDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The device's door lock type, or null while Google Home reports none for the device. */
fun HomeDevice.doorLockFlow(): Flow<DoorLockDevice?> =
    types().map { types -> types.filterIsInstance<DoorLockDevice>().firstOrNull() }

/** The lock state its Door Lock trait reports, null without the trait or while unknown. */
val DoorLockDevice.lockState get() = standardTraits.doorLock?.lockState

/** The door state its Door Lock trait reports, null without the trait, a door sensor or while unknown. */
val DoorLockDevice.doorState get() = standardTraits.doorLock?.doorState

/** The events its Door Lock trait reports, null without the trait. */
val DoorLockDevice.events: Flow<Event>? get() = standardTraits.doorLock?.events

// Moved here from PermissionStatesKt.kt: LockMatterManager logs it.
/** Formats source connectivity as connectivity state and data source locality. */
fun SourceConnectivity.formatIdentity(): String = "$connectivityState/$dataSourceLocality"

/** Whether Google Home reports the device online (the first commit's isHubOnline check). */
fun DoorLockDevice.isOnline(): Boolean =
    metadata.sourceConnectivity?.connectivityState == ConnectionStatus.ONLINE

/**
 * Two emissions are the same device while its Door Lock trait and its connectivity are equal, the
 * fields the first commit's DoorLockDevice.equals compares: a changed state or connectivity passes.
 */
fun sameDoorLockDevice(): (DoorLockDevice?, DoorLockDevice?) -> Boolean = { old, new ->
    old === new || (old != null && new != null &&
        old.standardTraits.doorLock == new.standardTraits.doorLock &&
        old.metadata.sourceConnectivity == new.metadata.sourceConnectivity)
}
