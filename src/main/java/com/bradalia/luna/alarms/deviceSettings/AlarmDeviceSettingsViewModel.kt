/*
 * Holds the state behind the alarm device settings screens as StateFlows. Each loader launches a
 * coroutine on viewModelScope, calls AlarmHubService, and turns the Result into an OperationResult
 * of Progress, Success or Failure. Most loaders pair a status flow (alarmState, alarmListState,
 * networkInfoState, securityAreasResultState) with a plain value flow (alarmHubState,
 * alarmDeviceState, alarmDevicesState, networkInfoValueState, securityAreasState) that collectors
 * can read without unwrapping. Device edits are staged in the shared request JsonObject and local
 * copies such as alarmDeviceState. A hub's wait for a new device runs as an RxJava subscription
 * held in disposables and cleared in onCleared.
 */
package com.bradalia.luna.alarms.deviceSettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmDeviceVolume
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.alarms.model.UserHouse
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.SuccessResponse
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.bradalia.luna.alarms.deviceSettings.updateAlarmDevice as sendAlarmDeviceUpdate
import unnamed.AlarmHubService
import unnamed.DeviceOnlineHelper
import unnamed.ErrorCodeMapper
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.MessageResponse
import unnamed.NetworkInformationResponse as NetworkInfo
import unnamed.NotificationKind
import unnamed.VolumeOption
import java.util.concurrent.TimeUnit

/**
 * Most launches run on the injected dispatcher, but getAllAlarmDevices,
 * getAlarmNetworkInformation, fetchAlarmDeviceByName and getSecurityAreas launch on
 * viewModelScope's default dispatcher instead.
 */
class AlarmDeviceSettingsViewModel(
    internal val dispatcher: CoroutineDispatcher,
    internal val repository: AlarmHubService, // what AlarmModule provides and both factories inject
    private val deviceOnlineHelper: DeviceOnlineHelper
) : ViewModel() {

    /**
     * Status of the last getAllAlarmDevices call. It starts as Progress, so collectors show
     * loading before the first fetch completes.
     */
    private val alarmListState = MutableStateFlow<OperationResult<List<AlarmDevice>>>(
        OperationResult.Progress.newEventProgressFull()
    )

    /**
     * getAlarmHubDetails, getAlarmDeviceDetails and setDeviceLocation all write this one status,
     * so whichever finishes last decides what collectors see. A hub is stored here as an
     * AlarmDevice.
     */
    internal val alarmState = MutableStateFlow<OperationResult<AlarmDevice>>(
        OperationResult.Progress.newEventProgressFull()
    )

    private val userHousesState = MutableStateFlow<OperationResult<List<UserHouse>>>(
        OperationResult.Progress.newEventProgressFull()
    )

    /**
     * Tracks the wait started by waitForNewDevice, not the request JsonObject that
     * setDeviceLocation sends.
     */
    private val requestState = MutableStateFlow<OperationResult<JsonObject>>(
        OperationResult.Progress.newEventProgressFull()
    )

    /**
     * Keeps only the updateAvailable flag from checkForFirmwareUpdate, not the whole firmware
     * response.
     */
    private val firmwareUpdateState = MutableStateFlow<OperationResult<Boolean>>(
        OperationResult.Progress.newEventProgressFull()
    )

    /**
     * Status of getSecurityAreas. An empty list from the server is reported here as Failure rather
     * than Success.
     */
    private val securityAreasResultState = MutableStateFlow<OperationResult<List<SecurityArea>>>(
        OperationResult.Progress.newEventProgressFull()
    )

    private var currentDeviceName: String = ""

    /**
     * Status of getAlarmNetworkInformation. The value itself is also copied to
     * networkInfoValueState and the networkInfo property.
     */
    private val networkInfoState = MutableStateFlow<OperationResult<NetworkInfo>>(
        OperationResult.Progress.newEventProgressFull()
    )

    /**
     * Sends the fields staged in [request] for [device] (the coroutine in UpdateAlarmDeviceCoroutine),
     * launched on the view model's scope.
     */
    fun updateDevice(device: AlarmDevice): Job =
        viewModelScope.launch(dispatcher) { sendAlarmDeviceUpdate(device) }

    /**
     * Updates [alarmDeviceState] with the value of the argument
     */
    fun updateAlarmDevice(device: AlarmDevice): Job =
        viewModelScope.launch(dispatcher) {
            // The write is launched, not done in place. Right after updateAlarmDevice returns,
            // alarmDeviceFlow can still hold the old device.
            alarmDeviceState.value = device
        }

    /**
     * Gets all the details for a particular [AlarmHub]
     */
    fun getAlarmHubDetails(alarmId: String, forceFetch: Boolean = false): Job =
        viewModelScope.launch(dispatcher) {
            // Progress is set before the fetch, so a collector still holding an earlier Success or
            // Failure sees loading again.
            alarmState.update { OperationResult.Progress.newEventProgressFull() }
            log.C("Getting details for alarm hub: $alarmId")
            val result = repository.getAlarmHubDetails(alarmId, forceFetch)
            try {
                when (result) {
                    is Result.Success -> {
                        // On success the hub goes to both alarmState, wrapped as Success, and
                        // alarmHubState as a bare value.
                        val alarmHub = result.value!!
                        alarmState.update { OperationResult.Success.newEventSuccess(alarmHub) }
                        // MutableStateFlow already ignores a value equal to its current one, so
                        // this check only skips the setter call; it does not change what
                        // collectors receive.
                        if (alarmHubState.value != alarmHub) {
                            setAlarmHub(alarmHub = alarmHub)
                        }
                        log.C("Result Success: $alarmHub")
                    }
                    is Result.Failure -> {
                        // The error is wrapped in a ViewModelException of kind EVENT with the code
                        // from ErrorCodeMapper, and only its localizedMessage reaches the flow.
                        val exception = ViewModelException(
                            NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error), null
                        )
                        alarmState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                        log.f("Result Fail: ${exception.localizedMessage}")
                    }
                }
            } catch (e: Exception) {
                // Exceptions thrown while the result is handled are mapped the same way as a
                // Failure result.
                val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
                alarmState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                log.f("Result Fail: ${exception.localizedMessage}")
            }
        }

    /**
     * Gets all the details for a particular [AlarmDevice]
     */
    fun getAlarmDeviceDetails(alarmId: String, deviceId: String, forceFetch: Boolean = false): Job =
        viewModelScope.launch(dispatcher) {
            alarmState.update { OperationResult.Progress.newEventProgressFull() }
            log.C("Getting details for device: $deviceId")
            val result = repository.getAlarmDevice(alarmId, deviceId, forceFetch)
            try {
                when (result) {
                    is Result.Success -> {
                        val device = result.value!!
                        alarmState.update { OperationResult.Success.newEventSuccess(device) }
                        log.C("Result Success: $device")
                        // Unlike getAlarmHubDetails, this writes alarmDeviceState, the device that
                        // setVolume and setDeviceLocation read and change.
                        if (alarmDeviceState.value != device) {
                            setAlarmDevice(alarmDevice = device)
                        }
                    }
                    is Result.Failure -> {
                        val exception = ViewModelException(
                            NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error), null
                        )
                        alarmState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                        log.f("Result Fail: ${exception.localizedMessage}")
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
                alarmState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                log.f("Result Fail: ${exception.localizedMessage}")
            }
        }

    /**
     * These getters hand out read-only views, so callers can change the state only through the set
     * and load methods.
     */
    fun getAlarmStateFlow() = alarmStateFlow
    fun getAlarmHubFlow() = alarmHubFlow

    fun getRefreshState() = refreshState

    fun getAlarmDeviceFlow() = alarmDeviceFlow

    private val _deviceResourcesState = MutableStateFlow<OperationResult<DeviceResourcesResponse>>(
        OperationResult.Progress.newEventProgressFull()
    )

    /**
     * Device resources with its [OperationResult]
     */
    private val deviceResourcesFlow = _deviceResourcesState.asStateFlow()

    /** Events flow for refreshes */
    internal val refreshEvents = MutableSharedFlow<Boolean>()
    /** Flow of refresh events */
    internal val refreshState = refreshEvents.asSharedFlow()


    /** Events flow for when a device is deleted */
    internal val deviceDeletedEvents = MutableSharedFlow<Boolean>(replay = 1)
    /** The outcome of the last device deletion (DeleteAlarmDeviceCoroutine); null before any. */
    internal val deleteAlarmDeviceState = MutableStateFlow<OperationResult<MessageResponse>?>(null)
    /** What DisconnectDeviceScreen shows while a deletion runs. */
    val uiStateFlow: StateFlow<OperationResult<MessageResponse>?> = deleteAlarmDeviceState.asStateFlow()
    /** Flow to indicate whether or not a device has been deleted */
    private val deletedDeviceSuccessfully = deviceDeletedEvents.onEach {
        // Drop the replayed value once it has been delivered
        deviceDeletedEvents.resetReplayCache()
    }

    /**
     * The returned flow is cold, so the replay reset runs only while someone collects it. After a
     * value reaches that collector, later subscribers no longer receive it replayed.
     */
    fun getDeletedDeviceSuccessfully() = deletedDeviceSuccessfully

    /**
     * The cached list that fetchAlarmDeviceByName searches. It stays empty until
     * getAllAlarmDevices succeeds or setAlarmDevices is called.
     */
    private val alarmDevicesState = MutableStateFlow<List<AlarmDevice>>(emptyList())
    private val alarmDevicesFlow = alarmDevicesState.asStateFlow()

    /**
     * Starts from AlarmHub.createDefault(), so collectors get a non-null hub before any load.
     */
    private val alarmHubState = MutableStateFlow<AlarmHub>(AlarmHub.createDefault())
    private val alarmHubFlow = alarmHubState.asStateFlow()

    /**
     * The device being edited. setVolume casts it, so it must be a hub or a Siren that matches the
     * chosen option.
     */
    private val alarmDeviceState = MutableStateFlow<AlarmDevice>(AlarmDevice.default)
    private val alarmDeviceFlow = alarmDeviceState.asStateFlow()

    /**
     * Starts as a Success wrapping ScreenState.Initial, unlike the other status flows, which start
     * as Progress.
     */
    internal val screenState = MutableStateFlow<OperationResult<ScreenState>>(
        OperationResult.Success.newEventSuccess(ScreenState.Initial)
    )
    private val screenStateFlow = screenState.asStateFlow()


    private val alarmStateFlow = alarmState.asStateFlow()

    internal val alarmListStateFlow = alarmListState.asStateFlow()

    private val userHousesStateFlow = userHousesState.asStateFlow()

    private val firmwareUpdateFlow = firmwareUpdateState.asStateFlow()

    private val requestFlow = requestState.asStateFlow()

    /**
     * Null until the first successful getAlarmNetworkInformation. A later failure keeps the last
     * good value. networkInfoValueFlow starts from NetworkInfo.EMPTY instead, so the two can
     * differ before the first load.
     */
    var networkInfo: NetworkInfo? = null
        private set

    private val networkInfoStateFlow = networkInfoState.asStateFlow()
    /**
     * Starts at NetworkInfo.EMPTY. It is overwritten by setNetworkInfoValue and by every
     * successful getAlarmNetworkInformation, and failures leave it as it was.
     */
    private val networkInfoValueState = MutableStateFlow(NetworkInfo.EMPTY)
    private val networkInfoValueFlow = networkInfoValueState.asStateFlow()

    /**
     * Starts as default resources and is replaced by loadDeviceBySerial or setDeviceResources.
     */
    private val deviceResources = MutableStateFlow(DeviceResourcesResponse.default())
    private val deviceResourcesStateFlow = deviceResources.asStateFlow()

    /**
     * Last non-empty list of security areas from getSecurityAreas, or from setSecurityAreas.
     * Starts empty.
     */
    private val securityAreasState = MutableStateFlow<List<SecurityArea>>(emptyList())
    private val securityAreasStateFlow = securityAreasState.asStateFlow()

    private val securityAreasResultFlow = securityAreasResultState.asStateFlow()

    fun getAlarmListStateFlow(): StateFlow<OperationResult<List<AlarmDevice>>> =
        alarmListStateFlow

    fun getAlarmDevicesFlow(): StateFlow<List<AlarmDevice>> =
        alarmDevicesFlow

    fun getScreenStateFlow(): StateFlow<OperationResult<ScreenState>> =
        screenStateFlow

    fun getRequestFlow(): StateFlow<OperationResult<JsonObject>> =
        requestFlow

    /**
     * The update lambda ignores the old value, so this is a plain replacement; an equal value
     * emits nothing.
     */
    fun setNetworkInfoValue(networkInfo: NetworkInfo) {
        networkInfoValueState.update { networkInfo }
    }

    fun getNetworkInfoValueFlow() =
        networkInfoValueFlow

    /**
     * Gets all the Alarm Devices of the given alarm
     */
    fun getAllAlarmDevices(alarmId: String): Job =
        viewModelScope.launch {
            // Same sequence as the detail loaders: Progress first, then Success or Failure once
            // the repository answers.
            alarmListState.update { OperationResult.Progress.newEventProgressFull() }
            log.C("Getting list of Alarm devices")
            val result = repository.getAlarmDevices(alarmId)
            try {
                when (result) {
                    is Result.Success -> {
                        val deviceList = result.value
                        alarmListState.update { OperationResult.Success.newEventSuccess(deviceList) }
                        // The list is replaced as a whole. An element-wise equal list leaves
                        // alarmDevicesState untouched.
                        if (alarmDevicesState.value != deviceList) {
                            setAlarmDevices(deviceList)
                        }
                        log.C("Successfully fetched devices: $deviceList")
                    }
                    is Result.Failure -> {
                        val exception = ViewModelException(
                            NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error), null
                        )
                        alarmListState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                        log.C("Failed to fetch devices: ${exception.localizedMessage}")
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
                alarmListState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                log.C("Failed to fetch devices: ${exception.localizedMessage}")
            }
        }

    /**
     * Sets the network information for later use
     */
    fun getAlarmNetworkInformation(alarmId: String): Job =
        viewModelScope.launch {
            networkInfoState.update { OperationResult.Progress.newEventProgressFull() }
            log.C("Getting network information for alarmId: $alarmId")
            val result = repository.getAlarmHubState(alarmId)
            try {
                when (result) {
                    is Result.Success -> {
                        // This local shadows the property of the same name, which is why the
                        // property is assigned below through the qualified this.
                        val networkInfo = result.value
                        networkInfoState.update { OperationResult.Success.newEventSuccess(networkInfo) }
                        // One successful result feeds three places: the status flow,
                        // networkInfoValueState, and the networkInfo property.
                        setNetworkInfoValue(networkInfo)
                        log.C("Successfully got network information for alarmId: $alarmId")
                        this@AlarmDeviceSettingsViewModel.networkInfo = networkInfo
                    }
                    is Result.Failure -> {
                        val exception = ViewModelException(
                            NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error), null
                        )
                        // A failure changes only the status flow. Both the property and the value
                        // flow keep whatever they held before.
                        networkInfoState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                        log.f("Error getting network information for alarmId: $alarmId")
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
                networkInfoState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                log.f("Error getting network information for alarmId: $alarmId")
            }
        }

    /**
     * Sets the request to be used.
     * @param request request to be used.
     */
    fun setRequest(request: JsonObject) {
        // getRequest returns this same instance, so callers can add properties to it in place.
        // setRequest swaps the whole object, dropping anything staged on the previous one.
        this.request = request
    }

    /**
     * Gets the request in use.
     * @return the request in use.
     */
    fun getRequest(): JsonObject {
        return this.request
    }

    /** Resets the request state */
    fun resetRequest() {
        // Resets only the wait status in requestState. The staged request JsonObject is left as it
        // is.
        requestState.update { OperationResult.Progress.newEventProgressFull() }
    }

    /**
     * Creates an api call to update a device's location
     * @param location new [UniversalDeviceLocation] for the device.
     * @return [Result] of the updated [SuccessResponse]
     */
    suspend fun setDeviceLocation(location: UniversalDeviceLocation?): Result<SuccessResponse> {
        // The location is written into the shared request and then always replaced with a fresh
        // JsonObject, on success and on failure. Anything put in through setRequest is sent with this one
        // update and then dropped.
        log.b("setLocation: $location")
        // The device is read once, when the call starts. A device set while the update is in
        // flight does not change what is sent.
        val device = alarmDeviceState.value
        val result: Result<*>
        // The branch depends on the runtime type: a hub goes to updateAlarmHub without a type
        // field, and any other device goes to updateDevice with its type added.
        if (device is AlarmHub) {
            // A null location is sent as an empty string.
            request.addProperty("location", location?.locationId ?: "")
            result = repository.updateAlarmHub(device, request)
        } else {
            request.addProperty("location", location?.locationId ?: "")
            // The type string comes from AugDeviceType.toServerString of the device's deviceType.
            request.addProperty("type", AugDeviceType.toServerString(device.deviceType))
            result = repository.updateDevice(device, request)
        }
        // Result has only Success and Failure, as the exhaustive whens elsewhere show, so the
        // cast below cannot miss. On success the result is written to both alarmState and
        // alarmDeviceState.
        if (result is Result.Success) {
            // The value returned by the update replaces the local device in alarmDeviceState, so
            // later edits start from the updated copy.
            alarmState.update { OperationResult.Success.newEventSuccess(result.value as AlarmDevice) }
            setAlarmDevice(alarmDevice = result.value as AlarmDevice)
            // A fresh JsonObject replaces the staged one after every call, so fields staged for
            // this update are not sent again with the next one.
            request = JsonObject()
            return Result.Success(SuccessResponse("success"))
        }
        // The repository's own error message goes to alarmState, while the Failure returned to the
        // caller carries a fixed message.
        alarmState.update {
            OperationResult.Failure.newEventFailure((result as Result.Failure).error.message)
        }
        request = JsonObject()
        return Result.Failure(Exception("Error updating camera location"))
    }

    fun setVolume(volume: AlarmDeviceVolume, option: VolumeOption) {
        // Each hub option copies the hub with one volume changed, and SIREN_VOLUME copies a Siren.
        // The cast throws ClassCastException if the stored device is the other type, for example
        // HUB_VOLUME_OPTION_CHIME while a Siren is selected.
        val updatedDevice = when (option) {
            VolumeOption.HUB_VOLUME_OPTION_SIREN ->
                (alarmDeviceState.value as AlarmHub).copy(sirenVolume = volume)
            VolumeOption.HUB_VOLUME_OPTION_TROUBLE ->
                (alarmDeviceState.value as AlarmHub).copy(troubleVolume = volume)
            VolumeOption.HUB_VOLUME_OPTION_CHIME ->
                (alarmDeviceState.value as AlarmHub).copy(chimeVolume = volume)
            VolumeOption.SIREN_VOLUME ->
                (alarmDeviceState.value as Siren).copy(volume = volume)
        }
        // Only alarmDeviceState changes here, and no repository call is made.
        setAlarmDevice(alarmDevice = updatedDevice)
    }

    /**
     * These setters replace the value outright. An equal value emits nothing to collectors.
     */
    fun setAlarmDevices(alarmDevices: List<AlarmDevice>) {
        alarmDevicesState.update { alarmDevices }
    }

    fun setAlarmDevice(alarmDevice: AlarmDevice) {
        alarmDeviceState.update { alarmDevice }
    }

    fun setAlarmHub(alarmHub: AlarmHub) {
        alarmHubState.update { alarmHub }
    }

    fun getDeviceResourcesStateFlow() = deviceResourcesStateFlow

    fun setDeviceResources(resources: DeviceResourcesResponse) {
        this.deviceResources.update { resources }
    }

    /**
     * Loads the resources (product images, public name) of the device with this serial into the
     * resources flow (AlarmSystemSettingsFragment, before a device's settings open); on a failure
     * the default resources are set, as the first commit's GetDeviceResourcesCoroutine does, so the
     * previous device's images are not shown for this one.
     */
    fun loadDeviceBySerial(serialNumber: String): Job = viewModelScope.launch(dispatcher) {
        log.C("Getting device resources: $serialNumber")
        // No Progress is published first, so the previous device's resources stay in the flow
        // until the repository answers.
        when (val result = repository.getDeviceResources(serialNumber)) {
            is Result.Success -> setDeviceResources(result.value)
            is Result.Failure -> {
                log.f("Result Fail: ${result.error.localizedMessage}")
                setDeviceResources(DeviceResourcesResponse.default())
            }
        }
    }

    /**
     * Waits for a new **AlarmDevice** to come online.
     * @param alarmHub hub to wait on.
     * @param timeout seconds to wait before timing out.
     */
    fun waitForNewDevice(alarmHub: AlarmHub, timeout: Long = 30L) {
        // Set synchronously before subscribing, so the Progress is already visible when this
        // method returns.
        requestState.value = OperationResult.Progress.newEventProgressFull()
        disposables.add(
            deviceOnlineHelper.listenAlarmActivation(alarmHub).timeout(timeout, TimeUnit.SECONDS)
                .doOnError { error ->
                    log.f("There was an error waiting for a new device")
                    // doOnError records the Failure. The empty error consumer in subscribe keeps
                    // RxJava from treating the error as unhandled.
                    requestState.value = OperationResult.Failure.newEventFailure(error.message)
                }
                .subscribe({ response ->
                    requestState.value = OperationResult.Success.newEventSuccess(response)
                }, { })
        )
    }

    /**
     * One mutable staging object shared by setRequest, getRequest and setDeviceLocation.
     * setDeviceLocation replaces it after each use.
     */
    internal var request: JsonObject = JsonObject()

    fun getFirmwareUpdateFlow() = firmwareUpdateFlow

    /**
     * Only updateAvailable is kept from a successful check. Failures are mapped like those of the
     * other loaders.
     */
    fun checkForFirmwareUpdate(alarmId: String): Job =
        viewModelScope.launch(dispatcher) {
            firmwareUpdateState.update { OperationResult.Progress.newEventProgressFull() }
            val result = repository.checkFirmwareUpdate(alarmId)
            try {
                when (result) {
                    is Result.Success -> {
                        val firmwareResult = result.value
                        firmwareUpdateState.update {
                            OperationResult.Success.newEventSuccess(firmwareResult.updateAvailable)
                        }
                    }
                    is Result.Failure -> {
                        val exception = ViewModelException(
                            NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error), null
                        )
                        firmwareUpdateState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
                firmwareUpdateState.update { OperationResult.Failure.newEventFailure(exception.localizedMessage) }
            }
        }

    fun fetchAlarmDeviceByName(deviceName: String): Job =
        viewModelScope.launch {
            // Searches the cached list without fetching. The first device whose getName() matches
            // wins, and no match leaves the selected device unchanged.
            val currentAlarmList = alarmDevicesState.value
            val device = currentAlarmList.firstOrNull { it.getName() == deviceName }
            if (device != null) {
                setAlarmDevice(alarmDevice = device)
            }
        }

    fun waitForNewDeviceIfValid(device: AlarmDevice): Job =
        viewModelScope.launch(dispatcher) {
            // Only a hub starts the wait; for any other device this coroutine does nothing.
            if (device is AlarmHub) {
                // waitForNewDevice subscribes and returns at once, so this Job completes while the
                // wait goes on inside disposables.
                waitForNewDevice(device)
            }
        }

    /**
     * visible is a plain field, not a flow, so nobody is notified when it changes.
     */
    fun setVisible(isVisible: Boolean){
        this.visible = isVisible
    }

    fun isVisible() : Boolean{
        return this.visible
    }

    fun getEnabledFlow() = enabledFlow

    fun setEnabled(isEnabled: Boolean) {
        enabledState.update { isEnabled }
    }

    private var visible = false

    /**
     * Starts as false until setEnabled is called.
     */
    private val enabledState = MutableStateFlow(false)
    private val enabledFlow = enabledState.asStateFlow()

    fun getNetworkInfoStateFlow(): StateFlow<OperationResult<NetworkInfo>> =
        networkInfoStateFlow

    fun getSecurityAreasFlow(): StateFlow<List<SecurityArea>> =
        securityAreasStateFlow

    fun setSecurityAreas(securityAreas: List<SecurityArea>){
        securityAreasState.update { securityAreas }
    }

    fun getSecurityAreas(alarmId: String): Job =
        viewModelScope.launch {
            securityAreasResultState.update { OperationResult.Progress.newEventProgressFull() }
            log.C("Getting security areas of alarm: $alarmId")
            val result = repository.getSecurityAreas(alarmId)
            try {
                when (result) {
                    is Result.Success -> {
                        val securityAreas = result.value
                        // An empty list counts as a failure and leaves securityAreasState holding
                        // its previous areas.
                        if (securityAreas.isEmpty()){
                            securityAreasResultState.update {
                                OperationResult.Failure.newEventFailure("No security areas available for alarm $alarmId")
                            }
                        } else{
                            log.C("securityAreas value: ${securityAreasState.value}")
                            log.C("result value: $securityAreas")
                            if (securityAreasState.value != securityAreas){
                                log.C("updating sec")
                                setSecurityAreas(securityAreas)
                            } else{
                                log.C("not updating sec")
                            }
                            // Success is posted after securityAreasState is updated, so a
                            // collector that reacts to it already finds the new list there.
                            securityAreasResultState.update { OperationResult.Success.newEventSuccess(securityAreas) }
                        }
                    }
                    is Result.Failure -> {
                        val exception = ViewModelException(
                            NotificationKind.EVENT, result.error, ErrorCodeMapper(result.error), null
                        )
                        // This branch and the catch below put exception.message in the failure,
                        // where the other loaders use localizedMessage.
                        securityAreasResultState.update { OperationResult.Failure.newEventFailure(exception.message) }
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(NotificationKind.EVENT, e, ErrorCodeMapper(e), null)
                securityAreasResultState.update { OperationResult.Failure.newEventFailure(exception.message) }
            }
        }

    fun getSecurityAreasState(): StateFlow<OperationResult<List<SecurityArea>>> =
        securityAreasResultFlow

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes the wait subscriptions so they stop writing requestState. Coroutines
        // on viewModelScope are cancelled by ViewModel itself.
        disposables.clear()
    }

    /**
     * Initialized with the other properties during construction, so it exists before any method
     * can add to it.
     */
    private val disposables = CompositeDisposable()

    companion object {
        // Held in the companion, so one logger serves every instance of the view model.
        internal val log: Logger4 = LoggerProvider.k(Companion::class.java)
    }

    /**
     * Two states for the screen, wrapped in the OperationResult that screenState holds.
     */
    sealed class ScreenState {
        object Completed : ScreenState()

        object Initial : ScreenState()
    }

    /**
     * Failed is a single object, so every use shares one Throwable instance and its stack trace
     * from when it was first created.
     */
    sealed class DeviceSettingsError : Throwable() {
        object Failed : DeviceSettingsError()
    }

}
