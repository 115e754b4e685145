package com.bradalia.luna.windowactuators.dashboard.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.dashboard.WindowActuatorStatusType
import com.bradalia.luna.windowactuators.model.ota.OtaStatusDetail
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.ActuatorRepository
import unnamed.DateFormatter
import unnamed.HubRepository
import unnamed.OtaRepository
import unnamed.RemoteRepository
import unnamed.ViewModelErrorHandler
import unnamed.WindowActuatorGroupRepository
import unnamed.WindowActuatorSettingsRepository
import unnamed.WindowSystemRepository

/**
 * The window actuator dashboard's view model, written from the files that use it (its fetchers,
 * status filter, OTA status handler and the dashboard's dispose effect), with only the members they
 * call: the window system's repositories the fetchers read, the view state they publish to, the
 * operations of the device last loaded, and the reset to the default state. The constructor takes
 * what its factory hands it; the parameters that no in-build member reads are not kept.
 */
class WindowActuatorDashboardViewModel(
    application: Application,
    dispatcher: CoroutineDispatcher,
    errorHandler: ViewModelErrorHandler?,
    systemRepository: WindowSystemRepository,
    val groupRepository: WindowActuatorGroupRepository,
    val hubRepository: HubRepository,
    val actuatorRepository: ActuatorRepository,
    val remoteRepository: RemoteRepository,
    settingsRepository: WindowActuatorSettingsRepository,
    val otaRepository: OtaRepository,
    augustDateFormat: DateFormatter
) : ViewModel() {

    /** What the dashboard shows next, as the handlers publish it. */
    sealed class ViewState {
        /** The OTA update ended with every device updated: the dashboard starts again. */
        object ResetState : ViewState()

        /** The OTA update ended with these devices not updated. */
        data class OtaFailureState(val failedList: List<OtaStatusDetail>) : ViewState()
    }

    val viewState = MutableStateFlow<ViewModelState<ViewState>>(ViewModelState.Loading())

    /** The operations the device or group last loaded offers; null until one is loaded. */
    var operations: List<WindowActuatorStatusType>? = null

    fun resetToDefaultState() {
        operations = null
        viewState.value = ViewModelState.Loading()
    }

    companion object {
        val logger: Logger = LoggerFactory.getLogger(WindowActuatorDashboardViewModel::class.java)
    }
}
