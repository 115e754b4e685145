/*
 * Shows the Wi-Fi details of a lock's bridge: RSSI, access point MAC address, network SSID and
 * band. onCreate injects dependencies, loads the lock whose id arrived in the intent, fills the
 * screen with loading placeholders and asks SignalStrengthViewModel for a telemetry status. The
 * observed result maps to an offline, weak or strong look, or to a timeout look on failure. Every
 * look goes through showStatus, which fills the icon, header, description and the four value
 * fields whose headers showLoadingState set. newIntent builds the launching intent with the extra
 * key that onCreate reads.
 */
package com.bradalia.luna.ui.settings.bridge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.utils.Result
import com.google.android.material.appbar.AppBarLayout

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import unnamed.BrandedUrlCreator
import unnamed.Injector
import unnamed.LockRepository
import unnamed.LogProvider
import unnamed.SupportArticle
import kotlinx.coroutines.Job

class WifiSignalStrengthActivity : BaseActivity() {

    /**
     * Filled by Injector in onCreate; it must be injected before loadLockById is called.
     */
    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var brandedUrlCreator: BrandedUrlCreator

    /**
     * The views below are bound by ButterKnife.bind in onCreate and cannot be used before that
     * call.
     */
    @BindView(R.id.status_icon)
    lateinit var statusIcon: ImageView

    @BindView(R.id.status_header)
    lateinit var statusHeader: TextView

    @BindView(R.id.status_descr)
    lateinit var statusDescr: TextView

    @BindView(R.id.first_header)
    lateinit var firstHeader: TextView

    @BindView(R.id.first_value)
    lateinit var firstValue: TextView

    @BindView(R.id.second_header)
    lateinit var secondHeader: TextView

    @BindView(R.id.second_value)
    lateinit var secondValue: TextView

    @BindView(R.id.third_header)
    lateinit var thirdHeader: TextView

    @BindView(R.id.third_value)
    lateinit var thirdValue: TextView

    @BindView(R.id.fourth_header)
    lateinit var fourthHeader: TextView

    @BindView(R.id.fourth_value)
    lateinit var fourthValue: TextView

    @BindView(R.id.recommended_signal_strength)
    lateinit var recommendedSignalStrength: TextView

    @BindView(R.id.troubleshoot)
    lateinit var troubleshoot: TextView

    @BindView(R.id.layout)
    lateinit var constraintLayout: ConstraintLayout


    @BindView(R.id.app_bar_layout)
    lateinit var appBarLayout: AppBarLayout

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    /**
     * Set once in onCreate; the result of loadLockById is forced non-null, so an unknown or
     * missing lock id throws there.
     */
    private lateinit var lock: Lock
    /**
     * Only checked for null; a lock without a bridge makes the screen close.
     */
    private var bridge: Bridge? = null
    private val logger = LogProvider.getLogger(WifiSignalStrengthActivity::class.java)
    private val job = Job()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + job)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_signal_strength)
        // Binding must come after setContentView, because the bound views live in that layout, and
        // before any of them is touched.
        ButterKnife.bind(this)
        appBarLayout.visibility = View.VISIBLE
        toolbar.title = "Signal Strength"
        toolbar.setNavigationOnClickListener { finish() }

        val extras = intent.extras
        // Injection must happen before lockRepository is used a few lines below.
        Injector.getAppComponent().inject(this)
        applyStatusBarTint(
                constraintLayout,
                true
        )
        // The extra key must match the one newIntent writes; a missing extras bundle passes a null
        // id.
        lock = lockRepository.loadLockById(extras?.getString("com.bradalia.lock_extras_key"))!!
        bridge = lock.bridge
        if (bridge == null) {
            logger.info(
                    "Started" + WifiSignalStrengthActivity::class.java.simpleName +
                            " without bridge"
            )
            // finish() only asks for the activity to close; onCreate keeps running, so the status
            // request below is still made.
            finish()
        }

        // Scoped to this activity, so the same ViewModel instance and its status LiveData are
        // reused across configuration changes.
        val signalStrengthViewModel = ViewModelProviders.of(this).get(
                SignalStrengthViewModel::class.java
        )

        // Placeholders and row headers are set first, so the screen has content while the request,
        // which may retry, is pending.
        showLoadingState()
        // The request asks for TELEMETRY with a persistent connection and isSetup false, so a
        // bridge reported offline is posted straight away without the offline retries; only thrown
        // errors are retried.
        signalStrengthViewModel
                .getSignalStrength(
                        lock,
                        Bridge.BridgeOperation.TELEMETRY,
                        true,
                        false
                )
                .observe(
                        this,
                        { result ->
                            when (result) {
                                is Result.Success -> showRemoteLockStatus(lock, result.value)
                                is Result.Failure -> {
                                    logger.error(
                                            "Error Fetching RemoteLockStatus response " +
                                                    "due to $result"
                                    )
                                    // A Failure is posted only after the view model's retries are
                                    // used up, so this timeout look is final for the request.
                                    showTimeoutStatus()
                                }
                            }
                        }
                )
    }

    @OnClick(R.id.troubleshoot)
    internal fun troubleshoot() {
        // Builds the view intent for the Wi-Fi troubleshooting support article and starts it.
        val url = brandedUrlCreator.createViewIntent(SupportArticle.SMART_LOCK_WIFI_TROUBLESHOOT)
        startActivity(
                url
        )
    }

    companion object {

        /**
         * Creates an intent that opens this screen for the lock with [lockId].
         */
        @JvmStatic
        fun newIntent(
                activity: Activity,
                lockId: String
        ): Intent {
            val intent = Intent(activity, WifiSignalStrengthActivity::class.java)
            // This is the same key that onCreate reads to find the lock.
            intent.putExtra("com.bradalia.lock_extras_key", lockId)
            return intent
        }
    }

    private fun showRemoteLockStatus(
            lock: Lock,
            response: RemoteLockStatus
    ) {
        // The branches are checked in order. Offline wins whatever the RSSI, then an RSSI of -65
        // or lower counts as weak: -65 and -70 are weak, while -64 is strong.
        when {
            response.isBridgeOffline -> {
                // The offline look shows a red weak icon and puts the unavailable text in every
                // value field.
                showStatus(
                        com.bradalia.luna.R.drawable.ic_signal_weak,
                        com.bradalia.luna.R.color.disconnected_red,
                        com.bradalia.luna.R.string.bridge_status_title,
                        com.bradalia.luna.R.string.bridge_status_nominal,
                        getString(com.bradalia.luna.R.string.bridge_status_unavailable),
                        getString(com.bradalia.luna.R.string.bridge_status_unavailable),
                        getString(com.bradalia.luna.R.string.bridge_status_unavailable),
                        getString(com.bradalia.luna.R.string.bridge_status_unavailable)
                )
            }
            // The -65 cut-off is written here and is not read from the recommended_rssi_threshold
            // resource used in showLoadingState, so changing one leaves the other as it is.
            response.wifiRSSI <= -65 -> {
                showStatus(
                        com.bradalia.luna.R.drawable.ic_signal_weak,
                        com.bradalia.luna.R.color.color_warning,
                        com.bradalia.luna.R.string.bridge_status_title_rssi,
                        com.bradalia.luna.R.string.bridge_status_descr_rssi,
                        getString(com.bradalia.luna.R.string.bridge_status_rssi_weak, response.wifiRSSI.toString()),
                        response.accessPointMacAddress,
                        response.networkSSID,
                        response.wifiBand
                )
            }
            else -> {
                showStatus(
                        com.bradalia.luna.R.drawable.ic_signal_strong,
                        com.bradalia.luna.R.color.connected_green,
                        com.bradalia.luna.R.string.bridge_status_title_connected,
                        com.bradalia.luna.R.string.bridge_status_descr_connected,
                        getString(com.bradalia.luna.R.string.bridge_status_rssi_good, response.wifiRSSI.toString()),
                        response.accessPointMacAddress,
                        response.networkSSID,
                        response.wifiBand
                )
            }
        }
    }

    /**
     * Used when the view model posts a Failure: a red weak icon, the timeout texts, and the
     * unavailable text in all four value fields.
     */
    private fun showTimeoutStatus() {
        showStatus(
                com.bradalia.luna.R.drawable.ic_signal_weak,
                com.bradalia.luna.R.color.disconnected_red,
                com.bradalia.luna.R.string.bridge_status_title_timeout,
                com.bradalia.luna.R.string.bridge_status_descr_timeout,
                getString(com.bradalia.luna.R.string.bridge_status_unavailable),
                getString(com.bradalia.luna.R.string.bridge_status_unavailable),
                getString(com.bradalia.luna.R.string.bridge_status_unavailable),
                getString(com.bradalia.luna.R.string.bridge_status_unavailable)
        )
    }

    /**
     * Sets the four row headers, which showStatus never changes, and puts the loading text in both
     * status fields and every value field.
     */
    private fun showLoadingState() {
        val loadingString = getString(com.bradalia.luna.R.string.loading)
        statusHeader.text = loadingString
        statusDescr.text = loadingString
        firstHeader.text = getString(com.bradalia.luna.R.string.bridge_status_rssi_header)
        firstValue.text = loadingString
        secondHeader.text = getString(com.bradalia.luna.R.string.bridge_status_mac_header)
        secondValue.text = loadingString
        thirdHeader.text = getString(com.bradalia.luna.R.string.bridge_status_ssid_header)
        thirdValue.text = loadingString
        fourthHeader.text = getString(com.bradalia.luna.R.string.bridge_status_band_header)
        fourthValue.text = loadingString
        // The recommendation line formats the threshold taken from a string resource; it is set
        // only here and stays the same through every later status.
        recommendedSignalStrength.text = getString(
                com.bradalia.luna.R.string.bridge_status_recommendation,
                getString(com.bradalia.luna.R.string.recommended_rssi_threshold)
        )
    }

    private fun showStatus(
            @DrawableRes signalStrengthIcon: Int,
            @ColorRes signalStrengthColor: Int,
            @StringRes resStatusHeaderTitle: Int,
            @StringRes resStatusDescription: Int,
            rssi: String,
            accessPoint: String,
            ssid: String,
            band: String
    ) {
        // The icon, tint, header and description arrive as resource ids, while the four value
        // fields take ready-made strings.
        statusIcon.setImageResource(signalStrengthIcon)
        // getColor with the activity theme resolves the color resource, which then tints the icon
        // through a color filter.
        statusIcon.setColorFilter(
                resources.getColor(
                        signalStrengthColor,
                        theme
                )
        )
        statusHeader.setText(resStatusHeaderTitle)
        statusDescr.setText(resStatusDescription)
        firstValue.text = rssi
        secondValue.text = accessPoint
        thirdValue.text = ssid
        fourthValue.text = band
    }
}
