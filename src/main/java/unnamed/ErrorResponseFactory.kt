/*
 * Rebuilds a ConnectNetwork.ErrorResponse from decoded values keyed by FieldInfo and exposes the
 * tag map for its Field entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.ConnectNetwork.ErrorResponse
import unnamed.NetworkCommissioningCluster.NetworkingStatusEnum

class ErrorResponseFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // Only networkingStatus is required, because a missing or null entry makes the non-null
        // cast throw. debugText and errorValue fall back to null.
        val networkingStatus: NetworkingStatusEnum =
            fields[ErrorResponse.Field.networkingStatus] as NetworkingStatusEnum
        val debugText: String? = fields[ErrorResponse.Field.debugText] as String?
        val errorValue: Int? = fields[ErrorResponse.Field.errorValue] as Int?
        return ErrorResponse(
            networkingStatus = networkingStatus,
            debugText = debugText,
            errorValue = errorValue,
        )
    }

    override val fields: Map<CommandTag, FieldInfo> = ErrorResponse.Field.entries.toTagMap()
}
