/*
 * Rebuilds a ScanNetworks.ScanResultsResponse from decoded values keyed by FieldInfo and exposes
 * the tag map built from its Field entries.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi
import unnamed.NetworkCommissioningCluster.NetworkingStatusEnum
import unnamed.NetworkCommissioningCluster.ScanNetworks.ScanResultsResponse

class ScanResultsResponseFactory() : Descriptor {
    @HomeExperimentalGenericApi
    override fun create(fields: Map<FieldInfo, Any?>): TagDescriptorSource {
        // This value is required, because a missing entry makes the non-null cast throw. debugText
        // and both result lists become null when absent. The list casts check only for List, so a
        // wrong element type fails only when an element is read.
        val networkingStatus: NetworkingStatusEnum =
            fields[ScanResultsResponse.Field.networkingStatus] as NetworkingStatusEnum
        val debugText: String? = fields[ScanResultsResponse.Field.debugText] as String?
        val wiFiScanResults: List<ScanResultsResponse.WiFiScanResult>? =
            fields[ScanResultsResponse.Field.wiFiScanResults] as List<ScanResultsResponse.WiFiScanResult>?
        val threadScanResults: List<ScanResultsResponse.ThreadScanResult>? =
            fields[ScanResultsResponse.Field.threadScanResults] as List<ScanResultsResponse.ThreadScanResult>?
        return ScanResultsResponse(
            networkingStatus = networkingStatus,
            debugText = debugText,
            wiFiScanResults = wiFiScanResults,
            threadScanResults = threadScanResults,
        )
    }

    override val fields: Map<CommandTag, FieldInfo> = ScanResultsResponse.Field.entries.toTagMap()
}
