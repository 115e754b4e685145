/*
 * Rebuilds an Identification.Identity from decoded field values and exposes the tag map for its
 * Field entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.Identification.Identity

class IdentityFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // identity must be present as a ByteArray or the cast throws. possessionSignature may be
        // absent and then becomes null.
        val identity: ByteArray = fields[Identity.Field.identity] as ByteArray
        val possessionSignature: ByteArray? =
            fields[Identity.Field.possessionSignature] as ByteArray?
        return Identity(identity = identity, possessionSignature = possessionSignature)
    }

    override val fields: Map<CommandTag, FieldInfo> = Identity.Field.entries.toTagMap()
}
