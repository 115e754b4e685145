/*
 * Rebuilds a NetworkCommand.NetworkResponse from decoded values keyed by FieldInfo and exposes the
 * tag map built from its Field entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.NetworkCommand.NetworkResponse
import unnamed.NetworkCommissioningCluster.NetworkingStatusEnum

class NetworkResponseFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // This value is required. A missing or null entry makes the non-null cast throw, and a
        // value of another type throws ClassCastException.
        val networkingStatus: NetworkingStatusEnum =
            fields[NetworkResponse.Field.networkingStatus] as NetworkingStatusEnum
        val debugText: String? = fields[NetworkResponse.Field.debugText] as String?
        val networkIndex: UnsignedByte? = fields[NetworkResponse.Field.networkIndex] as UnsignedByte?
        val clientIdentity: ByteArray? = fields[NetworkResponse.Field.clientIdentity] as ByteArray?
        val possessionSignature: ByteArray? =
            fields[NetworkResponse.Field.possessionSignature] as ByteArray?
        return NetworkResponse(
            networkingStatus = networkingStatus,
            debugText = debugText,
            networkIndex = networkIndex,
            clientIdentity = clientIdentity,
            possessionSignature = possessionSignature,
        )
    }

    override val fields: Map<CommandTag, FieldInfo> = NetworkResponse.Field.entries.toTagMap()
}
