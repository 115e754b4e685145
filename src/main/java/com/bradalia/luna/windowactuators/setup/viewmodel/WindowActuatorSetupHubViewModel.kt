/*
 * Drives Wi-Fi setup of a window-actuator hub and reports every step to the screen through one
 * `StateFlow` of `ViewModelState<UiEvent>`. The usual path starts with a Wi-Fi scan for hub access
 * points, each checked for a registrable serial number. Once a hub is chosen, the home networks
 * are scanned and the chosen network's credentials, cloud endpoint and token are sent to the hub
 * with retries. The device token the hub returns is then registered against the location, the
 * window system is saved and the hub's online status is polled. The setters for house, location,
 * Wi-Fi name and selected hub store plain mutable fields that later coroutines read, so they must
 * be called before `configNetworkInfo`. Each launched step overwrites the single state value
 * rather than queueing events.
 */
package com.bradalia.luna.windowactuators.setup.viewmodel

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.net.wifi.ScanResult
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsInfo
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.errorReporter
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.model.WAHubRegistrationData
import com.bradalia.luna.windowactuators.model.WindowActuatorWiFiInfoResponse
import com.bradalia.luna.windowactuators.model.setup.HubWiFiCredentialInfoBean
import com.bradalia.luna.windowactuators.model.setup.HubWiFiInfoBean
import com.bradalia.luna.windowactuators.model.setup.SetupWifiException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import unnamed.AppLogs
import unnamed.DefaultErrorCodeMapper
import unnamed.DeviceResourceRepository
import unnamed.ElapsedTimer
import unnamed.HubCloudInfo
import unnamed.HubRepository
import unnamed.HubWiFiConfigManager
import unnamed.AugustUtils
import unnamed.SystemTicker
import unnamed.ViewModelEventType
import unnamed.WAHubCapabilitiesRepository
import unnamed.WASystemRepository
import unnamed.WifiScanUtils
import unnamed.WifiRxUtils
import unnamed.WindowActuatorSetupHubRepository
import unnamed.map
import unnamed.RetryFailure

/**
 * `serialNumber` is mutable and nullable. While it is null, `getScanHubList` accepts any hub
 * serial; `setHubInfo` later replaces it with the chosen hub's serial.
 */
class WindowActuatorSetupHubViewModel(
    application: Application,
    private val dispatcher: CoroutineDispatcher,
    private var serialNumber: String?,
    private var udId: String?,
    private val deviceResourceRepository: DeviceResourceRepository,
    private val windowActuatorSetupHubRepository: WindowActuatorSetupHubRepository,
    private val waSystemRepository: WASystemRepository,
    private val waHubCapabilitiesRepository: WAHubCapabilitiesRepository,
    private val hubRepository: HubRepository
) : AndroidViewModel(application) {

    /**
     * Holds the shared logger, the location permissions that gate scanning and a two-minute span
     * in milliseconds (120000).
     */
    companion object PermissionsHolder {
        private val logger = AppLogs.get(WindowActuatorSetupHubViewModel::class.java.simpleName)
        /**
         * `isPermissionGranted` requires both entries. Android returns Wi-Fi scan results only to
         * apps holding location permission.
         */
        val permissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        private val TWO_MINUTES_MILLIS = TimeUnit.MINUTES.toMillis(2L)
    }

    /**
     * When true, `configNetworkInfo` checks the typed network name against `scanResults` before
     * sending anything to the hub.
     */
    private var isManual: Boolean = false
    /**
     * Starts as a success holding `Hidden`. Because `update` replaces the value, an event the UI
     * has not collected yet is lost when the next one arrives.
     */
    private val stateFlow = MutableStateFlow(ViewModelState.Success.of(UiEvent.Hidden))
    val state: StateFlow<ViewModelState<UiEvent>> = stateFlow.asStateFlow()
    /**
     * Set only from the registration response in `saveHubRegistrationInfo`. `checkHubStatus`
     * queries with it, so polling before registration would use an empty id.
     */
    private var systemId: String = ""
    private var hubId: String = ""
    private var wifiName: String = ""
    private var locationId: String = ""
    private var houseId: String = ""
    private var houseName: String = ""
    /**
     * Filled by `getAvailableHubList` and shown by `showAvailableHubList`; it stays empty until a
     * scan succeeds.
     */
    private var hubWiFiInfoList = ArrayList<HubWiFiInfoBean>()
    /**
     * Starts as an empty bean and is copied into the credentials sent to the hub, so a hub should
     * be selected first.
     */
    private var selectedHubInfo: HubWiFiInfoBean = HubWiFiInfoBean()
    private var networkNames: List<String> = emptyList()
    /**
     * Full scan results from the manual scan, kept so band frequencies can be checked when the
     * user submits a network name.
     */
    private var scanResults: List<ScanResult> = emptyList()
    /**
     * While true, 5 GHz networks are dropped from the automatic list, and a manual choice seen
     * only on 5 GHz gets the dedicated 5 GHz error.
     */
    private var isFirstTry = true
    /**
     * `productImageUrl` and `registrationSteps` together cache the registration resources. Only
     * when both are non-empty does `getRegistrationResource` skip the network call.
     */
    private var productImageUrl: String = ""
    private var registrationSteps: List<ModuleRegisterInstructionsInfo> = emptyList()

    fun setManual(isManual: Boolean) {
        this.isManual = isManual
    }

    /**
     * Also overwrites `serialNumber`, so the capability, cloud-info, resource and save calls that
     * follow all use the selected hub's serial.
     */
    fun setHubInfo(infoBean: HubWiFiInfoBean) {
        selectedHubInfo = infoBean
        serialNumber = infoBean.serialNumber
    }

    fun setHouseId(houseId: String) {
        this.houseId = houseId
    }

    fun setHouseName(houseName: String) {
        this.houseName = houseName
    }

    fun setLocationId(locationId: String) {
        this.locationId = locationId
    }

    fun setWifiName(wifiName: String) {
        this.wifiName = wifiName
    }

    /**
     * Both id setters copy fields from the hub registration response and run before the window
     * system is saved and the status is polled.
     */
    private fun setSystemId(data: WAHubRegistrationData) {
        systemId = data.systemId
    }

    private fun setHubId(data: WAHubRegistrationData) {
        hubId = data.hubId
    }

    /**
     * Produces the list of home network names for the automatic flow. It scans, filters and
     * deduplicates, then emits `AvailableNetworkList`; any scan exception becomes a failure state
     * carrying its message.
     */
    fun startScanNetworkInfo() {
        viewModelScope.launch(dispatcher) {
            try {
                val scanNetworks: List<ScanResult> =
                    WifiRxUtils.scanWifiNetworks(getApplication<Application>()).await()
                val filteredNetworks = scanNetworks.filter { result ->
                    // While isFirstTry is set, networks in the 5 GHz band are left out
                    val inSupportedBand =
                        if (isFirstTry) result.frequency !in WifiScanUtils.band5GhzRange else true
                    // Hidden networks (empty SSID) and the setup access points of hubs or cameras
                    // are excluded, so the user cannot pick the device's own network.
                    inSupportedBand && result.SSID.isNotEmpty() && !AugustUtils.isHubOrCameraName(result.SSID)
                }
                // One network can show up once per access point or band, so results are collapsed
                // by SSID to offer each name once.
                networkNames = WifiScanUtils.deduplicateBySsid(filteredNetworks).map { result -> result.SSID }
                stateFlow.update { ViewModelState.Success.of(UiEvent.AvailableNetworkList(networkNames)) }
            } catch (e: Exception) {
                logger.error("scan wifi error $e")
                stateFlow.update { ViewModelState.Failure.withMessage(e.message) }
            }
        }
    }

    /**
     * The manual variant applies no band filter and no deduplication. It keeps the raw
     * `ScanResult` objects so `configNetworkInfo` can inspect frequencies of every entry sharing a
     * name.
     */
    fun startScanNetworkInfoForManual() {
        viewModelScope.launch(dispatcher) {
            try {
                val scanNetworks: List<ScanResult> =
                    WifiRxUtils.scanWifiNetworks(getApplication<Application>()).await()
                scanResults = scanNetworks.filter { result ->
                    result.SSID.isNotEmpty() && !AugustUtils.isHubOrCameraName(result.SSID)
                }
                stateFlow.update {
                    ViewModelState.Success.of(UiEvent.AvailableNetworkListForManual(scanResults))
                }
            } catch (e: Exception) {
                logger.error("scan wifi error $e")
                stateFlow.update { ViewModelState.Failure.withMessage(e.message) }
            }
        }
    }

    /**
     * Polls the hub status up to 15 times, 2 seconds apart, while the hub reports offline
     * or while a failed check happens within the first 30 seconds.
     */
    private suspend fun waitHubStatus(): Result<Boolean> {
        // The stopwatch starts before the first check, so the 30-second grace for failed checks
        // counts from the start of polling, not from each attempt.
        val stopwatch = ElapsedTimer.create(SystemTicker)
        stopwatch.start()
        val maxAttempts = 15
        val delayMillis = 2000L
        var lastResult: Result<Boolean>? = null
        var lastError: Throwable? = null
        var attempt = 0
        while (attempt < maxAttempts) {
            try {
                val hubStatus = checkHubStatus()
                lastResult = hubStatus
                // An online result ends polling at once and an offline result is always retried. A
                // failed check is retried only before 30 s; for example, a failure at 32 s ends
                // the loop and that failure is returned.
                val shouldRetry = when (hubStatus) {
                    is Result.Success -> !hubStatus.value
                    is Result.Failure -> stopwatch.elapsed(TimeUnit.MILLISECONDS) < 30000L
                }
                if (!shouldRetry) break
                // A returned result clears the error of an earlier thrown attempt, since
                // `lastResult` now has something to return.
                lastError = null
                attempt++
                if (attempt < maxAttempts && delayMillis > 0L) delay(delayMillis)
            } catch (e: CancellationException) {
                throw e
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Exception) {
                errorReporter().report("Execution Failed", e)
                lastError = e
                attempt++
                if (attempt < maxAttempts && delayMillis > 0L) delay(delayMillis)
            }
        }
        // Returns the most recent result, even one followed by thrown attempts. With 15 offline
        // answers, that is `Success(false)` after 14 pauses (about 28 s). Only when every attempt
        // threw is a `RetryFailure` thrown.
        val result = lastResult ?: throw RetryFailure.of(lastError, "Execution failed after $maxAttempts attempts")
        stopwatch.stop()
        return result
    }

    /**
     * Reduces the hub status for the current `systemId` to its online flag, so `waitHubStatus`
     * only sees true, false or failure.
     */
    private suspend fun checkHubStatus(): Result<Boolean> {
        return hubRepository.getHubStatus(systemId).map { hubStatus -> hubStatus.isOnline }
    }

    /**
     * Every listed permission must be granted; a single missing one returns false.
     */
    fun isPermissionGranted(): Boolean {
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(getApplication<Application>(), permission) ==
                PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Asks for the permission rationale when location permissions are missing, otherwise moves on to the
     * Wi-Fi name step.
     */
    fun onPermissionsChecked() {
        if (!isPermissionGranted()) {
            stateFlow.update { ViewModelState.Success.of(UiEvent.PermissionRationale) }
        } else {
            stateFlow.update { ViewModelState.Success.of(UiEvent.NavigateToWifiName) }
        }
    }

    /**
     * Same check as `onPermissionsChecked`, but a granted result emits `Finished` instead of
     * moving to the Wi-Fi name step.
     */
    fun onPermissionsCheckedManual() {
        if (!isPermissionGranted()) {
            stateFlow.update { ViewModelState.Success.of(UiEvent.PermissionRationale) }
        } else {
            stateFlow.update { ViewModelState.Success.of(UiEvent.Finished) }
        }
    }

    /**
     * Asks for the permission rationale when location permissions are missing.
     */
    fun onPermissionsRequired() {
        // When everything is already granted, nothing is emitted and the current state stays.
        if (!isPermissionGranted()) {
            stateFlow.update { ViewModelState.Success.of(UiEvent.PermissionRationale) }
        }
    }

    /**
     * Tries to configure the hub network up to 3 times, 2 seconds apart, while configuring fails.
     */
    private suspend fun configNetwork(manager: HubWiFiConfigManager): Result<WindowActuatorWiFiInfoResponse> {
        val maxAttempts = 3
        val delayMillis = 2000L
        var lastResult: Result<WindowActuatorWiFiInfoResponse>? = null
        var lastError: Throwable? = null
        var attempt = 0
        while (attempt < maxAttempts) {
            try {
                val wifiInfo = manager.configureNetwork()
                lastResult = wifiInfo
                // Any failure from the hub is worth another try; the first success stops the loop.
                // Three failures return the third failure after two 2 s pauses.
                val shouldRetry = when (wifiInfo) {
                    is Result.Success -> false
                    is Result.Failure -> true
                }
                if (!shouldRetry) break
                lastError = null
                attempt++
                if (attempt < maxAttempts && delayMillis > 0L) delay(delayMillis)
            } catch (e: CancellationException) {
                throw e
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Exception) {
                errorReporter().report("Execution Failed", e)
                lastError = e
                attempt++
                if (attempt < maxAttempts && delayMillis > 0L) delay(delayMillis)
            }
        }
        // A `RetryFailure` is thrown only when all three attempts threw; otherwise the last
        // returned result is passed on.
        return lastResult ?: throw RetryFailure.of(lastError, "Execution failed after $maxAttempts attempts")
    }

    /**
     * Sends the chosen network to the selected hub and, on success, chains into cloud
     * registration. In manual mode the name is validated against the manual scan first, and each
     * rejection emits a specific setup error and returns before any loading state. Outside manual
     * mode, or with no manual scan results, validation is skipped entirely.
     */
    fun configNetworkInfo(networkName: String, password: String?) {
        if (isManual && scanResults.isNotEmpty()) {
            // Matches by exact SSID. An empty name matches nothing and yields the network-name
            // error.
            val matchedNetworks = scanResults.filter { result ->
                result.SSID == networkName && networkName.isNotEmpty()
            }
            if (matchedNetworks.isEmpty()) {
                logger.warn("configNetworkInfo cannot found manual wifi")
                stateFlow.update {
                    ViewModelState.Failure.withError("", SetupWifiException.ConnectNetworkNameError())
                }
                return
            }
            // One 2.4 GHz entry is enough to proceed. A network seen at both 2412 MHz and 5180 MHz
            // passes; one seen only at 5180 MHz is rejected.
            val no24GHzNetwork = matchedNetworks.none { result ->
                result.frequency in WifiScanUtils.band24GhzRange
            }
            if (no24GHzNetwork) {
                // The 5 GHz message is used only while `isFirstTry` holds. Otherwise, or when no
                // entry falls in either band, the generic hub-connection error is emitted.
                if (isFirstTry) {
                    val has5GHzNetwork = matchedNetworks.any { result ->
                        result.frequency in WifiScanUtils.band5GhzRange
                    }
                    if (has5GHzNetwork) {
                        logger.warn("configNetworkInfo cannot support 5G")
                        stateFlow.update {
                            ViewModelState.Failure.withError(
                                "",
                                SetupWifiException.Connect5GBWifiNotSupportedError()
                            )
                        }
                        return
                    }
                }
                logger.warn("configNetworkInfo no 2.4Ggz wifi found")
                stateFlow.update {
                    ViewModelState.Failure.withError("", SetupWifiException.ConnectHubError())
                }
                return
            }
        }
        // Loading is set synchronously before the coroutine starts, so the UI shows progress and
        // `getRegistrationResource` refuses to run meanwhile.
        stateFlow.update { ViewModelState.Loading.of("send_network_info") }
        logger.debug("config network Info is processing")
        viewModelScope.launch(dispatcher) {
            // Capabilities are fetched before the credentials are built because `getCapabilities`
            // supplies the region index read below, which may be null. A null serial is sent as an
            // empty string.
            waHubCapabilitiesRepository.fetchCapabilities(serialNumber ?: "")
            // The cloud endpoint and token from this call are packed into the credentials, so a
            // failure here stops setup before any contact with the hub.
            val hubCloudInfo = waSystemRepository.getHubCloudInfo(serialNumber ?: "")
            try {
                when (hubCloudInfo) {
                    is Result.Success -> {
                        val cloudInfo: HubCloudInfo = hubCloudInfo.value
                        val credentialInfo = HubWiFiCredentialInfoBean(
                            networkName,
                            password,
                            selectedHubInfo,
                            waHubCapabilitiesRepository.getCapabilities(serialNumber ?: "")?.regionIndex,
                            cloudInfo.endpoint,
                            cloudInfo.token
                        )
                        val manager = HubWiFiConfigManager(getApplication<Application>(), credentialInfo)
                        // Retries up to three times; an exception escaping the retries is caught
                        // by the surrounding handlers and becomes a hub-connection error.
                        val configResult = configNetwork(manager)
                        val configState = try {
                            // On success the device token from the hub's reply starts
                            // `fetchDeviceToken`, which registers the hub in its own coroutine; a
                            // configuration failure emits the hub-connection error.
                            when (configResult) {
                                is Result.Success -> ViewModelState.Success(
                                    ViewModelEventType.EVENT,
                                    fetchDeviceToken(configResult.value.data.deviceToken),
                                    null
                                )
                                is Result.Failure -> {
                                    val exception = ViewModelException(
                                        ViewModelEventType.EVENT,
                                        configResult.error,
                                        DefaultErrorCodeMapper.invoke(configResult.error),
                                        null
                                    )
                                    stateFlow.update {
                                        ViewModelState.Failure.withError("", SetupWifiException.ConnectHubError())
                                    }
                                    ViewModelState.Failure(exception)
                                }
                            }
                        } catch (e: Exception) {
                            val exception = ViewModelException(
                                ViewModelEventType.EVENT,
                                e,
                                DefaultErrorCodeMapper.invoke(e),
                                null
                            )
                            stateFlow.update {
                                ViewModelState.Failure.withError("", SetupWifiException.ConnectHubError())
                            }
                            ViewModelState.Failure(exception)
                        }
                        ViewModelState.Success(ViewModelEventType.EVENT, configState, null)
                    }
                    is Result.Failure -> {
                        // A failed cloud-info lookup ends setup with the same generic
                        // hub-connection error the UI gets for configuration failures.
                        val exception = ViewModelException(
                            ViewModelEventType.EVENT,
                            hubCloudInfo.error,
                            DefaultErrorCodeMapper.invoke(hubCloudInfo.error),
                            null
                        )
                        stateFlow.update {
                            ViewModelState.Failure.withError("", SetupWifiException.ConnectHubError())
                        }
                        ViewModelState.Failure(exception)
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(ViewModelEventType.EVENT, e, DefaultErrorCodeMapper.invoke(e), null)
                stateFlow.update {
                    ViewModelState.Failure.withError("", SetupWifiException.ConnectHubError())
                }
                ViewModelState.Failure(exception)
            }
        }
    }

    /**
     * Takes the second dash-separated part, trimmed. For example, "Hub-AB12-x" gives "AB12", while
     * an SSID without a dash gives null.
     */
    private fun extractSerialNumber(ssid: String): String? {
        val log = logger
        log.debug("Attempting to extract serial number from the hub ssid is $ssid")
        val parts = ssid.split("-")
        return if (parts.size >= 2) {
            parts[1].trim()
        } else {
            log.error("serial number from the hub ssid error")
            null
        }
    }

    /**
     * Picks the hub for setup. No registrable hub yields a failure keyed `no_device_found`;
     * exactly one is selected automatically through `setHubInfo`. With several,
     * `MultipleHubsFound` is emitted and the screen is expected to call `showAvailableHubList` and
     * then `setHubInfo`.
     */
    fun getAvailableHubList() {
        viewModelScope.launch(dispatcher) {
            when (val scanHubs = getScanHubList()) {
                is Result.Success -> {
                    hubWiFiInfoList = scanHubs.value
                    when (hubWiFiInfoList.size) {
                        0 -> stateFlow.update {
                            ViewModelState.Failure.withMessage("", key = "no_device_found")
                        }
                        1 -> {
                            setHubInfo(hubWiFiInfoList.first())
                            stateFlow.update { ViewModelState.Success.of(UiEvent.SingleHubFound) }
                        }
                        else -> stateFlow.update { ViewModelState.Success.of(UiEvent.MultipleHubsFound) }
                    }
                }
                is Result.Failure -> {
                    logger.error("scan wifi error ${scanHubs.error}")
                    stateFlow.update {
                        ViewModelState.Failure.withMessage(scanHubs.error.message, key = "no_device_found")
                    }
                }
            }
        }
    }

    /**
     * Checks each discovered (SSID, BSSID) pair with the industry module registration lookup and
     * keeps only hubs whose lookup succeeds. Failed lookups are only logged. The result is always
     * a success, possibly with an empty list, which `getAvailableHubList` reports as no device
     * found.
     */
    private suspend fun getRegistrableWindowActuatorHubs(
        discovered: List<Pair<String, String>>
    ): Result<ArrayList<HubWiFiInfoBean>> {
        val hubList = ArrayList<HubWiFiInfoBean>()
        for (hub in discovered) {
            // A serial that cannot be extracted becomes an empty string, though `getScanHubList`
            // has already dropped such SSIDs.
            val serial = extractSerialNumber(hub.first) ?: ""
            val industryModuleRegistration = windowActuatorSetupHubRepository.getIndustryModuleRegistration(serial)
            try {
                // On success the hub is added as a side effect of building the state value; the
                // bean holds SSID, BSSID and serial.
                when (industryModuleRegistration) {
                    is Result.Success -> ViewModelState.Success(
                        ViewModelEventType.EVENT,
                        hubList.add(HubWiFiInfoBean(hub.first, hub.second, serial)),
                        null
                    )
                    is Result.Failure -> {
                        val exception = ViewModelException(
                            ViewModelEventType.EVENT,
                            industryModuleRegistration.error,
                            DefaultErrorCodeMapper.invoke(industryModuleRegistration.error),
                            null
                        )
                        logger.error("get registration resource error: ${exception.error}")
                        ViewModelState.Failure(exception)
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(ViewModelEventType.EVENT, e, DefaultErrorCodeMapper.invoke(e), null)
                logger.error("get registration resource error: ${exception.error}")
                ViewModelState.Failure(exception)
            }
        }
        return Result.Success(hubList)
    }

    /**
     * Any loading state blocks this call, including `send_network_info` and `check_hub`, not only
     * its own earlier request.
     */
    fun getRegistrationResource() {
        if (stateFlow.value is ViewModelState.Loading) {
            logger.error("mViewState is Processing - getRegistrationResource")
            return
        }
        // The cached values are re-emitted without a network call.
        if (productImageUrl.isNotEmpty() && registrationSteps.isNotEmpty()) {
            stateFlow.update {
                ViewModelState.Success.of(UiEvent.RegistrationResourceData(registrationSteps, productImageUrl))
            }
            return
        }
        stateFlow.update { ViewModelState.Loading.create() }
        viewModelScope.launch(dispatcher) {
            // Looks resources up by `udId` and the current serial.
            val deviceResources = deviceResourceRepository.getDeviceResources(udId, serialNumber, null, true)
            try {
                when (deviceResources) {
                    is Result.Success -> {
                        val response: DeviceResourcesResponse = deviceResources.value
                        productImageUrl = response.mainImageUrls.productImage
                        // Missing steps become an empty list, so the cache check above fails next
                        // time and the resources are fetched again.
                        registrationSteps = response.registrationSteps ?: emptyList()
                        stateFlow.update {
                            ViewModelState.Success.of(
                                UiEvent.RegistrationResourceData(registrationSteps, productImageUrl)
                            )
                        }
                        ViewModelState.Success(ViewModelEventType.EVENT, Unit, null)
                    }
                    is Result.Failure -> {
                        val exception = ViewModelException(
                            ViewModelEventType.EVENT,
                            deviceResources.error,
                            DefaultErrorCodeMapper.invoke(deviceResources.error),
                            null
                        )
                        logger.error("get registration resource error: ${exception.error}")
                        stateFlow.update { ViewModelState.Failure.withMessage(exception.error.message) }
                        ViewModelState.Failure(exception)
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(ViewModelEventType.EVENT, e, DefaultErrorCodeMapper.invoke(e), null)
                logger.error("get registration resource error: ${exception.error}")
                stateFlow.update { ViewModelState.Failure.withMessage(exception.error.message) }
                ViewModelState.Failure(exception)
            }
        }
    }

    /**
     * Scans and keeps only hub access points. An SSID must contain "Hub" (case-sensitive) and have
     * a second dash-separated part. When a serial is already known, only that serial is kept. An
     * empty match is a failure, and any thrown error is returned as a failure instead of
     * propagating.
     */
    private suspend fun getScanHubList(): Result<ArrayList<HubWiFiInfoBean>> {
        return try {
            val scanNetworks: List<ScanResult> = WifiRxUtils.scanWifiNetworks(getApplication<Application>()).await()
            val scannedHubs = scanNetworks
                .filter { result -> result.SSID.contains("Hub") && extractSerialNumber(result.SSID) != null }
                .filter { filterResult ->
                    serialNumber == null || serialNumber == extractSerialNumber(filterResult.SSID)
                }
                .map { result -> Pair(result.SSID, result.BSSID) }
            if (scannedHubs.size == 0) {
                return Result.Failure(Throwable("empty scanned hubs"))
            }
            getRegistrableWindowActuatorHubs(scannedHubs)
        } catch (e: Throwable) {
            Result.Failure(e)
        }
    }

    /**
     * Shows the list from the last `getAvailableHubList`; before any successful scan it is empty.
     */
    fun showAvailableHubList() {
        stateFlow.update { ViewModelState.Success.of(UiEvent.AvailableHubList(hubWiFiInfoList)) }
    }

    /**
     * Emits whatever `setHouseId` stored last, or an empty string if it was never called.
     */
    fun setSelectedHouseIdValue() {
        stateFlow.update { ViewModelState.Success.of(UiEvent.SelectedHouseId(houseId)) }
    }

    fun getHouseIdValue(): String {
        return houseId
    }

    fun getCurrentHouseId(): String {
        return houseId
    }

    fun getSystemIdValue(): String {
        return systemId
    }

    /**
     * A missing current user, a null house list and an empty house list all lead to `NoHouses`.
     */
    fun checkUserHouses() {
        val houses = User.currentUser()?.houses
        if (!houses.isNullOrEmpty()) {
            stateFlow.update { ViewModelState.Success.of(UiEvent.HousesAvailable) }
        } else {
            stateFlow.update { ViewModelState.Success.of(UiEvent.NoHouses) }
        }
    }

    /**
     * Takes a map of permission name to granted flag. One denial is enough to emit
     * `PermissionDenied`; when all are granted, nothing is emitted.
     */
    fun onPermissionResult(permissions: Map<String, Boolean>) {
        val deniedPermissions = permissions.entries.filter { entry -> !entry.value }
        if (deniedPermissions.toList().isNotEmpty()) {
            stateFlow.update { ViewModelState.Success.of(UiEvent.PermissionDenied) }
        }
    }

    /**
     * Registers the hub under `locationId`, which must already be set (it defaults to empty).
     * Success continues into `saveHubRegistrationInfo`; failure emits the hub-connection error. It
     * is launched in `viewModelScope` without the injected dispatcher.
     */
    private fun fetchDeviceToken(deviceToken: String): Job {
        return viewModelScope.launch {
            when (val registration = waSystemRepository.registerHub(deviceToken, locationId)) {
                is Result.Success -> saveHubRegistrationInfo(registration.value)
                is Result.Failure -> stateFlow.update {
                    ViewModelState.Failure.withError("", SetupWifiException.ConnectHubError())
                }
            }
        }
    }

    /**
     * Resets the screen to `Hidden`, built with `initial` rather than `of`.
     */
    fun setInitialState() {
        stateFlow.update { ViewModelState.Success.initial(UiEvent.Hidden) }
    }

    /**
     * Finishes setup after registration. The ids are stored first because `waitHubStatus` reads
     * `systemId`. The house sync and window-system save come next, but a failed save is only
     * logged and does not stop the status check. Online polling then decides between `Online` and
     * `Offline`.
     */
    private fun saveHubRegistrationInfo(data: WAHubRegistrationData): Job {
        return viewModelScope.launch {
            setSystemId(data)
            setHubId(data)
            DatabaseSyncService.syncHouse(houseId)
            val saveResult = waSystemRepository.saveWindowSystem(data, serialNumber ?: "")
            try {
                when (saveResult) {
                    is Result.Success -> {
                        logger.debug("window system saved with serial number $serialNumber")
                        ViewModelState.Success(ViewModelEventType.EVENT, Unit, null)
                    }
                    is Result.Failure -> {
                        val exception = ViewModelException(
                            ViewModelEventType.EVENT,
                            saveResult.error,
                            DefaultErrorCodeMapper.invoke(saveResult.error),
                            null
                        )
                        logger.debug("window system save failure: ${exception.localizedMessage}")
                        ViewModelState.Failure(exception)
                    }
                }
            } catch (e: Exception) {
                val exception = ViewModelException(ViewModelEventType.EVENT, e, DefaultErrorCodeMapper.invoke(e), null)
                logger.debug("window system save failure: ${exception.localizedMessage}")
                ViewModelState.Failure(exception)
            }
            // The `check_hub` loading state covers the up to roughly 28 s of polling.
            stateFlow.update { ViewModelState.Loading.of("check_hub") }
            when (val hubStatus = waitHubStatus()) {
                is Result.Success -> {
                    if (!hubStatus.value) {
                        stateFlow.update { ViewModelState.Success.of(UiEvent.Offline) }
                    } else {
                        stateFlow.update { ViewModelState.Success.of(UiEvent.Online) }
                    }
                }
                is Result.Failure -> {
                    logger.error("check hub status error:${hubStatus.error}")
                    stateFlow.update { ViewModelState.Success.of(UiEvent.Offline) }
                }
            }
        }
    }

    /**
     * Every screen signal travels inside `state`. Data classes carry payloads for lists and
     * resources, while objects are plain navigation or status signals.
     */
    sealed class UiEvent {
        data class AvailableHubList(val list: List<HubWiFiInfoBean>) : UiEvent()
        data class AvailableNetworkList(val list: List<String>) : UiEvent()
        /**
         * Carries the same filtered list kept in `scanResults`, so what the user sees matches what
         * `configNetworkInfo` validates against.
         */
        data class AvailableNetworkListForManual(val list: List<ScanResult>) : UiEvent()
        object Finished : UiEvent()
        object NavigateToWifiName : UiEvent()
        object Offline : UiEvent()
        object Online : UiEvent()
        object Hidden : UiEvent()
        object MultipleHubsFound : UiEvent()
        object NoHouses : UiEvent()
        object HousesAvailable : UiEvent()
        object PermissionRationale : UiEvent()
        object PermissionDenied : UiEvent()
        /**
         * Carries the cached steps and product image URL together, whether freshly fetched or
         * replayed from the cache.
         */
        data class RegistrationResourceData(
            val info: List<ModuleRegisterInstructionsInfo>,
            val productImgUrl: String
        ) : UiEvent()
        data class SelectedHouseId(val selectedHouseId: String) : UiEvent()
        object SingleHubFound : UiEvent()
    }
}
