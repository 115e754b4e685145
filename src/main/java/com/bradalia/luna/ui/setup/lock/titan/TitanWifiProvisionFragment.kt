/*
 * Runs the Titan lock's WiFi provisioning screen on top of AbstractWifiProvisionFragment, which
 * calls the overrides here. setupContentView must run first: it binds the views, stores the SSID,
 * injects dependencies, starts loading device images and records the start time. Scan results are
 * filtered by radio band before they are offered. Config errors are turned into a thrown
 * TitanBridgeSetupError. On success, waitForDeviceOnline refreshes the lock and waits for its
 * bridge to come online. Every outcome is reported to WifiSetupAnalytics with the time elapsed
 * since startTime.
 */
package com.bradalia.luna.ui.setup.lock.titan

import android.net.wifi.ScanResult
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.bradalia.luna.R
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity.TitanBridgeSetupError
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.AppComponent
import unnamed.AppSchedulers
import unnamed.AugustUtils
import unnamed.DeviceOnlineHelper
import org.slf4j.LoggerFactory
import unnamed.MainScheduler
import unnamed.Single
import unnamed.SingleSource
import unnamed.WifiScanUtils
import unnamed.WifiSetupAnalytics

@StabilityInferred(parameters = 0)
class TitanWifiProvisionFragment : AbstractWifiProvisionFragment() {
    @BindView(R.id.button_container)
    internal lateinit var buttonContainer: LinearLayout

    @BindView(R.id.positive)
    internal lateinit var positiveButton: TextView

    @BindView(R.id.neutral)
    internal lateinit var neutralButton: TextView

    @BindView(R.id.progress_container)
    internal lateinit var progressContainer: LinearLayout

    @BindView(R.id.progress_text)
    internal lateinit var progressText: TextView

    @BindView(R.id.text_switcher)
    internal lateinit var textSwitcher: TextSwitcher

    @BindView(R.id.hero_switcher)
    internal lateinit var heroSwitcher: ViewSwitcher

    @BindView(R.id.device_image_view)
    internal lateinit var deviceImageView: ImageView

    @BindView(R.id.background_image_view)
    internal lateinit var backgroundImageView: ImageView

    private var unbinder: Unbinder? = null

    private var resourcesResponse: DeviceResourcesResponse? = null

    private lateinit var activeSSID: String

    private var startTime: Long? = null

    private var lastStatus: String? = null

    private lateinit var deviceResourceViewModel: DeviceResourceViewModel

    /**
     * The elapsed time is null if recordStartTime has not run, so reports sent before setup carry
     * no duration.
     */
    private fun notifyWifiSetupResult(statusMessage: String?, statusFromLock: String?) {
        WifiSetupAnalytics.reportWifiSetupForLock(lock, statusMessage, statusFromLock, getRemainingTimeMillis())
    }

    /**
     * The fragment is the lifecycle owner, so updates stop when it is destroyed. A success caches
     * the response and loads both images. A failure is only logged and leaves the cleared
     * background in place. Progress is ignored.
     */
    private fun observeDeviceResource(serial: String) {
        deviceResourceViewModel.getResourceBySerial(serial).observe(this) { resource ->
            when (resource) {
                is OperationResult.Success -> {
                    resourcesResponse = resource.value
                    loadImages(resource.value)
                }
                is OperationResult.Failure -> {
                    logger.error("Error Fetching Image due to ${resource.error}")
                }
                is OperationResult.Progress -> {}
            }
        }
    }

    /**
     * Elapsed-realtime difference. For example, start 10000 and now 25000 gives 15000. It is null
     * when recordStartTime has not run.
     */
    private fun getRemainingTimeMillis() = startTime?.let { SystemClock.elapsedRealtime() - startTime!! }

    /**
     * Glide is bound to each target view, so a request is dropped if that view's owner goes away.
     * Both images load as bitmaps.
     */
    private fun loadImages(resourcesResponse: DeviceResourcesResponse) {
        // Load the background image
        Glide.with(backgroundImageView).asBitmap().load(resourcesResponse.backgroundImage).into(backgroundImageView)
        // Load the device image
        Glide.with(deviceImageView).asBitmap().load(resourcesResponse.mainImageUrls.productImage).into(deviceImageView)
    }

    /**
     * lock!! throws if the superclass has no lock. The refreshed lock decides which bridge wait
     * runs. On subscribe, the progress texts change only while the activity is active. A false
     * result and an error are both reported as WifiSetupCompletedWithError, and true as success.
     */
    fun createLockOnlineObservable(): Single<Boolean> {
        return lockRepository.refreshLock(lock!!).flatMap { createBridgeSetupSingle(it) }
            .doOnSubscribe {
                logger.debug("TitanWifiSetup - Waiting for lock to come online")
                AugustUtils.runIfActive(activity) {
                    progressText.setText(R.string.wifi_connection_msg_1)
                    textSwitcher.setText(getString(R.string.wifi_connection_msg_2))
                }
            }
            .doOnSuccess { onlineBoolean: Boolean ->
                if (onlineBoolean) {
                    logger.info("bridge has come online: {}", onlineBoolean)
                    notifyWifiSetupResult("WifiSetupCompletedWithSuccess", lastStatus)
                } else {
                    notifyWifiSetupResult("WifiSetupCompletedWithError", lastStatus)
                    logger.info("Bridge has come online: {}", false)
                }
            }.doOnError { error: Throwable ->
                logger.debug("Firmware wifi configuration completed for titan with error from lock " + error)
                notifyWifiSetupResult("WifiSetupCompletedWithError", lastStatus)
                logger.info("bridge has come online: {}", false)
            }
    }

    /**
     * The lock and device parameters are ignored, and the fragment's own lock is used. Work
     * subscribes on the io scheduler and results arrive on the main thread, so downstream view
     * updates are made there.
     */
    override fun waitForDeviceOnline(lock: Lock?, device: AugDevice): Single<Boolean> {
        return createLockOnlineObservable()
            .subscribeOn(AppSchedulers.io())
            .observeOn(MainScheduler.mainThread())
            .doOnSuccess { connected: Boolean? ->
                logger.info(" lock has come online: {}", connected)
            }
    }

    /**
     * Releases the ButterKnife bindings made in setupContentView.
     */
    override fun onDestroy() {
        super.onDestroy()
        AugustUtils.unbindQuietly(unbinder)
    }

    /**
     * If 5 GHz integrated WiFi is enabled and the lock is not limited to 2.4 GHz, results in
     * either band are kept; otherwise only 2.4 GHz results are kept. Survivors are de-duplicated
     * by SSID. A null input gives a null return, not an empty Single.
     */
    override fun filterScanResults(results: List<ScanResult>?): Single<List<ScanResult>>? {
        return results?.asSequence()?.filter { scanResult: ScanResult ->
            if (AppFeaturesModel.isIntegratedWifiSupport5GHz() && !is24GhzOnly) {
                return@filter scanResult.frequency in WifiScanUtils.band24GhzRange ||
                        scanResult.frequency in WifiScanUtils.band5GhzRange
            } else {
                return@filter scanResult.frequency in WifiScanUtils.band24GhzRange
            }
        }?.toList()?.let(WifiScanUtils::deduplicateBySsid)?.toMutableList()
            ?.let { Single.just<List<ScanResult>>(it) }
    }

    override fun setupContentView(inflater: LayoutInflater, container: ViewGroup?, ssid: String?) {
        // With attachToRoot set to true, inflate returns container, not the new layout, so
        // applyPadding below pads the container.
        val view: View = inflater.inflate(
            R.layout.fragment_wifi_provision,
            container,
            true
        )
        // Binding uses requireView(), so the fragment's root view must already exist when this is
        // called.
        unbinder = ButterKnife.bind(this, requireView())
        // A null SSID throws here, because activeSSID is later used in texts and in setup errors.
        activeSSID = ssid!!
        AppComponent.get().inject(this)
        heroSwitcher.visibility = View.INVISIBLE
        deviceResourceViewModel = ViewModelProviders.of(this, DeviceResourceViewModelFactory()).get(DeviceResourceViewModel::class.java)
        applyPadding(view)
        // Clears any previous background until Glide delivers the loaded image.
        backgroundImageView.setImageResource(0)
        observeDeviceResource(lock.serial)
        // transient ui elements
        buttonContainer.visibility = View.GONE
        progressContainer.visibility = View.VISIBLE // status text
        AbstractWifiProvisionFragment.setViewText(progressText, getString(R.string.titan_hotspot_disabled_msg_2, activeSSID))
        logger.debug("Firmware wifi configuration started")
        // This runs last, so the analytics duration is measured from the end of view setup.
        recordStartTime()
    }

    private fun recordStartTime() {
        startTime = SystemClock.elapsedRealtime()
    }

    override fun onWifiConfigComplete(ssid: String?) {
        logger.debug("WifiConfig complete!")
        progressText.setText(R.string.wifi_hotspot_msg_5)
    }

    /**
     * Each recognised message maps to an error code, for example "WRONG_KEY" gives WRONG_PASSWORD,
     * and any other message gives UNKNOWN_ERROR. Every branch throws, so Single.just(false) is
     * returned only when error is null.
     */
    override fun onWifiConfigError(error: Throwable?): Single<Boolean> {
        if (error != null) {
            when (error.message) {
                "WRONG_KEY" -> {
                    throwSetupError(TitanBridgeSetupError.ErrorCode.WRONG_PASSWORD)
                }
                "NOT_FOUND" -> {
                    throwSetupError(TitanBridgeSetupError.ErrorCode.SSID_NOT_FOUND)
                }
                else -> {
                    throwSetupError(TitanBridgeSetupError.ErrorCode.UNKNOWN_ERROR)
                }
            }
        }
        return Single.just(false)
    }

    /**
     * Reporting happens before the throw, with the error code's string as the lock status. The
     * exception carries activeSSID so the receiver can name the network.
     */
    private fun throwSetupError(item: TitanBridgeSetupError.ErrorCode) {
        logger.debug("Firmware wifi configuration completed for titan with error from lock $item")
        notifyWifiSetupResult("WifiSetupCompletedWithError", item.toString())
        throw TitanBridgeSetupError(activeSSID, item)
    }

    /**
     * Only status 0 changes the text. getString throws IllegalStateException if the fragment is
     * detached, and that is caught and logged so a late update cannot crash.
     */
    override fun onWifiConfigStatusUpdate(ssid: String?, status: Int) {
        try {
            logger.info("status update: {}", status)
            if (status == 0) {
                AbstractWifiProvisionFragment.setViewText(progressText, getString(R.string.titan_hotspot_disabled_msg_2, ssid))
            }
        } catch (e: IllegalStateException) {
            logger.error(e.message)
        }
    }

    /**
     * 400-series locks use the longer bridge wait. All other locks use the standard wait.
     */
    private fun createBridgeSetupSingle(lock: Lock): SingleSource<Boolean> {
        return if (lock.is400SeriesLock)
            DeviceOnlineHelper(lock).waitBridgeOnlineLong(lock.bridge)
        else
            DeviceOnlineHelper(lock).waitBridgeOnline(lock.bridge)
    }

    /**
     * Only top padding is set. The sides and bottom are reset to zero.
     */
    fun applyPadding(view: View) {
        val sidePadding = 0
        val topPadding = resources.getDimensionPixelOffset(R.dimen.default_pad)
        val bottomPadding = 0

        view.setPadding(
            sidePadding,
            topPadding,
            sidePadding,
            bottomPadding
        )
    }

    companion object {
        private val logger = LoggerFactory.getLogger(TitanWifiProvisionFragment::class.java.simpleName)
    }
}
