/*
 * Rebuilds a NetworkCommand.NetworkIdBreadcrumb from decoded field values and exposes the tag map
 * for its Field entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.NetworkCommand.NetworkIdBreadcrumb

class NetworkIdBreadcrumbFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // Both casts are to non-null types, so networkId and the OptionalValue2 breadcrumb entry
        // must both be in the map, or create throws.
        val networkId: ByteArray = fields[NetworkIdBreadcrumb.Field.networkId] as ByteArray
        val breadcrumb: OptionalValue2<ULong> =
            fields[NetworkIdBreadcrumb.Field.breadcrumb] as OptionalValue2<ULong>
        return NetworkIdBreadcrumb(networkId = networkId, breadcrumb = breadcrumb)
    }

    override val fields: Map<CommandTag, FieldInfo> = NetworkIdBreadcrumb.Field.entries.toTagMap()
}
