/*
 * Runs a hub's Wi-Fi setup screen. onCreate reads the device, serial and command from the intent
 * extras, and handleCommand starts setup only for the connect command. startWifiSetup builds one
 * Rx chain: it waits for the first tap on the positive button, asks for location permission, opens
 * the hub's Bluetooth connection, then swaps in a provisioning fragment and waits for it to
 * finish. Success shows a done screen; failures go to onSetupError, which picks an error screen
 * whose positive button restarts the chain. Screen changes call loadDeviceResources, which fetches
 * product images by serial and caches the response in deviceResources.
 */
package com.bradalia.luna.alarms.hub_setup.wifi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.annotation.Keep
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.databinding.ActivityPhoenixWifiSetupBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModel
import com.bradalia.luna.model.deviceResourceModel.DeviceResourceViewModelFactory
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.firstRun.permissions.LocationPermissionPromptDialogFragment
import com.bradalia.luna.ui.setup.common.AbstractWifiProvisionFragment
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity.TitanBridgeSetupError
import com.bradalia.luna.utils.viewmodel.OperationResult
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.schedulers.Schedulers
import unnamed.AppComponent
import unnamed.AugustUtils
import unnamed.ImageTextSwitcher
import unnamed.LifecycleBinder
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.applyInsetPadding

@Keep
class PhoenixWiFiSetupActivity : BaseActivity() {
    /**
     * Set to true by showProvisionResult once the provisioning fragment reports completion.
     */
    private var setupComplete : kotlin.Boolean = false

    /**
     * Created in handleCommand, so handleCommand must run before any call to loadDeviceResources,
     * which reads this lateinit field.
     */
    private lateinit var deviceResourceViewModel: DeviceResourceViewModel

    /**
     * Null until the user confirms exit in the back dialog; finishWithResult dismisses it if
     * present.
     */
    private var progressDialog : MaterialDialog? = null

    /**
     * Holds the current setup chain. startWifiSetup disposes it before building a new one, so a
     * retry never runs two chains at once; onDestroy disposes it too.
     */
    private var disposable: Disposable? = null

    private lateinit var binding: ActivityPhoenixWifiSetupBinding

    /**
     * Null until the first successful image fetch, so early screens pass a null image URL or an
     * empty product image.
     */
    private var deviceResources: DeviceResourcesResponse? = null

    /**
     * Lateinit because onCreate can finish before setting it when extras are missing; onDestroy
     * checks isInitialized for that case.
     */
    private lateinit var alarmHub: AlarmHub

    private var deviceId: kotlin.String? = null

    /**
     * Overwritten in onCreate with getBoolean, which yields false when the extra is absent;
     * decides whether the Done button sets RESULT_OK.
     */
    private var fromSetup : kotlin.Boolean = true

    private var command: kotlin.String? = null

    /**
     * An empty value turns fetchDeviceResource into a no-op apart from hiding the hero view.
     */
    private var moduleSerialNumber : kotlin.String = ""

    companion object {
        @JvmField
        val LOG: Logger4 = LoggerProvider.k(PhoenixWiFiSetupActivity::class.java)

        /**
         * The extra keys written here must match the ones read in onCreate, or the activity
         * finishes or falls back to defaults.
         */
        fun createIntent(
            activity: Activity, deviceId: kotlin.String, device: AlarmHub,
            fromSetup:kotlin.Boolean, command:kotlin.String, deviceSerialNumber: kotlin.String): Intent {
            return Intent(activity, PhoenixWiFiSetupActivity::class.java).apply {
                putExtra("luna:universalDeviceID", deviceId)
                putExtra("ALARM_HUB_OBJECT", device)
                putExtra("FROM_SETUP", fromSetup)
                putExtra("com.bradalia.lock.extras_command_key", command)
                putExtra("luna:moduleSerialNumber", deviceSerialNumber)
            }
        }
    }

    /**
     * Setup starts from here without user input beyond the first button tap; handleCommand is
     * called last so that the views and listeners are ready first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponent.get().inject(this)
        binding = ActivityPhoenixWifiSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val extras = intent.extras
        // Without extras there is no command or hub, so the screen closes at once.
        if (extras == null) {
            LOG.f("Required Info is missing!")
            finish()
            return
        }
        extras.run {
            deviceId =  getString("luna:universalDeviceID")
            fromSetup = getBoolean("FROM_SETUP")
            moduleSerialNumber = getString("luna:moduleSerialNumber") ?: ""
            command = getString("com.bradalia.lock.extras_command_key")
            // A missing hub parcel falls back to an AlarmHub built from an empty id rather than
            // leaving the lateinit unset.
            alarmHub = getParcelable("ALARM_HUB_OBJECT") ?: AlarmHub("")
        }
        binding.venusSetupHeader.headerActionBarTitle.setText(R.string.phoenix_setup_header)

        // The info text is shown only when integrated 5 GHz support is off; showDeviceImage
        // repeats the same check later.
        if (AppFeaturesModel.isIntegratedWifiSupport5GHz()) {
            binding.wifiSetupInfoText.visibility = View.INVISIBLE
        } else {
            binding.wifiSetupInfoText.visibility = View.VISIBLE
        }

        // Back press asks for confirmation instead of leaving directly.
        onBackPressedDispatcher.addCallback(this) {
            showBackConfirmation()
        }

        // Top padding is cleared so the inset padding applied to the root next is not added twice
        // at the header.
        binding.venusSetupHeader.root.setPadding(
            binding.venusSetupHeader.root.paddingLeft, 0,
            binding.venusSetupHeader.root.paddingRight, binding.venusSetupHeader.root.paddingBottom
        )
        binding.root.applyInsetPadding()
        handleCommand(command)
    }

    override fun onDestroy() {
        disposable?.dispose()
        // The guard matters when onCreate returned early, because alarmHub is then never assigned.
        if (::alarmHub.isInitialized) alarmHub.disconnectBluetooth()
        super.onDestroy()
    }

    /**
     * Shows the location permission dialog and turns its answer into a Completable: completes on
     * grant, errors with a NO_PERMISSION TitanBridgeSetupError on refusal.
     */
    private fun checkPermissions(): Completable {
        LOG.b("checking permissions...")
        val titleText: String = getString(R.string.bridge_locationpermission_title)
        val subtitleText: String = getString(
            R.string.bridge_locationpermission_body,
            getString(R.string.app_name_display),
            getString(R.string.bridge_label_location),
            getString(R.string.bridge_label_location)
        )
        val subsubtitleText: String = getString(
            R.string.bridge_locationpermission_subtitle, getString(R.string.app_name_display),
            getString(R.string.bridge_label_location)
        )
        // With no cached resources the dialog gets an empty image URI.
        val productImageUri = if (deviceResources != null) deviceResources?.mainImageUrls?.productImage else ""
        val dialog = LocationPermissionPromptDialogFragment.newInstanceWithImages(
            false, titleText, subtitleText, subsubtitleText, productImageUri, "",
            true
        )
        dialog.show(supportFragmentManager, "permission")

        // If the dialog's subject ends without emitting, defaultIfEmpty makes that count as a
        // refusal.
        return dialog.resultSubject.defaultIfEmpty(false).flatMapCompletable { hasPermission: kotlin.Boolean ->
            if (hasPermission) {
                LOG.b("Permission Granted! (or this phone isn't Marshmallow+)")
                // Permission granted, move on to Wifi setup
                dialog.dismissAllowingStateLoss()
                Completable.complete()
            } else {
                // Permission prompt dismissed without granting, fail the setup
                LOG.b("Permission request rejected")
                val permissionException = TitanBridgeSetupError(
                    getString(R.string.bridge_locationpermission_error_rejected),
                    TitanBridgeSetupError.ErrorCode.NO_PERMISSION)
                Completable.error(permissionException)
            }
        }
    }

    /**
     * Only "CONNECT_COMMAND" starts setup; null or any other command finishes the activity. The
     * screen is kept on for the whole setup.
     */
    fun handleCommand(command: kotlin.String?) {
        deviceResourceViewModel = ViewModelProvider(this, DeviceResourceViewModelFactory()).get(DeviceResourceViewModel::class.java)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        when (command) {
            "CONNECT_COMMAND" -> {
                startWifiSetup()
            }
            else -> {
                LOG.b("Error on command. Command is not accepted")
                finish()
            }
        }
    }

    /**
     * Hides the neutral button first so that showDeviceImage treats the screen as a normal,
     * non-error view.
     */
    private fun startWifiSetup() {
        binding.phoenixWifiSetupButtonNeutral.visibility = View.GONE

        disposable?.dispose()

        // Step order: wait for the first positive click, check location permission, open the hub's
        // Bluetooth connection, create and show the provision fragment, then provision. Failures go
        // to onSetupError.
        showConnectingState(R.string.phoenix_network_listing_message, R.string.phoenix_connecting_title)
            .flatMap { clicked ->
                checkPermissions().toSingle { clicked }.doOnError {
                    finishWithResult()
                }
            }.flatMap {
                // Completes at once with 0; that value becomes the step passed through the
                // Bluetooth step into createProvisionFragment.
                waitForPermissionGranted(it)
            }
            .flatMap { step -> alarmHub.openBLConnection().firstOrError().map { step } }
            .toObservable()
            .subscribeOn(AndroidSchedulers.mainThread())
            .map {
                createProvisionFragment(it)
            }.flatMapCompletable {
                // The chain completes only when provisioning completes, so a success here has
                // nothing left to do.
                attachFragmentAsync(it)
            }.observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                noOp()
            }, {
                onSetupError(it)
            })
            .let { disposable = it }
    }

    /**
     * Defer delays awaitProvisioning until flatMapCompletable subscribes, after the fragment has
     * been created.
     */
    private fun attachFragmentAsync(it: PhoenixWifiProvisionFragment): Completable {
        return Completable.defer {
            attachSetupFragment(it)
        }
    }

    /**
     * The step number is not read. The cast throws ClassCastException if newInstance returns
     * another subclass, and that error lands in onSetupError.
     */
    private fun createProvisionFragment(it: Int): PhoenixWifiProvisionFragment {
        val fragment = AbstractWifiProvisionFragment.newInstance(alarmHub) as PhoenixWifiProvisionFragment
        AugustUtils.fadeIn(binding.phoenixSetupFrame)
        AugustUtils.runIfActive(this) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(binding.phoenixSetupFrame.id, fragment).commit()
        }
        return fragment
    }

    /**
     * Only a CompositeException is inspected, and only its second inner error. A
     * TitanBridgeSetupError there picks a specific screen by code and passes its message into the
     * text; every other case shows the generic error.
     */
    private fun onSetupError(it: Throwable) {
        LOG.f("Error during wifi setup:- $it")

        (it as? CompositeException)?.exceptions?.get(1)?.let { err ->
            if (err is TitanBridgeSetupError) {
                when (err.errorCode) {
                    TitanBridgeSetupError.ErrorCode.WRONG_PASSWORD ->
                        showWrongPassword(err.message)

                    TitanBridgeSetupError.ErrorCode.SSID_NOT_FOUND ->
                        showSsidNotFound(err.message)

                    TitanBridgeSetupError.ErrorCode.UNKNOWN_ERROR ->
                        showUnknownError()

                    else -> showStandaloneError()
                }
            } else {
                showStandaloneError()
            }
        } ?: run {
            showStandaloneError()
        }
    }

    private fun noOp() {}

    /**
     * Generic error screen: hides the setup views, sets Retry and Ignore labels, and wires Retry
     * to restart setup.
     */
    fun showStandaloneError() {
        binding.venusSetupHeader.headerActionBarTitle.setText(R.string.titan_ih_error_header)
        binding.standaloneErrorText.text = getString(R.string.titan_setup_ih_error)
        binding.standaloneErrorText.visibility = View.VISIBLE
        binding.phoenixWifiSetupButtonNeutral.visibility = View.VISIBLE
        binding.phoenixWifiSetupButtonPositive.visibility = View.VISIBLE

        // Hide these for error view
        binding.deviceImage.visibility = View.GONE
        binding.backgroundImage.visibility = View.GONE
        binding.phoenixSetupFrame.visibility = View.GONE
        binding.wifiSetupInfoText.visibility = View.GONE
        binding.phoenixWifiSetupHero.visibility = View.GONE
        binding.phoenixWifiSetupContent.visibility = View.GONE
        binding.phoenixSetupProgressText.visibility = View.GONE
        binding.phoenixSetupProgressContainer.visibility = View.GONE

        // The fetch is asynchronous, so the image below uses whatever the previous successful
        // fetch stored in deviceResources.
        loadDeviceResources()
        ImageTextSwitcher(
            binding.phoenixWifiSetupHero,
            binding.phoenixWifiSetupContent,
            binding.phoenixWifiSetupButtonPositive,
            binding.phoenixWifiSetupButtonNeutral
        ).loadImage(deviceResources?.mainImageUrls?.productImage)
            .setTextString(getString(R.string.titan_setup_ih_error))
            .setTitle(getString(R.string.common_retry))
            .setSubtitle(getString(R.string.common_ignore))
            .reset()

        binding.phoenixWifiSetupButtonPositive.setOnClickListener {
            startWifiSetup()
            // startWifiSetup already hides the neutral button; hiding it again here keeps the
            // error layout from being treated as active.
            binding.phoenixWifiSetupButtonNeutral.visibility = View.GONE
        }

        // Ignore has an empty listener, so the user stays on the error screen.
        binding.phoenixWifiSetupButtonNeutral.setOnClickListener {}
    }

    /**
     * Resets the screen to its connecting layout and returns a Single that emits on the first tap
     * of the positive button, observed on the main thread.
     */
    private fun showConnectingState(resMessage: Int, resTitle: Int): Single<out Boolean> {
        loadDeviceResources()
        binding.venusSetupHeader.headerActionBarTitle.setText(R.string.phoenix_setup_header)

        binding.deviceImage.visibility = View.VISIBLE
        binding.backgroundImage.visibility = View.VISIBLE
        binding.phoenixWifiSetupContent.visibility = View.VISIBLE
        binding.standaloneErrorText.visibility = View.GONE

        ImageTextSwitcher(
            binding.phoenixWifiSetupHero,
            binding.phoenixWifiSetupContent,
            binding.phoenixWifiSetupButtonPositive
        ).setImageResource(R.drawable.device_venus_640)
            .setTextResource(resMessage)
            .setTitleResource(resTitle)
            .reset()

        return LifecycleBinder.firstClick(binding.phoenixWifiSetupButtonPositive).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a Single that already holds 0; the argument is not read.
     */
    private fun waitForPermissionGranted(it: kotlin.Boolean?): Single<Int> {
        return Completable.complete().toSingleDefault(0)
    }

    /**
     * Shows a non-cancelable, indeterminate loading dialog, then immediately calls
     * finishWithResult, which dismisses it and closes the screen.
     */
    private fun showProgressDialog() {
        progressDialog = MaterialDialog.Builder(this)
            .progress(true, 100)
            .content(R.string.common_loading)
            .cancelable(false)
            .show()

        finishWithResult()
    }

    /**
     * Sets result code 3003 before finishing; used on exit confirmation and on permission failure.
     */
    private fun finishWithResult() {
        setResult(3003)
        progressDialog?.dismiss()
        finish()
    }

    /**
     * Used both by the system back press and by the header action button; only the positive choice
     * leaves the screen.
     */
    private fun showBackConfirmation() {
        LOG.b("User clicked BACK")
        MaterialDialog.Builder(this)
            .title(R.string.bridge_discard_title)
            .content(R.string.bridge_discard_message)
            .positiveText(R.string.common_exit)
            .negativeText(R.string.common_cancel)
            .onPositive { _, _ -> showProgressDialog() }
            .show()
    }

    /**
     * Waits for the fragment's provisioning to complete, then switches to the done screen on the
     * main thread.
     */
    private fun attachSetupFragment(frag: AbstractWifiProvisionFragment): Completable {
        LOG.b("displaying WifiSetupFragment")
        return frag.awaitProvisioning().observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { showProvisionResult() }
    }

    /**
     * Hides the fragment container and turns the positive button into Done.
     */
    private fun showProvisionResult() {
        setupComplete = true
        loadDeviceResources()
        binding.phoenixSetupFrame.visibility = View.GONE
        ImageTextSwitcher(
            binding.phoenixWifiSetupHero,
            binding.phoenixWifiSetupContent,
            binding.phoenixWifiSetupButtonPositive
            // No retry or ignore, just DONE
        ).loadImage(deviceResources?.mainImageUrls?.productImage)
            .setTextResource(R.string.titan_setup_finished)
            .setTitleResource(R.string.common_done)
            .reset()

        binding.phoenixWifiSetupButtonPositive.setOnClickListener { view ->
            if (fromSetup) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                finish()
            }
        }
    }

    /**
     * The parameter receives the error's message from onSetupError and is formatted into the
     * not-found text.
     */
    fun showSsidNotFound(ssid: kotlin.String?) {
        binding.venusSetupHeader.headerActionBarTitle.setText(R.string.titan_ssid_network_header)
        loadDeviceResources()
        val standaloneErrorText = getString(R.string.titan_ssid_network_message, ssid)
        showMessage(standaloneErrorText, deviceResources?.mainImageUrls?.productImage)
    }

    /**
     * Same as showSsidNotFound, but with the wrong password header and message.
     */
    fun showWrongPassword(ssid: kotlin.String?) {
        binding.venusSetupHeader.headerActionBarTitle.setText(R.string.titan_wifi_password_header)
        loadDeviceResources()
        val standaloneErrorText : String = getString(R.string.titan_ssid_wrong_password_message, ssid)
        showMessage(standaloneErrorText, deviceResources?.mainImageUrls?.productImage)
    }

    fun showUnknownError() {
        binding.venusSetupHeader.headerActionBarTitle.setText(R.string.titan_unknown_error_header)
        loadDeviceResources()
        val standaloneErrorText : String = getString(R.string.titan_unknown_error_message)
        showMessage(standaloneErrorText, deviceResources?.mainImageUrls?.productImage)
    }

    /**
     * A single entry point for the image fetch used by every screen change.
     */
    private fun loadDeviceResources() {
        fetchDeviceResource()
    }

    /**
     * Shared layout for the specific error screens: shows Retry and Ignore, hides the setup frame
     * and progress views, and wires Retry to restart setup.
     */
    fun showMessage(content: String?, heroImageUrl: String?) {
        binding.phoenixWifiSetupButtonNeutral.visibility = View.VISIBLE
        binding.phoenixWifiSetupButtonPositive.visibility = View.VISIBLE

        binding.phoenixSetupFrame.visibility = View.GONE
        binding.wifiSetupInfoText.visibility = View.GONE
        binding.phoenixSetupProgressText.visibility = View.GONE
        binding.phoenixSetupProgressContainer.visibility = View.GONE

        ImageTextSwitcher(
            binding.phoenixWifiSetupHero,
            binding.phoenixWifiSetupContent,
            binding.phoenixWifiSetupButtonPositive,
            binding.phoenixWifiSetupButtonNeutral
        ).loadImage(heroImageUrl)
            .setTextString(content)
            .setTitle(getString(R.string.common_retry))
            .setSubtitle(getString(R.string.common_ignore))
            .reset()

        binding.phoenixWifiSetupButtonPositive.setOnClickListener { startWifiSetup() }

        binding.phoenixWifiSetupButtonNeutral.setOnClickListener { _ -> }
    }

    /**
     * Each call registers a new observer on the LiveData returned for the serial. Failure and
     * progress are only logged, so the hero stays invisible until a success arrives.
     */
    private fun fetchDeviceResource() {
        binding.phoenixWifiSetupHero.visibility = View.INVISIBLE
        if (moduleSerialNumber.isNotEmpty()) {
            deviceResourceViewModel.getResourceBySerial(moduleSerialNumber)
                .observe(
                    this) { result ->
                    when (result) {
                        is OperationResult.Success<*> -> {
                            showDeviceImage()
                            // showDeviceImage runs before the response is stored, so its
                            // visibility choices do not depend on deviceResources.
                            loadDeviceImage(result.value as DeviceResourcesResponse)
                        }
                        is OperationResult.Failure -> {
                            LOG.f("Error Fetching device images due to " + result.error)
                        }
                        is OperationResult.Progress<*> -> {
                            LOG.C("Fetching device images for $moduleSerialNumber")
                        }
                    }
                }
        }
    }

    /**
     * Stores the response for later screens and loads the product image into the device image view
     * with Glide.
     */
    private fun loadDeviceImage(resourcesResponse: DeviceResourcesResponse) {
        deviceResources = resourcesResponse
        com.bumptech.glide.Glide.with(binding.deviceImage).load(resourcesResponse.mainImageUrls.productImage)
            .into(binding.deviceImage)
    }

    /**
     * Visibility of the neutral button marks an error screen; only a non-error screen gets its
     * setup views turned back on.
     */
    private fun showDeviceImage() {
        binding.progressBar.visibility = View.GONE
        // Error screens show the neutral button; their layout is left as it is.
        if (binding.phoenixWifiSetupButtonNeutral.visibility != View.VISIBLE) {
            binding.deviceImage.visibility = View.VISIBLE
            binding.backgroundImage.visibility = View.VISIBLE
            // The info text follows the same 5 GHz check as in onCreate.
            binding.wifiSetupInfoText.visibility =
                if (AppFeaturesModel.isIntegratedWifiSupport5GHz()) View.INVISIBLE else View.VISIBLE
            binding.phoenixWifiSetupButtonPositive.visibility = View.VISIBLE
            binding.phoenixWifiSetupContent.visibility = View.VISIBLE
        }
        // The header button is rewired on each successful fetch to the same exit confirmation as
        // back press.
        binding.venusSetupHeader.headerActionBarButton.setOnClickListener { showBackConfirmation() }
    }
}
