/*
 * View model that reads certificates from the home manager's interaction client provider and maps
 * each result to certificate info. It then passes the flow through awaitReadyData on the home
 * config's scope and exposes the result as certificatesState.
 */
package unnamed

import kotlinx.coroutines.flow.map

class MatterCertificatesViewModel(
    @JvmField val homeManager: HomeManagerImpl,
    ghpCoreMetadataController: CloudSessionManager
) : DataReadyFlowProvider(ghpCoreMetadataController) {
    @JvmField
    val certificatesState = homeManager.interactionClientProvider
        .transformFlow { it.certificates() }
        .map { toCertificateInfo(it, homeManager) }
        .awaitReadyData(homeManager.homeConfig.scope)

    companion object {
        val certificatesKey = FilterQuery(listOf("matter_certificates@global"))
    }
}
