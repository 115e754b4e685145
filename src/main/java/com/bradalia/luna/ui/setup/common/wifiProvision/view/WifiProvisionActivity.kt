/*
 * Runs a step-driven Wi-Fi provisioning flow. The view model emits WifiSetupStep values, the
 * activity shows the matching fragment for each one, and the fragments report back through the
 * listener interfaces it implements. Each report is folded into a copy of the current step and
 * sent back to the view model, which picks the next step. The field holding the current step ties
 * these together, so a report whose step type does not match it is ignored. Back and toolbar-up
 * presses turn the current step into a cancel or factory-reset request, and the flow ends by
 * finishing with a canceled or OK result.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityWifiProvisionBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.ui.otaOverWifi.OtaOverWifiWifiLastSetupStepViewModel
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep.AwaitDeviceOnline
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep.CancellationRequested
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep.Canceled
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep.CheckPermissions
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep.ErrorState
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep.FactoryResetRequested
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep.FactoryReseted
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep.GetCredentials
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep.SendCredential
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep.SetResultFinished
import com.bradalia.luna.ui.setup.common.wifiProvision.driver.WifiSetupStep.TestSignalStrength
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.WifiProvisionViewModel
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.WifiProvisionViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import unnamed.ApprovalResult
import unnamed.BridgeType
import unnamed.ErrorAction
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ProductType2
import unnamed.Outcome
import unnamed.StateHolder
import kotlinx.coroutines.flow.StateFlow

/**
 * Must be started with an intent from createIntent or one of its two wrappers, because onCreate
 * finishes at once unless both extras are present.
 */
@StabilityInferred(parameters = 0)
internal class WifiProvisionActivity : BaseActivity(), AwaitDeviceOnlineFragment.WifiSetupHost,
    HandleErrorFragment.ErrorActionListener,
    TestSignalFragment.Listener, LocationPermissionDialogFragment.PermissionActionListener,
    GetWifiCredentialFragment.CredentialListener,
    SendWifiCredentialFragment.Callbacks {

    private lateinit var binding: ActivityWifiProvisionBinding
    /**
     * Read once from the intent; every navigation argument and the result address come from it.
     */
    private lateinit var connectedDevice: ConnectedDevice
    private lateinit var navController: NavController
    private lateinit var wifiProvisionViewModel: WifiProvisionViewModel
    /**
     * The last step delivered by the view model, or the step wrapped inside a cancel or reset
     * request. Fragment callbacks copy it to build their result.
     */
    private lateinit var mCurrentWifiSetupStep: WifiSetupStep
    /**
     * The same instance must be passed to both add and remove, so it is built once in onCreate.
     */
    private lateinit var listener: NavController.OnDestinationChangedListener
    /**
     * At most one warning dialog is tracked. It is nulled whenever it is dismissed so that
     * onDestroy and cleanUp do not touch a stale one.
     */
    private var dialog: MaterialDialog? = null
    private lateinit var otaOverWifiWifiLastSetupStepViewModel: OtaOverWifiWifiLastSetupStepViewModel


    companion object {
        val logger: Logger4 = LoggerProvider.getLogger(WifiProvisionActivity::class.java.simpleName)


        /**
         * Local Wi-Fi path: wraps the identifiers and the target network's SSID and BSSID in a
         * WifiLocalWifiRemote and tags the flow as BRIDGE_SET_UP.
         */
        @JvmStatic
        fun createWifiLocalIntent(
            context: Context,
            serialNumber: String,
            deviceId: String?,
            device: ProductType2,
            ssid: String,
            bssid: String,
            bridgeId: String?,
            associatedLockId: String
        ): Intent = createIntent(
            context,
            ConnectedDevice.WifiLocalWifiRemote(serialNumber, deviceId, bridgeId, associatedLockId, device, ssid, bssid),
            BridgeType.BRIDGE_SET_UP
        )

        /**
         * BLE path: builds a BleLocalWifiRemote, passing lockId as both its second and fourth
         * argument, and tags the flow as TITAN_CONNECT.
         */
        @JvmStatic
        fun createBleIntent(
            context: Context,
            serialNumber: String,
            lockId: String?,
            bridgeId: String?,
            device: ProductType2
        ): Intent = createIntent(
            context,
            ConnectedDevice.BleLocalWifiRemote(serialNumber, lockId, bridgeId, lockId, device),
            BridgeType.TITAN_CONNECT
        )

        /**
         * The two extra keys are the ones onCreate reads back, so renaming either one here breaks
         * startup.
         */
        fun createIntent(
            context: Context,
            connectedDevice: ConnectedDevice,
            workFlowType: BridgeType
        ): Intent = Intent(context, WifiProvisionActivity::class.java)
            .putExtra("DeviceToProvision", connectedDevice)
            .putExtra("workFlowType", workFlowType)

    }

    /**
     * Order matters here. setContentView must run before the NavHost lookup, and the nav
     * controller and view model must exist before setGraph, the destination listener and the
     * stepState observer, since each of these reads them.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWifiProvisionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered with this activity as lifecycle owner, so every system back press goes to
        // goBack instead of popping the nav back stack.
        onBackPressedDispatcher.addCallback(this) {
            goBack()
        }

        val extras = intent.extras
        // If either extra is missing, the activity finishes without building the view models, the
        // graph or the toolbar.
        if (extras?.get("DeviceToProvision") != null && extras["workFlowType"] != null) {
            connectedDevice =
                extras.get("DeviceToProvision") as ConnectedDevice
            // Scoped to this activity with the default factory. It backs getProvisionState and the
            // automatic-updates callbacks.
            otaOverWifiWifiLastSetupStepViewModel = ViewModelProvider(this).get(
                OtaOverWifiWifiLastSetupStepViewModel::class.java
            )
            val workFlowType =
                extras.get("workFlowType") as BridgeType
            mCurrentWifiSetupStep = CheckPermissions(connectedDevice, null, true)
            navController = Navigation.findNavController(this, R.id.wifi_setup_host_fragment)
            val application = application
            val wifiProvisionViewModelFactory =
                WifiProvisionViewModelFactory(application, connectedDevice, workFlowType)
            wifiProvisionViewModel = ViewModelProvider(
                this,
                wifiProvisionViewModelFactory
            )[WifiProvisionViewModel::class.java]
            // The start destination gets the same permission arguments a CheckPermissions step
            // with isEmbedded true would pass, matching the initial step set just above.
            navController.setGraph(
                R.navigation.wifi_provision,
                LocationPermissionDialogFragmentArgs.LocationPermissionArgsBuilder(connectedDevice, true)
                    .build().toBundle()
            )

            setSupportActionBar(binding.headerActionBar.headerToolbar)
            val actionBar = supportActionBar
            actionBar?.setDisplayHomeAsUpEnabled(true)
            binding.headerActionBar.headerToolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            // This handler only lasts until the destination listener first fires after onResume,
            // which installs its own up handler.
            binding.headerActionBar.headerToolbar.setNavigationOnClickListener { goBack() }

            listener =
                NavController.OnDestinationChangedListener { controller: NavController, destination: NavDestination, arguments: Bundle? ->
                    binding.headerActionBar.headerToolbar.title = controller.currentDestination?.label
                    // Re-registered on every destination change so that the up button checks the
                    // destination of that change. The three screens from sending credentials
                    // onward ask for a factory reset, and every other screen asks for a cancel.
                    binding.headerActionBar.headerToolbar.setNavigationOnClickListener { view: View? ->
                        when (destination.id) {
                            R.id.sendWifiCredentialFragment,
                            R.id.awaitDeviceOnlineFragment,
                            R.id.handleErrorFragment -> {
                                wifiProvisionViewModel.submitStepResult(mCurrentWifiSetupStep.toFactoryResetBridge())
                            }
                            else -> {
                                wifiProvisionViewModel.submitStepResult(mCurrentWifiSetupStep.toCancel())
                            }
                        }
                    }
                }

            applyStatusBarTint(binding.root, true)
            // The destination listener is not attached until onResume, so the first title comes
            // from the start destination's label here.
            val currentDestination = navController.currentDestination
            currentDestination?.apply{
                binding.headerActionBar.headerToolbar.title = label
            }
            mCurrentWifiSetupStep = CheckPermissions(connectedDevice, null, true)
            // Only Success values drive navigation. Failure, Progress and null are observed but
            // leave the screen unchanged.
            wifiProvisionViewModel.stepState.observe(this) {
                when (it){
                    is OperationResult.Failure -> {
                    }
                    is OperationResult.Success -> {
                        handleWifiSetupStep(it.value)
                    }
                    is OperationResult.Progress -> {
                    }
                    null -> Unit
                }
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // Closes any open warning dialog so it does not outlive the activity's window.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
        // Pairs with onResume, so destination changes update the toolbar only while the activity
        // is in the foreground.
        navController.removeOnDestinationChangedListener(listener)
    }

    override fun onResume() {
        super.onResume()
        // NavController calls a newly added listener right away with the current destination, so
        // the title and up handler are refreshed on every resume.
        navController.addOnDestinationChangedListener(listener)
    }

    /**
     * Records the step before branching so fragment callbacks can match it. For the two request
     * steps, the record is then replaced by the wrapped step.
     */
    fun handleWifiSetupStep(wifiSetupStep: WifiSetupStep) {
        mCurrentWifiSetupStep = wifiSetupStep
        when (wifiSetupStep) {
            is CheckPermissions -> {
                // This is the only screen step that pushes without popping first.
                navController.navigate(
                    R.id.locationPermissionDialogFragment,
                    LocationPermissionDialogFragmentArgs.LocationPermissionArgsBuilder(
                        connectedDevice,
                        wifiSetupStep.isEmbedded
                    ).build()
                        .toBundle()
                )
            }

            is GetCredentials -> {
                // Pops the current destination first, so the new fragment replaces it instead of
                // stacking on top.
                navController.popBackStack()
                navController.navigate(
                    R.id.getWifiCredentialFragment,
                    GetWifiCredentialFragmentArgs.GetWifiCredentialArgsBuilder(connectedDevice)
                        .build()
                        .toBundle()
                )
            }

            is SendCredential -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.sendWifiCredentialFragment,
                    SendWifiCredentialFragmentArgs.Builder(
                        connectedDevice,
                        wifiSetupStep.networkSSID,
                        wifiSetupStep.password
                    ).build().toBundle()
                )
            }

            is AwaitDeviceOnline -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.awaitDeviceOnlineFragment,
                    AwaitDeviceOnlineFragmentArgs.AwaitDeviceOnlineArgsBuilder(wifiSetupStep).build().toBundle()
                )
            }

            is ErrorState -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.handleErrorFragment,
                    HandleErrorFragmentArgs.HandleErrorArgsBuilder(
                        wifiSetupStep.networkSSID,
                        wifiSetupStep.connectedDevice,
                        wifiSetupStep.errorCondition
                    ).build().toBundle()
                )
            }

            is TestSignalStrength -> {
                navController.popBackStack()
                navController.navigate(
                    R.id.testSignalFragment,
                    TestSignalFragmentArgs.Builder(wifiSetupStep.connectedDevice).build()
                        .toBundle()
                )
            }

            is CancellationRequested ->{
                // Stores the wrapped step, not the request. If the user taps Cancel, callbacks
                // from the still-visible fragment then match again.
                mCurrentWifiSetupStep = wifiSetupStep.step
                // Not cancelable, so there are only two ways out. OK ends the activity as canceled
                // through cleanUp. Cancel closes the dialog and submits nothing, leaving the flow
                // at the wrapped step.
                dialog = MaterialDialog.Builder(this)
                    .title(R.string.lock_wizard_warning_cancel)
                    .content(R.string.lock_wizard_warning_cancel_content)
                    .cancelable(false)
                    .positiveText(R.string.generic_ok)
                    .negativeText(R.string.generic_cancel)
                    .onPositive { _, _ ->
                        cleanUp()
                    }
                    .onNegative { dialog, _ ->
                        dialog.cancel()
                        this.dialog = null
                    }
                    .show()

            }

            is FactoryResetRequested -> {
                mCurrentWifiSetupStep = wifiSetupStep.step
                // Uses the same warning text as the cancel dialog, but OK submits FactoryReseted
                // to the view model instead of finishing, so the next step arrives through
                // stepState.
                dialog = MaterialDialog.Builder(this)
                    .title(R.string.lock_wizard_warning_cancel)
                    .content(R.string.lock_wizard_warning_cancel_content)
                    .cancelable(false)
                    .positiveText(R.string.generic_ok)
                    .negativeText(R.string.generic_cancel)
                    .onPositive { _, _ ->
                        wifiProvisionViewModel.submitStepResult(FactoryReseted)
                    }
                    .onNegative { dialog, _ ->
                        dialog.cancel()
                        this.dialog = null
                    }
                    .show()
            }

            is Canceled -> {
                // A cancel decided by the view model finishes without asking the user.
                cleanUp()
            }

            is SetResultFinished ->{
                completeSetup()
            }

            else -> {
            }
        }
    }

    /**
     * Ignored unless the current step is CheckPermissions. The answer goes into that step's
     * action, and the copy keeps every other field, including isEmbedded.
     */
    override fun onPermissionAction(permissionAction: ApprovalResult) {
        when(val step = mCurrentWifiSetupStep) {
            is CheckPermissions -> {
                wifiProvisionViewModel.submitStepResult(step.copy(action = permissionAction))
            }
            else -> {
            }
        }
    }

    /**
     * The connectedDevice argument is not used. The step keeps its own device, and only the SSID
     * and password change.
     */
    override fun onCredentialsEntered(
        connectedDevice: ConnectedDevice,
        ssid: String,
        password: String
    ) {
        val step = mCurrentWifiSetupStep
        when(step){
            is GetCredentials -> {
                wifiProvisionViewModel.submitStepResult(step.copy(networkSSID = ssid, password = password))
            }
            else -> {
            }
        }
    }

    override fun getProvisionState(): StateFlow<StateHolder> {
        return otaOverWifiWifiLastSetupStepViewModel.uiState
    }

    /**
     * Only errorCode is copied into the SendCredential step. The device, SSID and password
     * arguments are not read.
     */
    override fun onCredentialsSent(
        connectedDevice: ConnectedDevice,
        ssid: String,
        password: String,
        errorCode: Int?
    ) {
        val step = mCurrentWifiSetupStep
        when(step){
            is SendCredential -> {
                wifiProvisionViewModel.submitStepResult(step.copy(error = errorCode))
            }

            else -> {
            }
        }
    }

    /**
     * Unlike the other callbacks, this does not check the current step and submits the fragment's
     * step as it is.
     */
    override fun navigateToStep(step: AwaitDeviceOnline) {
        wifiProvisionViewModel.submitStepResult(step)
    }

    override fun showAutomaticUpdatesStep() {
        otaOverWifiWifiLastSetupStepViewModel.resetOtaOverWifi()
    }

    /**
     * A Failure outcome or null skips the check. Any other value is cast to Bridge before the OTA
     * view model decides whether to offer the automatic-updates step.
     */
    override fun onBridgeInfoReceived(bridgeInfo: Any?) {
        val isFailure = bridgeInfo is Outcome.Failure
        val bridge = (if (isFailure) null else bridgeInfo) as Bridge?
        bridge?.let { otaOverWifiWifiLastSetupStepViewModel.checkShouldShowWifiSetupLastStepAutomaticUpdates(it) }
    }

    /**
     * Builds a fresh step from the argument without consulting the current step.
     */
    override fun onDeviceConnected(connectedDevice: ConnectedDevice) {
        // The signal test finished: its step goes back to the view model, which ends the setup.
        wifiProvisionViewModel.submitStepResult(TestSignalStrength(connectedDevice))
    }

    /**
     * The device and the action chosen on the error screen both replace those in the ErrorState
     * copy. If any other step is current, the action is dropped.
     */
    override fun onErrorAction(connectedDevice: ConnectedDevice, action: ErrorAction) {
        val step = mCurrentWifiSetupStep
        when (step) {
            is ErrorState -> {
                wifiProvisionViewModel.submitStepResult(step.copy(connectedDevice = connectedDevice, action = action))
            }
            else -> {
            }
        }
    }

    /**
     * The shared end for a confirmed cancel dialog and for a Canceled step. The dialog is
     * dismissed first so it does not outlive the finished activity.
     */
    private fun cleanUp() {
        logger.info("Clean up spot..")
        dialog?.dismiss()
        dialog = null
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * The caller receives the device's address under the lock extras key, together with RESULT_OK.
     */
    fun completeSetup() {
        logger.info("complete..")
        dialog?.dismiss()
        dialog = null
        val resultIntent = Intent().putExtra(
            "com.bradalia.lock_extras_key",
            connectedDevice.address
        )
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    private fun goBack() {
        // Once credentials are being sent, backing out asks for a factory reset instead of a plain cancel
        when (navController.currentDestination?.id) {
            // These ids match the up-button listener in onCreate, so system back and toolbar up
            // ask for the same thing on each screen.
            R.id.awaitDeviceOnlineFragment,
            R.id.handleErrorFragment,
            R.id.sendWifiCredentialFragment ->{
                wifiProvisionViewModel.submitStepResult(mCurrentWifiSetupStep.toFactoryResetBridge())
            }
            else -> {
                wifiProvisionViewModel.submitStepResult(mCurrentWifiSetupStep.toCancel())
            }
        }
    }

}
