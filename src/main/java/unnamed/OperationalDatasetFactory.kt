/*
 * Rebuilds an OperationalCredentials.OperationalDatasetRequest from decoded field values and
 * exposes the tag map for its Field entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.OperationalCredentials.OperationalDatasetRequest

class OperationalDatasetFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // Both entries are cast to non-null types, so a map lacking either the dataset bytes or
        // the OptionalValue2 breadcrumb makes create throw.
        val operationalDataset: ByteArray =
            fields[OperationalDatasetRequest.Field.operationalDataset] as ByteArray
        val breadcrumb: OptionalValue2<ULong> =
            fields[OperationalDatasetRequest.Field.breadcrumb] as OptionalValue2<ULong>
        return OperationalDatasetRequest(
            operationalDataset = operationalDataset,
            breadcrumb = breadcrumb,
        )
    }

    override val fields: Map<CommandTag, FieldInfo> =
        OperationalDatasetRequest.Field.entries.toTagMap()
}
