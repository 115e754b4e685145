/*
 * Drives a multi-step setup flow that finds a window-actuator hub, puts it into search mode, lists
 * the devices it found, registers a chosen group of devices by serial number and reports full,
 * partial or failed registration. Each step runs as a coroutine on the injected dispatcher and
 * publishes its outcome to one MutableStateFlow of ViewModelState<ViewState>, which the UI reads
 * through viewStateFlow. Most steps refuse to start while that state is Loading, so the state also
 * keeps steps from overlapping. The chosen hub and device group live in mutable fields that the UI
 * or the hub lookups set and later steps read, so a hub must be selected before devices are
 * searched or registered. Product image URLs for hub, remote and actuator are fetched together and
 * then cached in fields.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.isAllSuccess
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.GeneralError
import com.bradalia.luna.windowactuators.model.WAAssociatePayload
import com.bradalia.luna.windowactuators.model.WAAssociatePayloadDevice
import com.bradalia.luna.windowactuators.model.WAOperation
import com.bradalia.luna.windowactuators.model.WindowActuatorDevicesResponse
import com.bradalia.luna.windowactuators.model.setup.DeviceDisplayInfo
import com.bradalia.luna.windowactuators.model.setup.RegisterDeviceError
import com.bradalia.luna.windowactuators.model.setup.WASystemData
import com.bradalia.luna.windowactuators.model.setup.WaHubStatus
import com.bradalia.luna.windowactuators.model.setup.WaSystemUserType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import retrofit2.HttpException
import unnamed.DeviceResourceRepository
import unnamed.LoggerProvider
import unnamed.NotificationKind
import unnamed.ErrorCodeMapper
import unnamed.RetryFailure
import unnamed.WindowSystemRepository
import com.google.common.base.Stopwatch
import com.google.common.base.Ticker

/**
 * When presetSystemId is non-empty, hub lookups only accept the system with that id, and
 * prepareForDeviceCheck can find a hub without a prior selection; every coroutine here is launched
 * on dispatcher.
 */
class WindowActuatorSetupMultiDeviceViewModel(
    application: Application,
    private val presetSystemId: String?,
    private val dispatcher: CoroutineDispatcher,
    private val waSystemRepository: WindowSystemRepository,
    private val deviceResourceRepository: DeviceResourceRepository
) : AndroidViewModel(application) {
    companion object {
        private val LOG = LoggerProvider.j(WindowActuatorSetupMultiDeviceViewModel::class.java.simpleName)
        /**
         * 180 seconds, which is 180,000 ms, measured from the start of polling in
         * waitForRegistrationResult; past it, the next response ends polling.
         */
        private val REGISTRATION_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(180)
    }

    /**
     * Hub that search, registration, saving and search-off act on; set through setSelectedSystem
     * by the UI or by checkingForHubs and prepareForDeviceCheck, and null until then.
     */
    private var selectedSystem: WASystemData? = null
    /**
     * Device group chosen through setSelectedDeviceInfo; its type picks the registration type,
     * which response list is checked and which image URL is shown.
     */
    private var selectedMultiDeviceInfo: DeviceDisplayInfo? = null
    /**
     * Blocks a second registerDevice run; set just before the register operation is sent and
     * cleared on every later path, on the save paths only when the save callback runs.
     */
    private var isRegisteringDevice = false
    /**
     * Blocks a second device search; set after validation and cleared on every outcome of the
     * search.
     */
    private var isSearchingForDevice = false

    /**
     * Starts as Success(Idle); every method below writes its result here.
     */
    private val viewState =
        MutableStateFlow<ViewModelState<ViewState>>(ViewModelState.Success.create(ViewState.Idle))
    val viewStateFlow: StateFlow<ViewModelState<ViewState>> = viewState.asStateFlow()

    /**
     * Hubs kept by the last checkingForHubs, shown again by showSelectableHubs.
     */
    private var selectableHubs = listOf<WASystemData>()
    /**
     * Device list from the last checkingForDevices, shown again by showDeviceList.
     */
    private var devices = listOf<DeviceDisplayInfo>()
    /**
     * Serials registerDevice found still unregistered after polling, shown by showNewDeviceList.
     */
    private var newDeviceSerialNumbers = listOf<String>()
    /**
     * Cached product image URLs; an empty value means not loaded, and getRegistrationResource
     * fetches all three again until each is non-empty.
     */
    private var hubImageUrl: String = ""
    private var remoteImageUrl: String = ""
    private var actuatorImageUrl: String = ""

    /**
     * Passed as the extra argument of WA_HUB_ENTER_SEARCH_MODE in sendSearchOff;
     * checkingForDevices sends the same operation without it.
     */
    private val searchOffState = "off"


    /**
     * Loads all systems and keeps those where the user is SUPER_USER and, when presetSystemId is
     * set, the id matches. No match gives NoHubsFound; exactly one online hub is selected at once
     * and gives SingleHubOnline; anything else gives MultipleHubs. Example: two super-user hubs
     * and no preset give MultipleHubs, so the UI then calls showSelectableHubs.
     */
    fun checkingForHubs() = viewModelScope.launch(dispatcher) {
        // Returning early while Loading drops a repeated tap while any step is still running.
        if (viewState.value is ViewModelState.Loading) {
            LOG.y("checkingForHubs processing")
            return@launch
        }
        viewState.update { ViewModelState.Loading.create("check_for_hub") }

        val result = waSystemRepository.fetchSystems()
        try {
            when (result) {
                is Result.Success -> {
                    viewState.update {
                        selectableHubs = result.value.filter { systemData: WASystemData ->
                            systemData.userType == WaSystemUserType.SUPER_USER &&
                                    (presetSystemId.isNullOrEmpty() || systemData.systemId == presetSystemId)
                        }

                        when {
                            selectableHubs.isEmpty() -> {
                                ViewModelState.Success.create(ViewState.NoHubsFound)
                            }

                            // A single hub that is not ONLINE falls to the else branch, so it is
                            // listed rather than selected automatically.
                            selectableHubs.size == 1 && selectableHubs[0].hubStatus == WaHubStatus.ONLINE -> {
                                setSelectedSystem(selectableHubs[0])
                                ViewModelState.Success.create(ViewState.SingleHubOnline)

                            }

                            else -> {
                                ViewModelState.Success.create(ViewState.MultipleHubs)
                            }

                        }
                    }
                }

                is Result.Failure -> viewState.update {
                    // A failed result and an exception in the branch both map to
                    // NetworkFailureError.
                    ViewModelState.Failure.withError("", GeneralError.NetworkFailureError)
                }
            }
        } catch (e: Exception) {
            viewState.update { ViewModelState.Failure.withError("", GeneralError.NetworkFailureError) }
        }
    }

    /**
     * Puts the selected hub into search mode, waits a fixed 30 seconds, then reads the registrable
     * devices; success publishes SelectionDeviceList and caches the list for showDeviceList.
     */
    fun checkingForDevices() = viewModelScope.launch(dispatcher) {
        if (viewState.value is ViewModelState.Loading) {
            LOG.y("checkingForDevices processing")
            return@launch
        }
        // Second guard on top of the Loading check, since the state leaves Loading only when the
        // search ends.
        if (isSearchingForDevice) {
            LOG.y("checkingForDevices isSearchingForDevice")
            return@launch
        }
        viewState.update { ViewModelState.Loading.create("check_for_device") }

        // Without a selected hub, ParameterError is published and no operation is sent.
        val systemId = selectedSystem?.systemId.orEmpty()
        if (systemId.isEmpty()) {
            viewState.update { ViewModelState.Failure.withError("", GeneralError.ParameterError) }
            return@launch
        }
        val hubId = selectedSystem?.hubId.orEmpty()

        // Set only after validation, so the early returns above leave the flag false.
        isSearchingForDevice = true

        val searchAction =
            waSystemRepository.sendOperation(systemId, WAOperation.WA_HUB_ENTER_SEARCH_MODE, listOf(hubId))
        try {
            when (searchAction) {
                is AuResult.Success -> {
                    // 30,000 ms of search time for the hub before the list of registrable devices
                    // is read.
                    delay(30_000L)
                    val deviceResponse = waSystemRepository.getRegistrableDevices(systemId)
                    try {
                        when (deviceResponse) {
                            is AuResult.Success -> {
                                isSearchingForDevice = false
                                viewState.update {
                                    devices = DeviceDisplayInfo.fromRegistrableDevicesInfo(deviceResponse.value)
                                    ViewModelState.Success.create(ViewState.SelectionDeviceList(devices))
                                }
                            }

                            is AuResult.Failure -> {
                                val exception = ViewModelException(
                                    NotificationKind.EVENT,
                                    deviceResponse.error,
                                    ErrorCodeMapper(deviceResponse.error),
                                    null
                                )
                                isSearchingForDevice = false
                                // handleRegistrationError publishes OtherError when the cause is
                                // UnknownHostException, otherwise runs this DeviceCheckError
                                // update.
                                handleRegistrationError(exception) {
                                    viewState.update {
                                        ViewModelState.Failure.withError("", RegisterDeviceError.DeviceCheckError)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
                        isSearchingForDevice = false
                        handleRegistrationError(exception) {
                            viewState.update {
                                ViewModelState.Failure.withError("", RegisterDeviceError.DeviceCheckError)
                            }
                        }
                    }
                }

                is AuResult.Failure -> {
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        searchAction.error,
                        ErrorCodeMapper(searchAction.error),
                        null
                    )
                    // Logs the HTTP status when the cause is an HttpException, otherwise logs
                    // null.
                    LOG.b("WA_HUB_ENTER_SEARCH_MODE exception code: ${(exception.cause as? HttpException)?.code()}")
                    isSearchingForDevice = false
                    // Search-mode failures map to NetworkFailureError while list failures map to
                    // DeviceCheckError, so the UI can tell which call failed.
                    handleRegistrationError(exception) {
                        viewState.update { ViewModelState.Failure.withError("", GeneralError.NetworkFailureError) }
                    }
                }
            }
        } catch (e: Exception) {
            val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
            LOG.b("WA_HUB_ENTER_SEARCH_MODE exception code: ${(exception.cause as? HttpException)?.code()}")
            isSearchingForDevice = false
            handleRegistrationError(exception) {
                viewState.update { ViewModelState.Failure.withError("", GeneralError.NetworkFailureError) }
            }

        }
    }

    /**
     * With a hub already selected, waits 500 ms and publishes Ready. Without one it needs
     * presetSystemId, reloads systems and requires exactly one system with that id; unlike
     * checkingForHubs it checks neither user type nor online status. A missing preset, zero or
     * several matches, a failed load or an exception all give NoHubFoundError.
     */
    fun prepareForDeviceCheck() = viewModelScope.launch(dispatcher) {
        if (viewState.value is ViewModelState.Loading) {
            LOG.y("prepareForDeviceCheck processing")
            return@launch
        }
        viewState.update { ViewModelState.Loading.create("prepare_device_check") }

        if (selectedSystem == null) {
            if (presetSystemId.isNullOrBlank()) {
                viewState.update { ViewModelState.Failure.withError("", RegisterDeviceError.NoHubFoundError) }
                return@launch
            }
            val result = waSystemRepository.fetchSystems()
            try {
                when (result) {
                    is Result.Success -> {
                        viewState.update {
                            val filteredHubs = result.value.filter { systemData -> systemData.systemId == presetSystemId }
                            if (filteredHubs.size == 1) {
                                LOG.x("prepareForDeviceCheck got preset hub info!")
                                setSelectedSystem(filteredHubs[0])
                                ViewModelState.Success.create(ViewState.Ready)
                            } else {
                                ViewModelState.Failure.withError("", RegisterDeviceError.NoHubFoundError)
                            }
                        }
                    }

                    is Result.Failure -> {
                        viewState.update { ViewModelState.Failure.withError("", RegisterDeviceError.NoHubFoundError) }
                    }
                }
            } catch (e: Exception) {
                viewState.update { ViewModelState.Failure.withError("", RegisterDeviceError.NoHubFoundError) }
            }
            return@launch
        }

        LOG.x("prepareForDeviceCheck selectedHubInfo != null")
        // Keeps Loading showing for 500 ms before Ready is published.
        delay(500L)
        viewState.update { ViewModelState.Success.create(ViewState.Ready) }
    }

    /**
     * Sends WA_HUB_REGISTER_DEVICE with the selected serials, polls the device list until they
     * appear or polling stops, then compares what is listed with what was sent and publishes full
     * success, partial success or failure.
     */
    fun registerDevice() = viewModelScope.launch(dispatcher) {
        if (viewState.value is ViewModelState.Loading) {
            LOG.y("registerDevice processing")
            return@launch
        }
        if (isRegisteringDevice) {
            LOG.y("registerDevice isRegisteringDevice")
            return@launch
        }
        viewState.update { ViewModelState.Loading.create("register_device") }

        val systemId = selectedSystem?.systemId.orEmpty()
        // System id, hub id, serials and device ids are all required; any missing one gives
        // ParameterError before the flag is set or anything is sent.
        if (systemId.isEmpty() || selectedSystem?.hubId.isNullOrEmpty() ||
            selectedMultiDeviceInfo?.deviceSNs.isNullOrEmpty() || selectedMultiDeviceInfo?.deviceIds.isNullOrEmpty()
        ) {
            viewState.update { ViewModelState.Failure.withError("", RegisterDeviceError.ParameterError) }
            return@launch
        }
        val deviceIds = selectedMultiDeviceInfo?.deviceIds ?: emptyList()
        val deviceSerialNumbers = selectedMultiDeviceInfo?.deviceSNs ?: emptyList()
        val hubId = selectedSystem?.hubId.orEmpty()

        isRegisteringDevice = true
        // Any type other than WINDOW_ACTUATOR_REMOTE, including null, is registered as
        // WINDOW_ACTUATOR_WA.
        val type = if (selectedMultiDeviceInfo?.deviceType == AugDeviceType.WINDOW_ACTUATOR_REMOTE) {
            AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_REMOTE)
        } else {
            AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_WA)
        }

        val payload = WAAssociatePayload(
            type,
            deviceSerialNumbers.map {
                // Each serial becomes one payload device with the other two fields null.
                WAAssociatePayloadDevice(it, null, null)
            }
        )

        val result = waSystemRepository.sendOperation(
            systemId,
            WAOperation.WA_HUB_REGISTER_DEVICE,
            listOf(hubId),
            payload
        )
        try {
            when (result) {
                is AuResult.Success -> {
                    // Returns the response that ended polling, which may still list missing
                    // serials or be a Failure; it throws RetryFailure if every attempt threw.
                    val deviceResponse = waitForRegistrationResult(systemId, deviceSerialNumbers)
                    try {
                        when (deviceResponse) {
                            is AuResult.Success -> {
                                // Serials still missing from the final list; the branches compare
                                // their count with the number of device ids.
                                newDeviceSerialNumbers =
                                    filterUnregisteredSerials(deviceResponse.value, deviceSerialNumbers)

                                // Example with three ids and serials: all three listed leaves none
                                // missing, so the save runs and then RegistrationSuccess; two
                                // listed leaves one, and one is not three, so
                                // RegistrationPartialSuccess; none listed leaves three, so
                                // RegisterDeviceFailError without saving.
                                if (newDeviceSerialNumbers.isEmpty()) {
                                    // The save runs in its own coroutine, so the state stays
                                    // Loading("register_device") until the callback clears the
                                    // flag and sets the result, whatever the save outcome.
                                    saveDeviceRegistrationInfo {
                                        isRegisteringDevice = false
                                        viewState.update {
                                            ViewModelState.Success.create(ViewState.RegistrationSuccess)
                                        }
                                    }
                                } else if (newDeviceSerialNumbers.size != deviceIds.size) {
                                    saveDeviceRegistrationInfo {
                                        isRegisteringDevice = false
                                        viewState.update {
                                            ViewModelState.Success.create(ViewState.RegistrationPartialSuccess)
                                        }
                                    }
                                } else {
                                    isRegisteringDevice = false
                                    viewState.update {
                                        ViewModelState.Failure.withError("", RegisterDeviceError.RegisterDeviceFailError)
                                    }
                                }
                            }

                            is AuResult.Failure -> {
                                // The register operation succeeded but the device list could not
                                // be read, so DeviceCheckError is shown and nothing is saved.
                                val exception = ViewModelException(
                                    NotificationKind.EVENT,
                                    deviceResponse.error,
                                    ErrorCodeMapper(deviceResponse.error),
                                    null
                                )
                                viewState.update {
                                    LOG.b("getAllWindowActuatorDevices exception code: ${(exception.cause as? HttpException)?.code()}")
                                    isRegisteringDevice = false
                                    ViewModelState.Failure.withError("", RegisterDeviceError.DeviceCheckError)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Also reached when waitForRegistrationResult throws RetryFailure after
                        // every attempt threw.
                        val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
                        viewState.update {
                            LOG.b("getAllWindowActuatorDevices exception code: ${(exception.cause as? HttpException)?.code()}")
                            isRegisteringDevice = false
                            ViewModelState.Failure.withError("", RegisterDeviceError.DeviceCheckError)
                        }
                    }
                }

                is AuResult.Failure -> {
                    // Rejection of the register operation itself maps to AssociateError; no
                    // polling happens.
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        result.error,
                        ErrorCodeMapper(result.error),
                        null
                    )
                    LOG.d("WA_HUB_REGISTER_DEVICE exception code: ${(exception.cause as? HttpException)?.code()}")
                    isRegisteringDevice = false
                    viewState.update { ViewModelState.Failure.withError("", RegisterDeviceError.AssociateError) }
                }
            }
        } catch (e: Exception) {
            val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
            LOG.d("WA_HUB_REGISTER_DEVICE exception code: ${(exception.cause as? HttpException)?.code()}")
            isRegisteringDevice = false
            viewState.update { ViewModelState.Failure.withError("", RegisterDeviceError.AssociateError) }
        }
    }

    // Serial numbers of the selected type that the response does not list yet
    private fun filterUnregisteredSerials(
        devicesData: WindowActuatorDevicesResponse,
        deviceSNs: List<String>
    ): List<String> {
        // Checks remotes for a remote group and actuators otherwise; a null list counts as empty.
        // Example: serials [A, B, C] with actuators listing only A give [B, C].
        return if (selectedMultiDeviceInfo?.deviceType == AugDeviceType.WINDOW_ACTUATOR_REMOTE) {
            val registeredSerials = devicesData.remotes?.map { it.serialNumber } ?: emptyList()
            deviceSNs.filter { !registeredSerials.contains(it) }
        } else {
            val registeredSerials = devicesData.actuators?.map { it.serialNumber } ?: emptyList()
            deviceSNs.filter { !registeredSerials.contains(it) }
        }
    }

    /**
     * Polls getAllWindowActuatorDevices until every serial in deviceSNs is listed,
     * REGISTRATION_TIMEOUT_MS has elapsed, or nine attempts are used, and returns the response
     * that stopped polling, whether Success or Failure.
     */
    private suspend fun waitForRegistrationResult(
        systemId: String,
        deviceSNs: List<String>
    ): AuResult<WindowActuatorDevicesResponse> {
        val stopwatch = Stopwatch.createUnstarted(Ticker.systemTicker())
        stopwatch.start()
        // Nine attempts with 20,000 ms between them give eight waits, 160 s, plus call time, so
        // slow calls can hit the 180 s timeout first; a response fetched after, say, 185 s is
        // returned at once.
        val maxAttempts = 9
        val retryDelayMs = 20_000L
        var lastResult: AuResult<WindowActuatorDevicesResponse>? = null
        var lastError: Throwable? = null
        var attempt = 0

        while (attempt < maxAttempts) {
            var response: AuResult<WindowActuatorDevicesResponse>? = null
            try {
                response = waSystemRepository.getAllWindowActuatorDevices(systemId)

                // Poll again while devices are still unregistered and the timeout has not passed
                val keepPolling = when (response) {
                    is AuResult.Success -> {
                        // A success keeps polling only while some serial is missing and the
                        // timeout has not passed.
                        filterUnregisteredSerials(response.value, deviceSNs).isNotEmpty()
                                && stopwatch.elapsed(TimeUnit.MILLISECONDS) < REGISTRATION_TIMEOUT_MS
                    }

                    is AuResult.Failure -> stopwatch.elapsed(TimeUnit.MILLISECONDS) < REGISTRATION_TIMEOUT_MS
                }

                if (!keepPolling) {
                    stopwatch.stop()
                    return response
                }
                attempt++
                if (attempt < maxAttempts && retryDelayMs > 0L) {
                    delay(retryDelayMs)
                }
                // Remembered as the fallback result after the loop; lastError is cleared because
                // this attempt did not throw.
                lastResult = response
                lastError = null
            } catch (e: CancellationException) {
                throw e
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Exception) {
                // Any other exception counts as one attempt and is retried after the same delay.
                LOG.l("Execution Failed", e)
                // A non-null response means the fetch returned and the check after it threw, so
                // that response is still kept.
                if (response != null) {
                    lastResult = response
                }
                attempt++
                if (attempt < maxAttempts && retryDelayMs > 0L) {
                    delay(retryDelayMs)
                }
                lastError = e
            }
        }

        // The loop ends here only after all 9 attempts have run. lastResult is the newest
        // response, which may still be a Success listing missing serials, or a Failure. It is null
        // only when every attempt threw before returning, and then RetryFailure.of is thrown
        // with the last error.
        val result = lastResult ?: throw RetryFailure.of(lastError, "Execution failed after $maxAttempts attempts")
        stopwatch.stop()
        return result
    }

    /**
     * Saves registration for the selected system and runs afterSave on success, on failure and on
     * exception alike, so the caller's state update always happens; with no hub selected, an empty
     * system id is passed on.
     */
    fun saveDeviceRegistrationInfo(afterSave: () -> Unit) = viewModelScope.launch(dispatcher) {
        val systemId = selectedSystem?.systemId.orEmpty()

        val response = waSystemRepository.saveDeviceRegistration(systemId)
        try {
            when (response) {
                is AuResult.Success -> {
                    LOG.b("device registration save success with system id ${selectedSystem?.systemId}")
                    afterSave()
                }

                is AuResult.Failure -> {
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        response.error,
                        ErrorCodeMapper(response.error),
                        null
                    )
                    LOG.b("device registration save failure with system id : ${exception.localizedMessage}")
                    afterSave()
                }
            }
        } catch (e: Exception) {
            val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
            LOG.b("device registration save failure with system id : ${exception.localizedMessage}")
            afterSave()
        }
    }

    /**
     * Sends WA_HUB_ENTER_SEARCH_MODE with "off" to the selected hub. Ids are checked before
     * Loading is set, so ParameterError appears without a Loading phase; success gives
     * SearchOffSuccess, and a failure or exception gives SearchOffError.
     */
    fun sendSearchOff() = viewModelScope.launch(dispatcher) {
        if (viewState.value is ViewModelState.Loading) {
            LOG.y("sendSearchOff processing")
            return@launch
        }
        val systemId = selectedSystem?.systemId.orEmpty()
        val hubId = selectedSystem?.hubId.orEmpty()
        if (systemId.isEmpty() || hubId.isEmpty()) {
            LOG.y("sendSearchOff validation failure")
            viewState.update { ViewModelState.Failure.withError("", GeneralError.ParameterError) }
            return@launch
        }
        viewState.update { ViewModelState.Loading.create("send_search_off") }

        val response =
            waSystemRepository.sendOperation(systemId, WAOperation.WA_HUB_ENTER_SEARCH_MODE, listOf(hubId), searchOffState)
        try {
            when (response) {
                is AuResult.Success -> {
                    LOG.y("sendSearchOff validation success")
                    viewState.update { ViewModelState.Success.create(ViewState.SearchOffSuccess) }
                }

                is AuResult.Failure -> {
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        response.error,
                        ErrorCodeMapper(response.error),
                        null
                    )
                    LOG.b("sendSearchOff failure exception code: ${(exception.cause as? HttpException)?.code()}")
                    viewState.update { ViewModelState.Failure.withError("", RegisterDeviceError.SearchOffError) }
                }
            }
        } catch (e: Exception) {
            val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
            LOG.b("sendSearchOff failure exception code: ${(exception.cause as? HttpException)?.code()}")
            viewState.update { ViewModelState.Failure.withError("", RegisterDeviceError.SearchOffError) }
        }
    }

    fun getSelectedSystem(): WASystemData? = selectedSystem
    /**
     * Stores the group without checks; registerDevice rejects missing serials or ids later.
     */
    fun setSelectedDeviceInfo(infoBean: DeviceDisplayInfo) {
        this.selectedMultiDeviceInfo = infoBean
    }

    fun setSelectedSystem(infoBean: WASystemData) {
        this.selectedSystem = infoBean
    }

    fun resetToIdle() {
        viewState.update { ViewModelState.Success.reset(ViewState.Idle) }
    }

    /**
     * Shows the serials that the last registerDevice found still unregistered; before any
     * registration the list is empty.
     */
    fun showNewDeviceList() {
        if (viewState.value is ViewModelState.Loading) {
            LOG.d("mViewState is Processing - getSelectableHubList")
            return
        }
        viewState.update { ViewModelState.Success.create(ViewState.RegisterFailedSNList(newDeviceSerialNumbers)) }
    }

    fun showSelectableHubs() {
        if (viewState.value is ViewModelState.Loading) {
            LOG.d("mViewState is Processing - getSelectableHubList")
            return
        }
        viewState.update { ViewModelState.Success.create(ViewState.HubList(selectableHubs)) }
    }

    /**
     * Publishes the selected hub's house name and system id, or empty strings when no hub is
     * selected.
     */
    fun showSelectedHouseName() {
        if (viewState.value is ViewModelState.Loading) {
            LOG.d("mViewState is Processing - getSelectedHouseName")
            return
        }
        viewState.update {
            ViewModelState.Success.create(
                ViewState.SelectedHouseName(
                    selectedSystem?.houseName.orEmpty(),
                    selectedSystem?.systemId.orEmpty()
                )
            )
        }
    }

    fun showDeviceList() {
        if (viewState.value is ViewModelState.Loading) {
            LOG.d("mViewState is Processing - getSelectableHubList")
            return
        }
        viewState.update { ViewModelState.Success.create(ViewState.DeviceList(devices)) }
    }

    /**
     * Shows the hub image, fetching the three URLs first when the cache is incomplete.
     */
    fun getRegistrationResourceForHub() {
        if (viewState.value is ViewModelState.Loading) {
            LOG.d("mViewState is Processing - getRegistrationResourceForHub")
            return
        }

        getRegistrationResource {
            viewState.update { ViewModelState.Success.create(ViewState.HubImageUrl(hubImageUrl)) }
        }
    }

    fun getRegistrationResourceForRegisteringDevice() {
        if (viewState.value is ViewModelState.Loading) {
            LOG.d("mViewState is Processing - getRegistrationResourceForRegisteringDevice")
            return
        }

        getRegistrationResource {
            viewState.update {
                ViewModelState.Success.create(
                    ViewState.SelectedDeviceImageUrl(
                        when (selectedMultiDeviceInfo?.deviceType) {
                            AugDeviceType.WINDOW_ACTUATOR_WA -> actuatorImageUrl
                            AugDeviceType.WINDOW_ACTUATOR_REMOTE -> remoteImageUrl
                            else -> hubImageUrl
                        }
                    )
                )
            }
        }
    }

    fun getRegistrationResourceForRegisteringFinish() {
        if (viewState.value is ViewModelState.Loading) {
            LOG.d("mViewState is Processing - getRegistrationResourceForRegisteringFinish")
            return
        }

        getRegistrationResource {
            viewState.update {
                val productImage = when (selectedMultiDeviceInfo?.deviceType) {
                    AugDeviceType.WINDOW_ACTUATOR_WA -> actuatorImageUrl
                    AugDeviceType.WINDOW_ACTUATOR_REMOTE -> remoteImageUrl
                    else -> hubImageUrl
                }
                ViewModelState.Success.create(
                    ViewState.SelectedRegisteredDeviceImageUrl(
                        productImage,
                        selectedMultiDeviceInfo?.deviceIds?.size ?: 0
                    )
                )
            }
        }
    }

    /**
     * On a full cache, runs updateImageState at once without Loading. Otherwise it sets Loading,
     * fetches hub, remote and actuator resources at the same time, fills all three caches and then
     * runs the callback, which replaces Loading. While the fetch runs, the Loading state blocks
     * the three wrapper methods and the other steps.
     */
    fun getRegistrationResource(updateImageState: () -> Unit) {
        if (viewState.value is ViewModelState.Loading) {
            LOG.d("mViewState is Processing - getRegistrationResource")
            return
        }
        // All three URLs must be non-empty; one empty URL makes all three be fetched again.
        if (hubImageUrl.isNotEmpty() && remoteImageUrl.isNotEmpty() && actuatorImageUrl.isNotEmpty()) {
            updateImageState()
            return
        }

        viewState.update { ViewModelState.Loading.create() }

        viewModelScope.launch(dispatcher) {
            val deferredHub = async {
                deviceResourceRepository.getDeviceResourcesCoroutine(null, null, AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_HUB), true)
            }

            val deferredRemote = async {
                deviceResourceRepository.getDeviceResourcesCoroutine(null, null, AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_REMOTE), true)
            }

            val deferredActuator = async {
                deviceResourceRepository.getDeviceResourcesCoroutine(null, null, AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_WA), true)
            }

            // awaitAll waits for all three requests and returns their results in list order: hub,
            // remote, actuator.
            val deviceResourcesResultList = listOf(
                deferredHub,
                deferredRemote,
                deferredActuator
            ).awaitAll()
            // The casts depend on isAllSuccess and the size check passing, and indexes 0 to 2
            // follow the list order above.
            if (deviceResourcesResultList.isAllSuccess() && deviceResourcesResultList.size == 3) {
                hubImageUrl =
                    (deviceResourcesResultList[0] as Result.Success<DeviceResourcesResponse>).value.mainImageUrls.productImage
                remoteImageUrl = (deviceResourcesResultList[1] as Result.Success<DeviceResourcesResponse>).value.mainImageUrls.productImage
                actuatorImageUrl = (deviceResourcesResultList[2] as Result.Success<DeviceResourcesResponse>).value.mainImageUrls.productImage
                updateImageState()
            } else {
                // On failure the caches stay as they were and the callback does not run, so a
                // later call fetches again.
                viewState.update {
                    ViewModelState.Failure.withMessage(
                        "getRegistrationResource error at WindowActuatorSetupMultiDeviceViewModel"
                    )
                }
            }
        }
    }

    /**
     * An UnknownHostException cause always gives OtherError; any other cause runs the caller's own
     * update.
     */
    fun handleRegistrationError(
        exception: Exception,
        updateState: () -> Unit
    ) {
        if (exception.cause is UnknownHostException) {
            viewState.update { ViewModelState.Failure.withError("", RegisterDeviceError.OtherError) }
        } else {
            updateState()
        }
    }

    /**
     * checkingForHubs emits NoHubsFound, SingleHubOnline or MultipleHubs; checkingForDevices emits
     * SelectionDeviceList; prepareForDeviceCheck emits Ready; registerDevice emits
     * RegistrationSuccess or RegistrationPartialSuccess; the show and image methods emit the list,
     * name and image states from cached fields.
     */
    sealed class ViewState {
        object Idle : ViewState()
        object NoHubsFound : ViewState()
        object SingleHubOnline : ViewState()
        object MultipleHubs : ViewState()
        data class HubList(val list: List<WASystemData>) : ViewState()
        data class DeviceList(val list: List<DeviceDisplayInfo>) : ViewState()
        data class SelectionDeviceList(val list: List<DeviceDisplayInfo>) : ViewState()
        object Ready : ViewState()
        data class SelectedHouseName(val selectedHouseName: String, val systemId: String) : ViewState()
        /**
         * Holds the serials still missing after registration, published by showNewDeviceList.
         */
        data class RegisterFailedSNList(val list: List<String>) : ViewState()

        object SearchOffSuccess : ViewState()

        object RegistrationSuccess : ViewState()
        data class HubImageUrl(val productImage: String) : ViewState()
        data class SelectedDeviceImageUrl(val productImage: String) : ViewState()
        /**
         * Carries the image for the group's type and the number of device ids in the group.
         */
        data class SelectedRegisteredDeviceImageUrl(
            val productImage: String,
            val deviceCount: Int
        ) : ViewState()

        object RegistrationPartialSuccess : ViewState()
    }
}
