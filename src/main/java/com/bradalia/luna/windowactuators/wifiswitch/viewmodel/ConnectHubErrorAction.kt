/*
 * Invoked as a callback, it discards the Wi-Fi switch view model's current UI state and replaces
 * it with an Error state wrapping a SetupWifiException.ConnectHubError.
 */
package com.bradalia.luna.windowactuators.wifiswitch.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.setup.SetupWifiException
import kotlinx.coroutines.flow.update

internal class ConnectHubErrorAction(private val viewModel: WaWifiSwitchViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.uiState.update {
            ViewModelState.Error.create("", SetupWifiException.ConnectHubError())
        }
    }
}
