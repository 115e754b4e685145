/*
 * Rebuilds a WifiNetwork.NetworkStatusResponse from decoded values keyed by FieldInfo. The fields
 * property holds the CommandTag-to-FieldInfo map, built once per instance from its Field entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.NetworkingStatusEnum
import unnamed.NetworkCommissioningCluster.WifiNetwork.NetworkStatusResponse

class NetworkStatusResponseFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // This is the one mandatory value, and its non-null cast throws if the entry is missing.
        // debugText, networkIndex, clientIdentity and possessionSignature use nullable casts and
        // become null when absent.
        val networkingStatus: NetworkingStatusEnum =
            fields[NetworkStatusResponse.Field.networkingStatus] as NetworkingStatusEnum
        val debugText: String? = fields[NetworkStatusResponse.Field.debugText] as String?
        val networkIndex: UnsignedByte? =
            fields[NetworkStatusResponse.Field.networkIndex] as UnsignedByte?
        val clientIdentity: ByteArray? =
            fields[NetworkStatusResponse.Field.clientIdentity] as ByteArray?
        val possessionSignature: ByteArray? =
            fields[NetworkStatusResponse.Field.possessionSignature] as ByteArray?
        return NetworkStatusResponse(
            networkingStatus = networkingStatus,
            debugText = debugText,
            networkIndex = networkIndex,
            clientIdentity = clientIdentity,
            possessionSignature = possessionSignature,
        )
    }

    override val fields: Map<CommandTag, FieldInfo> = NetworkStatusResponse.Field.entries.toTagMap()
}
