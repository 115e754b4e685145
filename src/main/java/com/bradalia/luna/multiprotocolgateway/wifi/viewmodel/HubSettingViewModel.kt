/*
 * Backs a hub settings screen for a window actuator system, where each public action launches a
 * coroutine on the injected dispatcher, calls the repositories and publishes its outcome through
 * the single uiState flow. The private Result.handle extension routes each repository result
 * either to an inline success lambda or to one of the private error handlers, and those handlers
 * write the final state. All actions read mSystemId, so they assume the constructor received a
 * non-null systemId. selectedDeviceId is the one piece of state kept across calls: selectDevice
 * writes it, and getUnconnectedDeviceList reads it and may fill it.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.bennu.R
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Lock
import com.bradalia.luna.multiprotocolgateway.wifi.model.HubSettingException
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.WAOperation
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorActuator
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorHub
import com.bradalia.luna.windowactuators.model.settings.WindowActuatorRemote
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.DeviceResourceRepository
import unnamed.DeviceSignal
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import unnamed.HouseRepository
import unnamed.LockRepository
import unnamed.Logging
import unnamed.WindowSystemRepository
import java.net.UnknownHostException

/**
 * systemId is nullable here and is checked only in init, which either stores it or publishes a
 * fatal failure.
 */
class HubSettingViewModel(
    application: Application,
    private val dispatcher: CoroutineDispatcher,
    private val windowActuatorSystemRepository: WindowSystemRepository,
    private val lockRepository: LockRepository,
    private val houseRepository: HouseRepository,
    private val deviceResourceRepository: DeviceResourceRepository,
    systemId: String?,
) : AndroidViewModel(application) {

    companion object {
        private val LOG = Logging.forClass(HubSettingViewModel::class.java)
    }

    /**
     * Starts as a success wrapping UiState.Loading. Every action replaces the whole value, so
     * observers see only the outcome of whichever coroutine wrote last.
     */
    private val _uiState =
        MutableStateFlow<ViewModelState<UiState>>(ViewModelState.Success.initial(UiState.Loading))
    val uiState: StateFlow<ViewModelState<UiState>> = _uiState.asStateFlow()
    /**
     * An empty string means no device is selected. It is filled by selectDevice or by the first
     * unconnected lock that getUnconnectedDeviceList finds.
     */
    private var selectedDeviceId: String = ""

    /**
     * Assigned only when systemId is non-null. Otherwise it stays uninitialized, and any action
     * that reads it fails on first access.
     */
    private lateinit var mSystemId: String

    init {
        if (systemId != null) {
            this.mSystemId = systemId
        } else {
            // A null id is reported as a fatal state rather than thrown, so construction still
            // succeeds and the screen can react to the failure.
            LOG.error("system id is null")
            _uiState.update {
                ViewModelState.Failure.fatal(
                    "system id is null",
                    HubSettingException.SystemIdIsNullException
                )
            }
        }
    }

    fun connectNewDevice(deviceId: String) {
        // Publishes loading before the connect call. On failure the detailed error is replaced by
        // BleDeviceConnectFailed.
        viewModelScope.launch(dispatcher) {
            _uiState.update { ViewModelState.Loading.loading() }
            windowActuatorSystemRepository.connectBleDevice(mSystemId, deviceId)
                .handle({ onBleDeviceConnected() }, ::onBleDeviceConnectError)
        }
    }

    fun disconnectBleDevice(deviceId: String) {
        viewModelScope.launch(dispatcher) {
            _uiState.update { ViewModelState.Loading.loading() }
            // The lock is read before disconnecting so its name is still available for the success
            // message. A null lock gives an empty name.
            val lock = lockRepository.getLock(deviceId)
            windowActuatorSystemRepository.disconnectBleDevice(mSystemId, deviceId)
                .handle({ onBleDeviceDisconnected(lock) }, ::onBleDeviceDisconnectError)
        }
    }

    fun reset() {
    }

    fun getConnectedDeviceDetail(deviceId: String) {
        viewModelScope.launch(dispatcher) {
            val lock = lockRepository.getLock(deviceId)
            // A missing lock publishes a failure with no exception attached, and no resource
            // request is made.
            if (lock == null) {
                _uiState.update { ViewModelState.Failure.failure("get lock failed") }
                return@launch
            }
            // The lookup is by the lock's serial alone. On success the state carries the lock name
            // and the product image URL.
            deviceResourceRepository.getDeviceResourcesCoroutine(null, lock.serial, null)
                .handle({
                    _uiState.update { _ ->
                        ViewModelState.Success.success(
                            UiState.ConnectedBleDeviceDetail(lock.name, it.mainImageUrls.productImage)
                        )
                    }
                }, ::onGetDeviceDetailFromRemoteError)

        }
    }

    fun getDeviceSignal(deviceId: String) {
        viewModelScope.launch(dispatcher) {
            // Two sequential steps: a telemetry operation for this one device, then a signal read
            // for the whole system. The read runs only if the operation succeeded, and no loading
            // state is published first.
            windowActuatorSystemRepository.performOperation(
                mSystemId,
                WAOperation.WA_OPERATE_LOCK_TELEMETRY,
                listOf(deviceId),
                null
            )
                .handle({
                    // Runs inside the outer success lambda. Its own handle catches its exceptions,
                    // so a failure here goes to onGetDeviceSignalError and not to
                    // onOperateOnLockFailed.
                    windowActuatorSystemRepository.getSignal(systemId = mSystemId)
                        .handle({ signal ->
                            _uiState.update {
                                ViewModelState.Success.success(UiState.ConnectedBleDeviceSignal(signal))
                            }
                        }, ::onGetDeviceSignalError)
                }, ::onOperateOnLockFailed)

        }
    }

    fun getHubConnectedDevices() {
        viewModelScope.launch(dispatcher) {
            // Uses refreshing rather than loading, unlike the other actions.
            _uiState.update { ViewModelState.Loading.refreshing() }
            when (val result = windowActuatorSystemRepository.getHubConnectedDevices(systemId = mSystemId)) {
                is Result.Success -> {
                    // A device whose ble and zigbee flags are both true lands in both lists. A
                    // null flag counts as false because of the == true check, so a hub with ble =
                    // true and zigbee = null appears only in the BLE list.
                    val connectedBleDevices = mutableListOf<AugDevice>()
                    val connectedZigbeeDevices = mutableListOf<AugDevice>()
                    with(result.value) {
                        hubs?.forEach {
                            if (it.ble == true) {
                                connectedBleDevices.add(WindowActuatorHub(it))
                            }
                            if (it.zigbee == true) {
                                connectedZigbeeDevices.add(WindowActuatorHub(it))
                            }
                        }
                        actuators?.forEach {
                            if (it.ble == true) {
                                connectedBleDevices.add(WindowActuatorActuator(it))
                            }
                            if (it.zigbee == true) {
                                connectedZigbeeDevices.add(WindowActuatorActuator(it))
                            }
                        }
                        remotes?.forEach {
                            if (it.ble == true) {
                                connectedBleDevices.add(WindowActuatorRemote(it))
                            }
                            if (it.zigbee == true) {
                                connectedZigbeeDevices.add(WindowActuatorRemote(it))
                            }
                        }
                        // Locks are resolved through lockRepository, and ids it cannot find are
                        // dropped. A lock with both flags set is looked up twice, once for each
                        // list.
                        locks?.forEach {
                            if (it.ble == true) {
                                lockRepository.getLock(it.lockID)?.let { lock ->
                                    connectedBleDevices.add(lock)
                                }
                            }
                            if (it.zigbee == true) {
                                lockRepository.getLock(it.lockID)?.let { lock ->
                                    connectedZigbeeDevices.add(lock)
                                }
                            }
                        }
                        _uiState.update {
                            ViewModelState.Success.success(
                                UiState.ConnectedDevices(
                                    connectedBleDevices,
                                    connectedZigbeeDevices
                                )
                            )
                        }
                    }
                }
                is Result.Failure -> {
                    // Builds the same ViewModelException that handle would build, because this
                    // function matches on the result directly.
                    LOG.warn("get hub connected devices failed", result.exception)
                    _uiState.update {
                        ViewModelState.Failure.failure(
                            "get hub connected devices failed",
                            ViewModelException(ErrorCategory.EVENT, result.exception, ErrorCodeMapper(result.exception))
                        )
                    }
                }
            }
        }
    }

    fun getNewDeviceImage(deviceId: String) {
        viewModelScope.launch(dispatcher) {
            // Looks up resources by device id only. It publishes no loading state, and on success
            // it replaces whatever state is current.
            deviceResourceRepository.getDeviceResourcesCoroutine(deviceId, null, null)
                .handle({
                    _uiState.update { _ ->
                        ViewModelState.Success.success(
                            UiState.NewDeviceDetail(it.mainImageUrls.productImage)
                        )
                    }
                }, ::onGetDeviceImageFromRemoteError)
        }
    }

    fun getUnconnectedDeviceList() {
        viewModelScope.launch(dispatcher) {
            _uiState.update { ViewModelState.Loading.loading() }
            val systemInformation = windowActuatorSystemRepository.getSystem(mSystemId)
            // A null system from getSystem also ends up here and is reported as OtherError.
            val houseId = systemInformation?.houseId
            if (houseId == null) {
                LOG.error("get house id failed")
                _uiState.update { ViewModelState.Failure.failure("get house id failed", HubSettingException.OtherError) }
                return@launch
            }
            // If the house is null, allLocks is null and the unconnected list becomes empty rather
            // than failing.
            val house = houseRepository.findHouse(houseId)
            windowActuatorSystemRepository.getHubConnectedDevices(systemId = mSystemId)
                .handle({
                    // Only locks are compared. Hubs, actuators and remotes reported by the hub
                    // play no part in this list.
                    val connectedDeviceIds = it.locks?.map { lock -> lock.lockID } ?: listOf()
                    val allLocks = house?.ownedLocks()?.map { lock -> lock.id }
                    // Locks owned by the house that the hub does not report as connected
                    val unconnectedDeviceIds = allLocks?.minus(connectedDeviceIds.toSet())
                    // Example: owned [A, B, C] minus connected [B] gives [A, C]. Any id that
                    // lockRepository cannot resolve is then dropped.
                    val unconnectedDeviceList: List<Lock> = unconnectedDeviceIds
                        ?.mapNotNull { id ->
                            lockRepository.getLock(id)
                        } ?: listOf()
                    // An existing selection is kept even if it no longer appears in the new list.
                    // With an empty selection and list [A, C], A is chosen; with an empty list the
                    // selection stays "".
                    if (selectedDeviceId.isEmpty()) {
                        selectedDeviceId = unconnectedDeviceList.firstOrNull()?.id ?: ""
                    }
                    _uiState.update {
                        ViewModelState.Success.success(
                            UiState.UnconnectedDeviceList(
                                unconnectedDeviceList,
                                selectedDeviceId
                            )
                        )
                    }
                }, {
                    LOG.error("get unconnected device list failed", it.cause)
                    // Only a wrapped UnknownHostException is reported as a network error. Every
                    // other cause becomes OtherError.
                    if (it.cause is UnknownHostException) {
                        _uiState.update {
                            ViewModelState.Failure.failure(
                                "get unconnected device list failed",
                                HubSettingException.NetworkError
                            )
                        }
                    } else {
                        _uiState.update {
                            ViewModelState.Failure.failure(
                                "get unconnected device list failed",
                                HubSettingException.OtherError
                            )
                        }
                    }
                })
        }
    }

    fun selectDevice(deviceId: String?) {
        // Passing null clears the selection, so the next getUnconnectedDeviceList picks the first
        // device again.
        selectedDeviceId = deviceId ?: ""
    }

    /**
     * Passes the data of a successful result to [onSuccess] and wraps a failure in a
     * [ViewModelException] for [onFailure]; exceptions thrown while handling go to [onFailure] too.
     */
    private inline fun <T> Result<T>.handle(
        onSuccess: (T) -> Unit,
        onFailure: (ViewModelException) -> Unit,
    ) {
        // The try also covers the callbacks, so an exception thrown inside onSuccess is delivered
        // to onFailure. An exception thrown by onFailure in the failure branch reaches onFailure a
        // second time.
        try {
            when (this) {
                is Result.Success -> onSuccess(value)
                is Result.Failure -> onFailure(
                    ViewModelException(ErrorCategory.EVENT, exception, ErrorCodeMapper(exception))
                )
            }
        } catch (e: Exception) {
            // Wraps the caught exception the same way as a failed Result, with category EVENT and
            // an ErrorCodeMapper of the same exception.
            onFailure(ViewModelException(ErrorCategory.EVENT, e, ErrorCodeMapper(e)))
        }
    }

    private fun onBleDeviceConnected() {
        _uiState.update { ViewModelState.Success.success(UiState.ConnectBleDeviceSuccess) }
    }

    /**
     * The incoming error is not forwarded. The state carries the fixed BleDeviceConnectFailed
     * instead.
     */
    private fun onBleDeviceConnectError(error: ViewModelException) {
        _uiState.update {
            ViewModelState.Failure.failure(
                "connect ble device failed",
                HubSettingException.BleDeviceConnectFailed
            )
        }
    }

    private fun onBleDeviceDisconnected(lock: Lock?) {
        // Formats the string resource with the lock name, or with an empty string when the lock
        // was not found.
        val successMessage = getApplication<Application>().getString(
            R.string.hub_settings_disconnect_successful,
            lock?.name ?: ""
        )
        _uiState.update {
            ViewModelState.Success.success(
                UiState.DisconnectBleDeviceSuccess(successMessage)
            )
        }
    }

    /**
     * Like the connect error handler, this publishes a fixed exception type instead of the
     * received error.
     */
    private fun onBleDeviceDisconnectError(error: ViewModelException) {
        _uiState.update {
            ViewModelState.Failure.failure(
                "disconnect ble device failed",
                HubSettingException.BleDeviceDisconnectFailed
            )
        }
    }

    /**
     * Both signal-related handlers use the same message, so only the forwarded error tells whether
     * the telemetry operation or the signal read failed.
     */
    private fun onGetDeviceSignalError(error: ViewModelException) {
        _uiState.update { ViewModelState.Failure.failure("get device signal failed", error) }
    }

    private fun onOperateOnLockFailed(error: ViewModelException) {
        _uiState.update { ViewModelState.Failure.failure("get device signal failed", error) }
    }

    private fun onGetDeviceDetailFromRemoteError(error: ViewModelException) {
    }

    private fun onGetDeviceImageFromRemoteError(error: ViewModelException) {
    }

    /**
     * Each variant is one screen outcome, wrapped in a ViewModelState by the action that produced
     * it.
     */
    sealed class UiState {
        data class ConnectedDevices(
            val bleDevices: List<AugDevice>,
            val zigbeeDevices: List<AugDevice>,
        ) : UiState()

        data class ConnectedBleDeviceSignal(
            val signal: DeviceSignal.Level,
        ) : UiState()

        object ConnectBleDeviceSuccess : UiState()

        data class DisconnectBleDeviceSuccess(
            val successMessage: String,
        ) : UiState()

        object Loading : UiState()

        /**
         * Typed as AugDevice, although getUnconnectedDeviceList fills it only with Lock instances.
         * selectedDevice is "" when nothing is selected.
         */
        data class UnconnectedDeviceList(
            val devices: List<AugDevice>,
            val selectedDevice: String,
        ) : UiState()

        data class ConnectedBleDeviceDetail(
            val deviceName: String,
            val deviceImageUrl: String,
        ) : UiState()

        data class NewDeviceDetail(
            val deviceImageUrl: String,
        ) : UiState()
    }
}
