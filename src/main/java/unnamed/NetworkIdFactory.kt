/*
 * Rebuilds a ConnectNetwork.NetworkId from two fields, networkId and breadcrumb, and exposes the
 * tag map for its Field entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.ConnectNetwork.NetworkId

class NetworkIdFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        val networkId: ByteArray = fields[NetworkId.Field.networkId] as ByteArray
        // The cast is an unchecked generic cast, so the ULong type argument is not verified at
        // runtime.
        val breadcrumb: OptionalValue2<ULong> =
            fields[NetworkId.Field.breadcrumb] as OptionalValue2<ULong>
        return NetworkId(networkId = networkId, breadcrumb = breadcrumb)
    }

    override val fields: Map<CommandTag, FieldInfo> = NetworkId.Field.entries.toTagMap()
}
