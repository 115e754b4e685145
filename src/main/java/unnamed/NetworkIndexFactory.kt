/*
 * Rebuilds a NetworkIndexCommands.NetworkIndex from decoded field values and exposes the tag map
 * for its Field entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.NetworkIndexCommands.NetworkIndex

class NetworkIndexFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        val networkId: ByteArray = fields[NetworkIndex.Field.networkId] as ByteArray
        // The response factories keep a nullable UnsignedByte, but this one requires the index and
        // unwraps it to a plain UByte. An absent entry makes the non-null cast throw.
        val networkIndex: UByte = (fields[NetworkIndex.Field.networkIndex] as UnsignedByte).value
        val breadcrumb: OptionalValue2<ULong> =
            fields[NetworkIndex.Field.breadcrumb] as OptionalValue2<ULong>
        return NetworkIndex(
            networkId = networkId,
            networkIndex = networkIndex,
            breadcrumb = breadcrumb,
        )
    }

    override val fields: Map<CommandTag, FieldInfo> = NetworkIndex.Field.entries.toTagMap()
}
