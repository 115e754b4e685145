/*
 * Runs the Wi-Fi provisioning screen for an alarm hub on top of AbstractWifiProvisionFragment,
 * which drives its callbacks. setupContentView must come first because it inflates the binding,
 * stores the SSID, starts loading the product image by serial, and records the start time. The
 * later callbacks read those values: scan results are de-duplicated and filtered by band,
 * device-online waiting succeeds at once, status updates refresh the progress text, and config
 * errors are mapped to error codes. Each error is reported to analytics with the elapsed time and
 * then thrown.
 */
package com.bradalia.luna.alarms.hub_setup.wifi

import android.net.wifi.ScanResult
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ViewGenericWifiSetupBinding
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity.TitanBridgeSetupError.ErrorCode.SSID_NOT_FOUND
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity.TitanBridgeSetupError.ErrorCode.UNKNOWN_ERROR
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity.TitanBridgeSetupError.ErrorCode.WRONG_PASSWORD
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.AppComponent
import unnamed.AppLoggerFactory
import io.reactivex.Flowable
import unnamed.Single
import unnamed.WifiScanUtils
import unnamed.WifiSetupAnalytics

class PhoenixWifiProvisionFragment : AbstractWifiProvisionFragment() {

    private lateinit var binding: ViewGenericWifiSetupBinding
    private lateinit var deviceResourceViewModel: DeviceResourceViewModel
    private lateinit var activeSSID: String
    /**
     * This stays null until recordStartTime runs, and elapsed time is reported as null until then.
     */
    private var startTimeMillis: Long? = null

    /**
     * Computes now minus start, so it gives null before recordStartTime and is zero or positive
     * afterwards. For example, a start of 1000 and a current time of 4000 give 3000.
     */
    fun getElapsedMillis(): Long? = startTimeMillis?.let {
        SystemClock.elapsedRealtime() - it
    }

    fun recordStartTime() {
        startTimeMillis = SystemClock.elapsedRealtime()
    }

    /**
     * The method reports the error and then always throws, so it never returns normally.
     */
    fun failWithError(code: TitanWiFiSetupActivity.TitanBridgeSetupError.ErrorCode) {
        logger.debug("Firmware wifi configuration completed for titan with error from lock $code")
        sendWifiSetupResult("WifiSetupCompletedWithError", "$code")
        // activeSSID is lateinit, so this throws UninitializedPropertyAccessException if
        // setupContentView has not run.
        throw TitanWiFiSetupActivity.TitanBridgeSetupError(activeSSID, code)
    }

    private fun loadProductImage(resourcesResponse: DeviceResourcesResponse) {
        Glide.with(binding.backgroundImage).asBitmap()
                .load("")
                .into(binding.backgroundImage)

        Glide.with(binding.deviceImage).asBitmap()
                .load(resourcesResponse.mainImageUrls.productImage)
                .into(binding.deviceImage)
    }

    /**
     * This is assigned only on a Success result and keeps the last resources fetched.
     */
    private var resourcesResponse : DeviceResourcesResponse? = null

    private fun observeResourceBySerial(serialId: String) {
        // The fragment is the lifecycle owner here, so results stop arriving once it is destroyed.
        // Progress and Failure only log and leave the images untouched.
        deviceResourceViewModel.getResourceBySerial(serialId).observe(this) { result ->
            when (result) {
                is OperationResult.Success -> {
                    resourcesResponse = result.value
                    loadProductImage(result.value)
                }
                is OperationResult.Progress -> {
                    logger.error("Fetching device image for $serialId")
                }
                is OperationResult.Failure -> {
                    logger.error("Error fetching mage due to ${result.error}")
                }
            }
        }
    }

    /**
     * No waiting happens here, and the result emits true immediately.
     */
    override fun waitForDeviceOnline(lock: Lock?, device: AugDevice): Single<Boolean> =
            Single.just(true)

    /**
     * A null list gives null. Otherwise half the raw count, at least 1, is the list's initial
     * capacity (a size hint, not a limit) for the results kept after SSID de-duplication.
     */
    override fun filterScanResults(scanResult: List<ScanResult>?): Single<List<ScanResult>>? =
            scanResult
                    ?.size
                    ?.div(2)
                    ?.let { half ->
                        Flowable
                                .fromIterable(WifiScanUtils.deduplicateBySsid(scanResult))
                                .filter { result ->
                                    // Keep networks on the 2.4 GHz band, and on the 5 GHz band when supported
                                    if (AppFeaturesModel.isIntegratedWifiSupport5GHz()) {
                                        (result.frequency in WifiScanUtils.band24GhzRange || result.frequency in WifiScanUtils.band5GhzRange)
                                    } else {
                                        result.frequency in WifiScanUtils.band24GhzRange
                                    }
                                }
                                .toList(half.coerceAtLeast(1))
                    }

    /**
     * The elapsed time is null if recordStartTime has not run. For example, a start of 1000
     * reported at 4000 sends 3000.
     */
    fun sendWifiSetupResult(result: String, statusFromLock: String) {
        WifiSetupAnalytics.reportWifiSetupForHub(
                alarmHub, result, statusFromLock, getElapsedMillis()
        )
    }

    override fun setupContentView(inflater: LayoutInflater, container: ViewGroup?, SSID: String?) {
        binding = ViewGenericWifiSetupBinding.inflate(inflater, container, true)
        binding.root
        // A null SSID throws NullPointerException here, so callers must pass one.
        activeSSID = SSID!!
        AppComponent.getInstance().inject(this)

        // The hero and buttons are hidden and only the progress container shows while
        // configuration runs.
        binding.genericWifiSetupHero.visibility = View.INVISIBLE
        binding.genericWifiSetupButtonContainer.visibility = View.GONE
        binding.genericWifiSetupProgressContainer.visibility = View.VISIBLE

        var message: String = getString(R.string.wifi_connect_progress_message, activeSSID)
        AbstractWifiProvisionFragment.setViewText(binding.genericWifiSetupProgressText, message)

        val factory = DeviceResourceViewModelFactory()
        // Scoping the provider to this fragment gives the same view model back while the fragment
        // lives.
        deviceResourceViewModel = ViewModelProvider(this, factory)[DeviceResourceViewModel::class.java]
        observeResourceBySerial(alarmHub.serial)
        logger.debug("Firmware wifi configuration started")
        // This runs last in setup, and analytics durations are measured from here.
        recordStartTime()
    }

    override fun onWifiConfigComplete(ssid: String?) {
        logger.debug("WifiConfig complete!")
        binding.genericWifiSetupProgressText.setText(R.string.wifi_configuration_failed)
    }

    override fun onWifiConfigError(throwable: Throwable?): Single<Boolean> {
        // The message is matched exactly, and a null or any other message maps to UNKNOWN_ERROR.
        // Because failWithError throws, the return below is reached only when throwable is null.
        throwable?.let { it ->
            when (it.message) {
                "WRONG_KEY" -> failWithError(WRONG_PASSWORD)
                "NOT_FOUND" -> failWithError(SSID_NOT_FOUND)
                else -> failWithError(UNKNOWN_ERROR)
            }
        }
        return Single.just(false)
    }

    override fun onWifiConfigStatusUpdate(ssid: String?, status: Int) {
        // getString needs an attached fragment and throws IllegalStateException otherwise, which
        // the catch below absorbs.
        try {
            logger.info("status update: {}", status)
            // Only status 0 changes the text, and every other status is just logged.
            if (status == 0) {
                AbstractWifiProvisionFragment.setViewText(
                        binding.genericWifiSetupProgressText,
                        getString(R.string.wifi_connect_progress_message, ssid)
                )
            }
        } catch (ex: IllegalStateException) {
            logger.error("Wifi status has been updated on device and it might have been disabled ${ex.message}")
        }
    }

    companion object {
        /**
         * The logger lives in the companion object, so all instances share it, keyed by the simple
         * class name.
         */
        private val logger = AppLoggerFactory.getLogger(PhoenixWifiProvisionFragment::class.java.simpleName)
    }
}
