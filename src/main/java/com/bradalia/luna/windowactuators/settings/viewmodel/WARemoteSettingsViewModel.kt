/*
 * Loads the remote settings of one window actuator device and exposes the outcome as a
 * ViewModelState stream. fetchRemoteSettings emits Loading at once. A coroutine on the injected
 * dispatcher then queries the repository and replaces that state with Success wrapping
 * RemoteSettingsData, or with Failure carrying the error message.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemoteSettings
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import org.slf4j.LoggerFactory
import unnamed.WindowActuatorSettingsRepository

@StabilityInferred(parameters = 0)
class WARemoteSettingsViewModel(
    private val repository: WindowActuatorSettingsRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    companion object {

        private val LOGGER = LoggerFactory.getLogger(
            WARemoteSettingsViewModel::class.java.simpleName
        )

        /**
         * Sent as analyticsMessage with every failure from fetchRemoteSettings, whether the
         * repository returned it or it was thrown while handling the result.
         */
        private const val GET_REMOTE_SETTINGS_ACTION = "get_window_actuator_remote_settings"
    }

    /**
     * Starts as Success(Idle), so before any fetch collectors see a success with no data rather
     * than Loading.
     */
    private val mutableState =
        MutableStateFlow<ViewModelState<UiState>>(ViewModelState.Success.of(UiState.Idle))

    val state: StateFlow<ViewModelState<UiState>> = mutableState.asStateFlow()

    /**
     * Calls are not serialized: each one launches its own coroutine, so when fetches overlap, the
     * last one to finish decides the final state.
     */
    fun fetchRemoteSettings(
        systemId: String,
        deviceId: String
    ) {
        // Emitted before launching, so the UI shows Loading even if the dispatcher runs the
        // coroutine later.
        mutableState.update { ViewModelState.Loading.create() }
        viewModelScope.launch(dispatcher) {
            val result = repository.getRemoteSettings(systemId, deviceId)
            val category = ErrorCategory.EVENT
            // Maps a failure to the error code reported with the ViewModelException
            val errorCode: (Throwable) -> Int = ErrorCodeMapper
            try {
                when (result) {
                    is Result.Success -> {
                        mutableState.update {
                            ViewModelState.Success.of(UiState.RemoteSettingsData(result.value))
                        }
                    }
                    is Result.Failure -> {
                        // Category EVENT and the mapped code go into the exception, but only its
                        // error message reaches the UI state.
                        val exception = ViewModelException(category, result.exception, errorCode(result.exception))
                        LOGGER.debug("get window actuator remote settings error: ${exception.error}")
                        mutableState.update {
                            ViewModelState.Failure.of(
                                exception.error.message,
                                analyticsMessage = GET_REMOTE_SETTINGS_ACTION
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(category, e, errorCode(e))
                LOGGER.debug("get window actuator remote settings error: ${exception.error}")
                mutableState.update {
                    ViewModelState.Failure.of(
                        exception.error.message,
                        analyticsMessage = GET_REMOTE_SETTINGS_ACTION
                    )
                }
            }
        }
    }

    /**
     * Payload carried inside ViewModelState.Success: Idle before any data, RemoteSettingsData
     * after a successful fetch.
     */
    sealed class UiState {
        object Idle : UiState()
        data class RemoteSettingsData(val remoteSettings: WindowActuatorRemoteSettings) : UiState()
    }
}
