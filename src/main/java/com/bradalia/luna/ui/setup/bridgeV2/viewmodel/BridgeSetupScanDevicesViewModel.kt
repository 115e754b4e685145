/*
 * Scans nearby Wi-Fi networks for bridge access points and publishes the outcome as a ScanState
 * wrapped in OperationResult through LiveData. A scan runs once at construction and again on each
 * scanDevices or enableWifi call, inside viewModelScope on the injected dispatcher. Each scan
 * filters SSIDs, pulls a serial number from each name and posts one state for the result set. Scan
 * errors become states through postError, and the coronado flag picks which variant of the empty
 * and single-device states is posted.
 */
package com.bradalia.luna.ui.setup.bridgeV2.viewmodel

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupType
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.LoggerProvider
import unnamed.LunaEvent
import unnamed.WifiRxUtils

class BridgeSetupScanDevicesViewModel(
    val application: Application,
    val bridgeSetupType: BridgeSetupType,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * Outcomes posted to observers. Only the two single-device variants carry data, and they hold
     * the same fields; which one is posted depends only on coronado.
     */
    sealed class ScanState {
        object Loading : ScanState()

        object MultipleDevicesFound : ScanState()

        object NoDevicesFound : ScanState()

        object NoCoronadoFound : ScanState()

        data class ScanVenusInfo(
            val serialNumber: String,
            val ssid: String,
            val bssid: String,
        ) : ScanState()

        data class ScanCoronadoInfo(
            val serialNumber: String,
            val ssid: String,
            val bssid: String,
        ) : ScanState()

        object ScanFailed : ScanState()

        object WifiUnavailable : ScanState()

        object WifiDisabled : ScanState()
    }

    /**
     * Starts as initialization progress at 0, so observers see a pending state before the first
     * result. Later values use postValue because they are written from coroutines on the injected
     * dispatcher.
     */
    private val state: MutableLiveData<OperationResult<ScanState>> = MutableLiveData(
        OperationResult.Progress.newInitializationProgress(0f)
    )
    /**
     * Read only when scan results are mapped, and setCoronado is its only writer.
     */
    private var coronado: Boolean = false

    init {
        // The first scan starts during construction, so callers only need getState to observe it.
        scanDevices()
    }

    // The serial number is the second "-"-separated token of the bridge SSID
    private fun extractSerialNumber(ssid: String): String? {
        LOGGER.debug("Attempting to extract serial number from the bridge ssid is $ssid")
        // Example: "Connect-ABC123" splits into ["Connect", "ABC123"] and yields "ABC123". An SSID
        // with no hyphen gives one token, sends the tokenization event and returns null.
        val tokens = ssid.split("-")
        if (tokens.size >= 2) {
            return tokens[1].trim()
        } else {
            LunaEvent("ssid-tokenization-failed").put("ssid", ssid).send()
        }
        return null
    }

    fun enableWifi() {
        viewModelScope.launch(dispatcher) {
            val wifiManager = application.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Asks the system to turn Wi-Fi on, then rescans in the same coroutine so the new scan
            // starts after the request.
            wifiManager.setWifiEnabled(true)

            scanDevices()
        }
    }

    fun getState(): LiveData<OperationResult<ScanState>> {
        return state
    }

    private fun postError(throwable: Throwable) {
        // Wifi exceptions get their own states; any other throwable posts Loading as a success
        // value.
        when (throwable) {
            is WifiRxUtils.WifiException -> {
                postWifiError(throwable)
            }

            else -> {
                state.postValue(OperationResult.Success.newInitializationSuccess(ScanState.Loading))
            }
        }
    }

    private fun postWifiError(throwable: WifiRxUtils.WifiException) {
        // Maps the exception's error code: 0 posts ScanFailed, 1 posts WifiDisabled, and every
        // other code posts WifiUnavailable.
        when (throwable.errorCode) {
            0 -> {
                state.postValue(OperationResult.Success.newInitializationSuccess(ScanState.ScanFailed))
            }
            1 -> {
                state.postValue(OperationResult.Success.newInitializationSuccess(ScanState.WifiDisabled))
            }
            else -> {
                state.postValue(OperationResult.Success.newInitializationSuccess(ScanState.WifiUnavailable))
            }
        }
    }

    fun scanDevices() {
        viewModelScope.launch(dispatcher) {
            val context = application.applicationContext
            // All state posting happens in doOnError and map, since both subscribe handlers are
            // empty.
            WifiRxUtils.scanWifiNetworks(context)
                .doOnError {
                    LOGGER.error("scan wifi error $it")
                    postError(it)
                }
                .map { results ->
                    val deviceSsidMap = mutableListOf<Pair<String, String>>()
                    // Keeps SSIDs that contain "Connect" and yield a serial number. Example: with
                    // expected serial "ABC123", "Connect-ABC123" is kept and "Connect-XYZ9" is
                    // dropped, leaving one entry. With no expected serial both are kept and
                    // MultipleDevicesFound is posted.
                    results
                        .filter { it.SSID.contains("August Connect") || it.SSID.contains("Connect") }
                        .filter { extractSerialNumber(it.SSID) != null }
                        .forEach {
                            // When a serial number is expected, only the matching bridge is kept
                            if (bridgeSetupType.serialNumber != null) {
                                if (bridgeSetupType.serialNumber == extractSerialNumber(it.SSID)) {
                                    deviceSsidMap.add(Pair(it.SSID, it.BSSID))
                                }
                            } else {
                                deviceSsidMap.add(Pair(it.SSID, it.BSSID))
                            }
                        }

                    when {
                        deviceSsidMap.size == 0 -> {
                            if (coronado) {
                                state.postValue(OperationResult.Success.newInitializationSuccess(ScanState.NoCoronadoFound))
                            } else {
                                state.postValue(OperationResult.Success.newInitializationSuccess(ScanState.NoDevicesFound))
                            }
                        }
                        deviceSsidMap.size == 1 -> {
                            // Cannot be null here, because the filter above dropped every SSID
                            // whose serial number extracts to null.
                            val serialNumber = extractSerialNumber(deviceSsidMap[0].first)!!
                            if (coronado) {
                                state.postValue(
                                    OperationResult.Success.newInitializationSuccess(
                                        ScanState.ScanCoronadoInfo(
                                            serialNumber,
                                            deviceSsidMap[0].first,
                                            deviceSsidMap[0].second,
                                        )
                                    )
                                )
                            } else {
                                state.postValue(
                                    OperationResult.Success.newInitializationSuccess(
                                        ScanState.ScanVenusInfo(
                                            serialNumber,
                                            deviceSsidMap[0].first,
                                            deviceSsidMap[0].second,
                                        )
                                    )
                                )
                            }
                        }
                        else -> {
                            state.postValue(OperationResult.Success.newInitializationSuccess(ScanState.MultipleDevicesFound))
                        }
                    }
                }
                .subscribe({ }, { })
        }
    }

    /**
     * Takes effect for any scan whose results are mapped after this call.
     */
    fun setCoronado(coronado: Boolean) {
        this.coronado = coronado
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(BridgeSetupScanDevicesViewModel::class.java.simpleName)
    }
}
