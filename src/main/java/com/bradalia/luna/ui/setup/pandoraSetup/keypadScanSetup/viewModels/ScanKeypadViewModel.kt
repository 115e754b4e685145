/*
 * Finds a keypad over Bluetooth for setup, either by matching a serial number passed in or by
 * scanning nearby, and publishes the outcome to the screen. checkAndScanForKeypad is the entry
 * point. It checks the user's existing keypads and then starts one of two scans on the shared
 * Bluetooth manager. The scan callbacks route into onKeypadFound, onNoDevicesFound,
 * onMultipleKeypadsFound or onScanFailed. Two separate StateFlows carry results: scanResultsState
 * holds the latest OperationResult for a scan, and scanState holds the screen phase, which the
 * screen drives through the setter methods. restartScan puts the result flow back to its starting
 * progress value before another attempt.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.viewModels

import android.Manifest
import androidx.annotation.RequiresPermission
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.ble2.AugustBluetoothManager.ScanOptions
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.User
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.ui.setup.reskin.SetupAnalytics
import com.bradalia.luna.utils.Result as DataResult
import com.tallevo.device.core.model.DeviceId
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.OperationResult.Failure
import com.bradalia.luna.utils.viewmodel.OperationResult.Progress
import com.bradalia.luna.utils.viewmodel.OperationResult.Success
import java.util.SortedSet
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.AnalyticsEvent2
import unnamed.BleDevice
import unnamed.KeypadRepository
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.SetupResourcesRepository
import unnamed.SetupResourcesResultMapper

/**
 * inputSerialNumber only seeds serialNumberValue, and a null value selects the proximity scan.
 * Every coroutine started here runs on the injected dispatcher.
 */
class ScanKeypadViewModel(
    inputSerialNumber: String?,
    private val setupResourcesRepository: SetupResourcesRepository,
    private val keypadRepository: KeypadRepository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Holds the outcome of the most recent check or scan. It starts as initialization progress
     * tagged PROGRESS_INIT, and restartScan restores that value.
     */
    private val scanResultsState: MutableStateFlow<OperationResult<ScanState>> = MutableStateFlow(Progress.newInitializationProgressStart(PROGRESS_INIT))
    private val scanResultsFlow: StateFlow<OperationResult<ScanState>> = scanResultsState.asStateFlow()

    /**
     * Screen phase, kept apart from the scan outcome. The Idle start value is replaced by Reset
     * straight away in init.
     */
    private val scanState: MutableStateFlow<ScanState> = MutableStateFlow(ScanState.Idle)
    private val scanStateFlow: StateFlow<ScanState> = scanState.asStateFlow()

    /**
     * Shared Bluetooth manager used by both scan methods; onCleared cancels its scan.
     */
    private val legacyBleClient: AugustBluetoothManager = AugustBluetoothManager.getInstance2()

    /**
     * Exposed as LiveData so the screen sees a serial learned during a proximity scan.
     * onKeypadFound writes it with postValue because it runs off the main thread.
     */
    private val serialNumberValue: MutableLiveData<String?> = MutableLiveData(inputSerialNumber)
    private var foundKeypad: BleDevice? = null


    init {
        // Both branches only log; the scan mode is decided later in checkAndScanForKeypad from the
        // current LiveData value.
        if (null == inputSerialNumber) {
            LOG.debug("Serial number not provided.  Will need to retrieve the serial number during scan.")
        } else {
            LOG.debug("Serial number not provided. We will need to finda device close by that matches the criteria later on.")
        }

        scanState.update { ScanState.Reset }
    }

    /**
     * If a serial number was passed into this view model, validate that is available for pairing.
     * Otherwise, do scan based on the proximity
     */
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    fun checkAndScanForKeypad() {
        // Runs on the injected dispatcher so the repository calls and the scan start stay off the
        // caller's thread.
        viewModelScope.launch(dispatcher) {
            // Reads the current value rather than the constructor argument, so a serial posted by
            // an earlier onKeypadFound selects the serial path.
            val validSerialToSet = serialNumberValue.value

            if (null == validSerialToSet) {
                LOG.info("Serial number is not given. Locating a device nearby.")
                scanNearby()
            } else {
                LOG.info("Serial Number was given: $validSerialToSet")
                val keypadList = keypadRepository.getKeypads()

                // A keypad the user already has with the same serial stops setup before any
                // Bluetooth scan is started.
                val existingKeypad = keypadList.find { it.serial == serialNumberValue.value }
                if (null != existingKeypad) {
                    // The failure's errorMessage carries the reset code when the fetch returns
                    // Success with a code; in every other case it is an empty string. The screen
                    // tells this case apart by the tag.
                    val resetCode = (keypadRepository.getResetCode(existingKeypad) as? DataResult.Success)?.value?.resetCode ?: ""
                    LOG.error("Keypad with the given serial is already linked to this user")
                    scanResultsState.update {
                        Failure.FailureFactory.newEventFailure(
                            errorMessage = resetCode, tag = "error_linked_keypad_found"
                        )
                    }
                } else {
                    LOG.info("Serial number is given: REDACTED")
                    // The serial is not linked to this user yet, so scan for that exact device.
                    scanBySerial(validSerialToSet)
                }
            }
        }
    }

    /**
     * Re-derives availability from the current user's locks each time, so it reflects any changes
     * since the last call.
     */
    fun refreshState() {
        scanState.update {
            if (needsKeypadSetup()) {
                ScanState.Available
            } else {
                ScanState.Unavailable
            }
        }
    }

    fun getScanResultsFlow(): StateFlow<OperationResult<ScanState>> = scanResultsFlow

    fun getSerialNumber(): LiveData<String?> = serialNumberValue

    fun getScanStateFlow(): StateFlow<ScanState> = scanStateFlow

    /**
     * Terminal case for a proximity scan that left no unpaired keypads; publishes a failure tagged
     * error_no_keypad_found.
     */
    fun onNoDevicesFound() {
        LOG.warn("No devices found. Is it turned on? Is it in range?.  Failing...")
        LOG.error("No(empty) devices found.  Failing...")
        showError("scan finished but not keypad found", "error_no_keypad_found")
    }

    /**
     * The set is used only for its size in the log; the user still gets a single error tagged
     * error_multiple_keypads_found.
     */
    fun onMultipleKeypadsFound(scanResults: Set<BleDevice>) {
        LOG.warn("Multiple devices found matching criteria(${scanResults.size}).  Failing...")
        showError("scan finished but multiple keypads found in scanning", "error_multiple_keypads_found")
    }

    /**
     * Called when the scan callback delivers a null list instead of a set of devices.
     */
    fun onScanFailed() {
        LOG.error("No(null) devices found.  Failing...")
        showError("scanning keypad failed", "error_scan_failed")
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    @WorkerThread
    fun onKeypadFound(scanResult: BleDevice) {
        // Posts the serial and asks the setup-resources service about the device. It turns the
        // answer into a ScanState outcome in two steps: first the repository's DataResult, then
        // the mapper's OperationResult.
        viewModelScope.launch (dispatcher) {
            val currentSerialNumber = scanResult.serialNumber
            LOG.info("Nearby device identified and saved: REDACTED")
            serialNumberValue.postValue(currentSerialNumber)
            foundKeypad = scanResult

            when (val setupResult = setupResourcesRepository.getSetupResources(DeviceId.forKeypad(currentSerialNumber))) {
                is DataResult.Success -> {
                    when (val resourcesResult =
                        SetupResourcesResultMapper().toViewModelResult(setupResult.value)) {
                        is Success -> {
                            SetupAnalytics.report(AnalyticsEvent2.AG_PANDORA_SCAN_UNFILTERED_SUCCESS, currentSerialNumber)
                            scanResultsState.update {
                                Success.newEventSuccess(
                                    value = ScanState.KeypadFound(scanResult)
                                )
                            }
                        }

                        is Failure -> {
                            LOG.error("Error Validating Serial Number due to ${resourcesResult.error}")
                            // Ownership answers still arrive as Success events, so the screen can
                            // branch on the ScanState type. Both carry the response taken from the
                            // failure's tag. Any other error code is published unchanged as the
                            // failure.
                            when (resourcesResult.error.errorCode) {
                                // device is already owned by the current user
                                17 -> {
                                    SetupAnalytics.report(
                                        AnalyticsEvent2.AG_PANDORA_SCAN_UNFILTERED_OWNED_BY_CURRENT_USER,
                                        currentSerialNumber
                                    )
                                    scanResultsState.update {
                                        Success.newEventSuccess(
                                            value = ScanState.OwnedByCurrentUser(resourcesResult.tag as SetupResourcesResponse)
                                        )
                                    }
                                }
                                // device is owned by another user
                                19 -> {
                                    SetupAnalytics.report(
                                        AnalyticsEvent2.AG_PANDORA_SCAN_UNFILTERED_OWNED_BY_ANOTHER_USER,
                                        currentSerialNumber
                                    )
                                    scanResultsState.update {
                                        Success.newEventSuccess(
                                            value = ScanState.OwnedByAnotherUser(resourcesResult.tag as SetupResourcesResponse)
                                        )
                                    }
                                }
                                else -> {
                                    SetupAnalytics.report(
                                        AnalyticsEvent2.AG_PANDORA_SCAN_UNFILTERED_FAILED_UNEXPECTEDLY,
                                        currentSerialNumber
                                    )
                                    scanResultsState.update { resourcesResult }
                                }
                            }
                        }

                        is Progress -> {
                            // Progress is rebuilt as initialization progress with the mapper's
                            // fraction and tag.
                            scanResultsState.update {
                                Progress.newInitializationProgress(resourcesResult.progressFraction, resourcesResult.tag)
                            }
                        }
                    }
                }

                is DataResult.Failure -> {
                    // The repository call itself failed, as opposed to a mapped error code, so the
                    // failure keeps the original error as its cause.
                    SetupAnalytics.report(
                        AnalyticsEvent2.AG_PANDORA_SCAN_UNFILTERED_FAILED_TO_FETCH_SETUP_RESOURCES,
                        currentSerialNumber
                    )
                    scanResultsState.update {
                        Failure.FailureFactory.newEventFailureWithCause(
                            "Could not verify serial number through setup resources.", setupResult.error
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns true at the first lock that meets all of these: the current user owns it, it has no
     * keypad, its capabilities are known, and it lacks an integrated keypad. A lock with null
     * capabilities never counts. A user with no locks gets false.
     */
    fun needsKeypadSetup(): Boolean {
        val currentUser = User.currentUser()
        val currentUserLocks: List<Lock> = currentUser.locks()

        // determine if any of the user's validlocks needs a keypad
        currentUserLocks.forEach { lock: Lock ->
            if (lock.hasOwner(currentUser) && !lock.hasKeypad()) {
                val capabilities: LockCapabilities? = lock.capabilities

                if (capabilities != null && !capabilities.integratedKeypad) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The screen calls these setters to move through phases; none of them changes
     * scanResultsState.
     */
    fun setScanning() {
        scanState.update { ScanState.Scanning }
    }

    fun setPairing() {
        scanState.update { ScanState.Pairing }
    }

    fun setIdle() {
        // Publishes Complete, not Idle.
        scanState.update { ScanState.Complete }
    }

    fun resetScanState() {
        scanState.update { ScanState.Reset }
    }

    /**
     * Clears the last Success or Failure. StateFlow gives its current value to each new collector,
     * so without this a collector would get the stale outcome again.
     */
    fun restartScan() {
        refreshState()
        scanResultsState.value = Progress.newInitializationProgressStart(PROGRESS_INIT)
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    @WorkerThread
    fun scanBySerial(currentSerialNumber: String) {
        // Unlike scanNearby, this path does not check ownership through setup resources; a
        // matching device is published directly as KeypadFound.
        legacyBleClient.scanForDevices2(
            ScanOptions.ScanAllKeypads { unpairedKeypads ->
                if (unpairedKeypads == null) {
                    onScanFailed()
                } else {
                    // Takes the first keypad whose serial equals the requested one; any duplicates
                    // are ignored.
                    val scanResult = unpairedKeypads.find {
                        it.serialNumber == currentSerialNumber
                    }
                    if (scanResult == null) {
                        LOG.warn("Failed to locate nearby device REDACTED")
                        showError("scan finished but not keypad found", "error_no_keypad_found")
                    } else {
                        LOG.info("Located device REDACTED")
                        scanResultsState.update {
                            Success.newEventSuccess(
                                value = ScanState.KeypadFound(scanResult)
                            )
                        }
                    }
                }
            })
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    @WorkerThread
    fun scanNearby() {
        // Keypads the repository already knows are dropped first, and the remaining count picks
        // the outcome. For example, 3 scanned keypads with 2 already known leaves 1, which goes to
        // onKeypadFound.
        legacyBleClient.scanForDevices2(
            ScanOptions.ScanAllKeypads { unpairedKeypads ->
                if (unpairedKeypads == null) {
                    onScanFailed()
                    // Returns from the callback lambda only, so the filtering below never sees a
                    // null list.
                    return@ScanAllKeypads
                }

                val filteredDevices = filterUnpairedKeypads(unpairedKeypads)
                when (filteredDevices.size) {
                    0 -> {
                        onNoDevicesFound()
                    }
                    1 -> {
                        onKeypadFound(filteredDevices.first())
                    }
                    else -> {
                        onMultipleKeypadsFound(scanResults = filteredDevices)
                    }
                }
            }
        )
    }

    /**
     * Filter out devices that are already paired to 'this' User DB
     */
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    fun filterUnpairedKeypads(scanResults: SortedSet<BleDevice>): SortedSet<BleDevice> {
        // filterNot yields a List, so toSortedSet rebuilds the set with BleDevice's natural
        // ordering. A device counts as paired when getKeypadBySerial returns non-null.
        return scanResults.filterNot { bleDevice ->
            keypadRepository.getKeypadBySerial(bleDevice.serialNumber) != null
        }.toSortedSet()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any scan still running, so its callback cannot publish into a cleared ViewModel.
        legacyBleClient.cancelScan2()
    }

    /**
     * Every scan error goes through here. It logs the message and publishes a failure event whose
     * tag tells the screen which case it was.
     */
    private fun showError(errorMessage: String, errorType: String) {
        LOG.error(errorMessage)
        scanResultsState.update {
            Failure.FailureFactory.newEventFailure(
                errorMessage = errorMessage, tag = errorType
            )
        }
    }

    /**
     * Serves both flows: the object cases are screen phases, and the classes with data are scan
     * outcomes carried inside Success events.
     */
    sealed class ScanState {
        object Idle: ScanState()
        object Reset: ScanState()
        object Scanning: ScanState()
        object Available: ScanState()
        object Complete: ScanState()
        object Unavailable: ScanState()
        object Pairing: ScanState()
        data class KeypadFound(val foundKeypadResult: BleDevice): ScanState()

        /**
         * Holds the setup-resources response taken from the error-code 19 failure so the screen
         * can show it.
         */
        class OwnedByAnotherUser(
            private val setupResources: SetupResourcesResponse
        ): ScanState() {
            fun getSetupResources(): SetupResourcesResponse {
                return setupResources
            }
        }
        /**
         * Same as OwnedByAnotherUser, but built for error code 17.
         */
        class OwnedByCurrentUser(
            private val setupResources: SetupResourcesResponse
        ): ScanState() {
            fun getSetupResources(): SetupResourcesResponse {
                return setupResources
            }
        }
    }

    companion object {
        /**
         * Tag shared by the initial progress value and the reset in restartScan.
         */
        private const val PROGRESS_INIT = "initialization"
        private val LOG: Logger4 = LoggerProvider.getLogger(ScanKeypadViewModel::class.java.simpleName)
    }
}
