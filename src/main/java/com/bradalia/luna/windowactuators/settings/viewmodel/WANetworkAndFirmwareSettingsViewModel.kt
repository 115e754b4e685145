/*
 * Loads the stored settings of one window-actuator device and checks whether firmware updates
 * exist, publishing both outcomes through one shared state flow. getWASettings picks the
 * repository call by device type, maps a Success into the matching UiState variant and turns a
 * Failure or a caught exception into a Failure state with a message and a log tag.
 * checkingForUpdates shares the same flow but behaves differently on errors: it logs them and puts
 * back whatever state was showing before the check. Because both methods write Loading into the
 * same flow, an update check requested while settings are loading is skipped.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuatorSettings
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHubSettings
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemoteSettings
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import org.slf4j.LoggerFactory
import unnamed.OtaRepository
import unnamed.WindowActuatorSettingsRepository

/**
 * The dispatcher is injected rather than fixed, so every coroutine here runs on whatever
 * dispatcher the creator supplies.
 */
internal class WANetworkAndFirmwareSettingsViewModel(
    private val repository: WindowActuatorSettingsRepository,
    private val otaRepository: OtaRepository,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Single source of UI state for both operations; it starts as a Success wrapping Idle, so
     * observers get a non-loading value before any call is made.
     */
    private val stateFlow: MutableStateFlow<ViewModelState<UiState>> =
        MutableStateFlow(ViewModelState.Success.initial(data = UiState.Idle))
    /**
     * Read-only view handed to observers, so only this class can write new states.
     */
    val state = stateFlow.asStateFlow()

    /**
     * Results arrive asynchronously: the method returns at once and the outcome later replaces the
     * Loading state in the flow.
     */
    fun getWASettings(systemId: String, deviceID: String, augDeviceType: AugDeviceType) {
        // Set before launching, so observers see Loading immediately and a concurrent
        // checkingForUpdates call returns early instead of overwriting it.
        stateFlow.value = ViewModelState.Loading.withMessage()

        viewModelScope.launch(dispatcher) {
            // Each of the three branches follows the same pattern and differs only in the
            // repository call, the UiState variant and the log tag.
            when (augDeviceType) {
                AugDeviceType.WINDOW_ACTUATOR_HUB -> {
                    // The repository reports outcomes as a Result, so the when below handles both
                    // Success and Failure.
                    val hubSettings = repository.getHubSettings(systemId, deviceID)
                    // All three branches report errors under the same EVENT category.
                    val category = ErrorCategory.EVENT

                    try {
                        when (hubSettings) {
                            is com.bradalia.luna.utils.Result.Success -> {
                                // Wraps the hub settings unchanged; observers tell which settings
                                // arrived by the UiState subtype.
                                stateFlow.value = ViewModelState.Success.of(data = UiState.HubSettingsData(hubSettings.value))
                            }
                            is com.bradalia.luna.utils.Result.Failure -> {
                                // Built only to derive a user-facing message from the failure,
                                // with ErrorCodeMapper supplying the error code from the same
                                // exception.
                                val exception = ViewModelException(
                                    operationType = category,
                                    cause = hubSettings.exception,
                                    suplErrCode = ErrorCodeMapper(hubSettings.exception),
                                )

                                // The log tag names the operation, so failures from the three
                                // branches can be told apart.
                                stateFlow.value = ViewModelState.Failure.fromMessage(
                                    message = exception.error.message,
                                    logTag = "get_window_actuator_hub_settings",
                                )
                            }
                        }
                    } catch (e: Exception) {
                        val exception = ViewModelException(
                            operationType = category,
                            cause = e,
                            suplErrCode = ErrorCodeMapper(e),
                        )

                        stateFlow.value = ViewModelState.Failure.fromMessage(
                            message = exception.error.message,
                            logTag = "get_window_actuator_hub_settings",
                        )
                    }
                }
                // Remote branch: same flow as the hub branch, publishing RemoteSettingsData and
                // tagging failures as remote settings.
                AugDeviceType.WINDOW_ACTUATOR_REMOTE -> {
                    val remoteSettings = repository.getRemoteSettings(systemId, deviceID)
                    val category = ErrorCategory.EVENT

                    try {
                        when (remoteSettings) {
                            is com.bradalia.luna.utils.Result.Success -> {
                                stateFlow.value = ViewModelState.Success.of(data = UiState.RemoteSettingsData(remoteSettings.value))
                            }
                            is com.bradalia.luna.utils.Result.Failure -> {
                                val exception = ViewModelException(
                                    operationType = category,
                                    cause = remoteSettings.exception,
                                    suplErrCode = ErrorCodeMapper(remoteSettings.exception),
                                )

                                stateFlow.value = ViewModelState.Failure.fromMessage(
                                    message = exception.error.message,
                                    logTag = "get_window_actuator_remote_settings",
                                )
                            }
                        }
                    } catch (e: Exception) {
                        val exception = ViewModelException(
                            operationType = category,
                            cause = e,
                            suplErrCode = ErrorCodeMapper(e),
                        )

                        stateFlow.value = ViewModelState.Failure.fromMessage(
                            message = exception.error.message,
                            logTag = "get_window_actuator_remote_settings",
                        )
                    }
                }
                // Actuator branch: same flow again, publishing ActuatorSettingsData with its own
                // log tag.
                AugDeviceType.WINDOW_ACTUATOR_WA -> {
                    val actuatorSettings = repository.getActuatorSettings(systemId, deviceID)
                    val category = ErrorCategory.EVENT

                    try {
                        when (actuatorSettings) {
                            is com.bradalia.luna.utils.Result.Success -> {
                                stateFlow.value = ViewModelState.Success.of(data = UiState.ActuatorSettingsData(actuatorSettings.value))
                            }
                            is com.bradalia.luna.utils.Result.Failure -> {
                                val exception = ViewModelException(
                                    operationType = category,
                                    cause = actuatorSettings.exception,
                                    suplErrCode = ErrorCodeMapper(actuatorSettings.exception),
                                )

                                stateFlow.value = ViewModelState.Failure.fromMessage(
                                    message = exception.error.message,
                                    logTag = "get_window_actuator_actuator_settings",
                                )
                            }
                        }
                    } catch (e: Exception) {
                        val exception = ViewModelException(
                            operationType = category,
                            cause = e,
                            suplErrCode = ErrorCodeMapper(e),
                        )

                        stateFlow.value = ViewModelState.Failure.fromMessage(
                            message = exception.error.message,
                            logTag = "get_window_actuator_actuator_settings",
                        )
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Returns the launched Job. The Loading check runs inside the coroutine, so it sees the state
     * at the time the coroutine starts rather than at the time of the call.
     */
    fun checkingForUpdates(systemId: String) = viewModelScope.launch(dispatcher) {
        // A request is already in progress
        if (stateFlow.value is ViewModelState.Loading) {
            LOG.info("settings checkingForUpdates processing")
            return@launch
        }
        // Captured before Loading is written, so every exit path below can restore what the user
        // was seeing, whether that was settings data, a previous availability result or Idle.
        val previousState = stateFlow.value
        stateFlow.value = ViewModelState.Loading.withMessage(label = "check_for_update")
        // An empty id is rejected after Loading has been shown; the previous state comes back and
        // no repository call is made.
        if (systemId.isEmpty()) {
            LOG.error("settings checkingForUpdates ParameterError")
            stateFlow.value = previousState
            return@launch
        }
        // Reuses the same EVENT category as the settings loads when wrapping errors below.
        val result = otaRepository.checkForUpdates(systemId)
        val category = ErrorCategory.EVENT
        try {
            when (result) {
                is com.bradalia.luna.utils.Result.Success -> {
                    // Only whether the list has entries matters: a null available becomes an empty
                    // list and gives false, while two pending updates give true.
                    val otaList = result.value.available.orEmpty().toList()
                    // Replaces any settings data in the flow, so observers holding settings must
                    // keep their own copy if they need it after a check.
                    stateFlow.value = ViewModelState.Success.of(data = UiState.OtaAvailability(otaList.isNotEmpty()))
                }
                is com.bradalia.luna.utils.Result.Failure -> {
                    // A Failure here is logged, and the state held before this check is restored.
                    val error = ViewModelException(
                        operationType = category,
                        cause = result.exception,
                        suplErrCode = ErrorCodeMapper(result.exception),
                    )
                    // The mapped message goes only to the log and is never shown through the flow.
                    LOG.error("settings getWaOtaDevices network error ${error.localizedMessage}")
                    stateFlow.value = previousState
                }
            }
        } catch (e: Exception) {
            // A thrown exception is handled like a Failure: it is logged, and the state held
            // before this check is restored.
            val error = ViewModelException(
                operationType = category,
                cause = e,
                suplErrCode = ErrorCodeMapper(e),
            )
            LOG.error("settings getWaOtaDevices network error ${error.localizedMessage}")
            stateFlow.value = previousState
        }
    }

    /**
     * Payloads carried inside ViewModelState.Success; each variant matches exactly one successful
     * outcome of the two public methods.
     */
    sealed class UiState {
        data class HubSettingsData(
            val hubSettings: WindowActuatorHubSettings,
        ) : UiState()

        data class RemoteSettingsData(
            val remoteSettings: WindowActuatorRemoteSettings,
        ) : UiState()

        data class ActuatorSettingsData(
            val actuatorSettings: WindowActuatorActuatorSettings,
        ) : UiState()

        /**
         * Holds only a yes/no answer, derived from whether the repository listed any available
         * updates.
         */
        data class OtaAvailability(
            val otaAvailable: Boolean
        ) : UiState()

        /**
         * Initial payload, before any settings or update result has been loaded.
         */
        object Idle : UiState()
    }

    companion object {
        /**
         * The logger is named by the class's simple name, not its fully qualified name, so log
         * configuration must match that short name.
         */
        @JvmStatic
        private val LOG = LoggerFactory.getLogger(WANetworkAndFirmwareSettingsViewModel::class.java.simpleName)
    }
}
