/*
 * Scans for nearby Bluetooth devices and publishes which ones are alarm hubs. scanForAvailableHubs
 * stops any running scan and switches the adapter on if Bluetooth is reported disabled. It then
 * starts a scan whose callback writes a Success or a Failure into a state flow. That flow starts
 * in a progress state and is exposed read-only as uiState.
 */
package com.bradalia.luna.alarms.hub_setup.bluetooth_scanning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.DeviceType2 as DeviceType
import unnamed.LoggerProvider

/**
 * The dispatcher is injectable so the scan coroutine can run on a chosen dispatcher; by default it
 * takes Dispatchers.Main.
 */
class ScanBluetoothDevicesViewModel(private val dispatcher: CoroutineDispatcher = Dispatchers.Main) : ViewModel() {
    private val bleManager = AugustBluetoothManager.getInstance2()
    private val mutableUiState = MutableStateFlow<OperationResult<List<String>>>(OperationResult.Progress.newEventProgressStart())
    val uiState = mutableUiState.asStateFlow()

    fun scanForAvailableHubs() = viewModelScope.launch(dispatcher) {
        bleManager.cancelScan2()
        // Turn Bluetooth on before scanning if it is off
        if (bleManager.state == AugustBluetoothManager.ConnectionState.BluetoothDisabled) {
            val adapter = bleManager.bluetoothAdapter
            // The adapter is enabled only when it exists and is off; a null adapter skips this
            // step and the scan still starts.
            if (adapter != null && !adapter.isEnabled) {
                adapter.enable()
            }
        }
        bleManager.scanForDevices2(AugustBluetoothManager.ScanOptions.ScanAllLocks { bleDevices ->
            if (!bleDevices.isNullOrEmpty()) {
                val alarmHubs = ArrayList<String>()
                bleDevices.forEach { discoveredDevice ->
                    if (discoveredDevice.device.name?.contains(DeviceType.ALARM_HUB.value) == true) {
                        alarmHubs.add(discoveredDevice.lockId)
                    }
                }
                if (alarmHubs.isNotEmpty()) {
                    mutableUiState.update { OperationResult.Success.newEventSuccess(alarmHubs) }
                } else {
                    // Devices were found but none matched. This gives a Failure with its own
                    // message, separate from the empty-scan case, and the log records how many
                    // devices were seen.
                    mutableUiState.update {
                        LOG.log("No Alarm Hubs found in ${bleDevices.size} devices.")
                        OperationResult.Failure.newEventFailure("No Alarm Hubs found in the scan")
                    }
                }
            } else {
                mutableUiState.update {
                    LOG.log("No Devices found in the scan")
                    OperationResult.Failure.newEventFailure("No Devices found in the scan")
                }
            }
        })
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(ScanBluetoothDevicesViewModel::class.java)
    }
}
