// Stand-in for the Google Home APIs' Matter ICD Management cluster (com.google.home, which no registry serves):
// the trait that the copied event factories MonitoringEventFactory and CheckInEventFactory (outside the build,
// see README) name, with its client types as the Matter specification lists them. Nothing of the app calls it.
package com.google.home.matter.standard

object IcdManagementTrait {
    enum class ClientTypeEnum { Permanent, Ephemeral }
}
