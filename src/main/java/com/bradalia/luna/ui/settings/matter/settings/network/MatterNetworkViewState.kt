/*
 * An immutable screen state that pairs a status with optional network data. isFinish is true only
 * for Disconnected and NoNetworks, marking them as end states; every other status takes the
 * default of false.
 */
package com.bradalia.luna.ui.settings.matter.settings.network

import unnamed.MatterNetworkError
import unnamed.ViewState

data class MatterNetworkViewState(
    override val status: Status,
    val networkData: MatterNetworkData?,
) : ViewState {

    sealed class Status(val isFinish: Boolean = false) {
        data object Initial: Status()
        data object Loading: Status()
        data object Ready: Status()
        data object Disconnecting: Status()
        data class Disconnected(val remainingFabricCount: Int?) : Status(true)
        data object NoNetworks: Status(true)
        data class Failure(val error: MatterNetworkError): Status()
    }

}
