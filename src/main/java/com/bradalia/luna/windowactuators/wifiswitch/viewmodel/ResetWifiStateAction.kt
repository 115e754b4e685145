/*
 * Invoked as a callback, it discards whatever UI state the Wi-Fi switch view model holds and sets
 * it back to a Data state carrying the Idle view state.
 */
package com.bradalia.luna.windowactuators.wifiswitch.viewmodel

import com.bradalia.luna.utils.viewmodel.ViewModelState
import kotlinx.coroutines.flow.update

internal class ResetWifiStateAction(private val viewModel: WaWifiSwitchViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.uiState.update {
            ViewModelState.Data.create(WaWifiSwitchViewModel.ViewState.Idle)
        }
    }
}
