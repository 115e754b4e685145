/*
 * Rebuilds a ScanNetworks.Ssid from decoded field values and exposes the tag map for its Field
 * entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.ScanNetworks.Ssid

class SsidFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // Both values arrive as OptionalValue2, and the ssid's ByteArray payload is itself
        // nullable.
        val ssid: OptionalValue2<ByteArray?> = fields[Ssid.Field.ssid] as OptionalValue2<ByteArray?>
        val breadcrumb: OptionalValue2<ULong> =
            fields[Ssid.Field.breadcrumb] as OptionalValue2<ULong>
        return Ssid(ssid = ssid, breadcrumb = breadcrumb)
    }

    override val fields: Map<CommandTag, FieldInfo> = Ssid.Field.entries.toTagMap()
}
