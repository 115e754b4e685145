/*
 * Looks for a door position sensor over Bluetooth Low Energy and publishes the outcome, plus the
 * product image URL, as one UiState stream. Construction starts two coroutines on the injected
 * dispatcher. One looks up device resources for the image. The other initializes the Bluetooth
 * manager, turns the adapter on if needed and starts a scan. The scan callback narrows results to
 * door position sensors, then picks a ViewState. That choice depends on whether a serial number
 * was supplied and how many sensors were seen. Both coroutines write the shared uiStateFlow
 * through update with copy, so each changes only its own fields and keeps the other's.
 */
package com.bradalia.luna.doorpositionsensors.setup.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.DeviceResourceRepository
import unnamed.LoggerProvider
import unnamed.ProductModel
import unnamed.ProductType
import unnamed.ScanResult
import java.util.SortedSet

/**
 * The serial number may be empty, which makes the scan accept any single sensor it finds.
 */
internal class DoorPositionSensorScanViewModel(
    private val dispatcher: CoroutineDispatcher,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val doorPositionSensorSerialNumber: String
) : ViewModel() {

    companion object {
        private val LOG = LoggerProvider.j(
            DoorPositionSensorScanViewModel::class.java.simpleName
        )
    }

    /**
     * Starts as Searching with an empty image URL and serial number until the coroutines fill them
     * in.
     */
    private val uiStateFlow: MutableStateFlow<UiState> = MutableStateFlow(
        UiState(viewState = ViewState.Searching)
    )

    /**
     * Read-only view of uiStateFlow for observers.
     */
    val uiState: StateFlow<UiState> = uiStateFlow.asStateFlow()

    private val augustBluetoothManager: AugustBluetoothManager = AugustBluetoothManager.getLegacyInstance()

    private fun scanForDoorPositionSensor(doorSensorSerialNumber: String) {
        // Runs inside its own coroutine even when called from another one, so the caller returns
        // as soon as the scan is launched.
        viewModelScope.launch(dispatcher) {
            augustBluetoothManager.initialize()
            // The adapter is enabled only when the manager reports BluetoothDisabled and the
            // adapter itself is off; the scan is started either way.
            if (augustBluetoothManager.state == AugustBluetoothManager.State.BluetoothDisabled) {
                val bluetoothAdapter = augustBluetoothManager.bluetoothAdapter
                if (!bluetoothAdapter.isEnabled) {
                    bluetoothAdapter.enable()
                }
            }
            augustBluetoothManager.startScan(
                AugustBluetoothManager.ScanRequest.Callback { scanResults: SortedSet<ScanResult>? ->
                    val bleDevices = scanResults?.filterTo(ArrayList()) {
                        // A null serial number gives null here, and comparing with true counts
                        // that as no match.
                        it.serialNumber?.contains(ProductType.DOOR_POSITION_SENSOR.value) == true
                    }

                    // A null result set leaves bleDevices null, which falls through to NotFound
                    // just like an empty list.
                    if (bleDevices?.isNotEmpty() == true) {
                        // With a requested serial number, it is compared with each device's
                        // deviceName, not its serialNumber; one exact match anywhere in the list
                        // is enough for Found.
                        if (doorSensorSerialNumber.isNotEmpty()) {
                            // Every matching device is logged, not only the first one
                            var deviceFound = false
                            bleDevices.forEach {
                                it.deviceName?.let { name ->
                                    if (doorSensorSerialNumber == name) {
                                        LOG.b("Device found $it")
                                        deviceFound = true
                                    }
                                }
                            }
                            if (deviceFound) {
                                uiStateFlow.update {
                                    it.copy(viewState = ViewState.Found)
                                }
                            } else {
                                LOG.b("$doorSensorSerialNumber not found in $bleDevices")
                                uiStateFlow.update {
                                    it.copy(viewState = ViewState.NotFound)
                                }
                            }
                        } else if (bleDevices.size == 1) {
                            LOG.b("Found ${bleDevices.first().serialNumber}")
                            uiStateFlow.update {
                                it.copy(
                                    // Anyways if serial number is not assigned to this device, then it is fetched from the scan results
                                    doorPositionSensorSerialNumber = bleDevices.first().serialNumber,
                                    viewState = ViewState.Found
                                )
                            }
                        } else {
                            LOG.b("Multiple Devices found")
                            uiStateFlow.update {
                                it.copy(viewState = ViewState.MultipleDevices)
                            }
                        }
                    } else {
                        LOG.b("No Device found")
                        uiStateFlow.update {
                            it.copy(viewState = ViewState.NotFound)
                        }
                    }
                }
            )
        }
    }

    /**
     * Both jobs run at once with no fixed order between them. Because update copies the current
     * state, the image URL and the scan result can arrive in either order without one overwriting
     * the other.
     */
    init {
        viewModelScope.launch(dispatcher) {
            val deviceResourceResult = deviceResourceRepository.getDeviceResources(
                ProductModel.RABJERG.value,
                doorPositionSensorSerialNumber,
                null
            )
            // On Success only the image URL changes, and viewState is left to the scan.
            if (deviceResourceResult is Result.Success) {
                uiStateFlow.update {
                    it.copy(productImageUrl = deviceResourceResult.data.mainImageUrls.productImage)
                }
            } else if (deviceResourceResult is Result.Failure) {
                // A failed lookup leaves the current state unchanged
            }
        }
        viewModelScope.launch(dispatcher) {
            scanForDoorPositionSensor(doorPositionSensorSerialNumber)
        }
    }

    /**
     * viewState has no default, so every state built outside copy must name one.
     */
    data class UiState(
        val productImageUrl: String = "",
        val doorPositionSensorSerialNumber: String = "",
        val viewState: ViewState
    )

    sealed class ViewState {
        object Searching : ViewState()
        object Found : ViewState()
        object MultipleDevices : ViewState()
        object NotFound : ViewState()
    }
}
