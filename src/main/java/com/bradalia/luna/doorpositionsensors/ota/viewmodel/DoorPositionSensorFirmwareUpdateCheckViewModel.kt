/*
 * Checks whether a door position sensor has newer firmware and exposes the outcome as a StateFlow
 * of UiState. Construction starts two independent coroutines: one fills in the product image URL,
 * and the other asks BleManager for a connection with this object as the listener. When the
 * connection callback delivers a BluetoothAgent, completeCheck sends the sensor's reported
 * Bluetooth firmware version to the update repository and maps the answer to UpdateAvailable,
 * UpToDate or Error. Wake locks are switched off while the model lives and back on in onCleared,
 * which also releases the connection.
 */
package com.bradalia.luna.doorpositionsensors.ota.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.BleManager
import com.bradalia.ble2.BluetoothAgent
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.DeviceResourceRepository
import unnamed.ErrorCategory
import unnamed.ErrorCodeMapper
import unnamed.FirmwareUpdateRepository
import unnamed.LoggerProvider as LoggerFactory
import unnamed.WakeLockManager
import java.util.UUID

class DoorPositionSensorFirmwareUpdateCheckViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val firmwareUpdateRepository: FirmwareUpdateRepository,
    private val doorPositionSensorId: String,
    private val doorPositionSensorSerialNumber: String,
) : ViewModel(), BleManager.ConnectionListener {

    /**
     * Stays Initial until the connection callback or completeCheck replaces it with one of the
     * other three states.
     */
    sealed class ViewState {
        object Initial : ViewState()
        class UpdateAvailable(
            val firmwareVersion: String,
        ) : ViewState()

        object UpToDate : ViewState()
        object Error : ViewState()
    }

    /**
     * The image URL and viewState are set by separate coroutines, and each update copies only its
     * own field, so neither overwrites the other whatever order they finish in.
     */
    data class UiState(
        val productImageUrl: String = "",
        val viewState: ViewState,
    )

    companion object {
        private val LOG = LoggerFactory.getLogger(DoorPositionSensorFirmwareUpdateCheckViewModel::class.java.simpleName)
    }
    private var bluetoothAgent: BluetoothAgent? = null
    private val bleManager: BleManager = BleManager.getLegacyInstance()
    private val mutableUiState: MutableStateFlow<UiState> = MutableStateFlow(UiState(viewState = ViewState.Initial))
    val uiState = mutableUiState.asStateFlow()
    /**
     * A new random value for each model instance, handed to BleManager through onGetConnectionId
     * to identify this listener.
     */
    private val connectionId = UUID.randomUUID().toString()

    init {
        // Paired with setEnabled(true) in onCleared, so wake locks stay off only while this model
        // is alive.
        WakeLockManager.setEnabled(false)
        viewModelScope.launch(dispatcher) {
            // On Failure the UI keeps the empty default image URL and no error state is shown for
            // this lookup.
            when (val result = deviceResourceRepository.getDeviceResources(null, doorPositionSensorSerialNumber, null)) {
                is Result.Success -> {
                    mutableUiState.update { it.copy(productImageUrl = result.value.mainImageUrls.productImage) }
                }
                is Result.Failure -> Unit
            }
        }

        LOG.info("check for firmware update")
        // The connection result arrives later through onGetConnectionFinished, not as a return
        // value here.
        viewModelScope.launch(dispatcher) {
            connect(doorPositionSensorSerialNumber)
        }

    }

    fun connect(doorPositionSensorSerialNumber: String) {
        bleManager.getConnection(
            doorPositionSensorSerialNumber,
            BleManager.ConnectionOptions(BleManager.DeviceType.DOOR_POSITION_SENSOR),
            this
        )
    }

    fun disconnect(doorPositionSensorSerialNumber: String) {
        // A null agent means no successful connection was recorded, which includes the
        // failed-connection case, so nothing is released.
        if (bluetoothAgent != null) {
            bleManager.releaseConnection(doorPositionSensorSerialNumber, this)
            bleManager.cleanup()
        }
    }

    override fun onCleared() {
        disconnect(doorPositionSensorSerialNumber)
        WakeLockManager.setEnabled(true)
        super.onCleared()
    }

    override fun onGetConnectionId(): String = connectionId

    /**
     * The work is moved into viewModelScope on dispatcher, so it runs there and is cancelled if
     * the model is cleared first.
     */
    override fun onGetConnectionFinished(connection: BleManager.Connection?, error: BleManager.ConnectionError?) {
        viewModelScope.launch(dispatcher) {
            // Only a BluetoothAgent with no error counts as success; any other connection type, or
            // an error alongside a connection, leads to Error.
            if (connection != null && connection is BluetoothAgent && error == null) {
                LOG.info("Connection successful")
                bluetoothAgent = connection
                completeCheck()
            } else {
                bluetoothAgent = null
                LOG.error("Connection failed")
                mutableUiState.update { it.copy(viewState = ViewState.Error) }
            }
        }
    }

    suspend fun completeCheck() {
        // A local copy lets the null check smart-cast, and a later change to the field cannot
        // affect this run.
        val bluetoothAgent = bluetoothAgent
        if (bluetoothAgent == null) {
            LOG.error("bluetoothAgent is null")
            mutableUiState.update { it.copy(viewState = ViewState.Error) }
            return
        }
        LOG.info("checkForFirmwareUpdate: ${bluetoothAgent.lockInfo.bluetoothFirmwareVersion}")
        val checkResult = firmwareUpdateRepository.checkForUpdate(
            doorPositionSensorId,
            bluetoothAgent.lockInfo.bluetoothFirmwareVersion
        )
        // Failures are wrapped in a ViewModelException carrying a mapped error code
        val errorCategory = ErrorCategory.EVENT
        val errorCodeMapper = ErrorCodeMapper
        try {
            when (checkResult) {
                is Result.Success -> {
                    val result = checkResult.value
                    // A non-blank version means an update exists: a response version of "2.1.0"
                    // gives UpdateAvailable("2.1.0"), while null or blank gives UpToDate.
                    if (!result.info.version.isNullOrBlank()) {
                        mutableUiState.update {
                            it.copy(viewState = ViewState.UpdateAvailable(result.info.version))
                        }
                    } else {
                        mutableUiState.update { it.copy(viewState = ViewState.UpToDate) }
                    }
                    ViewModelState.Success(errorCategory, Unit, null)
                }
                is Result.Failure -> {
                    // The mapped error code goes into the exception, but only its message is
                    // logged and the UI just shows Error.
                    val exception = ViewModelException(
                        errorCategory,
                        checkResult.exception,
                        errorCodeMapper(checkResult.exception),
                        null
                    )
                    LOG.error("Error checking for firmware updates: ${exception.localizedMessage}")
                    mutableUiState.update { it.copy(viewState = ViewState.Error) }
                    ViewModelState.Error(exception)
                }
            }
        } catch (e: Exception) {
            val exception = ViewModelException(errorCategory, e, errorCodeMapper(e), null)
            LOG.error("Error checking for firmware updates: ${exception.localizedMessage}")
            mutableUiState.update { it.copy(viewState = ViewState.Error) }
            ViewModelState.Error(exception)
        }
    }
}
