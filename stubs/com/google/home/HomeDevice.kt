// Stand-in for the Google Home APIs' device of a home (com.google.home, which no registry serves):
// its id, name, whether it is a Matter device, and the device types it reports.
package com.google.home

import kotlinx.coroutines.flow.Flow
import unnamed.Id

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
