/*
 * Holds the settings screen's view of one door position sensor as a read-only StateFlow and fills
 * it from the settings repository on request. getDoorPositionInfo launches a coroutine on the
 * injected dispatcher and fetches info for the sensor id given at construction. On success it
 * replaces serial number, settings, firmware version and battery level in a single state update.
 */
package com.bradalia.luna.doorpositionsensors.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.DoorPositionSensorSettings
import unnamed.DoorPositionSensorStatus
import unnamed.LoggerProvider as LoggerFactory
import unnamed.SettingsRepository2 as SettingsRepository

class DoorPositionSensorSettingsViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val settingsRepository: SettingsRepository,
    private val doorPositionSensorId: String
) : ViewModel() {

    companion object {
        private val logger = LoggerFactory.getLogger(DoorPositionSensorSettingsViewModel::class.java)
    }

    data class UiState(
        val serialNumber: String,
        val doorPositionSensorSettings: DoorPositionSensorSettings,
        val currentFirmwareVersion: String,
        val batteryLevel: String
    )

    /**
     * These placeholder values stay until the first successful fetch, and a failed fetch keeps
     * them, so the UI can keep showing empty strings and UNKNOWN.
     */
    private val _state = MutableStateFlow(
        UiState(
            "",
            DoorPositionSensorSettings(DoorPositionSensorStatus.UNKNOWN),
            "",
            ""
        )
    )
    val state: StateFlow<UiState> = _state.asStateFlow()

    /**
     * Each call starts its own fetch and earlier ones are not cancelled, so the success that
     * finishes last sets the state; all fetches stop when viewModelScope is cancelled.
     */
    fun getDoorPositionInfo() {
        viewModelScope.launch(dispatcher) {
            val getDoorPositionResponse = settingsRepository.getDoorPositionSensorInfo(
                doorPositionSensorId
            )

            if (getDoorPositionResponse is Result.Success) {
                val response = getDoorPositionResponse.value
                // A null firmware version becomes "0.0" and a null battery level becomes "Not
                // Available", so every UiState field holds a non-null string.
                _state.update {
                    it.copy(
                        serialNumber = response.serialNumber,
                        doorPositionSensorSettings = response.doorPositionSensorSettings,
                        currentFirmwareVersion = response.currentFirmwareVersion ?: "0.0",
                        batteryLevel = response.batteryLevel ?: "Not Available"
                    )
                }
            } else if (getDoorPositionResponse is Result.Failure) {
                // Failures leave the current state unchanged
                logger.error("Failed to get door position sensor info: $getDoorPositionResponse")
            }
        }
    }
}
