/*
 * Runs one of three Wi-Fi flows for a lock's bridge: connect, disconnect, or switch network,
 * picked by a command string in the launch intent. onCreate loads the lock and reads the extras.
 * For a 400-series lock with no module serial, it waits for the view model to supply that serial
 * before calling handleCommand; otherwise it calls handleCommand at once. The connect and switch
 * flows share one Rx chain in startWifiSetup: a click on the instruction step, the
 * location-permission dialog, bridge registration when the lock has no bridge, the provisioning
 * fragment, and then the final screen; any error is mapped to an error screen. Several fields are
 * shared across flows: disposable holds the one active chain, bridgeCreated tells cancellation
 * whether a bridge must be reset, and deviceResources caches the last fetched images.
 * deviceResourceViewModel is created only in handleCommand, so no screen that loads device
 * resources may run before it.
 */
package com.bradalia.luna.ui.setup.lock.titan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewSwitcher
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.CreateBridgeResponse
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.ui.firstRun.permissions.LocationPermissionPromptDialogFragment
import com.bradalia.luna.ui.otaOverWifi.OtaOverWifiWifiLastSetupStepViewModel
import com.bradalia.luna.ui.settings.bridge.SetupFlowWifiTestActivity
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import io.reactivex.exceptions.CompositeException
import javax.inject.Inject
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.AndroidSchedulers
import unnamed.AppComponent
import unnamed.OtaAutomaticUpdatesStep
import unnamed.SupportArticle
import unnamed.BrandedUrlCreator
import unnamed.BridgeRepository
import unnamed.LifecycleBinder
import unnamed.Completable
import unnamed.CompletableSource
import unnamed.Consumer
import io.reactivex.disposables.Disposable
import unnamed.LockRepository
import org.slf4j.LoggerFactory
import unnamed.Schedulers
import unnamed.ImageTextSwitcher
import unnamed.Single
import unnamed.SingleSource
import unnamed.applyInsetPadding

class TitanWiFiSetupActivity : BaseActivity() {

    /**
     * Assigned in onCreate only when the repository returns a lock. The view-model factory and
     * every flow read it after that.
     */
    private lateinit var lock: Lock

    @Inject
    lateinit var brandedUrlCreator: BrandedUrlCreator

    @Inject
    lateinit var bridgeRepository: BridgeRepository

    @Inject
    lateinit var lockRepository: LockRepository
    /**
     * Passed with serialId to the device-resource lookup.
     */
    private var universalDeviceId: String? = null
    /**
     * Replaced by the module serial once the view model reports one, so later resource lookups use
     * the module.
     */
    private var serialId: String? = null
    /**
     * Bundle.getBoolean returns false for a missing key, so this is null only when the intent
     * carries no extras at all. onFinishClicked unwraps it with !!.
     */
    private var fromSetup: Boolean? = null
    /**
     * Set by switchNetwork. While it is true, back finishes the activity directly instead of
     * asking to cancel and resetting the bridge.
     */
    private var switchingNetwork = false
    /**
     * Holds the last response applied by applyDeviceResources and stays null until one arrives.
     * Screens that read it right after starting a fetch get the earlier value.
     */
    private var deviceResources: DeviceResourcesResponse? = null
    /**
     * Holds the one running Rx chain. Each flow disposes the previous chain before it stores a new
     * one, and onDestroy disposes the last.
     */
    private var disposable: Disposable? = null
    /**
     * Set only when the create-bridge call returned a non-empty id. attemptNetworkReset then knows
     * the bridge must be disconnected on the server before cancelling.
     */
    private var bridgeCreated: AtomicBoolean = AtomicBoolean(false)
    private lateinit var deviceResourceViewModel: DeviceResourceViewModel
    /**
     * Used for 400-series locks, both as the serial for the resource lookup and as the serial sent
     * when the bridge is created.
     */
    private var moduleSerialNumber: String? = null
    private lateinit var otaOverWifiWifiLastSetupStepViewModel: OtaOverWifiWifiLastSetupStepViewModel
    /**
     * Shown by attemptNetworkReset and dismissed in cancelSetup.
     */
    private var progressDialog: MaterialDialog? = null
    private var wifiSetupShown = false

    private val viewModel: TitanWifiSetupViewModel by viewModels {
        TitanWifiSetupViewModelFactory(lock)
    }

    @BindView(R.id.action_bar_title)
    lateinit var actionbarTitle: TextView

    @BindView(R.id.app_bar)
    lateinit var appBar: ConstraintLayout

    @BindView(R.id.hero_image)
    lateinit var backgroundImageView: ImageView

    @BindView(R.id.device_image)
    lateinit var deviceImageView: ImageView

    @BindView(R.id.fragment_frame)
    lateinit var fragmentFrame: FrameLayout

    @BindView(R.id.hero_image_switcher)
    lateinit var heroImageSwitcher: ViewSwitcher

    @BindView(R.id.error_header)
    lateinit var errorHeader: TextView

    @BindView(R.id.info_text)
    lateinit var infoText: TextView

    @BindView(R.id.error_text)
    lateinit var errorText: TextView

    @BindView(R.id.main_content_switcher)
    lateinit var mainContentSwitcher: TextSwitcher

    @BindView(R.id.neutral_button)
    lateinit var neutralButton: Button

    @BindView(R.id.positive_button)
    lateinit var positiveButton: Button

    @BindView(R.id.progress_container)
    lateinit var progressContainer: LinearLayout

    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.progress_text)
    lateinit var progressText: TextView

    @BindView(R.id.main_layout)
    lateinit var mainLayout: ConstraintLayout

    @BindView(R.id.disconnect_wifi_information_container)
    lateinit var disconnect_wifi_information_container : ConstraintLayout

    @BindView(R.id.automatic_updates_view)
    lateinit var automaticUpdatesView: ComposeView


    /**
     * Routes the toolbar back button through the same check as the system back key.
     */
    @OnClick(R.id.back_button)
    internal fun backPressed() {
        onBackPressedIfAble()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_titan_wifi_setup)

        ButterKnife.bind(this)
        // The dispatcher callback sends the system back key into the same confirm-or-finish logic.
        onBackPressedDispatcher.addCallback(this) { onBackPressedIfAble() }
        // Clears only the top padding of the app bar. The insets are then applied to the main
        // layout on the next line.
        appBar.setPadding(appBar.paddingLeft, 0, appBar.paddingRight, appBar.paddingBottom)
        mainLayout.applyInsetPadding()

        val extras: Bundle? = intent.extras
        universalDeviceId = extras?.getString("luna:universalDeviceID")
        serialId = extras?.getString("luna:SerialID")
        // Missing key gives false, not null.
        fromSetup = extras?.getBoolean("FROM_SETUP")
        val command = extras?.getString("com.bradalia.lock.extras_command_key")

        // Injection must come before lockRepository is used on the next line, because the injected
        // fields are lateinit.
        AppComponent.get().inject(this)
        lockRepository.getLock(extras?.getString("com.bradalia.lock_extras_key"))?.let {
            this.lock = it
        }
        // The module serial is taken from the extras only for 400-series locks. For any other lock
        // it stays null, so is400SeriesLockWithoutModule is false.
        if (this.lock.is400SeriesLock() && extras?.getString("luna:moduleSerialNumber") != null) {
            moduleSerialNumber = extras.getString("luna:moduleSerialNumber")
        }
        // Created before any flow starts, because both updateBridge and the automatic-updates
        // Compose step read it.
        otaOverWifiWifiLastSetupStepViewModel =
            ViewModelProvider(this).get(OtaOverWifiWifiLastSetupStepViewModel::class.java)

        // Only the title is set here. An unknown or null command leaves the title as it is, and
        // handleCommand then finishes the activity.
        when (command) {
            "DISCONNECT_COMMAND" -> actionbarTitle.text = getString(R.string.titan_wifi_setup_disconnecting)
            "SWITCH_NETWORK" -> actionbarTitle.text = getString(R.string.titan_wifi_setup_new_wifi)
            "CONNECT_COMMAND" -> actionbarTitle.text = getString(R.string.get_started)
            else -> {}
        }
        // A 400-series lock without a module serial shows the loading layout. The command then
        // waits until the view model emits a serial state.
        if (is400SeriesLockWithoutModule()) {
            showSetupStep()
            viewModel.moduleSerialNumberState.observe(this) { state ->
                when (state) {
                    is TitanWifiSetupViewModel.ModuleSerialState.SerialNumberSuccessState -> {
                        moduleSerialNumber = state.serialNumber
                        // Copying the module serial into serialId keeps every later lookup on the
                        // module rather than the lock serial.
                        serialId = state.serialNumber
                        handleCommand(command)
                    }

                    is TitanWifiSetupViewModel.ModuleSerialState.SerialNumberFailedState -> {
                        LOG.error("Module Serial Number is null for 400 Series Lock due to ${state.exception.localizedMessage}")
                        showModuleError()
                    }

                    is TitanWifiSetupViewModel.ModuleSerialState.NoLockState -> {
                        LOG.error("Lock Object is Null for Wifi Setup  ViewModel ")
                        // Result codes are passed back as they are. 3005 is the same code
                        // cancelSetup uses, and ReadyState below returns 3004 instead.
                        setResult(3005)
                        finish()
                    }

                    is TitanWifiSetupViewModel.ModuleSerialState.ReadyState -> {
                        LOG.error("Wifi Setup No module Found Try Again Button Clicked ")
                        setResult(3004)
                        finish()
                    }

                    is TitanWifiSetupViewModel.ModuleSerialState.LoadingState -> {
                        LOG.error("Wifi Setup No module Found Cancel Button Clicked ")
                        setResult(3005)
                        finish()
                    }
                }

            }
        } else {
            handleCommand(command)
        }
        // Collected for the lifetime of the activity's lifecycle scope. The info text is visible
        // only while the view model reports no 5 GHz support.
        lifecycleScope.launch {
            viewModel.supports5GhzState.collect {
                if (it) {
                    infoText.visibility = View.GONE
                } else {
                    infoText.visibility = View.VISIBLE
                }
            }
        }

    }

    override fun onDestroy() {
        // Stops the current Rx chain so its callbacks do not touch views after the activity is
        // destroyed.
        disposable?.dispose()
        super.onDestroy()
    }

    private fun onBackPressedIfAble() {
        if (switchingNetwork) {
            finish()
        } else {
            // In every other flow, back goes through a confirmation because leaving may need a
            // bridge reset.
            askReallyCancel()
        }
    }

    /**
     * Only Yes starts the reset. No simply closes the dialog and setup continues.
     */
    private fun askReallyCancel() {
        LOG.debug("User clicked BACK")
        MaterialDialog.Builder(this)
            .title(R.string.yikes)
            .content(R.string.are_you_sure_cancel_wifi)
            .positiveText(R.string.yes)
            .negativeText(R.string.no)
            .onPositive { _, _ -> attemptNetworkReset() }
            .show()
    }

    private fun attemptNetworkReset() {
        // The indeterminate dialog cannot be cancelled, so it stays up until cancelSetup dismisses
        // it, whichever path is taken.
        progressDialog = MaterialDialog.Builder(this)
            .progress(true, 100)
            .content(R.string.resetting_bridge_ellipsize)
            .cancelable(false)
            .show()

        // The server bridge is disconnected only if this session created it. Both success and
        // error end in cancelSetup, so the activity always finishes.
        if (bridgeCreated.get()) {
            disposable?.dispose()
            disposable = resetBridge()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> onBridgeReset(result) }) { e ->
                    LOG.error("Error resetting bridge: $e")
                    cancelSetup()
                }
        } else {
            cancelSetup()
        }
    }

    private fun cancelSetup() {
        // 3005 tells the caller that setup was cancelled. The same code is used for the
        // module-state exits in onCreate.
        setResult(3005)
        progressDialog?.dismiss()
        finish()
    }

    /**
     * Disconnects the bridge through the API, then syncs the house data, and emits the Boolean
     * from that sync. A lock with no bridge, or a bridge with no id, yields an error Single
     * instead.
     */
    fun resetBridge(): Single<Boolean> {
        return if (
            lock.bridge != null &&
            lock.bridge.id != null
        ) {
            AugustAPIClient.disconnectBridge2(lock.bridge.id).flatMap { o -> syncHouse(o) }
        } else {
            return Single.error(IllegalStateException("Bridge or Lock is null"))
        }
    }

    /**
     * The disconnect response is ignored. It only orders the sync after the disconnect.
     */
    private fun syncHouse(o: Any): SingleSource<Boolean> {
        return DatabaseSyncService.syncHouseData(this, lock.houseID)
    }

    /**
     * Chain order: wait for the first click on the instruction step, then permission, then
     * registration if needed, then the provisioning fragment, then the deferred provisioning.
     * doOnError switches to the io scheduler so the blocking Wi-Fi reset stays off the main
     * thread. Success and error are then handled on the main thread. Every error from any step,
     * including a permission rejection, triggers that reset.
     */
    private fun startWifiSetup() {
        positiveButton.isEnabled = true
        neutralButton.visibility = View.GONE
        disposable?.dispose()
        disposable = showInstructionStep(R.string.wifi_setup_connect_message, R.string.wifi_setup_connect_button)
            .flatMap { clicked -> checkPermissionsAfterClick(clicked) }
            .flatMap { registerBridgeIfNeeded(it) }
            .toObservable()
            .subscribeOn(AndroidSchedulers.mainThread())
            .map { i -> showProvisionFragment(i) }
            .flatMapCompletable { fragment -> deferWifiProvisioning(fragment) }
            .observeOn(Schedulers.io())
            .doOnError { e -> resetWifiAfterError(e) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onWifiSetupComplete() }) { e -> handleWifiSetupError(e) }
    }

    /**
     * The Boolean click value is not used. A lock that already has a bridge skips registration.
     * Otherwise the button is disabled during the call, and showProvisionFragment turns it back
     * on.
     */
    private fun registerBridgeIfNeeded(it: Boolean): SingleSource<Int> {
        if (lock.hasBridge()) {
            return Completable.complete().toSingleDefault(0)
        }
        positiveButton.isEnabled = false
        return registerBridge()
            .toSingleDefault(0)
    }

    private fun showProvisionFragment(it: Int): TitanWifiProvisionFragment {
        positiveButton.isEnabled = true
        // The bridge is read from the repository after registration. If there is none, the !!
        // throws inside map, and the error goes down the chain to handleWifiSetupError.
        val bridge = bridgeRepository.getBridgeByLockId(lock.id)
        val fragment =
            AbstractWifiProvisionFragment.newInstance(bridge!!, null, null, lock, null) as TitanWifiProvisionFragment
        fragmentFrame.visibility = View.VISIBLE
        // runOnUiThread runs the block at once when already on the main thread. Otherwise it posts
        // the block.
        runOnUiThread {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // replace removes any fragment already in the frame, so a retry does not stack
            // provisioning fragments.
            fragmentTransaction.replace(fragmentFrame.id, fragment)
            fragmentTransaction.commit()
        }
        return fragment
    }

    /**
     * defer delays waiting on the fragment until the chain subscribes to this Completable, which
     * is after the fragment transaction was issued.
     */
    private fun deferWifiProvisioning(fragment: TitanWifiProvisionFragment) =
        Completable.defer { startWifiProvisioning(fragment) }

    private fun startWifiProvisioning(fragment: TitanWifiProvisionFragment): CompletableSource {
        return displayWifiSetupFragment(fragment)
    }

    private fun resetWifiAfterError(e: Throwable) {
        // Blocks until the lock's Wi-Fi reset finishes. If this throws, RxJava's doOnError
        // combines that error with the original one.
        lock.resetWifi().blockingGet()
    }

    /**
     * Nothing is left to do here, because the final screen was built in onWifiProvisioned via
     * doOnComplete.
     */
    private fun onWifiSetupComplete() {}

    private fun handleWifiSetupError(e: Throwable) {
        LOG.error("Error during wifi setup:- $e")
        // RxJava's doOnError wraps the original error and any error its callback throws into a
        // CompositeException, with the original first. So a TitanBridgeSetupError reaches this
        // branch only when resetWifiAfterError failed too. A bare TitanBridgeSetupError falls to
        // the last else.
        if (e is CompositeException) {
            // Only the first wrapped exception is checked for a TitanBridgeSetupError code. Any
            // other type there falls back to the generic error screen.
            val titanBridgeSetupError = e.exceptions[0]
            if (titanBridgeSetupError is TitanBridgeSetupError) {
                when (titanBridgeSetupError.errorCode) {
                    TitanBridgeSetupError.ErrorCode.UNKNOWN_ERROR -> showUnknownError()

                    TitanBridgeSetupError.ErrorCode.WRONG_PASSWORD -> {
                        // For these two codes the exception message is used as the network name in
                        // the error text.
                        val ssid: String? = titanBridgeSetupError.message
                        showWrongPasswordError(ssid)
                    }

                    TitanBridgeSetupError.ErrorCode.SSID_NOT_FOUND -> {
                        val ssid: String? = titanBridgeSetupError.message
                        showSsidNotFoundError(ssid)
                    }

                    TitanBridgeSetupError.ErrorCode.API_ERROR,
                    TitanBridgeSetupError.ErrorCode.NO_PERMISSION,
                    -> showGenericError()
                }
            } else {
                showGenericError()
            }
        } else if (e is HttpException) {
            // Status 462 and status 463 both lead to the bridge-registration screen. Every other
            // HTTP status leads to the generic screen. registerBridge has already routed the same
            // error through handleBridgeRegistrationError.
            when {
                e.response()?.code() == 462 -> {
                    LOG.error("Error during bridge registration. Override Bridge Setup Error")
                    showBridgeRegistrationError()
                }
                e.response()?.code() == 463 -> {
                    LOG.error("Error during bridge registration. Override Bridge Setup Error")
                    showBridgeRegistrationError()
                }
                else -> showGenericError()
            }
        } else {
            showGenericError()
        }
    }

    private fun showWrongPasswordError(ssid: String?) {
        actionbarTitle.text = getString(R.string.titan_error_action_bar_message)
        // The fetch is asynchronous, so the image URL read below comes from an earlier fetch, or
        // is null if none has finished.
        loadDeviceResources()
        // The formatted message lands in the body text through showRetryScreen, not on a button.
        val buttonText = getString(R.string.titan_summary_body_password_error, ssid)
        showRetryScreen(buttonText, deviceResources?.mainImageUrls?.productImage)
    }

    private fun showSsidNotFoundError(ssid: String?) {
        actionbarTitle.text = getString(R.string.network_name_incorrect)
        loadDeviceResources()
        val message = getString(R.string.titan_summary_body_ssid_error, ssid)
        showRetryScreen(message, deviceResources?.mainImageUrls?.productImage)
    }

    private fun showUnknownError() {
        actionbarTitle.text = getString(R.string.titan_unknown_error_action_bar_message)
        loadDeviceResources()
        val message = getString(R.string.titan_summary_body_unknown_error)
        showRetryScreen(message, deviceResources?.mainImageUrls?.productImage)
    }

    /**
     * Hides the provisioning frame and the progress rows, and shows both buttons. It sets fresh
     * listeners each time, which replaces the ones from earlier screens.
     */
    private fun showRetryScreen(
        buttonText: String,
        switchedImage: String?,
    ) {
        positiveButton.isEnabled = true
        fragmentFrame.visibility = View.GONE
        positiveButton.visibility = View.VISIBLE
        neutralButton.visibility = View.VISIBLE
        infoText.visibility = View.GONE
        progressText.visibility = View.GONE
        progressContainer.visibility = View.GONE

        ImageTextSwitcher(
            heroImageSwitcher,
            mainContentSwitcher,
            positiveButton,
            neutralButton,
        )
            .loadImage(switchedImage)
            .setText(buttonText)
            .setTitle(getString(R.string.try_again))
            .setSubtitle(getString(R.string.setup_button_secondary))
            .showNext()

        positiveButton.setOnClickListener { onRetryClicked() }
        neutralButton.setOnClickListener { onHelpClicked() }
    }

    private fun onRetryClicked() {
        // Restarts the whole connect chain from the instruction step, including the permission
        // dialog.
        startWifiSetup()
    }

    private fun onHelpClicked() {
        // Opens the Wi-Fi error support article for smart locks.
        startActivity(
            brandedUrlCreator.createViewIntent(SupportArticle.SMART_LOCK_WIFI_ERROR),
        )
    }

    /**
     * Resets the instruction layout and loads device images. The returned Single, which follows
     * the positive button's first click, is what both the connect and the disconnect flows wait
     * on.
     */
    private fun showInstructionStep(content: Int, buttonText: Int): Single<Boolean> {
        backgroundImageView.visibility = View.VISIBLE
        deviceImageView.visibility = View.VISIBLE
        mainContentSwitcher.visibility = View.VISIBLE
        errorText.visibility = View.GONE

        loadDeviceResources()

        ImageTextSwitcher(
            heroImageSwitcher,
            mainContentSwitcher,
            positiveButton,
        )
            .setImageResource(R.drawable.ia_wifi_illo)
            .setTextResource(content)
            .setTitleResource(buttonText)
            .showNext()

        return LifecycleBinder.firstClick(positiveButton)
            .observeOn(AndroidSchedulers.mainThread())
    }

    // Asks for the location permission once the step button was clicked, then passes the click result on.
    private fun checkPermissionsAfterClick(clicked: Boolean): SingleSource<Boolean> {
        // The click value passes through once permission completes. On any permission error,
        // cancelSetup finishes the activity with 3005, and the error still continues downstream.
        return checkPermissions()
            .toSingle { clicked }
            .doOnError { cancelSetup() }
    }

    /**
     * Builds the dialog text and shows the dialog as soon as this is called, which is after the
     * instruction click. It completes or fails according to the dialog's result.
     */
    private fun checkPermissions(): Completable {
        LOG.debug("checking permissions...")

        val title = getString(R.string.wifi_setup)
        val content = getString(
            R.string.august_needs_additional_permissions_wifi_setup,
            getString(R.string.your_wifi),
            getString(R.string.your_smart_lock),
            getString(R.string.your_smart_lock),
        )
        val buttonText = getString(
            R.string.august_needs_additional_permissions_wifi_setup_button,
            getString(R.string.your_wifi),
            getString(R.string.your_smart_lock),
        )
        // With no cached resources the dialog gets an empty URL. Otherwise it gets the product
        // image, which may itself be null.
        val url = if (deviceResources != null) deviceResources?.mainImageUrls?.productImage else ""
        val frag = LocationPermissionPromptDialogFragment.newInstanceWithImages(
            false,
            title,
            content,
            buttonText,
            url,
            "",
            true,
        )

        frag.show(supportFragmentManager, "permission")
        return frag
            .getResultSubject()
            .defaultIfEmpty(false)
            .flatMapCompletable { b -> handlePermissionResult(frag, b) }
    }

    /**
     * Granted dismisses the dialog and completes. Denied fails with NO_PERMISSION, which the error
     * handler maps to the generic screen.
     */
    private fun handlePermissionResult(
        frag: LocationPermissionPromptDialogFragment,
        granted: Boolean,
    ): CompletableSource {
        if (granted) {
            LOG.debug("Permission Granted! (or this phone isn't Marshmallow+)")
            frag.dismissAllowingStateLoss()
            return Completable.complete()
        }
        LOG.debug("Permission request rejected")
        val message = getString(R.string.wifi_setup_permission_rejected)
        return Completable.error(
            TitanBridgeSetupError(
                message,
                TitanBridgeSetupError.ErrorCode.NO_PERMISSION,
            ),
        )
    }

    /**
     * Switches to the disconnecting screen and turns on the progress row, then returns the lock's
     * Wi-Fi reset Single.
     */
    private fun showDisconnecting(): Single<Boolean> {
        infoText.visibility = View.GONE
        positiveButton.visibility = View.GONE

        loadDeviceResources()

        ImageTextSwitcher(
            heroImageSwitcher,
            mainContentSwitcher,
        )
            .loadImage(deviceResources?.mainImageUrls?.productImage)
            .setText(getString(R.string.disconnect_from_wifi_message))
            .showNext()
        progressContainer.visibility = View.VISIBLE
        progressText.text = getString(R.string.disconnecting_from_bridge)
        return lock.resetWifi()
    }

    /**
     * Full-page failure layout: the app bar and hero switcher are hidden, the error header is
     * shown, and the device image is replaced by the error drawable. The only button closes the
     * activity without setting a result.
     */
    fun showBridgeRegistrationError() {
        positiveButton.isEnabled = true
        errorText.visibility = View.GONE
        positiveButton.visibility = View.VISIBLE
        errorText.text = getString(R.string.not_a_case)
        mainContentSwitcher.visibility = View.VISIBLE
        actionbarTitle.text = getString(R.string.not_quite)
        backgroundImageView.visibility = View.GONE
        deviceImageView.visibility = View.VISIBLE
        heroImageSwitcher.visibility = View.GONE
        fragmentFrame.visibility = View.GONE
        neutralButton.visibility = View.GONE
        infoText.visibility = View.GONE
        progressText.visibility = View.GONE
        progressContainer.visibility = View.GONE
        appBar.visibility = View.GONE
        errorHeader.visibility = View.VISIBLE

        ImageTextSwitcher(
            heroImageSwitcher,
            mainContentSwitcher,
            positiveButton,
        )
            .setImageResource(R.drawable.input_errored)
            .setText(getString(R.string.not_a_case))
            .setTitle(getString(R.string.close))
            .showNext()
        Glide.with(deviceImageView).asBitmap()
            .load(R.drawable.input_errored)
            .into(deviceImageView)

        positiveButton.setOnClickListener { onCloseClicked() }
    }

    private fun onCloseClicked() {
        finish()
    }

    /**
     * The reset value is not read. Any successful reset ends the same way as a failed one.
     */
    private fun onBridgeReset(result: Boolean) {
        cancelSetup()
    }

    /**
     * Runs in the lifecycle scope, so it is cancelled when the activity is destroyed. Success
     * returns RESULT_OK. A Failure result or any thrown exception, including one raised while
     * reading the bridge id, goes to showDisconnectFailed.
     */
    private fun executeDisconnect() {
        lifecycleScope.launch {
            try {
                showDisconnecting()

                val disconnectResult = bridgeRepository.disconnectBridgeAndUpdate(
                    lock,
                    lock.bridge.id,
                )
                when (disconnectResult) {
                    is Result.Success -> {
                        LOG.info("Disconnect and local update success")
                        setResult(RESULT_OK)
                        finish()
                    }

                    is Result.Failure -> {
                        LOG.error("Disconnect failed: ${disconnectResult.error}")
                        showDisconnectFailed()
                    }
                }
            } catch (e: Exception) {
                LOG.error("Error in disconnect flow: $e")
                showDisconnectFailed()
            }
        }
    }

    /**
     * Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
     */
    private fun showDisconnectFailed() {
        Toast.makeText(this, R.string.wifi_disconnect_failed, Toast.LENGTH_LONG).show()
        finish()
    }

    private fun displayWifiSetupFragment(frag: AbstractWifiProvisionFragment): Completable {
        LOG.debug("displaying WifiSetupFragment")
        // Completes when the fragment reports that provisioning finished. onWifiProvisioned runs
        // on the main thread before that completion reaches startWifiSetup's subscriber.
        return frag.awaitProvisioning()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { onWifiProvisioned() }
    }

    /**
     * Hides the provisioning frame and shows the final instructions. The positive button is
     * relabelled Finish.
     */
    private fun onWifiProvisioned() {
        wifiSetupShown = true

        fragmentFrame.visibility = View.GONE

        loadDeviceResources()
        checkAndShowWifiSetupLastStepAutomaticUpdates()
        ImageTextSwitcher(
            heroImageSwitcher,
            mainContentSwitcher,
            positiveButton,
        )
            .loadImage(deviceResources?.mainImageUrls?.productImage)
            .setTextResource(R.string.wifi_instructions)
            .setTitleResource(R.string.finish)
            .showNext()

        positiveButton.setOnClickListener { onFinishClicked() }
    }

    private fun checkAndShowWifiSetupLastStepAutomaticUpdates() {
        // The Compose content recomposes on each uiState change and draws the automatic-updates
        // step only while shouldShow is true. In this class the state is fed by updateBridge,
        // which runs only when a bridge was registered here. Its callback asks the view model to
        // reset OTA over Wi-Fi.
        automaticUpdatesView.setContent {
            val otaUiState by otaOverWifiWifiLastSetupStepViewModel.uiState.collectAsState()
            if (otaUiState.shouldShow) {
                OtaAutomaticUpdatesStep(
                    {
                        otaOverWifiWifiLastSetupStepViewModel.resetOtaOverWifi()
                    }, )
            }
        }
    }

    private fun onFinishClicked() {
        // Throws if the intent had no extras. From setup, the caller gets RESULT_OK. From lock
        // settings, the Wi-Fi signal test is opened for this lock instead.
        if (fromSetup!!) {
            setResult(RESULT_OK)
            finish()
        } else {
            LOG.debug("Starting Test WiFi Signal From Lock Settings => Connect to Wi-Fi Network / Switch Wi-Fi Network")
            startActivity(
                SetupFlowWifiTestActivity.createIntent(this, lock.id),
            )
            finish()
        }
    }

    private fun loadDeviceResources() {
        // Always passes serialId. fetchDeviceResources ignores it whenever a non-empty module
        // serial is known.
        fetchDeviceResources(universalDeviceId, serialId)
    }

    /**
     * Needs deviceResourceViewModel, which handleCommand assigns. An empty module serial counts as
     * absent, so for example "" takes the serialId path.
     */
    private fun fetchDeviceResources(universalDeviceId: String?, serialId: String?) {
        heroImageSwitcher.visibility = View.INVISIBLE
        if (!moduleSerialNumber.isNullOrEmpty()) {
            deviceResourceViewModel.getResourceByUDIDorSerialNumber(universalDeviceId, moduleSerialNumber)
                .observe(this) { state ->
                    when (state) {
                        is OperationResult.Success -> {
                            // Only the module path undoes the hidden layout that showSetupStep put
                            // in place while the serial was pending.
                            showDeviceContent()
                            applyDeviceResources(state.value)
                        }

                        is OperationResult.Failure -> LOG.error("Error Fetching device Images due to ${state.error}")

                        is OperationResult.Progress -> {}
                    }
                }
            return
        }
        deviceResourceViewModel.getResourceByUDIDorSerialNumber(universalDeviceId, serialId)
            .observe(this) { state ->
                when (state) {
                    is OperationResult.Success -> applyDeviceResources(state.value)

                    is OperationResult.Failure -> LOG.error("Error Fetching device Images due to ${state.error}")

                    is OperationResult.Progress -> {}
                }
            }
    }

    /**
     * Loading layout used while a 400-series lock waits for its module serial. showDeviceContent
     * reverses it.
     */
    fun showSetupStep() {
        progressBar.visibility = View.VISIBLE
        mainContentSwitcher.visibility = View.GONE
        backgroundImageView.visibility = View.GONE
        deviceImageView.visibility = View.GONE
        positiveButton.visibility = View.GONE
        infoText.visibility = View.GONE
    }

    fun showModuleError() {
        progressBar.visibility = View.GONE
        fragmentFrame.visibility = View.VISIBLE
        // add rather than replace, so the error fragment goes on top of whatever the frame already
        // holds.
        val fragment = TitanWifiModuleErrorFragment.newInstance(lock.id)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(fragmentFrame.id, fragment)
        fragmentTransaction.commit()
    }



    fun handleCommand(command: String?) {
        // Created before any command runs, because the screens in every flow call
        // loadDeviceResources, which uses it.
        deviceResourceViewModel = ViewModelProvider(
            this,
            DeviceResourceViewModelFactory(),
        )
            .get(DeviceResourceViewModel::class.java)
        // The screen stays on for the rest of the activity's life, whichever flow runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        when (command) {
            "CONNECT_COMMAND" -> startWifiSetup()
            "DISCONNECT_COMMAND" -> {
                disconnect_wifi_information_container.visibility = View.VISIBLE
                startDisconnect()
            }

            "SWITCH_NETWORK" -> switchNetwork()
            else -> {
                LOG.error("Error on command", "Command is not accepted")
                finish()
            }
        }
    }

    fun switchNetwork() {
        // Set before the bridge check, so back in any later state finishes without the cancel
        // dialog.
        switchingNetwork = true

        if (lock.bridge == null) {
            LOG.debug("Error:- Switching network for unregistered bridge")
            finish()
        } else {
            startWifiSetup()
        }
    }

    /**
     * Waits for confirmation on the instruction step, then runs executeDisconnect. If showing the
     * step fails, the activity finishes.
     */
    fun startDisconnect() {
        neutralButton.visibility = View.GONE

        disposable?.dispose()
        disposable = showInstructionStep(R.string.sure_unpair, R.string.disconnect_from_wifi)
            .subscribe(
                Consumer {
                    executeDisconnect()
                },
            ) { e -> onDisconnectError(e) }
    }

    private fun onDisconnectError(e: Throwable) {
        LOG.error("Error showing welcome screen: $e")
        finish()
    }

    /**
     * A 400-series lock sends its module serial and any other lock sends its own serial. The
     * create call runs on io, its response is checked on the main thread, and the fetch and update
     * run on io again. Errors are handled on the main thread and still propagate to
     * startWifiSetup.
     */
    fun registerBridge(): Completable {
        val seriesName = if (lock.is400SeriesLock()) {
            moduleSerialNumber
        } else {
            lock.serial
        }

        return AugustAPIClient.createBridge(
            seriesName,
            lock.id,
            "august-lock",
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { r -> onBridgeCreated(r) }
            .observeOn(Schedulers.io())
            .flatMap { s -> fetchBridge(s) }
            .flatMapCompletable { bridge -> updateBridge(bridge) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { e -> handleBridgeRegistrationError(e) }
    }

    private fun onBridgeCreated(createBridgeResponse: CreateBridgeResponse): SingleSource<String> {
        LOG.debug("Created bridge")
        // A null or empty bridge id fails with API_ERROR and leaves bridgeCreated false, so
        // cancelling does not try to reset a bridge that was never created.
        if (!TextUtils.isEmpty(createBridgeResponse.bridgeID)) {
            bridgeCreated.set(true)
            return Single.just(createBridgeResponse.bridgeID)
        } else {
            return Single.error(
                TitanBridgeSetupError(
                    "Bridge Id not found",
                    TitanBridgeSetupError.ErrorCode.API_ERROR,
                ),
            )
        }
    }

    private fun fetchBridge(s: String): SingleSource<Bridge> {
        // Loads the full bridge from the API using the id from the create response.
        return bridgeRepository.getBridgeFromApiRx(s)
    }

    private fun updateBridge(bridge: Bridge): CompletableSource {
        // Runs the automatic-updates check before storing the bridge, so the final screen can
        // already decide whether to show that step.
        otaOverWifiWifiLastSetupStepViewModel.checkShouldShowWifiSetupLastStepAutomaticUpdates(bridge)
        val response = bridgeRepository.updateRx(lock, bridge)
        // Blocks on the io thread chosen in registerBridge. The result is only logged, and the
        // step always completes, so a failed local update does not stop setup.
        val result = response.blockingGet()

        when (result) {
            is Result.Success -> LOG.info("update bridge success")
            is Result.Failure -> LOG.error("update bridge fail ${result.error}")
        }

        return Completable.complete()
    }

    /**
     * The same status mapping as the HTTP branch of handleWifiSetupError. It runs first, from
     * doOnError, and then the error continues to that handler.
     */
    private fun handleBridgeRegistrationError(e: Throwable) {
        if (e is HttpException) {
            when {
                e.response()?.code() == 462 -> {
                    LOG.error("Error during bridge registration. Override Bridge Setup Error")
                    showBridgeRegistrationError()
                }
                e.response()?.code() == 463 -> {
                    LOG.error("Error during bridge registration. Override Bridge Setup Error")
                    showBridgeRegistrationError()
                }
                else -> showGenericError()
            }
        } else {
            showGenericError()
        }
    }

    /**
     * Error layout with Try Again and Help buttons. It replaces the listeners from earlier
     * screens.
     */
    private fun showGenericError() {
        positiveButton.isEnabled = true
        errorText.visibility = View.GONE
        mainContentSwitcher.visibility = View.GONE
        actionbarTitle.text = getString(R.string.wifi_something_went_wrong_title)
        backgroundImageView.visibility = View.VISIBLE
        deviceImageView.visibility = View.GONE
        heroImageSwitcher.visibility = View.GONE
        fragmentFrame.visibility = View.GONE
        positiveButton.visibility = View.VISIBLE
        neutralButton.visibility = View.VISIBLE
        infoText.visibility = View.GONE
        progressText.visibility = View.GONE
        progressContainer.visibility = View.GONE

        loadDeviceResources()

        ImageTextSwitcher(
            heroImageSwitcher,
            mainContentSwitcher,
            positiveButton,
            neutralButton,
        )
            .loadImage(deviceResources?.mainImageUrls?.productImage)
            .setText(getString(R.string.wifi_something_went_wrong_message))
            .setTitle(getString(R.string.try_again))
            .setSubtitle(getString(R.string.setup_button_secondary))
            .showNext()

        positiveButton.setOnClickListener { onErrorRetryClicked() }
        neutralButton.setOnClickListener { onErrorHelpClicked() }
    }

    private fun onErrorRetryClicked() {
        // Restarts the full connect chain. Hiding the neutral button afterwards matches what
        // startWifiSetup already does.
        startWifiSetup()
        neutralButton.visibility = View.GONE
    }

    private fun onErrorHelpClicked() {
        startActivity(
            brandedUrlCreator.createViewIntent(SupportArticle.SMART_LOCK_WIFI_ERROR),
        )
    }

    /**
     * Restores the views that showSetupStep hid.
     */
    fun showDeviceContent() {
        progressBar.visibility = View.GONE
        mainContentSwitcher.visibility = View.VISIBLE
        backgroundImageView.visibility = View.VISIBLE
        deviceImageView.visibility = View.VISIBLE
        positiveButton.visibility = View.VISIBLE
    }

    fun applyDeviceResources(resourcesResponse: DeviceResourcesResponse?) {
        // A null response is ignored, so deviceResources keeps the previous value and the images
        // stay as they are.
        resourcesResponse?.let { response ->
            deviceResources = response

            Glide.with(backgroundImageView).asBitmap()
                .load(response.backgroundImage)
                .into(backgroundImageView)
            Glide.with(deviceImageView).asBitmap()
                .load(response.mainImageUrls.productImage)
                .into(deviceImageView)
        }
    }

    /**
     * True for a 400-series lock whose module serial came neither from the extras nor, so far,
     * from the view model.
     */
    fun is400SeriesLockWithoutModule(): Boolean {
        return lock.is400SeriesLock() && moduleSerialNumber == null
    }

    /**
     * Carries an error code for handleWifiSetupError. For WRONG_PASSWORD and SSID_NOT_FOUND the
     * message holds the network name shown to the user.
     */
    class TitanBridgeSetupError(
        message: String,
        val errorCode: ErrorCode,
    ) : Exception(message) {

        /**
         * UNKNOWN_ERROR gets its own retry screen, WRONG_PASSWORD and SSID_NOT_FOUND get retry
         * screens with the network name, and API_ERROR and NO_PERMISSION get the generic screen.
         */
        enum class ErrorCode {
            WRONG_PASSWORD,
            SSID_NOT_FOUND,
            UNKNOWN_ERROR,
            API_ERROR,
            NO_PERMISSION,
        }
    }

    companion object {

        private val LOG = LoggerFactory.getLogger(
            TitanWiFiSetupActivity::class.java,
        )

        /**
         * The extra keys must match what onCreate reads. No module serial is passed, so a
         * 400-series lock waits for the view model to supply it.
         */
        @JvmStatic
        fun createIntent(
            activity: Activity,
            lockId: String,
            fromSetup: Boolean,
            universalDeviceId: String?,
            command: String,
            serialID: String?,
        ): Intent {
            val intent = Intent(activity, TitanWiFiSetupActivity::class.java)
            intent.putExtra("com.bradalia.lock_extras_key", lockId)
            intent.putExtra("FROM_SETUP", fromSetup)
            intent.putExtra("luna:universalDeviceID", universalDeviceId)
            intent.putExtra("com.bradalia.lock.extras_command_key", command)
            intent.putExtra("luna:SerialID", serialID)
            return intent
        }

        /**
         * Same extras plus the module serial, which onCreate reads only for 400-series locks. A
         * non-null value lets those locks start their command at once.
         */
        @JvmStatic
        fun createIntentWithModule(
            activity: Activity,
            lockId: String,
            fromSetup: Boolean,
            universalDeviceId: String?,
            command: String,
            serialID: String?,
            moduleSerialNumber: String?,
        ): Intent {
            val intent = Intent(activity, TitanWiFiSetupActivity::class.java)
            intent.putExtra("com.bradalia.lock_extras_key", lockId)
            intent.putExtra("FROM_SETUP", fromSetup)
            intent.putExtra("luna:universalDeviceID", universalDeviceId)
            intent.putExtra("com.bradalia.lock.extras_command_key", command)
            intent.putExtra("luna:SerialID", serialID)
            intent.putExtra("luna:moduleSerialNumber", moduleSerialNumber)
            return intent
        }
    }
}
