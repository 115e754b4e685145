// Stand-in for the Google Home APIs' Matter root node device type (com.google.home, which no registry
// serves): the node's Basic Information and Operational Credentials clusters that the app reads.
package com.google.home.matter.standard

import com.google.home.DeviceType
import com.google.home.FactoryRegistry
import com.google.home.FactoryWrapper
import com.google.home.Trait
import com.google.home.TraitFactory
import com.google.home.TypeFactory

class RootNodeDevice(val standardTraits: StandardTraits) : DeviceType {
    class StandardTraits(
        val basicInformation: BasicInformation?,
        val operationalCredentials: OperationalCredentials?,
    )

    /** Matter device type 0x0016 (Root Node). */
    companion object : FactoryWrapper<RootNodeDevice>(TypeFactory("matter.types.0016"))
}

/** The Matter Basic Information cluster of a node: who made it and which product it is. */
class BasicInformation(
    val vendorId: UShort?,
    val vendorName: String?,
    val productId: UShort?,
    val uniqueId: String?,
) : Trait {
    /** Matter cluster 0x0028 (Basic Information). */
    companion object : FactoryRegistry<BasicInformation>(TraitFactory("matter.clusters.0028", emptyMap()))
}

/** The Matter Operational Credentials cluster of a node: the fabric the reading went through. */
class OperationalCredentials(val currentFabricIndex: UByte?) : Trait {
    /** Matter cluster 0x003E (Operational Credentials). */
    companion object : FactoryRegistry<OperationalCredentials>(TraitFactory("matter.clusters.003e", emptyMap()))
}
