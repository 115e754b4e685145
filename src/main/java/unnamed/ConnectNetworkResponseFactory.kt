/*
 * Rebuilds a ConnectNetworkResponse from decoded field values keyed by FieldInfo. The fields
 * property holds the CommandTag-to-FieldInfo map, built once per instance from every
 * ConnectNetworkResponse.Field entry.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.NetworkingStatusEnum
import unnamed.NetworkCommissioningCluster.OperationalCredentials.ConnectNetworkResponse

class ConnectNetworkResponseFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // networkingStatus is cast to a non-null type, so a missing key or a null value makes
        // create throw, and a value of another type throws ClassCastException. The four nullable
        // fields below simply become null when absent.
        val networkingStatus: NetworkingStatusEnum =
            fields[ConnectNetworkResponse.Field.networkingStatus] as NetworkingStatusEnum
        val debugText: String? = fields[ConnectNetworkResponse.Field.debugText] as String?
        val networkIndex: UnsignedByte? =
            fields[ConnectNetworkResponse.Field.networkIndex] as UnsignedByte?
        val clientIdentity: ByteArray? =
            fields[ConnectNetworkResponse.Field.clientIdentity] as ByteArray?
        val possessionSignature: ByteArray? =
            fields[ConnectNetworkResponse.Field.possessionSignature] as ByteArray?
        return ConnectNetworkResponse(
            networkingStatus = networkingStatus,
            debugText = debugText,
            networkIndex = networkIndex,
            clientIdentity = clientIdentity,
            possessionSignature = possessionSignature,
        )
    }

    override val fields: Map<CommandTag, FieldInfo> =
        ConnectNetworkResponse.Field.entries.toTagMap()
}
