/*
 * Drives the flow for adding one window-actuator device, either an actuator or a remote identified
 * by its serial number, to a hub where the user is a super user. Every public call reports through
 * one StateFlow of ViewModelState wrapping SetupState, and most calls refuse to start while that
 * state is Loading, so they are meant to run one at a time. A typical sequence is checkingForHubs
 * or setSelectedSystem, then the image and house-name getters for the screens, then setLocation
 * and setName, and finally registerDevice. registerDevice puts the hub in search mode, polls until
 * the hub sees the serial, asks the hub to register it, polls until it is listed among the
 * system's devices, and then saves the registration. Image URLs and registration steps are fetched
 * through DeviceResourceRepository and cached in fields, so repeat calls reuse them without
 * network traffic.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.bennu.R
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsInfo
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
import com.bradalia.luna.windowactuators.model.setup.RegisterDeviceError
import com.bradalia.luna.windowactuators.model.setup.RegistrableDevicesInfo
import com.bradalia.luna.windowactuators.model.setup.WASystemData
import com.bradalia.luna.windowactuators.model.setup.WaHubStatus
import com.bradalia.luna.windowactuators.model.setup.WaSystemUserType
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.DeviceResourceRepository
import unnamed.LoggerProvider
import unnamed.NotificationKind
import unnamed.ErrorCodeMapper
import unnamed.DeviceType2 as WaDeviceCode
import unnamed.WindowSystemRepository
import com.google.common.base.Stopwatch
import unnamed.RetryFailure
import com.google.common.base.Ticker

/**
 * serialNumber decides deviceType and is the key matched against the hub's device lists. udId is
 * passed only to the single-device resource lookup. All coroutines run on viewModelScope with the
 * injected dispatcher, so they end when the view model is cleared.
 */
@Suppress("TooManyFunctions")
class WindowActuatorSetupSingleDeviceViewModel(
    application: Application,
    private val dispatcher: CoroutineDispatcher,
    private var serialNumber: String?,
    private var udId: String?,
    private val waSystemRepository: WindowSystemRepository,
    private val deviceResourceRepository: DeviceResourceRepository
) : AndroidViewModel(application) {

    /**
     * Hub system used for search, registration, search-off and the house name. checkingForHubs
     * sets it only when exactly one online super-user hub exists. Otherwise the screen must pass a
     * choice to setSelectedSystem before registerDevice, or registerDevice fails with
     * ParameterError.
     */
    private var selectedSystem: WASystemData? = null
    /**
     * A second guard beside the Loading check in registerDevice. It is cleared before each failure
     * state and before the final save, so a later registerDevice can start again.
     */
    private var isRegistering = false
    /**
     * location and name are set through setLocation and setName and are sent in the register
     * payload. Both are sent as null if the screen never sets them.
     */
    private var location: UniversalDeviceLocation? = null
    private var name: String? = null

    /**
     * Starts at Idle wrapped in UiStateStepUpdate. Each method replaces the whole value, so
     * observers see only the latest step. The Loading check at the top of most methods reads this
     * same value.
     */
    private val _state = MutableStateFlow<ViewModelState<SetupState>>(ViewModelState.Success.UiStateStepUpdate(SetupState.Idle))
    val stateFlow: StateFlow<ViewModelState<SetupState>> = _state.asStateFlow()
    /**
     * Super-user hubs from the last successful checkingForHubs. It is empty until then, so
     * getSelectableHubList shows an empty list if it is called first.
     */
    private var hubList: List<WASystemData> = emptyList()
    /**
     * Image cache for getRegistrationResourceWith, following the order of its three parallel
     * requests. hubProductImage holds the hub image, productImageSelected the remote image, and
     * productImageDefault the actuator image. The cache is used only when all three are non-empty.
     */
    private var hubProductImage = ""
    private var productImageSelected = ""
    private var productImageDefault = ""
    /**
     * Cache for getRegistrationResource, filled from the lookup by udId and serial number for this
     * exact device.
     */
    private var productImage = ""
    private var registrationSteps: List<ModuleRegisterInstructionsInfo> = emptyList()

    /**
     * Passed as the extra argument of WA_HUB_ENTER_SEARCH_MODE in sendSearchOff. registerDevice
     * sends the same operation without it.
     */
    private val offLabel = "off"

    /**
     * Derived once, on first use, by a substring match on the serial. The actuator code is tested
     * before the remote code, so a serial containing both maps to the actuator. A null serial, or
     * one with neither code, gives null. Because it is lazy, it keeps the value read at first
     * access.
     */
    private val deviceType: AugDeviceType? by lazy {
        if (serialNumber?.contains(WaDeviceCode.WINDOW_ACTUATOR_ACTUATOR.value) == true) {
            AugDeviceType.WINDOW_ACTUATOR_WA
        } else if (serialNumber?.contains(WaDeviceCode.WINDOW_ACTUATOR_REMOTE.value) == true) {
            AugDeviceType.WINDOW_ACTUATOR_REMOTE
        } else {
            null
        }
    }

    /**
     * Builds the device label from the localized type name plus the last four characters of the
     * serial. Example: an actuator whose serial ends in 1234 gives the actuator name followed by "
     * 1234". An unknown type gives just " 1234", and a missing serial gives just the type name.
     */
    fun getDeviceName(): String {

        var deviceName = when (deviceType) {
            AugDeviceType.WINDOW_ACTUATOR_WA -> {
                getApplication<Application>().resources.getString(R.string.wa_device_name_actuator)
            }
            AugDeviceType.WINDOW_ACTUATOR_REMOTE -> {
                getApplication<Application>().resources.getString(R.string.wa_device_name_remote)
            }
            else -> {
                ""
            }
        }

        // takeLast returns the whole string when it has fewer than four characters, so a serial of
        // "AB" yields " AB".
        if (!serialNumber.isNullOrEmpty()) {
            deviceName += " ${serialNumber?.takeLast(4)}"
        }

        return deviceName
    }

    /**
     * Returns the launched Job so callers can join or cancel it. The Loading check runs inside the
     * coroutine. A call made while another operation is loading therefore returns a Job that
     * finishes at once without changing the state.
     */
    fun checkingForHubs(): Job = viewModelScope.launch(dispatcher) {
        if (_state.value is ViewModelState.Loading) {
            logger.y("checkingForHubs processing")
            return@launch
        }
        // 1. 로딩 상태 설정
        _state.value = ViewModelState.Loading.withTag("check_for_hub")

        // 2. 데이터 로드 (suspend 함수를 즉시 호출)
        val result = waSystemRepository.fetchSystems()

        // 3. 결과 처리
        try {
            when (result) {
                is Result.Success -> {
                    val data = result.value
                    // Only hubs where the user is SUPER_USER are kept for device setup. Systems
                    // with any other user type are dropped before the count below.
                    hubList = data.filter { it.userType == WaSystemUserType.SUPER_USER }

                    // No super-user hubs gives NoHub. One online hub gives HubFound and selects
                    // that hub. One offline hub, or two hubs of any status, gives MultipleHubs and
                    // leaves selectedSystem as it was, so the user must pick one.
                    val setupState = when {
                        hubList.isEmpty() -> SetupState.NoHub
                        hubList.size == 1 && hubList[0].hubStatus == WaHubStatus.ONLINE -> {
                            selectedSystem = hubList[0]
                            SetupState.HubFound
                        }

                        else -> {
                            SetupState.MultipleHubs
                        }
                    }
                    _state.value = ViewModelState.Success.UiStateStepUpdate(setupState)
                }

                is Result.Failure -> {
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        result.error,
                        ErrorCodeMapper(result.error)
                    )
                    // Every failed fetch maps to the same NetworkFailureError, whatever its cause.
                    _state.value = ViewModelState.Failure.withError(
                        "",
                        GeneralError.NetworkFailureError
                    )
                }
            }
        } catch (e: Exception) {
            val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
            _state.value = ViewModelState.Failure.withError("", GeneralError.NetworkFailureError)
        }
    }

    /**
     * 허브, 리모컨, 액추에이터 이미지가 모두 준비되면 [updateImageState]를 호출하고,
     * 그렇지 않으면 세 리소스를 동시에 받아온 뒤 호출한다.
     */
    fun getRegistrationResourceWith(updateImageState: () -> Unit) {
        // When this guard returns early, updateImageState never runs and the state is left
        // unchanged.
        if (_state.value is ViewModelState.Loading) {
            logger.d("mViewState is Processing - getRegistrationResource")
            return
        }

        // On a cache hit the callback runs synchronously on the calling thread, with no Loading
        // state in between.
        if (hubProductImage.isNotEmpty() && productImageSelected.isNotEmpty() && productImageDefault.isNotEmpty()) {
            updateImageState()
            return
        }

        // Loading is set before the launch. Any other guarded call made meanwhile is turned away
        // until the callback or the failure message replaces this state.
        _state.value = ViewModelState.Loading.create()

        viewModelScope.launch(dispatcher) {
            // The three lookups run concurrently by device type only, with no device id or serial.
            // awaitAll returns results in list order: index 0 is the hub, 1 the remote and 2 the
            // actuator. The casts below rely on that order.
            val requests = listOf(
                async {
                    deviceResourceRepository.getDeviceResourcesCoroutine(
                        null, null, AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_HUB), true
                    )
                },
                async {
                    deviceResourceRepository.getDeviceResourcesCoroutine(
                        null, null, AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_REMOTE), true
                    )
                },
                async {
                    deviceResourceRepository.getDeviceResourcesCoroutine(
                        null, null, AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_WA), true
                    )
                }
            )
            val results = requests.awaitAll()
            // The casts below hold only because isAllSuccess passed. If any request fails, none of
            // the three fields is updated, so the next call fetches all three again.
            if (results.isAllSuccess() && results.size == requests.size) {
                hubProductImage =
                    (results[0] as Result.Success<DeviceResourcesResponse>).value.mainImageUrls.productImage
                productImageSelected =
                    (results[1] as Result.Success<DeviceResourcesResponse>).value.mainImageUrls.productImage
                productImageDefault =
                    (results[2] as Result.Success<DeviceResourcesResponse>).value.mainImageUrls.productImage
                updateImageState()
            } else {
                // On failure the callback is not run, and the screen sees only this message state.
                _state.value = ViewModelState.Failure.withMessage(
                    "getRegistrationResource error at WindowActuatorSetupSingleDeviceViewModel"
                )
            }
        }
    }


    /**
     * Fetches the image and setup steps for this specific device, looked up by udId and
     * serialNumber rather than by type. It publishes both together as RegistrationResourceData.
     */
    fun getRegistrationResource() {
        if (_state.value is ViewModelState.Loading) {
            logger.d("mViewState is Processing - getRegistrationResource")
            return
        }

        // 데이터가 이미 있다면 바로 성공 상태로 처리
        if (productImage.isNotEmpty() && registrationSteps.isNotEmpty()) {
            _state.value = ViewModelState.Success.UiStateStepUpdate(
                SetupState.RegistrationResourceData(
                    info = registrationSteps,
                    productImgUrl = productImage
                )
            )
            return
        }
        // 로딩 상태 설정
        _state.value = ViewModelState.Loading.create()

        viewModelScope.launch(dispatcher) { // 3. 작업 수행
            val result = deviceResourceRepository.getDeviceResourcesCoroutine(
                udId,
                serialNumber,
                null,
                true
            )
            // 4. 결과 처리
            try {
                when (result) {
                    is Result.Success -> {
                        val data = result.value
                        // productImage 및 registrationSteps 업데이트
                        productImage = data.mainImageUrls.productImage
                        // A null step list becomes an empty one, so the UI always receives a
                        // non-null list.
                        registrationSteps = data.registrationSteps ?: emptyList()

                        _state.value = ViewModelState.Success.UiStateStepUpdate(
                            SetupState.RegistrationResourceData(
                                info = registrationSteps,
                                productImgUrl = productImage
                            )
                        )
                    }

                    is Result.Failure -> {
                        // 실패 시 예외를 생성하고 Failure 상태 설정
                        val exception = ViewModelException(
                            NotificationKind.EVENT,
                            result.error,
                            ErrorCodeMapper(result.error)
                        )
                        logger.d("get registration resource error: ${exception.cause}")

                        // The message comes from the wrapped cause and is null when that cause or
                        // its message is null.
                        _state.value = ViewModelState.Failure.withMessage(exception.cause?.message)
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
                logger.d("get registration resource error: ${exception.cause}")
                _state.value = ViewModelState.Failure.withMessage(exception.cause?.message)
            }
        }
    }

    /**
     * Shows the hub image. The lambda runs only once all three images are cached or fetched.
     */
    fun getRegistrationResourceForHub() {
        if (_state.value is ViewModelState.Loading) {
            logger.d("mViewState is Processing - getRegistrationResourceForHub")
            return
        }
        getRegistrationResourceWith {
            _state.value =
                ViewModelState.Success.UiStateStepUpdate(
                    SetupState.HubImageUrl(
                        hubProductImage
                    )
                )
        }
    }

    /**
     * Chooses the image by deviceType. An actuator shows productImageDefault, the actuator image;
     * a remote shows productImageSelected, the remote image. An unknown type falls back to the hub
     * image.
     */
    fun getRegistrationResourceForRegisteringDevice() {
        if (_state.value is ViewModelState.Loading) {
            logger.d("mViewState is Processing - getRegistrationResourceForRegisteringDevice")
            return
        }
        getRegistrationResourceWith {
            val url = when (deviceType) {
                AugDeviceType.WINDOW_ACTUATOR_WA -> productImageDefault
                AugDeviceType.WINDOW_ACTUATOR_REMOTE -> productImageSelected
                else -> hubProductImage
            }
            _state.value = ViewModelState.Success.UiStateStepUpdate(SetupState.SelectedDeviceImageUrl(url))
        }
    }

    /**
     * Uses the same image choice as getRegistrationResourceForRegisteringDevice, but wraps it in
     * SelectedRegisteredDeviceImageUrl so the finished step can be told apart.
     */
    fun getRegistrationResourceForRegisteringFinish() {
        if (_state.value is ViewModelState.Loading) {
            logger.d("mViewState is Processing - getRegistrationResourceForRegisteringFinish")
            return
        }
        getRegistrationResourceWith {
            val url = when (deviceType) {
                AugDeviceType.WINDOW_ACTUATOR_WA -> productImageDefault
                AugDeviceType.WINDOW_ACTUATOR_REMOTE -> productImageSelected
                else -> hubProductImage
            }
            _state.value =
                ViewModelState.Success.UiStateStepUpdate(
                    SetupState.SelectedRegisteredDeviceImageUrl(url)
                )
        }
    }

    /**
     * Publishes the cached hubList without a network call, reflecting the last checkingForHubs
     * result.
     */
    fun getSelectableHubList() {
        if (_state.value is ViewModelState.Loading) {
            logger.d("mViewState is Processing - getSelectableHubList")
            return
        }
        _state.value = ViewModelState.Success.UiStateStepUpdate(
            SetupState.HubList(
                list = hubList
            )
        )
    }

    fun getSelectedHouseName() {
        if (_state.value is ViewModelState.Loading) {
            logger.d("mViewState is Processing - getSelectedHouseName")
            return
        }

        // With no system selected, both values are empty strings rather than null.
        val houseName = selectedSystem?.houseName ?: ""
        val systemId = selectedSystem?.systemId ?: ""

        _state.value = ViewModelState.Success.UiStateStepUpdate(
            SetupState.SelectedHouseName(
                houseName, systemId
            )
        )
    }

    /**
     * A plain read of the current selection that touches neither the state flow nor the Loading
     * guard.
     */
    fun getSelectedSystemInfo(): WASystemData? {
        return selectedSystem
    }

    /**
     * Runs the whole registration in one coroutine: enter search mode, wait for the hub to see the
     * serial, send the register request, wait until the device is listed, then save. The state
     * stays Loading with tag register_device through all network steps. Each failure branch clears
     * isRegistering and sets its own error.
     */
    fun registerDevice(): Job = viewModelScope.launch(dispatcher) {
        if (_state.value is ViewModelState.Loading) {
            logger.y("registerDevice processing")
            return@launch
        }
        if (isRegistering) {
            logger.y("registerDevice isRegisteringDevice")
            return@launch
        }

        // Loading is set before the parameter check. A missing system, hub id or serial therefore
        // turns Loading straight into ParameterError, and isRegistering is never set.
        _state.value = ViewModelState.Loading.withTag("register_device")
        val systemId = selectedSystem?.systemId ?: ""
        val hubId = selectedSystem?.hubId

        if (systemId.isEmpty() || hubId.isNullOrEmpty() || serialNumber.isNullOrEmpty()) {
            _state.value = ViewModelState.Failure.withError("", RegisterDeviceError.ParameterError)
            return@launch
        }
        // From here on every exit path must clear this flag, or later registerDevice calls would
        // be ignored.
        isRegistering = true
        val enterSearchModeResult = waSystemRepository.sendOperation(
            systemId,
            WAOperation.WA_HUB_ENTER_SEARCH_MODE,
            listOf(hubId)
        )
        try {
            when (enterSearchModeResult) {
                is AuResult.Success -> {
                    // 5초 간격으로 최대 6회, 30초 동안 기기 검색 상태 확인
                    val phase1Result = waitForDeviceFound(systemId)
                    try {
                        when (phase1Result) {
                            is AuResult.Success -> {
                                // A Success returned on timeout may still lack the serial, so it
                                // is checked again here and reported as a network failure.
                                if (!isDeviceRegistered(phase1Result.value)) {
                                    logger.b("waitForDeviceFound not successful")
                                    isRegistering = false
                                    _state.value = ViewModelState.Failure.withError("", GeneralError.NetworkFailureError)
                                    return@launch
                                }
                                // Only a remote is sent as a remote; an actuator and an unknown
                                // deviceType are both sent as an actuator.
                                val deviceTypeName = when (deviceType) {
                                    AugDeviceType.WINDOW_ACTUATOR_REMOTE ->
                                        AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_REMOTE)
                                    else -> AugDeviceType.toServerString(AugDeviceType.WINDOW_ACTUATOR_WA)
                                }
                                // serialNumber is known to be non-empty from the check above. The
                                // location id and name are null when the screen did not set them.
                                val payload = WAAssociatePayload(
                                    deviceTypeName,
                                    listOf(WAAssociatePayloadDevice(serialNumber ?: "", location?.locationId, name))
                                )
                                val registerResult = waSystemRepository.sendOperation(
                                    systemId,
                                    WAOperation.WA_HUB_REGISTER_DEVICE,
                                    listOf(hubId),
                                    payload
                                )
                                try {
                                    when (registerResult) {
                                        is AuResult.Success -> {
                                            // 5초 간격으로 최대 24회, 120초 동안 등록 상태 확인
                                            val registrationResult = waitForRegistrationResult(systemId)
                                            try {
                                                when (registrationResult) {
                                                    is AuResult.Success -> {
                                                        // Cleared before the final save, so a new
                                                        // registerDevice can run once the state leaves
                                                        // Loading.
                                                        isRegistering = false
                                                        if (!isDeviceRegisteredResponse(registrationResult.value)) {
                                                            logger.b("waitForRegistrationResult not successful")
                                                            _state.value = ViewModelState.Failure.withError(
                                                                "",
                                                                RegisterDeviceError.RegisterDeviceFailError
                                                            )
                                                        } else {
                                                            // The save runs in its own coroutine, and its
                                                            // callback sets MultipleSelection whatever the save
                                                            // outcome. Until the save returns, the state stays
                                                            // Loading.
                                                            saveDeviceRegistrationInfo {
                                                                _state.value = ViewModelState.Success.UiStateStepUpdate(
                                                                    SetupState.MultipleSelection
                                                                )
                                                            }
                                                        }
                                                    }

                                                    is AuResult.Failure -> {
                                                        val exception = ViewModelException(
                                                            NotificationKind.EVENT,
                                                            registrationResult.error,
                                                            ErrorCodeMapper(registrationResult.error)
                                                        )
                                                        logger.b("getAllWindowActuatorDevices exception code: ${(exception.cause as? HttpException)?.code()}")
                                                        isRegistering = false
                                                        _state.value = ViewModelState.Failure.withError(
                                                            "",
                                                            RegisterDeviceError.DeviceCheckError
                                                        )
                                                    }
                                                }
                                            } catch (ex: Exception) {
                                                val exception = ViewModelException(NotificationKind.EVENT, ex, ErrorCodeMapper(ex))
                                                logger.b("getAllWindowActuatorDevices exception code: ${(exception.cause as? HttpException)?.code()}")
                                                isRegistering = false
                                                _state.value = ViewModelState.Failure.withError(
                                                    "",
                                                    RegisterDeviceError.DeviceCheckError
                                                )
                                            }
                                        }

                                        is AuResult.Failure -> {
                                            val exception = ViewModelException(
                                                NotificationKind.EVENT,
                                                registerResult.error,
                                                ErrorCodeMapper(registerResult.error)
                                            )
                                            logger.d("WA_HUB_REGISTER_DEVICE exception message: ${exception.message}")
                                            isRegistering = false
                                            // The duplicate-name case is recognised only by an
                                            // exact match on the cause's message. Any other
                                            // failure, including an HTTP error, becomes
                                            // AssociateError.
                                            val error = if (exception.cause?.message == "Duplicate device name") {
                                                logger.b(" RegisterDeviceError.DuplicateDeviceNameError")
                                                RegisterDeviceError.DuplicateDeviceNameError
                                            } else {
                                                logger.b(" RegisterDeviceError.AssociateError")
                                                RegisterDeviceError.AssociateError
                                            }
                                            _state.value = ViewModelState.Failure.withError("", error)
                                        }
                                    }
                                } catch (ex: Exception) {
                                    val exception = ViewModelException(NotificationKind.EVENT, ex, ErrorCodeMapper(ex))
                                    logger.d("WA_HUB_REGISTER_DEVICE exception message: ${exception.message}")
                                    isRegistering = false
                                    val error = if (exception.cause?.message == "Duplicate device name") {
                                        logger.b(" RegisterDeviceError.DuplicateDeviceNameError")
                                        RegisterDeviceError.DuplicateDeviceNameError
                                    } else {
                                        logger.b(" RegisterDeviceError.AssociateError")
                                        RegisterDeviceError.AssociateError
                                    }
                                    _state.value = ViewModelState.Failure.withError("", error)
                                }
                            }

                            is AuResult.Failure -> {
                                // A failed search poll is reported as a network failure. This
                                // includes a poll still failing when the 30 s limit passed.
                                val exception = ViewModelException(
                                    NotificationKind.EVENT,
                                    phase1Result.error,
                                    ErrorCodeMapper(phase1Result.error)
                                )
                                logger.b("waitForDeviceFound failureCallback")
                                isRegistering = false
                                _state.value = ViewModelState.Failure.withError("", GeneralError.NetworkFailureError)
                            }
                        }
                    } catch (ex: Exception) {
                        val exception = ViewModelException(NotificationKind.EVENT, ex, ErrorCodeMapper(ex))
                        logger.b("waitForDeviceFound failureCallback")
                        isRegistering = false
                        _state.value = ViewModelState.Failure.withError("", GeneralError.NetworkFailureError)
                    }
                }

                is AuResult.Failure -> {
                    // The hub did not enter search mode. The HTTP code is only logged, and only
                    // when the cause is an HttpException.
                    val exception = ViewModelException(
                        NotificationKind.EVENT,
                        enterSearchModeResult.error,
                        ErrorCodeMapper(enterSearchModeResult.error)
                    )
                    logger.b("WA_HUB_ENTER_SEARCH_MODE exception code: ${(exception.cause as? HttpException)?.code()}")
                    isRegistering = false
                    _state.value = ViewModelState.Failure.withError("", RegisterDeviceError.EnterSearchModeError)
                }
            }
        } catch (ex: Exception) {
            val exception = ViewModelException(NotificationKind.EVENT, ex, ErrorCodeMapper(ex))
            logger.b("WA_HUB_ENTER_SEARCH_MODE exception code: ${(exception.cause as? HttpException)?.code()}")
            isRegistering = false
            _state.value = ViewModelState.Failure.withError("", RegisterDeviceError.EnterSearchModeError)
        }
    }

    /**
     * True when the serial appears among the actuators or remotes the hub currently offers for
     * registration. Actuators are checked first, and a match there returns at once. The comparison
     * is exact, so a null serialNumber matches only entries whose serial is also null.
     */
    private fun isDeviceRegistered(info: RegistrableDevicesInfo): Boolean {
        var isRegistered = false
        val validActuatorList = info.actuators
        validActuatorList.filter { it.serialNumber == serialNumber }.forEach { isRegistered = true }
        if (isRegistered) return isRegistered

        val validRemoteList = info.remotes
        validRemoteList.filter { it.serialNumber == serialNumber }.forEach { isRegistered = true }
        return isRegistered
    }

    /**
     * Matches against the system's full device list after registering. Unlike isDeviceRegistered,
     * remotes are checked first, and either list may be null, which counts as no match.
     */
    private fun isDeviceRegisteredResponse(result: WindowActuatorDevicesResponse): Boolean {
        var isRegistered = false
        val validRemoteList = result.remotes
        validRemoteList?.filter { it.serialNumber == serialNumber }?.forEach { isRegistered = true }
        if (isRegistered) return isRegistered

        val validActuatorList = result.actuators
        validActuatorList?.filter { it.serialNumber == serialNumber }?.forEach { isRegistered = true }
        return isRegistered
    }

    /**
     * Returns the state to Idle so the Loading guards pass again. Unlike the step updates, it
     * wraps Idle in UiStateUpdate rather than UiStateStepUpdate.
     */
    fun resetViewState() {
        _state.value = ViewModelState.Success.UiStateUpdate(SetupState.Idle)
    }

    /**
     * Saves device registration information and executes a callback function.
     *
     * @param function A lambda function to be executed after the registration information is saved.
     * @return A Job object representing the launched coroutine.
     *
     * The success or failure of the save operation is logged, and the provided `function`
     * callback is invoked in either case.
     */
    private fun saveDeviceRegistrationInfo(function: () -> Unit): Job = viewModelScope.launch(dispatcher) {
        // With no selected system, the save is sent with an empty system id. This method neither
        // checks nor sets Loading, so the caller's state is left as it is until function runs.
        val result = waSystemRepository.saveDeviceRegistration(selectedSystem?.systemId ?: "")
        try {
            when (result) {
                is AuResult.Success -> {
                    logger.b("device registration save success with system id ${selectedSystem?.systemId}")
                    function()
                }

                is AuResult.Failure -> {
                    val exception = ViewModelException(NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error))
                    logger.b("device registration save failure with system id : ${exception.localizedMessage}")
                    function()
                }
            }
        } catch (e: Exception) {
            val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
            logger.b("device registration save failure with system id : ${exception.localizedMessage}")
            function()
        }
    }

    /**
     * Turns the hub's search mode off by sending WA_HUB_ENTER_SEARCH_MODE with offLabel as the
     * extra argument. Unlike registerDevice, the parameter check runs before Loading is set, so a
     * missing system or hub id goes straight to ParameterError.
     */
    fun sendSearchOff(): Job = viewModelScope.launch(dispatcher) {
        if (_state.value is ViewModelState.Loading) {
            logger.y("sendSearchOff processing")
            return@launch
        }
        val systemId = selectedSystem?.systemId ?: ""
        val hubId = selectedSystem?.hubId ?: ""

        if (systemId.isEmpty() || hubId.isEmpty()) {
            logger.y("sendSearchOff validation failure")
            _state.value = ViewModelState.Failure.withError("", GeneralError.ParameterError)
            return@launch
        }

        _state.value = ViewModelState.Loading.withTag("send_search_off")

        val result = waSystemRepository.sendOperation(
            systemId,
            WAOperation.WA_HUB_ENTER_SEARCH_MODE,
            listOf(hubId),
            offLabel
        )

        try {
            when (result) {
                is AuResult.Success -> {
                    logger.y("sendSearchOff validation success")
                    // A successful switch-off moves the screen to the Search step.
                    _state.value = ViewModelState.Success.UiStateStepUpdate(SetupState.Search)
                }

                is AuResult.Failure -> {
                    val exception = ViewModelException(NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error))
                    logger.b("sendSearchOff failure exception code: ${(exception.cause as? HttpException)?.code()}")
                    _state.value = ViewModelState.Failure.withError("", RegisterDeviceError.SearchOffError)
                }
            }
        } catch (e: Exception) {
            val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e))
            logger.b("sendSearchOff failure exception code: ${(exception.cause as? HttpException)?.code()}")
            _state.value = ViewModelState.Failure.withError("", RegisterDeviceError.SearchOffError)
        }
    }

    /**
     * Stored only for the register payload, which registerDevice reads when it builds the request,
     * so it must be set before that call.
     */
    fun setLocation(loc: UniversalDeviceLocation?) {
        location = loc
    }

    /**
     * Like location, this is read only when registerDevice builds its payload.
     */
    fun setName(name: String) {
        this.name = name
    }

    /**
     * Overrides any hub chosen by checkingForHubs. It is needed after MultipleHubs, since
     * registerDevice and sendSearchOff read only this field.
     */
    fun setSelectedSystem(infoBean: WASystemData) {
        selectedSystem = infoBean
    }

    // 기기가 검색되거나 제한 시간이 지날 때까지 5초 간격으로 재시도
    private suspend fun waitForDeviceFound(systemId: String): AuResult<RegistrableDevicesInfo> {
        // With fast requests, attempts start at about 0, 5, 10, 15, 20 and 25 s, so the limit of
        // six attempts ends the loop before 30 s and the sixth result is returned. If each request
        // takes 2 s, checks fall at about 2, 9, 16, 23 and 30 s, and the fifth returns once
        // elapsed reaches 30000 ms.
        val stopwatch = Stopwatch.createUnstarted(Ticker.systemTicker())
        stopwatch.start()
        val maxAttempts = 6
        val delayMillis = 5000L
        var lastResult: AuResult<RegistrableDevicesInfo>? = null
        var lastError: Throwable? = null
        var attempt = 0
        while (attempt < maxAttempts) {
            try {
                val result = waSystemRepository.getRegistrableDevices(systemId)
                lastResult = result
                // A result is final once the serial shows up or the 30 s limit read through
                // stopwatch.elapsed has passed. A Failure result is retried too until that limit, then
                // returned as is. The caller must still check for the serial, because a Success
                // returned on timeout may not list it.
                val shouldRetry = when (result) {
                    is AuResult.Success -> !isDeviceRegistered(result.value) &&
                        stopwatch.elapsed(TimeUnit.MILLISECONDS) < waitTimeoutDevice
                    is AuResult.Failure -> stopwatch.elapsed(TimeUnit.MILLISECONDS) < waitTimeoutDevice
                }
                if (!shouldRetry) {
                    stopwatch.stop()
                    return result
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Exception) {
                // Any other exception uses up an attempt and keeps the previous lastResult. If
                // every attempt throws, lastResult stays null and RetryFailure is thrown with the
                // last error.
                lastError = e
                logger.l("Execution Failed", e)
            }
            attempt++
            if (attempt < maxAttempts && delayMillis > 0L) {
                delay(delayMillis)
            }
        }
        // Reached only when the attempt limit runs out before either stop condition. The last
        // result is returned even if it is a Failure or lacks the serial.
        val finalResult = lastResult
            ?: throw RetryFailure.of(lastError, "Execution failed after $maxAttempts attempts")
        stopwatch.stop()
        return finalResult
    }

    // 등록이 확인되거나 제한 시간이 지날 때까지 5초 간격으로 재시도
    private suspend fun waitForRegistrationResult(systemId: String): AuResult<WindowActuatorDevicesResponse> {
        // Same loop as waitForDeviceFound, over the full device list with a 120 s limit. With fast
        // requests, the 24 attempts start at about 0 to 115 s, so the attempt count ends it. With
        // 1 s requests, checks fall every 6 s from 1 s onward, and the twenty-first, at about 121
        // s, passes the limit and returns.
        val stopwatch = Stopwatch.createUnstarted(Ticker.systemTicker())
        stopwatch.start()
        val maxAttempts = 24
        val delayMillis = 5000L
        var lastResult: AuResult<WindowActuatorDevicesResponse>? = null
        var lastError: Throwable? = null
        var attempt = 0
        while (attempt < maxAttempts) {
            try {
                val result = waSystemRepository.getAllWindowActuatorDevices(systemId)
                lastResult = result
                // A Success without the serial keeps polling until the limit, and a Failure is
                // retried the same way, so a short outage does not end the wait.
                val shouldRetry = when (result) {
                    is AuResult.Success -> !isDeviceRegisteredResponse(result.value) &&
                        stopwatch.elapsed(TimeUnit.MILLISECONDS) < waitTimeoutRegistration
                    is AuResult.Failure -> stopwatch.elapsed(TimeUnit.MILLISECONDS) < waitTimeoutRegistration
                }
                if (!shouldRetry) {
                    stopwatch.stop()
                    return result
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Exception) {
                lastError = e
                logger.l("Execution Failed", e)
            }
            attempt++
            if (attempt < maxAttempts && delayMillis > 0L) {
                delay(delayMillis)
            }
        }
        // As in waitForDeviceFound, this falls back to the last result, which registerDevice
        // checks again with isDeviceRegisteredResponse.
        val finalResult = lastResult
            ?: throw RetryFailure.of(lastError, "Execution failed after $maxAttempts attempts")
        stopwatch.stop()
        return finalResult
    }

    /**
     * Steps published through stateFlow. Objects mark a step with no data, and data classes carry
     * what the screen needs, such as image URLs, the hub list or the selected house. Idle appears
     * in UiStateStepUpdate at start and in UiStateUpdate after resetViewState.
     */
    sealed class SetupState {
        object Idle : SetupState()
        object NoHub : SetupState()
        object MultipleHubs : SetupState()
        /**
         * Holds only super-user hubs, as filtered in checkingForHubs.
         */
        data class HubList(val list: List<WASystemData>) : SetupState()
        object HubFound : SetupState()
        /**
         * Published after registration succeeds and the save finishes, whether or not the save
         * itself succeeded.
         */
        object MultipleSelection : SetupState()
        object Search : SetupState()
        data class HubImageUrl(val productImage: String) : SetupState()
        data class RegistrationResourceData(val info: List<ModuleRegisterInstructionsInfo>, val productImgUrl: String) : SetupState()
        data class SelectedDeviceImageUrl(val productImage: String) : SetupState()
        data class SelectedRegisteredDeviceImageUrl(val productImage: String) : SetupState()
        /**
         * Both fields are empty strings when no system is selected.
         */
        data class SelectedHouseName(val selectedHouseName: String, val systemId: String) : SetupState()
    }

    companion object {
        /**
         * One logger shared by all instances, tagged with the class's simple name.
         */
        private val logger = LoggerProvider.j(WindowActuatorSetupSingleDeviceViewModel::class.java.simpleName)

        /**
         * 30000 ms for device discovery and 120000 ms for registration, compared in the polling
         * loops against stopwatch.elapsed(TimeUnit.MILLISECONDS).
         */
        private val waitTimeoutDevice = TimeUnit.SECONDS.toMillis(30)
        private val waitTimeoutRegistration = TimeUnit.SECONDS.toMillis(120)
    }
}
