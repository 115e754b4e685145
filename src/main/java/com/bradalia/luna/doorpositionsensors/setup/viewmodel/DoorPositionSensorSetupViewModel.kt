/*
 * Pairs a door position sensor with a lock in one pass, started as soon as the view model is
 * created. The steps run in a fixed chain: associate on the server, fetch the sensor's offline
 * key, request a Bluetooth connection, and, when the connection callback arrives, write the key,
 * lock MAC address and mode to the sensor and then record the result. Each step stores its result
 * in a mutable field that later steps read. Any failure goes to handleError, which removes the
 * server association if one was made and shows Empty. The UI observes uiStateFlow, which moves
 * from Loading to Completed or Empty.
 */
package com.bradalia.luna.doorpositionsensors.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.DoorPositionBluetoothAgentDecorator
import com.bradalia.ble2.DoorPositionSensorBluetoothConnectionManager
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.doorpositionsensors.model.DoorPositionSensor
import com.bradalia.luna.model.User
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AssociationRequest
import unnamed.ByteUtils
import unnamed.DeviceResourceRepository
import unnamed.DoorPositionSensorInfo
import unnamed.DoorPositionSensorMode
import unnamed.DoorPositionSensorSetupRepository
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import unnamed.KeyEncoder
import unnamed.LockRepository
import unnamed.LoggerProvider as LoggerFactory
import unnamed.OfflineKeyInfo
import unnamed.WakeLockManager

/**
 * The class is also the Bluetooth connection listener, so the chain resumes in
 * onGetConnectionFinished rather than in the coroutine that asked for the connection.
 */
class DoorPositionSensorSetupViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val doorPositionSensorSetupRepository: DoorPositionSensorSetupRepository,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val lockRepository: LockRepository,
    private val deviceId: String,
    private val doorPositionSensorSerialNumber: String,
    private val doorPositionSensorMode: DoorPositionSensorMode
) : ViewModel(), DoorPositionSensorBluetoothConnectionManager.ConnectionListener {

    /**
     * Set only by onGetConnectionFinished, and only on success; completeSetup refuses to run while
     * it is null.
     */
    private var bluetoothAgent: DoorPositionBluetoothAgentDecorator? = null
    /**
     * Becomes true just before the connection is requested, so disconnectBluetooth can release a
     * request whose callback has not arrived yet.
     */
    private var connectionRequested = false
    /**
     * Set only after a successful association; handleError uses it to decide whether there is a
     * server record to remove.
     */
    private var doorPositionSensor: DoorPositionSensorInfo? = null
    private var offlineKey: OfflineKeyInfo? = null
    /**
     * Taken from the lock, not from the sensor, and written to the sensor during completeSetup.
     */
    private var macAddress: String? = null
    private val _uiState = MutableStateFlow(UiState(viewState = ViewState.Loading))

    val uiStateFlow: StateFlow<UiState> = _uiState.asStateFlow()
    /**
     * One random value per view model instance, returned to the connection manager through
     * onGetConnectionId.
     */
    private val connectionId: String = UUID.randomUUID().toString()

    private val bluetoothManager: DoorPositionSensorBluetoothConnectionManager =
        DoorPositionSensorBluetoothConnectionManager.getLegacyInstance()

    data class UiState(
        val productImageUrl: String = "",
        val viewState: ViewState
    )

    /**
     * Loading lasts until the chain ends; Empty marks any failure; Completed carries the id and
     * serial number from the association result.
     */
    sealed class ViewState {
        object Loading : ViewState()
        object Empty : ViewState()
        class Completed(
            val doorPositionSensorId: String,
            val doorPositionSensorSerialNumber: String
        ) : ViewState()
    }

    init {
        // Disabled for the whole life of the view model and enabled again in onCleared.
        WakeLockManager.setEnabled(false)
        // The image fetch and the setup chain run as independent coroutines that can finish in
        // either order. Both use update with copy, so neither overwrites the other's field; a
        // failed image fetch leaves the URL empty and does not affect viewState.
        viewModelScope.launch(dispatcher) {
            deviceResourceRepository.getDeviceResources(null, doorPositionSensorSerialNumber, null).let { result ->
                when (result) {
                    is com.bradalia.luna.utils.Result.Failure -> {
                    }

                    is com.bradalia.luna.utils.Result.Success -> {
                        _uiState.update {
                            it.copy(
                                productImageUrl = (result.data).mainImageUrls.productImage
                            )
                        }
                    }
                }
            }
        }
        logger.info("Init $deviceId $doorPositionSensorSerialNumber $doorPositionSensorMode")
        viewModelScope.launch(dispatcher) {
            associateDoorPositionSensorWithDevice(deviceId, doorPositionSensorSerialNumber)
        }
    }

    private suspend fun associateDoorPositionSensorWithDevice(
        deviceId: String,
        doorPositionSensorSerialNumber: String
    ) {
        // Without the lock there is no house id or MAC address, so the flow stops here;
        // doorPositionSensor is still null, so nothing is removed.
        val device = lockRepository.getLock(deviceId)
        if (device == null) {
            logger.error("Device is null")
            handleError()
            return
        }

        val houseId = device.getHouseID()
        val request = AssociationRequest(doorPositionSensorMode)

        when (val result = doorPositionSensorSetupRepository.associate(
            deviceId,
            doorPositionSensorSerialNumber,
            houseId,
            "",
            request
        )) {
            is com.bradalia.luna.utils.Result.Success -> {
                logger.debug("Associate is successful ${result.data}")
                doorPositionSensor = result.data
                // Stored before the key fetch so that completeSetup, which runs later from the
                // Bluetooth callback, can read it.
                macAddress = device.getMacAddress()
                getDoorPositionSensorOfflineKey(doorPositionSensorSerialNumber)
            }

            is com.bradalia.luna.utils.Result.Failure -> {
                logger.error("Associate failed")
                handleError()
            }
        }
    }

    /**
     * Runs only from a successful connection callback and needs the agent, association result and
     * offline key all set; a missing one is treated like any other failure.
     */
    private suspend fun completeSetup() {
        val agent = bluetoothAgent
        val sensor = doorPositionSensor
        val key = offlineKey

        if (agent == null || sensor == null || key == null) {
            logger.error("Some values are null")
            handleError()
            return
        }

        try {
            logger.info("Set offline key")
            // The same decoded key is written twice, first to the slot the server gave and later
            // to slot 254.
            agent.setOfflineKey(KeyEncoder.decode(key.offlineKeyData.key), key.offlineKeyData.slot.toInt())

            logger.info("Set MAC address")
            // Only this step checks a returned status, and a non-zero "error" value aborts the
            // flow. The other writes abort only by throwing BluetoothException.
            val macResponse =
                agent.setMacAddress(0, ByteUtils.macAddressToBytes(macAddress)).getInt("error")
            if (macResponse != 0) {
                logger.error("Set MAC address failed $macResponse")
                handleError()
                return
            }
            logger.info("Set DPS mode")
            agent.setParameter("DPS_SENSOR", doorPositionSensorMode.intValue)

            logger.info("Set guest key")
            agent.setOfflineKey(KeyEncoder.decode(key.offlineKeyData.key), 254)

            logger.info("Reboot")
            // Reboot is issued last, after every write to the sensor.
            agent.reboot(1)

            logger.info("Setup is successful")

            // The firmware version is read from the agent after the reboot call and passed on to
            // the server and local update.
            val firmwareVersion = agent.lockInfo.bluetoothFirmwareVersion
            syncLocalRepository(firmwareVersion)
        } catch (e: BluetoothException) {
            logger.error("Setup failed $e")
            handleError()
            return
        }

        // Reached only when no step returned early, so Completed always comes after the sync
        // attempt.
        _uiState.update {
            it.copy(
                viewState = ViewState.Completed(
                    sensor.doorPositionSensorId,
                    sensor.serialNumber
                )
            )
        }
    }

    private fun connectBluetooth(doorPositionSensorSerialNumber: String) {
        connectionRequested = true
        bluetoothManager.getConnection(
            doorPositionSensorSerialNumber,
            DoorPositionSensorBluetoothConnectionManager.ConnectionRequest(
                DoorPositionSensorBluetoothConnectionManager.DeviceType.DOOR_POSITION_SENSOR
            ),
            this
        )
    }

    private suspend fun getDoorPositionSensorOfflineKey(doorPositionSensorSerialNumber: String) {
        val sensor = doorPositionSensor
        if (sensor == null) {
            logger.error("DoorPositionSensor is null")
            handleError()
            return
        }

        when (val result = doorPositionSensorSetupRepository.getOfflineKey(sensor.doorPositionSensorId)) {
            is com.bradalia.luna.utils.Result.Success -> {
                logger.debug("Get offline key is successful")
                offlineKey = result.data
                connectBluetooth(doorPositionSensorSerialNumber)
            }

            is com.bradalia.luna.utils.Result.Failure -> {
                logger.error("Get offline key failed")
                handleError()
            }
        }
    }

    /**
     * Shared failure path for every step. Removal is tried only if association succeeded, and its
     * failure is only logged. The view ends in Empty either way.
     */
    private suspend fun handleError() {
        val sensor = doorPositionSensor
        if (sensor != null) {
            logger.info("Remove DoorPositionSensor")
            when (val result = doorPositionSensorSetupRepository.removeDoorPositionSensor(sensor.doorPositionSensorId)) {
                is com.bradalia.luna.utils.Result.Success -> {
                    logger.debug("Remove DoorPositionSensor is successful")
                }

                is com.bradalia.luna.utils.Result.Failure -> {
                    logger.error("Remove DoorPositionSensor failed")
                }
            }
        }
        _uiState.update {
            it.copy(viewState = ViewState.Empty)
        }
    }

    override fun onGetConnectionFinished(
        connection: DoorPositionSensorBluetoothConnectionManager.Connection?,
        error: DoorPositionSensorBluetoothConnectionManager.ConnectionError?
    ) {
        viewModelScope.launch(dispatcher) {
            // All three conditions must hold: a non-null connection of the decorator type and no
            // error. Anything else, including a connection of another type, counts as failure.
            if (connection != null && connection is DoorPositionBluetoothAgentDecorator && error == null) {
                bluetoothAgent = connection
                completeSetup()
            } else {
                bluetoothAgent = null
                logger.error("Connection failed")
                handleError()
            }
        }
    }

    private fun disconnectBluetooth(doorPositionSensorSerialNumber: String) {
        // Nothing is released unless a connection was requested or obtained. A request still
        // pending is released too, so the connection it opens later is not left held.
        if (bluetoothAgent != null || connectionRequested) {
            // The listener is released first, and then every connection the manager holds is
            // dropped.
            bluetoothManager.releaseConnection(doorPositionSensorSerialNumber, this)
            bluetoothManager.disconnectAll()
        }
    }

    /**
     * Reports the firmware version to the server, then attaches the sensor to the locally stored
     * lock. This does nothing if no association result is stored.
     */
    private suspend fun syncLocalRepository(firmwareVersion: String) {
        doorPositionSensor?.let {
            logger.log("Updating server with current version {}", firmwareVersion)
            // A failed server update is only logged, and the local update below still runs.
            doorPositionSensorSetupRepository.updateFirmwareVersion(it.doorPositionSensorId, firmwareVersion).let { result ->
                val category = ErrorCategory.EVENT
                val errorCodeMapper: (Throwable) -> Int = ErrorCodeMapper
                // The resulting state is built but not used further
                try {
                    when (result) {
                        is com.bradalia.luna.utils.Result.Success -> {
                            logger.log("Updated server with current version {}", firmwareVersion)
                            ViewModelState.Success(category, Unit, null)
                        }

                        is com.bradalia.luna.utils.Result.Failure -> {
                            val exception = ViewModelException(
                                category,
                                result.error,
                                errorCodeMapper(result.error),
                                null
                            )
                            logger.error("Error updating server with current version: " + exception.localizedMessage)
                            ViewModelState.Error(exception)
                        }
                    }
                } catch (e: Exception) {
                    val exception = ViewModelException(category, e, errorCodeMapper(e), null)
                    logger.error("Error updating server with current version: " + exception.localizedMessage)
                    ViewModelState.Error(exception)
                }
            }

            // The lock is looked up by the sensor's own deviceId. If it is missing, the local
            // save, user invalidation and house sync are all skipped without an error.
            val sensor = DoorPositionSensor.from(it)
            val lock = lockRepository.getLock(sensor.deviceId)
            if (lock != null) {
                lock.setDoorPositionSensor(sensor)
                lockRepository.saveLock(lock)
                User.currentUser().invalidate()
                DatabaseSyncService.syncHouse(lock.getHouseID())
            }
        }
    }

    override fun onGetConnectionId(): String {
        return connectionId
    }

    /**
     * Bluetooth is released before the wake lock is enabled again, and the base class cleanup runs
     * last.
     */
    override fun onCleared() {
        disconnectBluetooth(doorPositionSensorSerialNumber)
        WakeLockManager.setEnabled(true)
        super.onCleared()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(DoorPositionSensorSetupViewModel::class.java.simpleName)
    }
}
