/*
 * Holds what the Matter networks screen shows: a load/disconnect status, the network items, and an
 * optional learn-more link.
 */
package com.bradalia.luna.ui.settings.matter.settings.networks

import unnamed.MatterNetworkItem
import unnamed.MatterNetworkError
import unnamed.ViewState

data class MatterNetworksViewState(
    override val status: NetworksStatus,
    val networks: List<MatterNetworkItem> = emptyList(),
    val matterLearnMoreUrl: String? = null,
) : ViewState {

    /**
     * Only NoNetworks passes finished = true; every other status, including Failure, keeps the
     * default false.
     */
    sealed class NetworksStatus(val finished: Boolean = false) {
        data object Initial : NetworksStatus()
        data object LoadingNetworks : NetworksStatus()
        data object Ready : NetworksStatus()
        data object NoNetworks : NetworksStatus(finished = true)
        data class Failure(val error: MatterNetworkError) : NetworksStatus()
        data object PreparingDisconnect : NetworksStatus()
        data object Disconnecting : NetworksStatus()
    }
}
