/*
 * Runs one setup-flow screen for the lock whose ID arrives in the intent. It loads that lock and
 * its bridge, and finishes at once with RESULT_OK if the ID or the bridge is missing. Otherwise it
 * shows the device images from DeviceResourceViewModel. Pressing test shows a progress state,
 * waits, then asks SignalStrengthViewModel for a telemetry status. The observer registered in
 * onCreate then shows one of three states (offline or error, weak signal, good signal), and every
 * button and the back press leave through a RESULT_OK finish.
 */
package com.bradalia.luna.ui.settings.bridge

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.bradalia.luna.R
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.databinding.ActivitySetupflowSignalStrengthBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.ui.widgets.ConnectedViews
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.LockRepository
import unnamed.Loggers
import unnamed.applyBottomInsetPadding
import unnamed.applyTopInsetPadding

/**
 * A screen in the setup flow that lets the user test whether the bridge's Wi-Fi signal is strong enough.
 */
class SetupFlowWifiTestActivity : BaseActivity() {

    /**
     * LOG is shared by every instance; it is used for error paths and for debug traces of each
     * status received.
     */
    companion object {
        private val LOG = Loggers.forClass(SetupFlowWifiTestActivity::class.java)

        /**
         * The extra key must match the one read in onCreate, or the screen finishes immediately
         * without showing anything.
         */
        fun createIntent(activity: Activity, lockID: String): Intent {
            val intent = Intent(activity, SetupFlowWifiTestActivity::class.java)
            intent.putExtra("com.bradalia.lock_extras_key", lockID)
            return intent
        }
    }

    /**
     * Delay in milliseconds between starting a test and sending the status request. It is waited
     * out once per button press, not repeated.
     */
    private val pollIntervalMillis = 5000L

    @Inject
    lateinit var lockRepository: LockRepository
    /**
     * Only checked for null in onCreate; later calls pass the whole lock instead.
     */
    private var bridge: Bridge? = null
    private lateinit var signalStrengthViewModel: SignalStrengthViewModel
    private lateinit var deviceResourceViewModel: DeviceResourceViewModel
    private lateinit var binding: ActivitySetupflowSignalStrengthBinding
    private lateinit var lock: Lock
    /**
     * Holds the background URL from the last successful resource fetch. A later failed fetch, such
     * as the refetch in showErrorState, can then reuse it instead of the bundled default drawable.
     */
    private var cachedBackgroundImage: String = ""

    /**
     * Order matters here. Injection must come before lockRepository is used, and both view models
     * and lock must exist before configureWindowAndHeader, because it calls fetchDeviceResources.
     * initViews must run first because it creates the binding that every later step touches.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponent.get().inject(this)
        // System back takes the same RESULT_OK exit as the on-screen buttons, so the calling flow
        // always continues.
        onBackPressedDispatcher.addCallback(this) {
            handleBackPressed()
        }
        val extras = this.intent.extras
        if (extras == null) {
            LOG.error("Could not start Activity intent bundle is null")
            // Bad input is not reported to the caller as a failure; the screen just closes with
            // RESULT_OK.
            finishWithSuccess()
            return
        }
        val lockID = extras.getString("com.bradalia.lock_extras_key")
        if (lockID == null) {
            LOG.error("Could not start Activity. lockID, udID and serailID is null")
            finishWithSuccess()
            return
        }

        // The lock must exist in the repository; the !! throws if loadLockById returns null.
        lock = lockRepository.loadLockById(lockID)!!
        bridge = lock.bridge
        if (bridge == null) {
            SetupFlowWifiTestActivity.LOG.debug("Started" + SetupFlowWifiTestActivity::class.java.simpleName + " without bridge")
            finishWithSuccess()
            return
        }

        // The view models are scoped to this activity. DeviceResourceViewModel needs its factory,
        // while SignalStrengthViewModel is built by the default provider.
        deviceResourceViewModel =
            ViewModelProviders.of(this, DeviceResourceViewModelFactory()).get(DeviceResourceViewModel::class.java)
        signalStrengthViewModel = ViewModelProviders.of(this).get(SignalStrengthViewModel::class.java)

        initViews()
        configureWindowAndHeader()
        observeSignalStrength()
    }

    private fun handleBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Wires every button before setContentView. The test button starts a measurement, the finalize
     * button syncs and then finishes, and skip, continue and header back all finish directly.
     */
    fun initViews() {
        binding = ActivitySetupflowSignalStrengthBinding.inflate(layoutInflater)

        binding.signalStrengthTestButton.setOnClickListener {
            fetchSignalStrength()
        }
        binding.signalStrengthFinalizeButton.setOnClickListener {
            syncAndFinish()
        }
        binding.signalStrengthSkipButton.setOnClickListener {
            finishWithSuccess()
        }
        binding.signalStrengthContinueButton.setOnClickListener {
            finishWithSuccess()
        }
        binding.headerActionBar.headerBackButtonRipple.setOnClickListener {
            finishWithSuccess()
        }
        setContentView(binding.root)
    }

    fun configureWindowAndHeader() {
        // Turning off decor fitting lets the layout draw under the system bars. The next two lines
        // add inset padding to the header top and the root bottom, so content stays clear of those
        // bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding.headerActionBar.headerActionBar.applyTopInsetPadding(true)
        binding.root.applyBottomInsetPadding()
        binding.headerActionBar.headerActionBarTitle.text = getString(R.string.str_signal_strength_header)
        showInitialLayout()
        fetchDeviceResources()
    }

    /**
     * Resets to the pre-test state: background, device image, test and skip buttons visible, with
     * all result, progress and connector views hidden.
     */
    fun showInitialLayout() {
        binding.signalStrengthContent.visibility = View.GONE
        binding.backgroundImage.visibility = View.VISIBLE
        binding.deviceImage.visibility = View.VISIBLE
        binding.signalStrengthButtonsContainer.visibility = View.VISIBLE
        binding.signalStrengthTestButton.visibility = View.VISIBLE
        binding.signalStrengthSkipButton.visibility = View.VISIBLE
        binding.signalStrengthContent.visibility = View.VISIBLE
        binding.signalStrengthProgressContainer.visibility = View.GONE
        binding.signalStrengthHeaderText.visibility = View.GONE
        binding.signalStrengthResult.visibility = View.GONE
        binding.signalStrengthContinueButton.visibility = View.GONE
        binding.signalStrengthFinalizeButton.visibility = View.GONE
        binding.signalStrengthConnectedViews.visibility = View.GONE
    }

    fun fetchDeviceResources() {
        // Success loads the background and product images and caches the background URL. Failure
        // falls back to the cached URL if one exists, else to the bundled bridge drawable.
        // Progress leaves the current images in place.
        deviceResourceViewModel.getResourceBySerial(lock.serial).observe(this) { response ->
            when (response) {
                is OperationResult.Success -> {

                    loadDeviceImages(response.value.backgroundImage, response.value.mainImageUrls.productImage)
                    cachedBackgroundImage = response.value.backgroundImage
                }

                is OperationResult.Failure -> {
                    if (cachedBackgroundImage != "") {
                        LOG.error("Error Fetching device Resource Using Cached BackgroundImage")
                        loadBackgroundImage(cachedBackgroundImage)
                    } else {
                        LOG.error("Error Fetching device Resource Using Defaults")
                        loadDrawableBackground(getDrawable(R.drawable.bridge_hand_preview))
                    }
                }

                is OperationResult.Progress -> {
                }
            }
        }
    }

    /**
     * Switches to the progress layout and draws the connector with a translucent color. The status
     * request is launched in lifecycleScope, so it is cancelled if the activity is destroyed
     * during the delay. The returned Job is ignored by the click listener; the outcome arrives
     * through the observer, not through this call.
     */
    fun fetchSignalStrength(): Job {
        binding.deviceImage.visibility = View.GONE
        binding.signalStrengthButtonsContainer.visibility = View.GONE
        binding.signalStrengthProgressContainer.visibility = View.VISIBLE
        binding.signalStrengthProgressText.visibility = View.VISIBLE
        binding.backgroundImage.visibility = View.GONE
        binding.signalStrengthContent.visibility = View.VISIBLE
        binding.testSignalHint.visibility = View.GONE
        binding.signalStrengthHeaderText.visibility = View.GONE
        binding.signalStrengthResult.visibility = View.GONE
        binding.signalStrengthProgressText.setText(R.string.str_signal_strength_progress_text)
        binding.signalStrengthContent.setText(R.string.str_signal_strength_content)
        binding.signalStrengthConnectedViews.visibility = View.VISIBLE
        postConnectedViewsUpdate(
            getColor(R.color.teal),
            getColor(R.color.translucent),
            getColor(R.color.teal),
            R.drawable.dot_to_circle,
        )
        return lifecycleScope.launch {
            delay(pollIntervalMillis)
            requestSignalStrength()
        }
    }

    private fun observeSignalStrength() {
        // A failed request is shown with isOffline false (generic error text); only a successful
        // status can produce the offline message.
        signalStrengthViewModel.getStatus().observe(this) { remoteLockStatusResult ->
            when (remoteLockStatusResult) {
                is Result.Success -> {
                    val status = remoteLockStatusResult.value
                    showSignalStrength(status)
                    SetupFlowWifiTestActivity.LOG.debug("statusR1:-{$status}")
                }
                is Result.Failure -> {
                    LOG.error("Error Fetching RemoteLockStatus response due to $remoteLockStatusResult")
                    showErrorState(false)
                }
            }
        }
    }

    /**
     * Offline is checked first, so an offline bridge shows the error state whatever its RSSI.
     * Otherwise the threshold is inclusive. For example, -70 or -65 takes the weak branch (red
     * connector, RSSI shown, test again or continue), while -64 takes the good branch (midnight
     * connector, finalize only).
     */
    fun showSignalStrength(remoteLockStatus: RemoteLockStatus) {
        binding.signalStrengthProgressContainer.visibility = View.GONE
        binding.signalStrengthContent.visibility = View.VISIBLE

        if (remoteLockStatus.isBridgeOffline) {
            showErrorState(true)
        } else if (remoteLockStatus.wifiRSSI <= -65) {
            // Weak signal: show the RSSI and let the user test again or continue
            binding.signalStrengthSkipButton.visibility = View.GONE
            binding.deviceImage.visibility = View.GONE
            binding.backgroundImage.visibility = View.GONE
            binding.signalStrengthButtonsContainer.visibility = View.VISIBLE
            binding.signalStrengthTestButton.visibility = View.VISIBLE
            binding.signalStrengthContinueButton.visibility = View.VISIBLE
            binding.signalStrengthResult.visibility = View.VISIBLE
            binding.signalStrengthHeaderText.visibility = View.VISIBLE
            binding.signalStrengthTestButton.setText(R.string.str_signal_strength_test_button_text_result_screen)
            binding.signalStrengthConnectedViews.visibility = View.VISIBLE
            postConnectedViewsUpdate(
                getColor(R.color.teal),
                getColor(R.color.red),
                getColor(R.color.teal),
                R.drawable.dot_to_circle,
            )

            binding.signalStrengthContent.text = getString(R.string.strength_result_content)
            // The RSSI is formatted as text into the result string, e.g. -70 becomes "-70".
            binding.signalStrengthResult.text = getString(R.string.str_signal_strength_result, remoteLockStatus.wifiRSSI.toString())
        } else {
            binding.deviceImage.visibility = View.GONE
            binding.signalStrengthContinueButton.visibility = View.GONE
            binding.signalStrengthSkipButton.visibility = View.GONE
            binding.signalStrengthTestButton.visibility = View.GONE
            binding.signalStrengthHeaderText.visibility = View.GONE
            binding.signalStrengthResult.visibility = View.GONE
            binding.signalStrengthButtonsContainer.visibility = View.VISIBLE
            binding.backgroundImage.visibility = View.GONE
            binding.signalStrengthFinalizeButton.visibility = View.VISIBLE
            binding.signalStrengthConnectedViews.visibility = View.VISIBLE
            postConnectedViewsUpdate(
                getColor(R.color.teal),
                getColor(R.color.midnight),
                getColor(R.color.teal),
                R.drawable.dot_to_circle,
            )
            binding.signalStrengthContent.setText(R.string.str_signal_strength_result_screen_content_without_change_router)
        }
    }

    /**
     * Hides and resets the connector and brings back the images and test button, relabelled for a
     * retry. It refetches device resources so the images are filled again, falling back to the
     * cached or default background on failure.
     */
    fun showErrorState(isOffline: Boolean) {
        binding.signalStrengthProgressContainer.visibility = View.GONE
        binding.signalStrengthSkipButton.visibility = View.GONE
        binding.signalStrengthContinueButton.visibility = View.GONE
        binding.backgroundImage.visibility = View.VISIBLE
        binding.deviceImage.visibility = View.VISIBLE
        binding.signalStrengthConnectedViews.visibility = View.GONE
        binding.signalStrengthConnectedViews.reset()
        binding.signalStrengthButtonsContainer.visibility = View.VISIBLE
        binding.signalStrengthTestButton.visibility = View.VISIBLE
        fetchDeviceResources()
        binding.signalStrengthTestButton.setText(R.string.str_signal_strength_test_button_text_offline_error_screen)
        binding.signalStrengthContent.visibility = View.VISIBLE
        if (isOffline) {
            binding.signalStrengthContent.setText(R.string.str_signal_strength_content_offline_error_screen)
        } else {
            binding.signalStrengthContent.setText(R.string.str_signal_strength_content_error_screen)
        }
    }

    /**
     * All three callers pass teal and dot_to_circle and differ only in fetchingColor: translucent
     * while testing, red for weak, midnight for good.
     */
    fun postConnectedViewsUpdate(
        nodeBackgroundColor: Int,
        fetchingColor: Int,
        iconTintColor: Int,
        icon: Int,
    ) {
        val signalStrengthConnectedViews = binding.signalStrengthConnectedViews
        // post queues the connect call on the view's message queue instead of running it now. The
        // visibility set just before by the caller is therefore applied first.
        signalStrengthConnectedViews.post {
            signalStrengthConnectedViews.apply {
                setNodeBackgroundColor(nodeBackgroundColor)
                connect(
                    binding.productImage.id,
                    binding.routerOrLock.id,
                    fetchingColor,
                    ConnectedViews.CenterIcon.from(
                        AppCompatResources.getDrawable(this@SetupFlowWifiTestActivity, icon)!!,
                        iconTintColor,
                    ),
                )
            }
        }
    }

    /**
     * Returns nothing. The screen updates only when the observer set up by observeSignalStrength
     * receives a Result from getStatus.
     */
    fun requestSignalStrength() {
        LOG.debug("Start get signal strength")
        signalStrengthViewModel.getSignalStrength(
            lock,
            Bridge.BridgeOperation.TELEMETRY,
            false,
            true,
        )
    }

    /**
     * Every exit path, including skip, header back and the error screens, reports RESULT_OK to the
     * caller.
     */
    fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Only reachable from the finalize button, which is shown only after a good signal. The table
     * sync is started before the screen closes.
     */
    fun syncAndFinish() {
        DatabaseSyncService.syncTables(this, 32)
        finishWithSuccess()
    }

    /**
     * Used only by the failure path of fetchDeviceResources, with the cached background URL.
     */
    fun loadBackgroundImage(backgroundImage: String) {
        Glide.with(this@SetupFlowWifiTestActivity)
            .asBitmap()
            .load(backgroundImage)
            .into(binding.backgroundImage)
    }
    /**
     * The product image goes into two views: deviceImage for the initial and error layouts, and
     * productImage as a node that the connector links to routerOrLock. The nullable URLs are
     * passed to Glide unchanged.
     */
    fun loadDeviceImages(backgroundImage: String?, productImage: String?) {

        Glide.with(this@SetupFlowWifiTestActivity)
            .asBitmap()
            .load(backgroundImage)
            .into(binding.backgroundImage)
        Glide.with(this@SetupFlowWifiTestActivity)
            .asBitmap()
            .load(productImage)
            .into(binding.deviceImage)

        Glide.with(this@SetupFlowWifiTestActivity)
            .asBitmap()
            .load(productImage)
            .into(binding.productImage)

    }

    /**
     * Uses asDrawable because the source is already a Drawable; the only shown caller passes the
     * bundled bridge preview.
     */
    fun loadDrawableBackground(backgroundImage: Drawable?) {
        Glide.with(this@SetupFlowWifiTestActivity)
            .asDrawable()
            .load(backgroundImage)
            .into(binding.backgroundImage)
    }
}
