/*
 * Scans for Wi-Fi networks and turns the results into rows for a recycler fragment, from which the
 * user picks a network. On creation it uses the connected device's lock or bridge capabilities to
 * decide whether networks above 2.4 GHz must be hidden, and stores that decision in filter5Ghz for
 * processScanResults to read. The scan delegate reports back through onScanResults and
 * onScanError. Each outcome is posted as a single CoreData value that holds a view state and the
 * rows. Callers register the scan receiver with startWifiScanning and release it with
 * stopWifiScanning.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel

import android.app.Application
import android.net.wifi.ScanResult
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.capability.WiFiFrequency
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.ui.setup.common.wifiProvision.wifiUtil.WifiScanManagerDelegate
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.ListItemAction
import unnamed.AugustUtils
import unnamed.BridgeCapabilitiesRepository
import unnamed.ItemActionHandler
import unnamed.ListItemModel
import unnamed.LiveDataHolder
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.ProductType2
import unnamed.WifiSignalStrength
import unnamed.AppUtils
import unnamed.WifiResultIdentifier
import unnamed.WifiScanResult
import unnamed.WifiScanUtils

class GetWifiCredentialViewModel(
    application: Application,
    private val connectedDevice: ConnectedDevice,
    private val lockRepository: LockRepository,
    private val bridgeCapabilitiesRepository: BridgeCapabilitiesRepository,
    private val dispatcher: CoroutineDispatcher,
) : AndroidViewModel(application), LiveDataHolder<BaseRecyclerFragment.ListContainer<ListItemModel<WifiResultIdentifier, WifiScanResult>>>,
    ItemActionHandler<WifiResultIdentifier, WifiScanResult>, WifiScanManagerDelegate.WifiScanListener {
    /**
     * This starts false, so every frequency is shown until checkNetworkFilter sets it. When it is
     * true, processScanResults keeps only networks at or below 2495 MHz.
     */
    private var filter5Ghz = false

    /**
     * This starts in initialization progress with no rows, so isScanInProgress returns true until
     * the first scan result or error replaces it.
     */
    private val coreDataLiveData = MutableLiveData(CoreData(OperationResult.Progress.newInitializationProgressStart(), emptyList()))

    private val wifiScanManagerDelegate = WifiScanManagerDelegate(application, this)
    private val wifiFrequencies = mutableListOf<WiFiFrequency>()

    init {
        // The capability check runs on the injected dispatcher rather than the main thread, which
        // is why checkNetworkFilter and the scan callbacks write with postValue.
        viewModelScope.launch(dispatcher) {
            checkNetworkFilter()
        }
    }

    private fun isScanInProgress(): Boolean {
        // Any Progress state counts, including the initialization progress set at construction, so
        // startScan is ignored until a result or failure has been posted.
        return coreDataLiveData.value?.viewState is OperationResult.Progress
    }

    /**
     * Checks the bridge capabilities for 5 GHz support. A failed lookup counts as no support.
     */
    private suspend fun isBridgeSupport5GHz(serialNumber: String): Boolean {
        return when (val supportsResult = bridgeCapabilitiesRepository.getBridgeCapabilities(serialNumber)) {
            is Result.Success -> supportsResult.value.supportsFiveGhz
            is Result.Failure -> {
                LOGGER.D("get bridge capabilities error ${supportsResult.error}")
                false
            }
        }
    }

    fun getWifiScanManager(): WifiScanManagerDelegate {
        return wifiScanManagerDelegate
    }

    fun getCoreData(): LiveData<CoreData> {
        return coreDataLiveData
    }

    fun startWifiScanning() {
        // The receiver is registered before the scan starts so the delegate can deliver the
        // results of this first scan.
        wifiScanManagerDelegate.registerScanReceiver()
        wifiScanManagerDelegate.startScanIfWifiEnabled()
    }

    fun startScan() {
        if (isScanInProgress()) {
            LOGGER.debug("wifi scanning now, so return")
            return
        }
        // Setting progress synchronously with value, not postValue, means a second startScan right
        // after this one already sees a scan in progress and returns. The list is also cleared
        // while scanning.
        coreDataLiveData.value = CoreData(OperationResult.Progress.newEventProgressStart(), emptyList())
        viewModelScope.launch(dispatcher) {
            wifiScanManagerDelegate.startScanIfWifiEnabled()
        }
    }

    fun stopWifiScanning() {
        wifiScanManagerDelegate.unregisterScanReceiver()
    }

    /**
     * Handle scanning errors.
     */
    private fun handleScanError(errorType: WifiScanManagerDelegate.ScanError) {
        when (errorType) {
            WifiScanManagerDelegate.ScanError.WIFI_DISABLED -> {
                // Each failure event carries the ScanError itself, so the observer can tell
                // disabled Wi-Fi apart from a failed scan.
                coreDataLiveData.postValue(
                    CoreData(
                        OperationResult.Failure.newEventFailure("Wifi is disabled", 5, WifiScanManagerDelegate.ScanError.WIFI_DISABLED),
                        emptyList()
                    )
                )
            }
            WifiScanManagerDelegate.ScanError.WIFI_SCAN_IN_PROCESS -> {
                // A scan that is already running is shown as progress with an empty list, the same
                // as a fresh startScan.
                coreDataLiveData.postValue(CoreData(OperationResult.Progress.newEventProgressStart(), emptyList()))
            }
            WifiScanManagerDelegate.ScanError.WIFI_SCAN_FAILED -> {
                // A failure is posted only when no progress state is current. If a scan is still
                // marked in progress, the failed request leaves that state in place.
                if (!isScanInProgress()) {
                    coreDataLiveData.postValue(
                        CoreData(
                            OperationResult.Failure.newEventFailure("Unable to scan", 5, WifiScanManagerDelegate.ScanError.WIFI_SCAN_FAILED),
                            emptyList()
                        )
                    )
                }
            }
        }
    }

    override fun onScanError(error: WifiScanManagerDelegate.ScanError) {
        handleScanError(error)
    }

    override fun onScanResults(scanResult: List<ScanResult>) {
        processScanResults(scanResult)
    }

    override fun handleAction(item: ListItemModel<WifiResultIdentifier, WifiScanResult>, userAction: ListItemAction<WifiResultIdentifier>): LiveData<Pair<Int, Any?>> {
        // A click yields a new LiveData holding the pair (1, the clicked scan result), which the
        // fragment reads as a WifiScanResult. A modification always throws.
        return when (userAction) {
            is ListItemAction.Click -> MutableLiveData<Pair<Int, Any?>>(
                1 to item.data
            )
            is ListItemAction.Modification<*, *> -> throw IllegalStateException("User can not modify network name")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override val liveData: LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<WifiResultIdentifier, WifiScanResult>>> get() {
        // The cast holds because CoreData implements ListContainer with the same item type, so one
        // LiveData serves both getCoreData and the recycler fragment.
        return coreDataLiveData as LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<WifiResultIdentifier, WifiScanResult>>>
    }

    /**
     * Get lock capabilities. A lock can be connected via Ble. We need to check if lock supports
     * 5GHz.
     */
    private suspend fun checkNetworkFilter() {
        when (connectedDevice) {
            is ConnectedDevice.BleLocalWifiRemote -> {
                // Among BLE-connected devices, only a lock sets the filter; other product types
                // keep the default of no filtering.
                when (connectedDevice.type) {
                    ProductType2.LOCK -> {
                        val lock = lockRepository.loadLockById(connectedDevice.id)
                        // Without the lock record the filter can't be decided, so an
                        // initialization failure is posted and filter5Ghz stays false.
                        if (lock == null) {
                            coreDataLiveData.postValue(CoreData(
                                OperationResult.Failure.newInitializationFailure("Expection lock capabilities. Can not get it wihtout lock."),
                                emptyList()
                            ))
                            return
                        }
                        lock.capabilities?.wifiFrequencies
                            ?.let {
                                wifiFrequencies.addAll(it)
                            }
                        // Bridge 5 GHz support is only checked for M5 serials.
                        val is5GhzBridgeSupported = if (lock.serial.startsWith("M5")) {
                            isBridgeSupport5GHz(lock.serial)
                        } else {
                            false
                        }
                        // 5 GHz networks are hidden only when neither the lock nor its bridge
                        // supports them. For example, a lock without 5 GHz support whose serial
                        // starts with "M5" and whose bridge lookup reports support gives !(false
                        // || true) = false.
                        filter5Ghz = !(AppUtils.isSupported5ghz(lock) || is5GhzBridgeSupported)
                    }
                    else -> {}
                }
            }
            is ConnectedDevice.WifiLocalWifiRemote -> {
                // The bridge lookup runs for every Wi-Fi-connected device, but only VENUS uses its
                // answer; locks and doorbells never filter.
                val is5Ghz = isBridgeSupport5GHz(connectedDevice.serialNumber)
                filter5Ghz = when (connectedDevice.type) {
                    ProductType2.LOCK,
                    ProductType2.DOORBELL -> false
                    ProductType2.VENUS -> !is5Ghz
                }
            }
        }
    }

    /**
     * Map list of ScanResults from 'scanResult' to a list of WifiScanResult
     * items.
     *
     * @param scanResults - list of Wi-Fi networks obtained from scan.
     */
    private fun processScanResults(scanResults: List<ScanResult>) {
        val postList = mutableListOf<ListItemModel<WifiResultIdentifier, WifiScanResult>>()
        // Filter out duplicates.
        // If the scan hits a 5 GHz network, and we have devices that can't connect to 5 GHz,
        // filter them out
        val filteredScanResults = WifiScanUtils.deduplicateBySsid(scanResults.filter {
            // 2495 MHz is the top of the 2.4 GHz band. With the filter on, a network at 2437 MHz
            // stays and one at 5180 MHz is dropped.
            val validFrequency = if (filter5Ghz) {
                it.frequency <= 2495
            } else {
                true
            }
            // Networks with empty SSIDs, and names the utility marks as hub or camera, are dropped
            // here. This filtering runs before deduplicateBySsid, so the entry kept for each SSID
            // has already passed these checks.
            it.SSID.isNotEmpty()
                && validFrequency
                && !AugustUtils.isHubOrCameraName(it.SSID)
        })

        // Each network becomes a row with viewType 1. Signal is HIGH only above -60 dBm, so -55
        // gives HIGH while -60 or -72 give LOW. The raw capabilities string is passed on as the
        // security type.
        filteredScanResults.forEach { result ->
            // Populate WifiScanResult.
            val wifiScanResult = ListItemModel(
                viewType = 1,
                identifier = WifiResultIdentifier.ID_WIFI_RESULT,
                data = WifiScanResult(
                    ssidName = result.SSID,
                    signal = if (result.level > -60) WifiSignalStrength.HIGH else WifiSignalStrength.LOW,
                    isOpenNetwork = !AugustUtils.isSecureNetwork(result),
                    networkSecurityType = result.capabilities,
                ),
            )
            postList.add(wifiScanResult)
        }
        // Posting Success ends the progress state, so a later startScan is accepted again. An
        // empty list still posts Success.
        coreDataLiveData.postValue(CoreData(OperationResult.Success.newEventSuccess(Unit), postList))
    }

    /**
     * Pairs the view state with the rows so a single observer update carries both. items simply
     * exposes list to the recycler fragment.
     */
    data class CoreData(
        val viewState: OperationResult<Unit>,
        val list: List<ListItemModel<WifiResultIdentifier, WifiScanResult>>,
    ) : BaseRecyclerFragment.ListContainer<ListItemModel<WifiResultIdentifier, WifiScanResult>> {
        override val items: List<ListItemModel<WifiResultIdentifier, WifiScanResult>>
            get() = list
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(GetWifiCredentialViewModel::class.java)
    }
}
