/*
 * Rebuilds an Identification.KeyIdentifier from decoded field values and exposes the tag map for
 * its Field entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.Identification.KeyIdentifier

class KeyIdentifierFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        val keyIdentifier: ByteArray = fields[KeyIdentifier.Field.keyIdentifier] as ByteArray
        // The cast checks only for OptionalValue2. Its ByteArray type argument is erased at
        // runtime, so a wrong payload type shows up only when the value is read.
        val possessionNonce: OptionalValue2<ByteArray> =
            fields[KeyIdentifier.Field.possessionNonce] as OptionalValue2<ByteArray>
        return KeyIdentifier(keyIdentifier = keyIdentifier, possessionNonce = possessionNonce)
    }

    override val fields: Map<CommandTag, FieldInfo> = KeyIdentifier.Field.entries.toTagMap()
}
