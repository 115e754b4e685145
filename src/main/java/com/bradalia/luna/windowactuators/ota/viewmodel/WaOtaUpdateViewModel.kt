/*
 * Drives the over-the-air firmware update flow for the window actuators of one system and
 * publishes every outcome through a single StateFlow of ViewModelState wrapping UiState.
 * checkingForUpdates asks the repository for updatable devices, caches them and picks NoDevices,
 * Upgrading or ReadyToUpdate. updateDevices pushes the upgrade, fetches the status, and hands it
 * to applyOtaStatus, which sorts devices into updated and failed lists that are then published as
 * PrepareDeviceList. startOtaMonitoring launches two tickers: one polls the status every 30
 * seconds, and one re-pushes the upgrade every 300 seconds while the backend still reports
 * upgrading. A Loading state acts as a busy flag that makes overlapping requests return early, and
 * a terminal system status stops both tickers.
 */
package com.bradalia.luna.windowactuators.ota.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.ota.OtaAvailableDevice
import com.bradalia.luna.windowactuators.model.ota.OtaComponentStatus
import com.bradalia.luna.windowactuators.model.ota.OtaDeviceList
import com.bradalia.luna.windowactuators.model.ota.OtaInfoError
import com.bradalia.luna.windowactuators.model.ota.OtaResultError
import com.bradalia.luna.windowactuators.model.ota.OtaStatus
import com.bradalia.luna.windowactuators.model.ota.OtaStatusComponent
import com.bradalia.luna.windowactuators.model.ota.OtaStatusDetail
import com.bradalia.luna.windowactuators.model.ota.OtaSystemStatus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.NotificationKind
import unnamed.ErrorCodeMapper
import org.slf4j.LoggerFactory
import unnamed.OtaRepository
import unnamed.ticker
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Every repository call takes systemId, and an empty value is rejected as a ParameterError before
 * any call. The injected dispatcher runs only the coroutines started with viewModelScope.launch;
 * the ticker flows run on viewModelScope itself.
 */
class WaOtaUpdateViewModel(
    application: Application,
    private val dispatcher: CoroutineDispatcher,
    private val otaRepository: OtaRepository,
    private val systemId: String
) : AndroidViewModel(application) {

    /**
     * The screen states, always emitted wrapped in ViewModelState.Success; errors from parameter
     * checks and from the update check travel as ViewModelState.Failure instead.
     */
    sealed class UiState {
        object UpdateFailed : UiState()
        object NoDevices : UiState()
        object ReadyToUpdate : UiState()
        object Upgrading : UiState()
        object Idle : UiState()
        data class ObtainUpdateDeviceList(val list: List<OtaAvailableDevice>) : UiState()
        data class PrepareDeviceList(
            val updateList: List<OtaStatusDetail>,
            val updatedList: List<OtaStatusDetail>,
            val failedList: List<OtaStatusDetail>
        ) : UiState()
    }


    /**
     * Starts as Success(Idle). While it holds Loading, both checkingForUpdates and updateDevices
     * return without doing anything.
     */
    private val mutableState =
        MutableStateFlow<ViewModelState<UiState>>(ViewModelState.Success(UiState.Idle))
    val state: StateFlow<ViewModelState<UiState>> = mutableState.asStateFlow()


    /**
     * Replaced on each successful update check, with a null list from the backend stored as empty;
     * getUpdateDeviceList publishes whatever is cached here.
     */
    private var availableDevices: MutableList<OtaAvailableDevice> = mutableListOf()
    /**
     * Cleared and refilled by applyOtaStatus on every status response, so it reflects only the
     * latest response.
     */
    private var updatedDevices: MutableList<OtaStatusDetail> = mutableListOf()
    /**
     * Cleared on every status response, then either appended to or replaced with a new list when
     * the system status is terminal.
     */
    private var failedDevices: MutableList<OtaStatusDetail> = mutableListOf()
    /**
     * The full device list from the most recent status response, published as updateList.
     */
    private var deviceStatuses: List<OtaStatusDetail> = emptyList()

    private var isSearchingUpdate: Boolean = false

    /**
     * Cadence of the ticker that re-sends the upgrade command.
     */
    private val pushInterval: Duration = 300.toDuration(DurationUnit.SECONDS)
    /**
     * Cadence of the ticker that polls the update status; it is ten times faster than the re-push
     * ticker.
     */
    private val monitorInterval: Duration = 30.toDuration(DurationUnit.SECONDS)

    /**
     * Handles kept so stopOtaMonitoring can cancel the tickers; both are null whenever monitoring
     * is off.
     */
    private var statusJob: Job? = null
    private var upgradeJob: Job? = null

    /**
     * Fetches available ota devices for the user's system
     */
    fun checkingForUpdates() = viewModelScope.launch(dispatcher) {
        // A Loading value set by this method or by updateDevices means a request is still running,
        // so this call is dropped rather than queued.
        if (mutableState.value is ViewModelState.Loading) {
            LOG.info("checkingForUpdates processing")
            return@launch
        }
        if (isSearchingUpdate) {
            LOG.info("checkingForUpdates isSearchingUpdate")
            return@launch
        }

        // Loading is set before systemId is validated, so a ParameterError still replaces it with
        // a Failure and does not leave the busy flag on.
        mutableState.value = ViewModelState.Loading("check_for_update")
        when {
            systemId.isEmpty() -> {
                LOG.error("checkingForUpdates ParameterError")
                mutableState.value = ViewModelState.Failure(
                    "",
                    OtaInfoError.ParameterError
                )
            }
            else -> {
                val result = otaRepository.checkForUpdates(systemId)
                try {
                    when (result) {
                        is Result.Success -> {
                            val deviceList = result.value
                            // A null available list becomes empty, which leads to NoDevices below.
                            availableDevices = deviceList.available?.toMutableList() ?: mutableListOf()
                            // The order of the branches matters: an empty list wins over the
                            // upgrading flag. For example, upgrading true with zero devices gives
                            // NoDevices, not Upgrading.
                            val state = when {
                                availableDevices.isEmpty() -> {
                                    UiState.NoDevices
                                }
                                deviceList.upgrading -> {
                                    UiState.Upgrading
                                }
                                else -> {
                                    UiState.ReadyToUpdate
                                }
                            }
                            mutableState.value = ViewModelState.Success(state)
                        }
                        is Result.Failure -> {
                            val viewModelError =
                                ViewModelException(NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error))
                            LOG.error("getWaOtaDevices network error ${viewModelError.localizedMessage}")
                            // Only an HttpException cause yields a status code; any other error
                            // gives null and falls through to OtherError. For example, a 404 maps
                            // to NotFoundError and a 500 maps to OtherError.
                            val statusCode = (viewModelError.cause as? HttpException)?.code()
                            mutableState.value = ViewModelState.Failure(
                                "",
                                when (statusCode) {
                                    400 -> OtaInfoError.BadRequestError
                                    403 -> OtaInfoError.ForbiddenError
                                    404 -> OtaInfoError.NotFoundError
                                    422 -> OtaInfoError.UnprocessableError
                                    else -> OtaInfoError.OtherError
                                }
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Uses the same status-code mapping as the Failure branch, so thrown errors
                    // and returned failures reach the UI the same way.
                    val viewModelError = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
                    LOG.error("getWaOtaDevices network error ${viewModelError.localizedMessage}")
                    val statusCode = (viewModelError.cause as? HttpException)?.code()
                    mutableState.value = ViewModelState.Failure(
                        "",
                        when (statusCode) {
                            400 -> OtaInfoError.BadRequestError
                            403 -> OtaInfoError.ForbiddenError
                            404 -> OtaInfoError.NotFoundError
                            422 -> OtaInfoError.UnprocessableError
                            else -> OtaInfoError.OtherError
                        }
                    )
                }
            }
        }
    }


    /**
     * Publishes the list cached by the last successful checkingForUpdates call, or an empty list
     * if that call has not yet succeeded.
     */
    fun getUpdateDeviceList() = viewModelScope.launch(dispatcher) {
        mutableState.value = ViewModelState.Success(UiState.ObtainUpdateDeviceList(availableDevices))
    }

    /** Allow resubmission of same ui states */
    fun resetUiState() {
        mutableState.value = ViewModelState.Success.reset(UiState.Idle)
    }

    /**
     * Starts two timers:
     * 1) In case the push ota update failed, re-sends the push ota update
     * 2) Probes for ota status
     *
     */
    fun startOtaMonitoring() {

        // On each status tick, a successful response updates the shared lists and publishes
        // PrepareDeviceList. A failure is only logged, so the UI keeps its previous state.
        statusJob = ticker(monitorInterval, monitorInterval)
            .onEach {

                val result = otaRepository.getStatus(systemId)
                try {
                    when (result) {
                        is Result.Success -> {
                            applyOtaStatus(result.value)
                            val readyState = UiState.PrepareDeviceList(
                                updateList = deviceStatuses.toList(),
                                updatedList = updatedDevices.toList(),
                                failedList = failedDevices.toList()
                            )
                            mutableState.value = ViewModelState.Success(readyState)
                        }
                        is Result.Failure -> {
                            ViewModelException(NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error))
                            LOG.error("checkOtaUpdateTimer getWaOtaStatus failure")
                        }
                    }
                } catch (e: Exception) {
                    ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
                    LOG.error("checkOtaUpdateTimer getWaOtaStatus failure")
                }
            }
            .launchIn(viewModelScope)

        // On each re-push tick, the upgrade is sent again only while checkForUpdates reports
        // upgrading. Otherwise the tick just logs, and the ticker keeps running until
        // stopOtaMonitoring is called.
        upgradeJob = ticker(pushInterval, pushInterval)
            .onEach {
                val result = otaRepository.checkForUpdates(systemId)
                try {
                    when (result) {
                        is Result.Success -> {
                            val deviceList = result.value
                            when {
                                !deviceList.upgrading -> {
                                    LOG.info("pushOtaUpdateTimer ota not upgrading!")
                                }
                                else -> {
                                    val upgradeResult = otaRepository.upgrade(systemId)
                                    try {
                                        when (upgradeResult) {
                                            is Result.Success -> {
                                                LOG.debug("pushOtaUpdateTimer waOtaUpgrade success")
                                            }
                                            is Result.Failure -> {
                                                val viewModelError = ViewModelException(
                                                    NotificationKind.EVENT,
                                                    upgradeResult.error,
                                                    ErrorCodeMapper(upgradeResult.error)
                                                )
                                                LOG.error("pushOtaUpdateTimer waOtaUpgrade error ${viewModelError.localizedMessage}")
                                            }
                                        }
                                    } catch (e: Exception) {
                                        val viewModelError = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
                                        LOG.error("pushOtaUpdateTimer waOtaUpgrade error ${viewModelError.localizedMessage}")
                                    }
                                }
                            }
                        }
                        is Result.Failure -> {
                            val viewModelError =
                                ViewModelException(NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error))
                            LOG.error("pushOtaUpdateTimer getWaOtaDevices failure ${viewModelError.localizedMessage}")
                        }
                    }
                } catch (e: Exception) {
                    val viewModelError = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
                    LOG.error("pushOtaUpdateTimer getWaOtaDevices failure ${viewModelError.localizedMessage}")
                }
            }
            .launchIn(viewModelScope)

        statusJob?.start()
        upgradeJob?.start()
    }

    /** Stops timers */
    fun stopOtaMonitoring() {
        // Cancelling and then nulling the handles makes repeated stops harmless and lets a later
        // startOtaMonitoring assign fresh jobs.
        statusJob?.cancel()
        upgradeJob?.cancel()

        statusJob = null
        upgradeJob = null
    }

    /**
     * Filters through the api's devices status response ([OtaStatus])
     * by components
     */
    private fun applyOtaStatus(
        otaStatus: OtaStatus
    ) {

        // The status lists are reset here so that devices from an earlier response cannot linger
        // in the updated or failed results.
        deviceStatuses = otaStatus.devicesOTAStatus
        updatedDevices.clear()
        failedDevices.clear()

        deviceStatuses.forEach { deviceStatus ->

            // Expected number of components reported for this device
            val multiple = if (deviceStatus.multiple != null && deviceStatus.multiple > 1) {
                deviceStatus.multiple
            } else {
                1
            }

            // A device counts as updated only when it reports exactly the expected number of chips
            // and every one of them succeeded. For example, with multiple = 2 and only one chip
            // reported, the device is not yet updated; null chips never match.
            if (deviceStatus.chips?.size == multiple) {
                val isSuccess = deviceStatus.chips.all {
                    it.status == OtaComponentStatus.SUCCESS
                }

                if (isSuccess) {
                    updatedDevices.add(deviceStatus)
                }
            }
        }
        // SUCCESS and TIMEOUT are terminal. Every device not found in updatedDevices (compared
        // with ==) becomes failed, including devices that are still incomplete.
        if (otaStatus.status == OtaSystemStatus.SUCCESS || otaStatus.status == OtaSystemStatus.TIMEOUT) {

            failedDevices = deviceStatuses
                .filter { status -> !updatedDevices.any { it == status } }
                .toMutableList()
            // This can run inside the status ticker's own tick. The caller still publishes this
            // tick's PrepareDeviceList, because no suspension point follows this call.
            stopOtaMonitoring() // end the async jobs
        } else {
            // For a non-terminal status, a device is failed as soon as any chip reports TIMEOUT or
            // FAILED. A device with pending chips stays in neither list, and a device cannot be in
            // both, because updated requires every chip to be SUCCESS.
            deviceStatuses.forEach { deviceStatus ->
                val containsErrorComponent = deviceStatus.chips?.find { component ->
                    component.status == OtaComponentStatus.TIMEOUT || component.status == OtaComponentStatus.FAILED
                } != null

                if (containsErrorComponent) {
                    failedDevices.add(deviceStatus)
                }
            }
        }
    }

    /**
     * Pushes the ota upgrade to the system's devices and publishes their status
     * @param force if true, restarts the monitoring timers
     */
    fun updateDevices(force: Boolean) = viewModelScope.launch(dispatcher) {
        // Same busy guard as checkingForUpdates. Unlike that method, there is no isSearchingUpdate
        // check here.
        if (mutableState.value is ViewModelState.Loading) {
            LOG.info("updateDevices processing")
            return@launch
        }
        when {
            // An empty systemId is reported with OtaResultError rather than OtaInfoError, so the
            // UI can tell which flow failed.
            systemId.isEmpty() -> {
                LOG.error("updateDevices ParameterError")
                mutableState.value = ViewModelState.Failure(
                    "",
                    OtaResultError.ParameterError
                )
            }
            else -> {
                // With force, the tickers are stopped first, so no tick polls or re-pushes while
                // this request is running. They are restarted below only after a non-terminal
                // response.
                if (force) {
                    stopOtaMonitoring() //stop timers
                }

                // Loading is set only after validation, so a ParameterError never leaves the busy
                // flag on.
                mutableState.value = ViewModelState.Loading("update_device")
                val upgradeResult = otaRepository.upgrade(systemId)
                try {
                    when (upgradeResult) {
                        is Result.Success -> {
                            val getStatusResult = otaRepository.getStatus(systemId)
                            try {
                                when (getStatusResult) {
                                    is Result.Success -> {
                                        applyOtaStatus(getStatusResult.value)
                                        val readyState = UiState.PrepareDeviceList(
                                            updateList = deviceStatuses.toList(),
                                            updatedList = updatedDevices.toList(),
                                            failedList = failedDevices.toList()
                                        )
                                        mutableState.value =
                                            ViewModelState.Success(readyState)
                                        // Monitoring restarts only for forced calls whose first
                                        // status is still in progress. A terminal status has
                                        // already stopped the tickers in applyOtaStatus, and a
                                        // non-forced call never starts them here.
                                        if (force &&
                                            getStatusResult.value.status != OtaSystemStatus.SUCCESS &&
                                            getStatusResult.value.status != OtaSystemStatus.TIMEOUT
                                        ) {
                                            //restart timers once first response is received
                                            startOtaMonitoring()
                                        }
                                    }
                                    is Result.Failure -> {
                                        val viewModelError = ViewModelException(
                                            NotificationKind.EVENT,
                                            getStatusResult.error,
                                            ErrorCodeMapper(getStatusResult.error)
                                        )
                                        LOG.error("updateDevices getWaOtaStatus error ${viewModelError.localizedMessage}")
                                        // A status-fetch failure after a successful upgrade push
                                        // is shown as UpdateFailed, wrapped in Success rather than
                                        // Failure.
                                        mutableState.value = ViewModelState.Success(UiState.UpdateFailed)
                                    }
                                }
                            } catch (e: Exception) {
                                val viewModelError = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
                                LOG.error("updateDevices getWaOtaStatus error ${viewModelError.localizedMessage}")
                                mutableState.value = ViewModelState.Success(UiState.UpdateFailed)
                            }
                        }
                        is Result.Failure -> {
                            val viewModelError = ViewModelException(
                                NotificationKind.EVENT,
                                upgradeResult.error,
                                ErrorCodeMapper(upgradeResult.error)
                            )
                            LOG.error("updateDevices waOtaUpgrade error ${viewModelError.localizedMessage}")
                            mutableState.value = ViewModelState.Success(UiState.UpdateFailed)
                        }
                    }
                } catch (e: Exception) {
                    val viewModelError = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
                    LOG.error("updateDevices waOtaUpgrade error ${viewModelError.localizedMessage}")
                    mutableState.value = ViewModelState.Success(UiState.UpdateFailed)
                }
            }
        }
    }

    /**
     * Stops both tickers before the ViewModel is torn down.
     */
    override fun onCleared() {
        stopOtaMonitoring()
        super.onCleared()
    }

    companion object {
        /**
         * The logger is named after the class's simple name.
         */
        private val LOG = LoggerFactory.getLogger(WaOtaUpdateViewModel::class.java.simpleName)
    }
}
