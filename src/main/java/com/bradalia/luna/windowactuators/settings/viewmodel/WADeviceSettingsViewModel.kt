/*
 * Backs a settings screen for one window-actuator system in one house. It loads the hub, remotes
 * and actuators, factory-resets a single device or the whole hub, and serves cached product image
 * URLs. Every outcome is published through a single MutableStateFlow of ViewModelState wrapping
 * ViewState, which is exposed read-only as viewStateFlow. A device reset happens in two stages:
 * performOperation sends the command, then waitForResetResult waits for a confirmation and falls
 * back to re-listing devices through getCurrentStatusFromAPI. A confirmed reset sets banner fields
 * that the next getWindowActuatorInfo copies into its state. resetDevice, factoryResetWithHubId
 * and getRegistrationResource refuse to start while the state is Loading, and all work runs in
 * viewModelScope on the injected dispatcher.
 */
package com.bradalia.luna.windowactuators.settings.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.isAllSuccess
import com.bradalia.luna.utils.isSuccess
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.WAOperation
import com.bradalia.luna.windowactuators.model.settings.FactoryResetError
import com.bradalia.luna.windowactuators.model.settings.GetWindowDevicesError
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuator
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHub
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemote
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.DeviceResourceRepository
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import unnamed.HouseRepository
import unnamed.HubRepository
import org.slf4j.LoggerFactory
import unnamed.RemoteRepository
import unnamed.ActuatorRepository
import unnamed.WindowSystemRepository

/**
 * houseId and systemId are fixed for the lifetime of the instance. Every repository call below is
 * scoped to one or the other.
 */
class WADeviceSettingsViewModel(
    private val houseRepository: HouseRepository,
    private val systemRepository: WindowSystemRepository,
    private val hubRepository: HubRepository,
    private val remoteRepository: RemoteRepository,
    private val actuatorRepository: ActuatorRepository,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val dispatcher: CoroutineDispatcher,
    private val houseId: String,
    private val systemId: String
) : ViewModel() {

    /**
     * Screen-level results carried inside ViewModelState.Success. Idle is the initial state and
     * the state after clearViewState. Owner and NotOwner are emitted only after a hub factory
     * reset.
     */
    sealed class ViewState {
        object Idle : ViewState()
        object NotOwner : ViewState()
        object Owner : ViewState()
        data class ResetDeviceSuccess(
            val deviceName: String
        ) : ViewState()
        data class SelectedDeviceImageUrl(
            val productImage: String
        ) : ViewState()
        /**
         * hubInfo is null whenever the hub was not requested (the system supports an omni hub) or
         * the request yielded no Success value.
         */
        data class WindowActuatorDevices(
            val hubInfo: WindowActuatorHub?,
            val remotesList: List<WindowActuatorRemote>,
            val devicesList: List<WindowActuatorActuator>,
            val shouldShowResetBanner: Boolean,
            val resetDeviceName: String
        ) : ViewState()
    }

    /**
     * Starts as Success(Idle) rather than Loading, so the Loading guards do not block the first
     * call.
     */
    private val mViewState: MutableStateFlow<ViewModelState<ViewState>> =
        MutableStateFlow(ViewModelState.Success(ViewState.Idle))
    /**
     * Set by updateSuccessState and kept across loads until clearResetBanner. mResetDeviceName is
     * never cleared, so it keeps the name of the last device that was reset.
     */
    private var mShouldShowResetBanner: Boolean = false
    /**
     * An empty string means not loaded yet. These three fields are filled only together, when all
     * three resource requests succeed.
     */
    private var mActuatorImageUrl: String = ""
    private var mRemoteImageUrl: String = ""
    private var mHubImageUrl: String = ""
    private var mResetDeviceName: String = ""

    val viewStateFlow: StateFlow<ViewModelState<ViewState>> = mViewState.asStateFlow()

    /**
     * Has no Loading guard. Calling it while another operation is Loading replaces that Loading
     * state, and whichever coroutine finishes last decides the final state.
     */
    fun getWindowActuatorInfo() {
        mViewState.update { ViewModelState.Loading("get_wa_devices") }
        viewModelScope.launch(dispatcher) {
            // get all windows devices; the hub is only requested when the system has no omni hub
            val windowSystem = systemRepository.getSystem(systemId)
            // The hub is requested only when the system is unknown (null) or does not support an
            // omni hub. For example, if supportOmniHub() is true, hubDeferred stays null,
            // hubResponse is null, the hub is skipped in the failure check, and hubInfo ends up
            // null.
            val hubDeferred = if (windowSystem == null || !windowSystem.supportOmniHub()) {
                async { fetchHub() }
            } else {
                null
            }
            // All requests run concurrently as children of this launch, so the order of the awaits
            // below does not change the total wait time.
            val remotesDeferred = async { fetchRemotes() }
            val actuatorsDeferred = async { fetchActuators() }
            val hubResponse = hubDeferred?.await()
            val remotesResponse = remotesDeferred.await()
            val actuatorsResponse = actuatorsDeferred.await()

            // show failure if any of the requests fails.
            if ((hubResponse != null && !hubResponse.isSuccess()) ||
                !remotesResponse.isSuccess() ||
                !actuatorsResponse.isSuccess()
            ) {
                mViewState.update {
                    ViewModelState.Failure(message = "", cause = GetWindowDevicesError.NetworkError)
                }
            } else {
                mViewState.update {
                    // The hub uses a safe cast because hubResponse may be null. The hard casts for
                    // remotes and devices rely on both having just passed isSuccess.
                    val hubInfo = (hubResponse as? Result.Success<WindowActuatorHub>)?.value
                    val remotes = (remotesResponse as Result.Success<List<WindowActuatorRemote>>).value
                    val devices = (actuatorsResponse as Result.Success<List<WindowActuatorActuator>>).value
                    // The banner values are read at emit time, so a device reset confirmed before
                    // this load shows the banner here.
                    ViewModelState.Success(
                        ViewState.WindowActuatorDevices(
                            hubInfo = hubInfo,
                            remotesList = remotes,
                            devicesList = devices,
                            shouldShowResetBanner = mShouldShowResetBanner,
                            resetDeviceName = mResetDeviceName
                        )
                    )
                }
            }
        }
    }

    /**
     * Only actuator and remote types are reset here. Any other type emits ValidationError at once,
     * without a network call.
     */
    fun resetDevice(augDeviceType: AugDeviceType, deviceId: String, deviceName: String) {
        if (mViewState.value is ViewModelState.Loading) {
            logger.debug("mViewState is Processing")
            return
        }
        if (augDeviceType == AugDeviceType.WINDOW_ACTUATOR_WA || augDeviceType == AugDeviceType.WINDOW_ACTUATOR_REMOTE) {
            mViewState.update { ViewModelState.Loading("disconnect_device_reset") }
            viewModelScope.launch(dispatcher) {
                // Maps the device type to the matching factory-reset operation sent to the system.
                val useCase =
                    if (augDeviceType == AugDeviceType.WINDOW_ACTUATOR_WA) {
                        WAOperation.WA_ACTUATOR_FACTORY_RESET
                    } else {
                        WAOperation.WA_REMOTE_FACTORY_RESET
                    }
                // The single device is passed as a one-element id list. This call runs before the
                // try block below.
                val result = systemRepository.performOperation(
                    systemId = systemId,
                    windowActuatorUseCase = useCase,
                    idIdentifiers = listOf(deviceId),
                    operatingSystemVersion = null
                )
                try {
                    when (result) {
                        is Result.Failure -> {
                            val error = ViewModelException(
                                operationType = ErrorCategory.EVENT,
                                cause = result.exception,
                                suplErrCode = ErrorCodeMapper(result.exception)
                            )
                            logger.info("factory Reset Device error: ${error.message}")
                            mViewState.update {
                                ViewModelState.Failure(message = "", cause = FactoryResetError.ResetError)
                            }
                            return@launch
                        }
                        is Result.Success -> {
                            // Success here only means the command was accepted. waitForResetResult
                            // decides between ResetDeviceSuccess and ResetError.
                            waitForResetResult(augDeviceType, deviceId, deviceName)
                            return@launch
                        }
                    }
                } catch (e: Exception) {
                    val error = ViewModelException(
                        operationType = ErrorCategory.EVENT,
                        cause = e,
                        suplErrCode = ErrorCodeMapper(e)
                    )
                    logger.info("factory Reset Device error: ${error.message}")
                    mViewState.update {
                        ViewModelState.Failure(message = "", cause = FactoryResetError.ResetError)
                    }
                    return@launch
                }
            }
        } else {
            mViewState.update {
                ViewModelState.Failure(message = "", cause = FactoryResetError.ValidationError)
            }
        }
    }

    /**
     * Detaches this system from the house. Used only after a successful hub factory reset.
     */
    private suspend fun removeSystemFromHouse() {
        systemRepository.removeSystemsFromHouse(listOf(systemId), houseId)
    }

    /**
     * Lets the UI drop a one-shot state such as ResetDeviceSuccess or a Failure, returning to
     * Idle.
     */
    fun clearViewState() {
        mViewState.update { ViewModelState.Success(ViewState.Idle) }
    }

    /**
     * Resetting the hub also removes the whole system from the house, then emits Owner or NotOwner
     * for the current user instead of a device list.
     */
    fun factoryResetWithHubId(hubId: String) {
        if (mViewState.value is ViewModelState.Loading) {
            logger.debug("mViewState is Processing")
            return
        }
        mViewState.update { ViewModelState.Loading("factory_reset") }
        viewModelScope.launch(dispatcher) {
            val result = systemRepository.performOperation(
                systemId = systemId,
                windowActuatorUseCase = WAOperation.WA_HUB_FACTORY_RESET,
                idIdentifiers = listOf(hubId),
                operatingSystemVersion = null
            )
            try {
                when (result) {
                    is Result.Success -> {
                        // Removal runs before ownership is resolved. An exception here or in
                        // resolveOwnerState lands in the catch and yields FactoryResetHubError,
                        // even though the hub reset command succeeded.
                        removeSystemFromHouse()
                        mViewState.update {
                            ViewModelState.Success(
                                resolveOwnerState()
                            )
                        }
                    }
                    is Result.Failure -> {
                        val error = ViewModelException(
                            operationType = ErrorCategory.EVENT,
                            cause = result.exception,
                            suplErrCode = ErrorCodeMapper(result.exception)
                        )
                        logger.info("factory Reset Hub error: ${error.message}")
                        mViewState.update {
                            ViewModelState.Failure(message = "", cause = FactoryResetError.FactoryResetHubError)
                        }
                    }
                }
            } catch (e: Exception) {
                val error = ViewModelException(
                    operationType = ErrorCategory.EVENT,
                    cause = e,
                    suplErrCode = ErrorCodeMapper(e)
                )
                logger.info("factory Reset Hub error: ${error.message}")
                mViewState.update {
                    ViewModelState.Failure(message = "", cause = FactoryResetError.FactoryResetHubError)
                }
            }
        }
    }

    /**
     * Clears only the flag. The current state is not re-emitted, so the change shows up on the
     * next getWindowActuatorInfo.
     */
    fun clearResetBanner() {
        mShouldShowResetBanner = false
    }

    /**
     * Yields NotOwner both when the house is not found and when isCalculatedOwner is false. The
     * comparison with true covers the null house.
     */
    private suspend fun resolveOwnerState(): ViewState =
        if (houseRepository.findHouse(houseId)?.isCalculatedOwner(User.currentUser()) == true) {
            ViewState.Owner
        } else {
            ViewState.NotOwner
        }

    /**
     * When all three URLs are cached, the callback runs synchronously with no state change.
     * Otherwise all three resources are fetched again and the callback runs on the dispatcher
     * after storing them. On failure the callback is skipped and the cache is left as it was. On
     * success the state stays Loading unless the callback replaces it.
     */
    fun getRegistrationResource(updateImageState: () -> Unit) {
        if (mViewState.value is ViewModelState.Loading) {
            logger.info("mViewState is Processing - getRegistrationResource")
            return
        }
        if (mActuatorImageUrl.isNotEmpty() && mRemoteImageUrl.isNotEmpty() && mHubImageUrl.isNotEmpty()) {
            updateImageState()
        } else {
            mViewState.update { ViewModelState.Loading() }
            viewModelScope.launch(dispatcher) {
                // The three requests run concurrently. awaitAll returns results in list order, and
                // the indexed casts below depend on that order.
                val deferredList = listOf(
                    async { fetchHubResource() },
                    async { fetchRemoteResource() },
                    async { fetchActuatorResource() },
                )
                val awaitAll = deferredList.awaitAll()
                // All or nothing: if any of the three fails, none of the URLs is stored and a
                // Failure without a cause is emitted.
                if (awaitAll.isAllSuccess()) {
                    mActuatorImageUrl =
                        (awaitAll[0] as Result.Success<DeviceResourcesResponse>).value.mainImageUrls.productImage
                    mRemoteImageUrl =
                        (awaitAll[1] as Result.Success<DeviceResourcesResponse>).value.mainImageUrls.productImage
                    mHubImageUrl =
                        (awaitAll[2] as Result.Success<DeviceResourcesResponse>).value.mainImageUrls.productImage
                    updateImageState()
                } else {
                    mViewState.update {
                        ViewModelState.Failure(
                            message = "getRegistrationResource error at WADeviceSettingsViewModel"
                        )
                    }
                }
            }
        }
    }

    /**
     * Reads the cached URLs only inside the callback, after getRegistrationResource has filled
     * them. Device types other than the two named fall into the else branch.
     */
    fun selectDeviceImage(augDeviceType: AugDeviceType) {
        getRegistrationResource {
            mViewState.update {
                val productImage = when (augDeviceType) {
                    AugDeviceType.WINDOW_ACTUATOR_WA -> mHubImageUrl
                    AugDeviceType.WINDOW_ACTUATOR_REMOTE -> mRemoteImageUrl
                    else -> mActuatorImageUrl
                }
                ViewModelState.Success(ViewState.SelectedDeviceImageUrl(productImage))
            }
        }
    }

    /**
     * Each resource is looked up by a fixed key, with the two other arguments passed as null.
     */
    private suspend fun fetchActuatorResource(): Result<DeviceResourcesResponse> =
        deviceResourceRepository.getDeviceResourcesCoroutine("device_actuator", null, null)

    private suspend fun fetchRemoteResource(): Result<DeviceResourcesResponse> =
        deviceResourceRepository.getDeviceResourcesCoroutine("device_remote", null, null)

    private suspend fun fetchHubResource(): Result<DeviceResourcesResponse> =
        deviceResourceRepository.getDeviceResourcesCoroutine("device_hub", null, null)

    /**
     * Thin wrappers that let getWindowActuatorInfo run each request in its own async block.
     */
    private suspend fun fetchRemotes(): Result<List<WindowActuatorRemote>> =
        remoteRepository.getRemotes(systemId)

    private suspend fun fetchActuators(): Result<List<WindowActuatorActuator>> =
        actuatorRepository.getActuators(systemId)

    private suspend fun fetchHub(): Result<WindowActuatorHub> =
        hubRepository.getHub(systemId)

    /**
     * Removes the reset device from its repository, then sets the banner fields before emitting
     * ResetDeviceSuccess, so a later getWindowActuatorInfo carries the banner. The else branch
     * only logs, yet still sets the banner and emits success.
     */
    private suspend fun updateSuccessState(augDeviceType: AugDeviceType, deviceId: String, deviceName: String) {
        when (augDeviceType) {
            AugDeviceType.WINDOW_ACTUATOR_WA -> actuatorRepository.removeActuator(deviceId)
            AugDeviceType.WINDOW_ACTUATOR_REMOTE -> remoteRepository.removeRemote(deviceId)
            else -> logger.debug("error augDeviceType in updateSuccessState")
        }
        mShouldShowResetBanner = true
        mResetDeviceName = deviceName
        mViewState.update {
            ViewModelState.Success(
                ViewState.ResetDeviceSuccess(
                    deviceName = deviceName
                )
            )
        }
    }

    companion object {
        /**
         * Logs under the simple class name.
         */
        private val logger = LoggerFactory.getLogger(WADeviceSettingsViewModel::class.java.simpleName)
    }

    /**
     * Suspends until awaitResetResult reports for this system. Success(false) means the reset was
     * reported as failed. A Failure means no usable confirmation arrived, so the outcome is
     * checked again against the device lists.
     */
    private suspend fun waitForResetResult(augDeviceType: AugDeviceType, deviceId: String, deviceName: String) {
        when (val result = systemRepository.awaitResetResult(systemId)) {
            is Result.Success -> {
                if (!result.value) {
                    logger.info("factory Reset Device error,because result value is false")
                    mViewState.update {
                        ViewModelState.Failure(message = "", cause = FactoryResetError.ResetError)
                    }
                } else {
                    updateSuccessState(augDeviceType, deviceId, deviceName)
                }
            }
            is Result.Failure -> {
                logger.info("factory Reset Device error by Pubnub: ${result.exception}")
                getCurrentStatusFromAPI(augDeviceType, deviceId, deviceName)
            }
        }
    }

    /**
     * Judges success by absence: a device no longer listed is treated as reset. For example, with
     * deviceId "a1", a list containing actuatorId "a1" gives ResetError, while an empty list or
     * one without "a1" leads to updateSuccessState.
     */
    private suspend fun getCurrentStatusFromAPI(augDeviceType: AugDeviceType, deviceId: String, deviceName: String) {
        when (augDeviceType) {
            AugDeviceType.WINDOW_ACTUATOR_WA -> {
                // Queries the repository directly, the same call that fetchActuators wraps.
                val result = actuatorRepository.getActuators(systemId)
                try {
                    when (result) {
                        is Result.Failure -> {
                            val error = ViewModelException(
                                operationType = ErrorCategory.EVENT,
                                cause = result.exception,
                                suplErrCode = ErrorCodeMapper(result.exception)
                            )
                            logger.info("get actuator list error: ${error.message}")
                            mViewState.update {
                                ViewModelState.Failure(message = "", cause = FactoryResetError.ResetError)
                            }
                        }
                        is Result.Success -> {
                            // a device that is still listed has not been reset
                            if (result.value.any { item -> item.actuatorId == deviceId }) {
                                logger.info("factory Reset Device error by API")
                                mViewState.update {
                                    ViewModelState.Failure(message = "", cause = FactoryResetError.ResetError)
                                }
                            } else {
                                updateSuccessState(augDeviceType, deviceId, deviceName)
                            }
                        }
                    }
                } catch (e: Exception) {
                    val error = ViewModelException(
                        operationType = ErrorCategory.EVENT,
                        cause = e,
                        suplErrCode = ErrorCodeMapper(e)
                    )
                    logger.info("get actuator list error: ${error.message}")
                    mViewState.update {
                        ViewModelState.Failure(message = "", cause = FactoryResetError.ResetError)
                    }
                }
            }
            AugDeviceType.WINDOW_ACTUATOR_REMOTE -> {
                // Mirrors the actuator branch, matching on remoteId instead of actuatorId.
                val result = remoteRepository.getRemotes(systemId)
                try {
                    when (result) {
                        is Result.Failure -> {
                            val error = ViewModelException(
                                operationType = ErrorCategory.EVENT,
                                cause = result.exception,
                                suplErrCode = ErrorCodeMapper(result.exception)
                            )
                            logger.info("get remote list error: ${error.message}")
                            mViewState.update {
                                ViewModelState.Failure(message = "", cause = FactoryResetError.ResetError)
                            }
                        }
                        is Result.Success -> {
                            // a device that is still listed has not been reset
                            if (result.value.any { item -> item.remoteId == deviceId }) {
                                logger.info("factory Reset Device error by API")
                                mViewState.update {
                                    ViewModelState.Failure(message = "", cause = FactoryResetError.ResetError)
                                }
                            } else {
                                updateSuccessState(augDeviceType, deviceId, deviceName)
                            }
                        }
                    }
                } catch (e: Exception) {
                    val error = ViewModelException(
                        operationType = ErrorCategory.EVENT,
                        cause = e,
                        suplErrCode = ErrorCodeMapper(e)
                    )
                    logger.info("get remote list error: ${error.message}")
                    mViewState.update {
                        ViewModelState.Failure(message = "", cause = FactoryResetError.ResetError)
                    }
                }
            }
            else -> logger.debug("error type")
        }
    }
}
