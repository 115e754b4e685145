/*
 * Holds the Wi-Fi name step of actuator setup as a single state flow. The flow starts Idle,
 * switches to WifiNameData when a name is submitted, and returns to Idle on reset.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.viewmodel.ViewModelState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.LoggerProvider

class WindowActuatorWifiNameViewModel(private val dispatcher: CoroutineDispatcher) : ViewModel() {
    companion object {
        val LOGGER = LoggerProvider.j(WindowActuatorWifiNameViewModel::class.java.simpleName)
    }

    sealed class UiState {
        data class WifiNameData(val wifiName: String) : UiState()
        object Idle : UiState()
    }

    /**
     * This backing flow is exposed read-only as uiState, and each update replaces the whole value.
     */
    private val mutableUiState = MutableStateFlow<ViewModelState<UiState>>(
        ViewModelState.Success.UiStateStepUpdate(UiState.Idle)
    )


    val uiState = mutableUiState.asStateFlow()


    fun continueWithWifiName(wifiName: String) = viewModelScope.launch(dispatcher) {
        // A Loading state makes the call log and return, leaving the flow untouched.
        if (mutableUiState.value is ViewModelState.Loading) {
            LOGGER.y("continueWithWifiName is Processing")
            return@launch
        }
        mutableUiState.update {
            // Any submitted string replaces the current state without checks, together with the
            // get_wifi_name tag.
            ViewModelState.Success.UiStateStepUpdate(
                UiState.WifiNameData(
                    wifiName
                ),
                "get_wifi_name"
            )
        }
    }

    fun resetState() {
        mutableUiState.update {
            ViewModelState.Success.UiStateStepUpdate(UiState.Idle)
        }
    }
}
