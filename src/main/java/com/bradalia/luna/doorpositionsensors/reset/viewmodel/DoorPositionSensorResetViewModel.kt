/*
 * Drives the reset of one door position sensor. On creation it disables the wake lock, loads the
 * product image URL into the UI state and requests a Bluetooth connection with itself as the
 * listener. When onGetConnectionFinished delivers a BluetoothConnection, completeReset asks the
 * reset repository to reset the sensor. If that succeeds, it clears the sensor from local user and
 * lock data, then sends the removal over Bluetooth, whose callback sets RemovedState. Failures set
 * ErrorState or ConnectionFailedState, and onCleared releases the connection and re-enables the
 * wake lock.
 */
package com.bradalia.luna.doorpositionsensors.reset.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.BluetoothConnection
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.ble2.BluetoothManager
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.User
import com.bradalia.luna.model.intermediary.DoorPositionSensorData
import com.bradalia.luna.utils.Result
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject
import unnamed.AppLoggerFactory
import unnamed.DeviceResourceRepository
import unnamed.LockRepository
import unnamed.ResetRepository
import unnamed.WakeLockManager
import unnamed.BluetoothResponseCallback
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class DoorPositionSensorResetViewModel(
        private val dispatcher: CoroutineDispatcher,
        private val deviceResourceRepository: DeviceResourceRepository,
        private val lockRepository: LockRepository,
        private val resetRepository: ResetRepository,
        private val doorPositionSensorId: String,
        private val doorPositionSensorSerialNumber: String): ViewModel(), BluetoothManager.ConnectionListener {
    private val bluetoothManager: BluetoothManager = BluetoothManager.getLegacyInstance()

    data class UiState(val productImageUrl: String = "", val viewState: ViewState)

    /**
     * Starts idle with an empty image URL. Each update copies only the field it changes, so the
     * image load and the reset progress do not overwrite each other.
     */
    private val mutableUiState = MutableStateFlow(UiState(viewState = ViewState.IdleState))
    val uiState = mutableUiState.asStateFlow()

    private var bluetoothConnection: BluetoothConnection? = null

    /**
     * Generated once per view model and handed out through onGetConnectionId.
     */
    private val connectionId = UUID.randomUUID().toString()

    init {
        // Stays disabled for the life of the view model, and onCleared turns it back on.
        WakeLockManager.setEnabled(false)

        viewModelScope.launch(dispatcher) {
            val productImageResponse = deviceResourceRepository.getDeviceResources(
                    null,
                    doorPositionSensorSerialNumber,
                    null
            )

            // On failure, productImageUrl keeps its empty default and the reset still proceeds.
            when (productImageResponse) {
                is Result.Success -> {
                    mutableUiState.update {
                        it.copy(
                                productImageUrl =
                                        productImageResponse.data.mainImageUrls.productImage
                        )
                    }
                }
                is Result.Failure -> {}
            }
        }

        // This only requests the connection. The reset itself starts from onGetConnectionFinished
        // once a connection arrives.
        viewModelScope.launch(dispatcher) {
            logger.info("Get connection")
            startBluetoothConnection()
        }
    }

    private suspend fun completeReset() {
        try {
            // Nothing happens until onGetConnectionFinished has stored a connection.
            if(bluetoothConnection == null) return

            logger.info("Reset")

            val removeDoorPositionSensorResponse =
                    resetRepository.resetDoorPositionSensor(doorPositionSensorId)

            // Local data is cleared only after the repository reset succeeds, and the Bluetooth
            // removal runs last. A null result leaves the view state unchanged.
            when (removeDoorPositionSensorResponse) {
                is Result.Success -> {
                    logger.debug("Remove DoorPositionSensor is successful")
                    clearLocalDoorPositionSensor()
                    removeDoorPositionSensorOverBluetooth()
                }
                is Result.Failure -> {
                    logger.error("Remove DoorPositionSensor failed")
                    showError()
                }
                null -> {}
            }
        } catch (e: Exception) {
            logger.error("Error in reset ${uiState.value.viewState}")
            showError()
        }
    }

    fun startBluetoothConnection() {
        bluetoothManager.getConnection(
                doorPositionSensorSerialNumber,
                BluetoothManager.ConnectionOptions(BluetoothManager.DeviceType.DOOR_POSITION_SENSOR),
                this
        )
    }

    /**
     * The release and disconnect happen only if a connection was stored, so a failed connection
     * skips both.
     */
    fun disconnectBluetooth(serialNumber: String) {
        if (bluetoothConnection != null) {
            bluetoothManager.releaseConnection(serialNumber, this)
            bluetoothManager.disconnect()
        }
    }

    fun removeDoorPositionSensorOverBluetooth() {
        if (bluetoothConnection != null) {
            try {
                logger.debug("Remove DoorPositionSensor over bluetooth")

                // The outcome arrives through the callback. An exception sets ErrorState, and
                // anything else sets RemovedState, even when json is null.
                bluetoothConnection!!.removeDoorPositionSensor(
                        0,
                        object : BluetoothResponseCallback {
                            override fun onResponse(json: JSONObject?, exception: BluetoothException?) {
                                when {
                                    exception != null -> {
                                        showError()
                                    }
                                    else -> {
                                        logger.info("Remove DoorPositionSensor over bluetooth is successful")
                                        mutableUiState.update { it.copy(viewState = ViewState.RemovedState) }
                                    }
                                }
                            }
                        }
                )
            } catch (e: Exception) {
                showError()
            }
        }
    }

    /**
     * Runs with the current user as receiver, so pendingUpdates is that user's map of pending
     * entries keyed by device ID.
     */
    private suspend fun clearLocalDoorPositionSensor(): Unit = with(User.currentUser()) {
        val devicesPendingUid: MutableMap<String, String> = pendingUpdates
        if (devicesPendingUid.containsKey(doorPositionSensorId)) {
            devicesPendingUid.remove(doorPositionSensorId)
        }

        // If the sensor is not in the database or its lock is not found, nothing further changes.
        // Otherwise the lock loses its sensor, is saved, the user is invalidated and the lock's
        // house is synced.
        DoorPositionSensorData.fromDB(doorPositionSensorId)?.apply {
            val lock = lockRepository.getLock(lockID)
            lock?.apply {
                doorPositionSensor = null
                lockRepository.updateLock(this)
                User.currentUser().invalidate()
                DatabaseSyncService.syncHouse(lock.houseID)
            }
        }
    }

    private fun showError() {
        mutableUiState.update { it.copy(viewState = ViewState.ErrorState) }
    }

    /**
     * Releases Bluetooth before re-enabling the wake lock and before the base class clears the
     * view model.
     */
    override fun onCleared() {
        disconnectBluetooth(doorPositionSensorSerialNumber)

        WakeLockManager.setEnabled(true)

        super.onCleared()
    }

    companion object {
        private val logger = AppLoggerFactory.getLogger(this::class.java.simpleName)
    }

    sealed class ViewState {
        object IdleState : ViewState()
        object RemovedState : ViewState()
        object ErrorState : ViewState()
        object ConnectionFailedState : ViewState()
    }

    /**
     * Handled on the injected dispatcher. Any error, or a connection that is not a
     * BluetoothConnection, sets ConnectionFailedState. On success the connection is stored first,
     * because completeReset returns early without it.
     */
    override fun onGetConnectionFinished(connection: BluetoothManager.Connection?, error: BluetoothManager.ConnectionError?) {
        viewModelScope.launch(dispatcher) {
            if (connection !is BluetoothConnection || error != null) {
                bluetoothConnection = null
                logger.error("Connection failed")
                mutableUiState.update { it.copy(viewState = ViewState.ConnectionFailedState) }
            } else {
                logger.info("Bluetooth connection successful")
                bluetoothConnection = connection
                completeReset()
            }
        }
    }

    override fun onGetConnectionId(): String {
        return connectionId
    }
}
