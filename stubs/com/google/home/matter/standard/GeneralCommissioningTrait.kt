// Stand-in for the Google Home APIs' Matter General Commissioning cluster (com.google.home, which no
// registry serves): its regulatory location types, as the Matter specification lists them.
package com.google.home.matter.standard

object GeneralCommissioningTrait {
    enum class RegulatoryLocationTypeEnum { Indoor, Outdoor, IndoorOutdoor }
}
