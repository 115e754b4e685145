/*
 * Runs an over-the-air firmware update of a door position sensor and publishes its progress as a
 * StateFlow of UiState. At creation it clears the wake lock manager's disabled flag, fetches the
 * product image, and asks the legacy connection manager for a Bluetooth connection. The manager
 * calls back into onGetConnectionFinished, which, only while the state is still Idle, downloads
 * the firmware to a private file and starts a FirmwareUpdater with this object as its listener.
 * The updater reports progress through onProgressEvent and completion through onDone, which checks
 * for success, updates the server and local database, and sets the final state. onCleared releases
 * the connection and sets the disabled flag again.
 */
package com.bradalia.luna.doorpositionsensors.ota.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.BluetoothAgent
import com.bradalia.ble2.BluetoothConnectionManager
import com.bradalia.ble2.FirmwareUpdater
import com.bradalia.luna.Luna
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.User
import com.bradalia.luna.model.intermediary.DoorPositionSensorData
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okio.buffer
import okio.sink
import unnamed.DeviceResourceRepository
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import unnamed.FirmwareUpdateListener
import unnamed.FirmwareUpdateOptions
import unnamed.FirmwareUpdateRepository
import unnamed.FirmwareUpdateResult
import unnamed.LockRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ProgressEvent
import unnamed.WakeLockManager

/**
 * The sensor id is used for the firmware download, the server version update and the database
 * lookup. The serial number is used for the Bluetooth connection, the resource manifest and the
 * updater. firmwareVersion is both the version requested and the value shown in the UI.
 */
class DoorPositionSensorFirmwareUpdateViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val lockRepository: LockRepository,
    private val firmwareUpdateRepository: FirmwareUpdateRepository,
    private val doorPositionSensorId: String,
    private val doorPositionSensorSerialNumber: String,
    private val firmwareVersion: String,
) : ViewModel(), BluetoothConnectionManager.ConnectionListener, FirmwareUpdateListener {

    /**
     * The state starts as Idle and moves to Updating in completeUpdate just before the updater
     * runs. It ends as Failed on any connection, download or update error, or as Success in
     * onDone.
     */
    sealed class ViewState {
        object IdleState : ViewState()
        object UpdatingState : ViewState()
        object FailedState : ViewState()
        object SuccessState : ViewState()
    }

    private val legacyBluetooth = BluetoothConnectionManager.getLegacyInstance()
    /**
     * The Idle starting state matters because onGetConnectionFinished starts an update only from
     * Idle, so only the first successful connection triggers a download.
     */
    private val _uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState(viewState = ViewState.IdleState))
    private var bluetoothAgent: BluetoothAgent? = null
    /**
     * This flag is set by connect before the request goes out and is read by disconnect. A request
     * whose callback never arrived is therefore still released.
     */
    private var connectionRequested = false
    private var firmwareUpdater: FirmwareUpdater? = null
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()
    /**
     * The id is random for each instance and is handed to the connection manager through
     * onGetConnectionId.
     */
    private val connectionId: String = UUID.randomUUID().toString()

    data class UiState(
        val productImageUrl: String = "",
        val firmwareVersion: String = "",
        val progress: Float = 0.0f,
        val viewState: ViewState,
    )

    init {
        WakeLockManager.setDisabled(false)

        // The image fetch runs in its own coroutine alongside the connection request. A failed
        // fetch leaves productImageUrl empty and does not affect the update.
        viewModelScope.launch(dispatcher) {
            _uiState.update { it.copy(firmwareVersion = firmwareVersion) }

            val result = deviceResourceRepository.fetchDeviceResources(
                hardwareVersion = null,
                manifestSerialNumber = doorPositionSensorSerialNumber,
                dosV3Id = null,
            )
            when (result) {
                is Result.Success -> {
                    val response = result.value
                    _uiState.update {
                        it.copy(productImageUrl = response.mainImageUrls.productImage)
                    }
                }

                is Result.Failure -> {
                    // Do nothing.
                }
            }
        }
        logger.b("update firmware")
        // The connection is requested in a separate launch, so it does not wait for the resource
        // fetch to finish.
        viewModelScope.launch(dispatcher) {
            connect(doorPositionSensorSerialNumber)
        }
    }

    /**
     * This is reached only from onGetConnectionFinished with the agent already stored. Download
     * errors return with Failed set. Exceptions thrown here, such as IO errors while writing the
     * file, propagate to that caller, which also sets Failed.
     */
    private suspend fun completeUpdate() {
        logger.b("complete update")
        if (bluetoothAgent == null) {
            logger.d("bluetoothAgent is null")
            _uiState.update { it.copy(viewState = ViewState.FailedState) }
        } else {
            val response = firmwareUpdateRepository.downloadFirmware(
                doorPositionSensorId,
                firmwareVersion,
            )
            // A non-successful HTTP response or a missing body stops here, before any file is
            // created.
            if (!response.isSuccessful || response.body() == null) {
                logger.d("Firmware download failed")
                _uiState.update { it.copy(viewState = ViewState.FailedState) }
                return
            }
            // The name contains the version, so a retry of the same version reuses the same file.
            // MODE_PRIVATE without append truncates that file rather than appending to it.
            val filename = "DoorPositionSensor-Firmware-${firmwareVersion}"
            val outputStream = Luna.getInstance().openFileOutput(filename, Context.MODE_PRIVATE)
            // getFileStreamPath resolves the same private file that was just opened. That File
            // object is what the updater reads, and what the size log below measures after the
            // write.
            val file = Luna.getInstance().getFileStreamPath(filename)
            val body = response.body()
            val bodySource = body?.source()
            // The source and the file are closed once the body has been written.
            bodySource.use { bufferedSource ->
                outputStream.sink().buffer().use { bufferedSink ->
                    bufferedSource?.readAll(bufferedSink)
                    logger.u(
                        "After writing firmware file. size: {}",
                        file.length(),
                    )
                    bufferedSink.close()
                    outputStream.close()
                }
            }

            // The updater is built from the serial number, the downloaded file and the version. It
            // is not given the stored agent directly.
            firmwareUpdater = FirmwareUpdater(
                doorPositionSensorSerialNumber,
                file,
                firmwareVersion,
                "nordic",
                true,
                FirmwareUpdateOptions(
                    false,
                    false,
                    false,
                    false,
                    2,
                    false,
                    "nordic",
                    "",
                    "",
                    true,
                ),
                BluetoothConnectionManager.DeviceType.DOOR_POSITION_SENSOR,
            )
            // Updating is set before run so a later successful connection callback does not start
            // a second update. It also stops a dropped connection from marking the update Failed.
            _uiState.update { it.copy(viewState = ViewState.UpdatingState) }
            // The listener has to be attached before run, or progress and completion events would
            // not reach onProgressEvent and onDone.
            firmwareUpdater?.setListener(this@DoorPositionSensorFirmwareUpdateViewModel)
            firmwareUpdater?.run()
        }
    }

    /**
     * The connection is released first, and then the wake lock manager's disabled flag is set
     * again, undoing the init block.
     */
    override fun onCleared() {
        disconnect(doorPositionSensorSerialNumber)
        WakeLockManager.setDisabled(true)
        super.onCleared()
    }

    /**
     * The server and database sync finishes before Success is published, so the UI shows success
     * only after that attempt. Server errors inside the sync are only logged and do not turn the
     * result into Failed.
     */
    override fun onDone() {
        viewModelScope.launch(dispatcher) {
            if (firmwareUpdater == null || !firmwareUpdater!!.isSuccessful()) {
                logger.d("Update failed")
                _uiState.update { it.copy(viewState = ViewState.FailedState) }
            } else {
                logger.x("Update successful")
                syncLocalRepository()
                _uiState.update { it.copy(viewState = ViewState.SuccessState) }
            }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override fun onGetConnectionFinished(
        connection: BluetoothConnectionManager.Connection?,
        error: BluetoothConnectionManager.ConnectionError?,
    ) {
        viewModelScope.launch(dispatcher) {
            // Only a BluetoothAgent with no error counts as connected. Any other connection type,
            // or a null connection, takes the failure branch.
            if (connection is BluetoothAgent && error == null) {
                logger.b("Connection successful")
                bluetoothAgent = connection as BluetoothAgent?
                when (_uiState.value.viewState) {
                    ViewState.IdleState -> {
                        try {
                            completeUpdate()
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            logger.d("Firmware update error: ${e.localizedMessage}")
                            _uiState.update { it.copy(viewState = ViewState.FailedState) }
                        }
                    }

                    else -> {
                        // Do nothing.
                    }
                }
            } else {
                bluetoothAgent = null
                logger.d("Connection failed")
                when (_uiState.value.viewState) {
                    // A lost connection during Updating is ignored. The outcome is left to onDone
                    // from the updater.
                    ViewState.UpdatingState -> {
                        // Do nothing.
                    }

                    else -> {
                        _uiState.update { it.copy(viewState = ViewState.FailedState) }
                    }
                }
            }
        }
    }

    override fun onGetConnectionId(): String {
        return connectionId
    }

    /**
     * The progress value is rounded up to two decimals before it is stored. For example, 42.001
     * formats as "42.01" and is parsed back to 42.01f, while 0.5 stays "0.5".
     */
    override fun onProgressEvent(progressEvent: ProgressEvent?) {
        viewModelScope.launch(dispatcher) {
            if (progressEvent == null) {
                return@launch
            }
            // Locale.US forces a period as the decimal separator, so toFloat can parse the
            // formatted string in any device locale.
            val decimalFormat = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US))
            decimalFormat.roundingMode = RoundingMode.CEILING
            val progressStr = decimalFormat.format(progressEvent.progress)
            val progressNum = progressStr.toFloat()
            logger.b("onProgressEvent $progressNum")
            _uiState.update { it.copy(progress = progressNum) }
        }
    }

    private fun disconnect(serial: String) {
        // Nothing is released unless a connection was requested or obtained. A connect that never
        // completed leaves bluetoothAgent null but is still released.
        if (bluetoothAgent != null || connectionRequested) {
            legacyBluetooth.releaseConnection(serial, this)
            legacyBluetooth.cleanup()
        }
    }

    /**
     * The flag is set before the request so that disconnect releases it even if the callback never
     * comes.
     */
    private fun connect(serial: String) {
        connectionRequested = true
        legacyBluetooth.getConnection(
            serial,
            BluetoothConnectionManager.ConnectionOptions(BluetoothConnectionManager.DeviceType.DOOR_POSITION_SENSOR),
            this,
        )
    }

    /**
     * The sensor's pending update entry is removed, the server is told the new version, and the
     * house is resynced locally. The server result is only logged here and does not change the UI
     * state.
     */
    @Suppress("TooGenericExceptionCaught")
    private suspend fun syncLocalRepository() {
        // Update server with new firmware version
        val user = User.currentUser()
        val pendingUpdates = user.getPendingUpdates()
        if (pendingUpdates.containsKey(doorPositionSensorId)) {
            pendingUpdates.remove(doorPositionSensorId)
        }
        logger.o("Updating server with new version {}", firmwareVersion)
        val result = firmwareUpdateRepository.updateServerVersion(doorPositionSensorId, firmwareVersion)
        val errorCodeMapper: (Throwable) -> Int = ErrorCodeMapper
        try {
            when (result) {
                is Result.Success<FirmwareUpdateResult> -> {
                    logger.o("Updated server with new version {}", firmwareVersion)
                    ViewModelState.Success(ErrorCategory.EVENT, Unit, null)
                }

                is Result.Failure -> {
                    val ex = ViewModelException(
                        ErrorCategory.EVENT,
                        result.error,
                        errorCodeMapper(result.error),
                        null,
                    )
                    logger.d("Error updating server with new version: ${ex.localizedMessage}")
                    ViewModelState.Error(ex)
                }
            }
        } catch (e: Exception) {
            val ex = ViewModelException(ErrorCategory.EVENT, e, errorCodeMapper(e), null)
            logger.d("Error updating server with new version: ${ex.localizedMessage}")
            ViewModelState.Error(ex)
        }
        // Local sync happens only when the sensor has a database record and its lock is found. In
        // that case the current user is invalidated and the house containing that lock is
        // resynced.
        val doorPositionSensorData = DoorPositionSensorData.fromDB(doorPositionSensorId)
        if (doorPositionSensorData != null) {
            logger.x("Sync local repository")
            val lock = lockRepository.getLock(doorPositionSensorData.lockID)
            if (lock != null) {
                User.currentUser().invalidate()
                DatabaseSyncService.syncHouse(lock.houseID)
            }
        }
    }

    companion object {
        /**
         * A single logger, tagged with the class's simple name, is shared by all instances.
         */
        private val logger: Logger4 = LoggerProvider
            .j(DoorPositionSensorFirmwareUpdateViewModel::class.java.simpleName)
    }
}
