/*
 * Loads the actuator settings for one system and device, and publishes progress as a read-only
 * StateFlow of ViewModelState. Each request first sets Loading, then calls the repository on the
 * injected dispatcher. A Success result becomes ActuatorSettingsData, while a Failure result or a
 * thrown exception becomes a tagged Failure state.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuatorSettings
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import unnamed.LoggerProvider
import unnamed.WindowActuatorSettingsRepository

internal class WAActuatorSettingsViewModel(
    private val repository: WindowActuatorSettingsRepository,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    sealed class ViewState {
        data class ActuatorSettingsData(
            val actuatorSettings: WindowActuatorActuatorSettings
        ) : ViewState()
    }

    /**
     * Starts as Loading.initial() before any request, which differs from the Loading.start() set
     * by each request.
     */
    private val uiState =
        MutableStateFlow<ViewModelState<ViewState>>(ViewModelState.Loading.initial())
    val uiStateFlow: StateFlow<ViewModelState<ViewState>> = uiState.asStateFlow()

    /**
     * Every call launches a new coroutine and does not cancel earlier ones, so with overlapping
     * calls the last to finish sets the final state.
     */
    fun getWindowActuatorActuatorSettings(
        systemId: String,
        deviceID: String,
    ) {
        uiState.update { ViewModelState.Loading.start() }

        // Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch(dispatcher) {
            // This call sits before the try, so the catch below only covers handling of the
            // result, not exceptions from the repository call itself.
            val result = repository.getActuatorSettings(systemId, deviceID)
            try {
                when (result) {
                    is Result.Success -> {
                        val actuatorSettingsState = result.value
                        uiState.update {
                            ViewModelState.Success.of(
                                ViewState.ActuatorSettingsData(
                                    actuatorSettings = actuatorSettingsState
                                )
                            )
                        }
                    }

                    is Result.Failure -> {
                        // The error is wrapped with the EVENT category and a mapped code, but only
                        // its message reaches the UI state.
                        val error = ViewModelException(
                            ErrorCategory.EVENT,
                            result.error,
                            ErrorCodeMapper(result.error)
                        )
                        LOG.debug("get window actuator actuator settings error:${error.error}")

                        uiState.update {
                            // Both failure paths use this same tag, so observers cannot tell a
                            // returned failure from a thrown one.
                            ViewModelState.Failure.of(
                                error.error.message,
                                tag = "get_window_actuator_actuator_settings"
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                val error = ViewModelException(
                    ErrorCategory.EVENT,
                    e,
                    ErrorCodeMapper(e)
                )
                LOG.debug("get window actuator actuator settings error:${error.error}")

                uiState.update {
                    ViewModelState.Failure.of(
                        error.error.message,
                        tag = "get_window_actuator_actuator_settings"
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The logger is named after the class's simple name.
         */
        private val LOG = LoggerProvider.getLogger(WAActuatorSettingsViewModel::class.java.simpleName)
    }
}
