/*
 * Rebuilds a NetworkIndexCommands.NetworkIndexResponse from decoded values keyed by FieldInfo. It
 * also exposes the CommandTag-to-FieldInfo map built from its Field entries, and handles its five
 * fields just as ConnectNetworkResponseFactory does.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.NetworkIndexCommands.NetworkIndexResponse
import unnamed.NetworkCommissioningCluster.NetworkingStatusEnum

class NetworkIndexResponseFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // Only networkingStatus is mandatory, and its non-null cast throws on a missing key. The
        // other four values use nullable casts and pass absent entries through as null.
        val networkingStatus: NetworkingStatusEnum =
            fields[NetworkIndexResponse.Field.networkingStatus] as NetworkingStatusEnum
        val debugText: String? = fields[NetworkIndexResponse.Field.debugText] as String?
        val networkIndex: UnsignedByte? =
            fields[NetworkIndexResponse.Field.networkIndex] as UnsignedByte?
        val clientIdentity: ByteArray? =
            fields[NetworkIndexResponse.Field.clientIdentity] as ByteArray?
        val possessionSignature: ByteArray? =
            fields[NetworkIndexResponse.Field.possessionSignature] as ByteArray?
        return NetworkIndexResponse(
            networkingStatus = networkingStatus,
            debugText = debugText,
            networkIndex = networkIndex,
            clientIdentity = clientIdentity,
            possessionSignature = possessionSignature,
        )
    }

    override val fields: Map<CommandTag, FieldInfo> = NetworkIndexResponse.Field.entries.toTagMap()
}
