// Stand-in for the Google Home APIs' Matter root node device type (com.google.home, which no registry
// serves): the node's Basic Information and Operational Credentials clusters that the app reads.
package com.google.home.matter.standard

import com.google.home.DeviceType

class RootNodeDevice(val standardTraits: StandardTraits) : DeviceType {
    class StandardTraits(
        val basicInformation: BasicInformation?,
        val operationalCredentials: OperationalCredentials?,
    )
}

/** The Matter Basic Information cluster of a node: who made it and which product it is. */
class BasicInformation(
    val vendorId: UShort?,
    val vendorName: String?,
    val productId: UShort?,
    val uniqueId: String?,
)

/** The Matter Operational Credentials cluster of a node: the fabric the reading went through. */
class OperationalCredentials(val currentFabricIndex: UByte?)
