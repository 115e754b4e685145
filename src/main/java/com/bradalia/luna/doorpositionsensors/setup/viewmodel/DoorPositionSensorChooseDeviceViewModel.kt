/*
 * Drives the device-choice step of sensor setup. As soon as the view model is created, it asks
 * DoorPositionSensorDiscovery for devices on the injected dispatcher and publishes the outcome as
 * a ViewState. The state starts at Initial and moves to NoDevices for an empty list, or to
 * AvailableDevices carrying the list otherwise.
 */
package com.bradalia.luna.doorpositionsensors.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.DoorPositionSensorDevice
import unnamed.DoorPositionSensorDiscovery
import unnamed.LoggerProvider as LoggerFactory

class DoorPositionSensorChooseDeviceViewModel(
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    companion object {
        private val logger = LoggerFactory.getLogger(DoorPositionSensorChooseDeviceViewModel::class.java.simpleName)
    }

    data class UiState(val viewState: ViewState)

    /**
     * Because the class is sealed, a when over viewState can cover every case without an else
     * branch.
     */
    sealed class ViewState {
        object Scanning : ViewState()

        object Initial : ViewState()

        object NoDevices : ViewState()

        data class AvailableDevices(val devices: List<DoorPositionSensorDevice>) : ViewState()
    }

    private val _state = MutableStateFlow(UiState(viewState = ViewState.Initial))
    val state: StateFlow<UiState> = _state.asStateFlow()

    init {
        // Discovery runs once per view model instance, and it is cancelled with viewModelScope if
        // the view model is cleared first.
        viewModelScope.launch(dispatcher) {
            val devices = DoorPositionSensorDiscovery.getDevices()

            // An empty result is logged and shown as NoDevices, never as AvailableDevices with an
            // empty list.
            if (devices.isEmpty()) {
                logger.d("NoAvailableDevices")
                _state.update { it.copy(viewState = ViewState.NoDevices) }
            } else {
                _state.update { it.copy(viewState = ViewState.AvailableDevices(devices)) }
            }
        }
    }
}
