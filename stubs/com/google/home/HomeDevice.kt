// Stand-in for the Google Home APIs' device of a home (com.google.home, which no registry serves):
// its id, name, whether it is a Matter device, and the device types it reports; a device's metadata
// (how Google Home reaches it) and the events devices report.
package com.google.home

import kotlinx.coroutines.flow.Flow
import unnamed.Id
import unnamed.SourceConnectivity

interface HomeDevice {
    val id: Id
    val name: String
    val isMatterDevice: Boolean
    /** The structure the device is in. */
    val structureId: Id?

    fun types(): Flow<Set<DeviceType>>
}

/** One device type that a Google Home device reports, such as [com.google.home.matter.standard.RootNodeDevice]. */
interface DeviceType

/** How Google Home reaches a device: its connectivity and where its data comes from; null while unknown. */
class DeviceMetadata(val sourceConnectivity: SourceConnectivity?)

/** An event that a device's trait reports. */
interface Event
