/*
 * Renames one window-actuator device (actuator, hub or remote) and reports the outcome through a
 * state flow and a banner event flow. saveDeviceName checks the name, builds an update request
 * whose filled field depends on deviceType, and sends it through the settings repository. On
 * success it refreshes the system and then publishes the saved name. Failures become Failure
 * states carrying a SaveDeviceNameError code. While the state is Loading, further save calls are
 * ignored.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.request.WAHubUpdateRequest
import com.bradalia.luna.windowactuators.model.settings.SaveDeviceNameError
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.BannerState
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import org.slf4j.LoggerFactory
import unnamed.WindowActuatorSettingsRepository
import unnamed.WindowSystemRepository

internal class WAEditDeviceNameViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val waRepository: WindowActuatorSettingsRepository,
    private val systemRepository: WindowSystemRepository,
    private val systemId: String,
    private val deviceId: String,
    private val deviceType: AugDeviceType
) : ViewModel() {

    /**
     * Idle means nothing has been saved yet. SaveDeviceNameData carries the name just accepted by
     * the server.
     */
    sealed class SaveState {
        object Idle : SaveState()
        data class SaveDeviceNameData(val deviceName: String) : SaveState()
    }

    /**
     * Starting as Success(Idle) rather than Loading lets the first save pass the guard in
     * saveDeviceName.
     */
    private val viewState = MutableStateFlow<ViewModelState<SaveState>>(
        ViewModelState.Success.create(SaveState.Idle)
    )

    val viewStateFlow = viewState.asStateFlow()

    /**
     * Has no replay, so an event emitted while nothing collects is lost. It is not shown to a
     * later collector.
     */
    private val bannerEvents = MutableSharedFlow<BannerState>()

    val bannerFlow = bannerEvents.asSharedFlow()

    /**
     * Emits NO_BANNER so collectors can hide a banner shown earlier.
     */
    fun clearBannerState() = viewModelScope.launch(dispatcher) {
        bannerEvents.emit(BannerState.NO_BANNER)
    }

    fun saveDeviceName(deviceName: String) {
        if (viewState.value is ViewModelState.Loading) {
            log.info("saveDeviceName is Processing")
            return
        }
        viewModelScope.launch(dispatcher) {
            viewState.update {
                ViewModelState.Loading.create("set_device_name")
            }
            // Holds Loading for at least 500 ms before any outcome is published.
            delay(500)

            // Accepts 1 to 40 characters. A 41-character name sets DefaultError and the failure
            // banner without sending a request.
            if (deviceName.isEmpty() || deviceName.length > 40) {
                log.error("saveDeviceName length error ")
                viewState.update { ViewModelState.Failure.create("", errorCode = SaveDeviceNameError.DefaultError) }
                bannerEvents.emit(BannerState.BANNER_FAILURE)
                return@launch
            }
            // Only the name field matching the device type is filled. Any other type sends a
            // request built with no arguments.
            val requestBody = when (deviceType) {
                AugDeviceType.WINDOW_ACTUATOR_WA -> {
                    WAHubUpdateRequest(
                        actuatorName = deviceName
                    )
                }

                AugDeviceType.WINDOW_ACTUATOR_HUB -> {
                    WAHubUpdateRequest(
                        hubName = deviceName
                    )
                }

                AugDeviceType.WINDOW_ACTUATOR_REMOTE -> {
                    WAHubUpdateRequest(
                        remoteName = deviceName
                    )
                }

                else -> {
                    WAHubUpdateRequest()
                }
            }
            // Runs before the try block, so the catch below only guards the handling of the
            // result.
            val result = waRepository.updateDevice(
                requestBody,
                systemId,
                AugDeviceType.toServerString(deviceType),
                deviceId
            )
            try {
                when (result) {
                    is Result.Success -> {
                        // Success is published only after refreshSystem returns. If the refresh
                        // throws, the catch reports a failure even though the rename succeeded.
                        systemRepository.refreshSystem(systemId)
                        viewState.update {
                            ViewModelState.Success.create(
                                SaveState.SaveDeviceNameData(deviceName),
                                "set_device_name"
                            )
                        }
                        bannerEvents.emit(BannerState.BANNER_SUCCESS)
                    }

                    is Result.Failure -> {
                        val viewModelException = ViewModelException(
                            ErrorCategory.EVENT,
                            result.exception,
                            ErrorCodeMapper(result.exception),
                            null
                        )
                        // A DNS lookup failure maps to NetworkError, and no banner is emitted.
                        if (viewModelException.cause is UnknownHostException) {
                            viewState.update { ViewModelState.Failure.create("", errorCode = SaveDeviceNameError.NetworkError) }
                        } else {
                            // A cause that is not an HttpException gives a null code, which ends
                            // in DefaultError.
                            handleSaveDeviceNameServerFailure((viewModelException.cause as? HttpException)?.code())
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown while handling the result use the same mapping as a Failure
                // result.
                val viewModelException = ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e), null)
                if (viewModelException.cause is UnknownHostException) {
                    viewState.update { ViewModelState.Failure.create("", errorCode = SaveDeviceNameError.NetworkError) }
                } else {
                    handleSaveDeviceNameServerFailure((viewModelException.cause as? HttpException)?.code())
                }
            }
        }
    }

    /**
     * For 409, only DuplicateError is set with no banner. Any other code, including null, emits
     * the failure banner first and then sets DefaultError.
     */
    private suspend fun handleSaveDeviceNameServerFailure(code: Int?) {
        // 409 Conflict: the name is already taken
        if (code == 409) {
            viewState.update { ViewModelState.Failure.create("", errorCode = SaveDeviceNameError.DuplicateError) }
        } else {
            bannerEvents.emit(BannerState.BANNER_FAILURE)
            viewState.update { ViewModelState.Failure.create("", errorCode = SaveDeviceNameError.DefaultError) }
        }
    }

    companion object {
        /**
         * The logger is named with WADeviceSettingsViewModel's simple name, so this class's
         * entries appear under that name.
         */
        private val log = LoggerFactory.getLogger(WADeviceSettingsViewModel::class.java.simpleName)
    }
}
