/*
 * Runs the keypad scanning step of device setup as a single activity that hosts a Compose
 * navigation graph, and reports the outcome to the launching activity through setResult plus a
 * setup command. The launching intent, built by createIntent, supplies the serial number and the
 * setup resources. The serial number feeds the scan view model's factory and is kept in sync
 * afterwards by observing that view model. Scan screen callbacks either choose the next route or
 * finish the activity: a found keypad finishes with RESULT_OK and a setup data provider, while
 * quitting and restarting finish with codes 2003 and 2000. Error screens send the user back to
 * scanning or raise a shared quit dialog, and successful actions from the redirect view model are
 * performed on this activity.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.RequiresPermission
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.viewModels.ScanKeypadViewModel
import com.bradalia.luna.ui.setup.pandoraSetup.keypadScanSetup.viewModels.ScanKeypadViewModelFactory
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupDataProvider
import com.bradalia.luna.ui.setup.reskin.ActivityRedirectControllerViewModel
import com.bradalia.luna.ui.setup.reskin.ActivityRedirectRepositoryViewModelFactory
import com.bradalia.luna.utils.navigateAndPopUpTo
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AnalyticsEvent2
import unnamed.AnalyticsTracker
import unnamed.AppComponent
import unnamed.AppLoggers
import unnamed.BleDevice
import unnamed.CompatUtils
import unnamed.EdgeToEdgeNavHost
import unnamed.KeypadSetupRoute
import unnamed.MainTheme
import unnamed.AppUtils
import unnamed.NoNetworkErrorScreen
import unnamed.NoKeypadsScannedScreen
import unnamed.QuitConfirmationAlertDialog
import unnamed.RegisterDeviceScreen
import unnamed.ScanningForDeviceScreen
import unnamed.DeviceAction
import unnamed.SetupCommandHandler
import unnamed.SetupCommandHandler.SetupCommand
import unnamed.addComposable

class KeypadScannerActivity : BaseActivity(), SetupCommandHandler {
    /**
     * Starts from the launching intent and is replaced whenever the scan view model reports a
     * different value. It is read when a scan result is packaged and by the another-user screen.
     */
    private var serialNumber: String? = null
    /**
     * Set by handleLinkedKeypadFound just before navigating, and read when the LinkedKeypadFound
     * destination composes. It is a plain field, not Compose state, so assigning it alone does not
     * recompose that screen.
     */
    internal var resetCode = ""

    internal var setupResources: SetupResourcesResponse? = null

    var capabilitiesInput: CapabilitiesInput? = null

    /**
     * Assigned inside setComposeContent, so every method that navigates relies on composition
     * having already run; they are reached from screen callbacks.
     */
    lateinit var navController: NavHostController

    /**
     * Created lazily on first access, so the factory sees whatever serialNumber holds at that
     * moment; later serial number changes never reach the factory.
     */
    internal val scanKeypadViewModel: ScanKeypadViewModel by viewModels {
        ScanKeypadViewModelFactory(serialNumber)
    }

    private val redirectControllerViewModel: ActivityRedirectControllerViewModel by viewModels {
        ActivityRedirectRepositoryViewModelFactory()
    }

    /**
     * Used as the no-network screen's retry. With a connection it returns to the scan route and
     * restarts the scan; otherwise it navigates to the no-network route again.
     */
    private fun checkNetworkAndNavigate() {
        if (AppUtils.isNetworkConnected(this)) {
            navController.navigate("KeypadScannerScreenHandler")
            scanKeypadViewModel.restartScan()
        } else {
            navController.navigate("NoNetworkRoute")
        }
    }

    /**
     * The annotation declares that both the Bluetooth connect and scan permissions must be granted
     * before this runs; it records the requirement for lint and does not request them.
     */
    @RequiresPermission(allOf = ["android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN"])
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppComponent.getInstance().inject(this)

        // Retrieve the Intent extras
        intent.extras?.let { bundle ->
            serialNumber = bundle.getString("KeypadScannerActivity: SerialNumberIdentifier")
            setupResources = CompatUtils.getParcelableBundleValue(
                bundle,
                "Setup_Resource_Response",
                SetupResourcesResponse::class.java
            )
            capabilitiesInput?.serialNumber = serialNumber
        }

        // This is the first access to scanKeypadViewModel and so creates it, which is why it must
        // stay after the extras are read.
        scanKeypadViewModel.getSerialNumber().observe(this, ::onSerialNumberChanged)

        // LiveData delivers redirect states only while this activity is at least started.
        redirectControllerViewModel.controllerLiveData.observe(this, ::onRedirectStateChanged)

        setComposeContent {
            // Shared by every close, back and quit action that asks for confirmation, and cleared
            // only by the dialog's cancel. remember keeps it across recompositions but not across
            // configuration changes.
            var isQuitDialogShown by remember { mutableStateOf(false) }
            navController = rememberNavController()
            // Starts on the scan route. Each addComposable below registers one destination by its
            // route string, and the strings passed to navigate elsewhere must match them exactly.
            EdgeToEdgeNavHost(navController = navController, startDestination = "KeypadScannerScreenHandler") {
                // Setup the navigation destinations and their corresponding compose content
                addComposable("KeypadScannerScreenHandler") {
                    // The onMessage, onDismiss and onBack slots carry the linked-keypad,
                    // multiple-keypads and no-keypads outcomes. Each handler logs analytics,
                    // adjusts the view model and then navigates.
                    ScanningForDeviceScreen(
                        model = scanKeypadViewModel,
                        onKeypadFound = ::handleScanResult,
                        onMessage = ::handleLinkedKeypadFound,
                        onDismiss = ::showMultipleKeypadsFound,
                        onBack = ::showNoKeypadsFound,
                        onOwnedByCurrentUser = ::navigateToRegisteredUnderCurrentUser,
                        onOwnedByAnotherUser = ::navigateToRegisteredUnderAnotherUser,
                        onQuit = ::quitSetup,
                        setupResponse = setupResources
                    )
                }
                addComposable("NoUnpairedLockRoute") {
                    NoUnpairedLockScreen(
                        onRestartSetup = ::restartSetup,
                        onQuit = { isQuitDialogShown = true }
                    )
                }
                // Retry restarts the scan and returns to the scan route. Close and back do not
                // leave directly but open the quit dialog.
                addComposable("NoKeypadFoundRoute") {
                    NoKeypadsScannedScreen(
                        onRetrySetupClicked = ::retryScan,
                        onGetHelpClicked = ::openTroubleshootingUrl,
                        onCloseIconClicked = { isQuitDialogShown = true },
                        onBack = { isQuitDialogShown = true }
                    )
                }
                addComposable("MultipleKeypadsFound") {
                    MultipleKeypadsFoundScreen(
                        onRetry = ::retryScan,
                        onQuit = { isQuitDialogShown = true }
                    )
                }
                // Continue resets the scan state rather than restarting the scan, then returns to
                // the scan route.
                addComposable("RegisterDeviceRoute") {
                    RegisterDeviceScreen(
                        response = setupResources,
                        onContinueClicked = ::resumeScan,
                        onGetHelpClicked = ::openTroubleshootingUrl,
                        onCloseIconClicked = { isQuitDialogShown = true },
                        onBack = { isQuitDialogShown = true }
                    )
                }
                // A second scan destination that omits the linked, multiple and no-keypad
                // callbacks.
                addComposable("KeypadAScannerRoute") {
                    ScanningForDeviceScreen(
                        model = scanKeypadViewModel,
                        onKeypadFound = ::handleScanResult,
                        onOwnedByCurrentUser = ::navigateToRegisteredUnderCurrentUser,
                        onOwnedByAnotherUser = ::navigateToRegisteredUnderAnotherUser,
                        onQuit = ::quitSetup,
                        setupResponse = setupResources
                    )
                }
                addComposable("LinkedKeypadFound") {
                    LinkedKeypadFoundScreen(
                        resetCode = resetCode,
                        onResume = ::resumeScan,
                        onQuit = { isQuitDialogShown = true }
                    )
                }
                addComposable("NoNetworkRoute") {
                    NoNetworkErrorScreen(
                        onRetry = ::checkNetworkAndNavigate,
                        onClose = { isQuitDialogShown = true }
                    )
                }

                // The image URL is an optional query argument that defaults to an empty string, so
                // navigating to the bare route still composes the screen, with imageUrl "".
                addComposable(
                    "KeypadFoundRegisteredUnderCurrentUser?" +
                        "${KeypadSetupRoute.deviceImageUrlKey}={${KeypadSetupRoute.deviceImageUrlKey}}",
                    arguments = listOf(
                        navArgument(KeypadSetupRoute.deviceImageUrlKey) {
                            defaultValue = ""
                        }
                    ),
                ) { backStackEntry ->
                    MainTheme {
                        // Continuing from here finishes with the restart command instead of
                        // resuming the scan.
                        KeypadRegisteredUnderCurrentUserScreen(
                            imageUrl = backStackEntry.arguments
                                ?.getString(KeypadSetupRoute.deviceImageUrlKey).orEmpty(),
                            onContinue = ::restartSetup,
                            onQuit = { isQuitDialogShown = true }
                        )
                    }
                }

                // Unlike the current-user route, quitting here finishes directly without the
                // confirmation dialog. The screen also receives the redirect view model, whose
                // successful actions onRedirectStateChanged performs.
                addComposable(
                    "KeypadFoundRegisteredUnderAnotherUser?" +
                        "${KeypadSetupRoute.deviceImageUrlKey}={${KeypadSetupRoute.deviceImageUrlKey}}",
                    arguments = listOf(
                        navArgument(KeypadSetupRoute.deviceImageUrlKey) {
                            defaultValue = ""
                        }
                    )
                ) { backStackEntry ->
                    KeypadRegisteredUnderAnotherUserScreen(
                        imageUrl = backStackEntry.arguments
                            ?.getString(KeypadSetupRoute.deviceImageUrlKey).orEmpty(),
                        serialNumber = serialNumber,
                        redirectViewModel = redirectControllerViewModel,
                        onQuit = ::quitSetup
                    )
                }
            }
            // Only show the dialog if isQuitDialogShown is true
            if (isQuitDialogShown) {
                // Quitting from the dialog runs quitSetup, which finishes the activity.
                QuitConfirmationAlertDialog.showDialog(
                    type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
                    onCancel = {
                        // Set isQuitDialogShown to false when the dialog is dismissed
                        isQuitDialogShown = false
                    },
                    onQuit = ::quitSetup
                )
            }
        }
    }

    // Navigate to the scan screen if the current destination and its route are not null
    private fun navigateToScanScreen() {
        val currentDest = navController.currentDestination
        val currentRoute = currentDest?.route

        currentRoute?.let {
            navController.navigateAndPopUpTo("KeypadScannerScreenHandler", it)
        } ?: run {
            // With no current destination the navigation is skipped and only a warning is logged,
            // leaving the user on the current screen.
            LOG.warn("Failed to navigate. Current destination or route is null. currentDestination: " + navController.currentDestination)
        }
    }

    // Handle results from a scan operation
    internal fun handleScanResult(scanResult: BleDevice) {
        // Builds a new CapabilitiesInput marked KEYPAD with the current serial number, plus the
        // scanned BLE device's address; this provider is what the caller receives.
        val keypadSetupDataProvider = KeypadSetupDataProvider(
            null,
            CapabilitiesInput(
                deviceType = "KEYPAD",
                serialNumber = serialNumber
            ),
            scanResult.device.address,
            null,
            null,
            null,
            null
        )
        AnalyticsTracker.applyCapabilities(
            AnalyticsEvent2.AG_PANDORA_KEYPAD_SCANNING_SUCCESS,
            capabilitiesInput
        )
        // The caller reads the command and the provider extra from this intent. Finishing right
        // after setResult delivers it with RESULT_OK.
        val data = Intent().withSetupCommand(SetupCommand.CONTINUE_SETUP)
            .putExtra("Keypad_Setup_Data_Provider", keypadSetupDataProvider)
        setResult(RESULT_OK, data)
        finish()
    }

    internal fun handleLinkedKeypadFound(resetCode: String) {
        AnalyticsTracker.applyCapabilities(
            AnalyticsEvent2.AG_PANDORA_KEYPAD_SCANNING_FAILED_LINKED_LOCK_FOUND,
            capabilitiesInput
        )
        // Stored before navigating so that the LinkedKeypadFound screen composes with this code.
        this.resetCode = resetCode
        scanKeypadViewModel.setIdle()
        navController.navigate("LinkedKeypadFound")
    }

    internal fun showMultipleKeypadsFound() {
        AnalyticsTracker.applyCapabilities(
            AnalyticsEvent2.AG_PANDORA_KEYPAD_SCANNING_FAILED_MULTIPLE_DEVICES_FOUND,
            capabilitiesInput
        )
        scanKeypadViewModel.setScanning()
        navController.navigate("MultipleKeypadsFound")
    }

    internal fun showNoKeypadsFound() {
        AnalyticsTracker.applyCapabilities(
            AnalyticsEvent2.AG_PANDORA_KEYPAD_SCANNING_FAILED_NO_KEYPADS_FOUND,
            capabilitiesInput
        )
        scanKeypadViewModel.setPairing()
        navController.navigate("NoKeypadFoundRoute")
    }

    // Quit the entire setup process
    internal fun quitSetup() {
        AnalyticsTracker.applyCapabilities(
            AnalyticsEvent2.AG_PANDORA_QUIT_CONFIRMATION_KEYPAD_SCANNING,
            capabilitiesInput
        )
        val data = Intent().withSetupCommand(SetupCommand.QUIT)
        // The code 2003, together with the QUIT command, keeps a quit apart from RESULT_OK and
        // from restart's 2000.
        this.setResult(2003, data)
        finish()
    }

    // Start the setup again
    internal fun restartSetup() {
        val data = Intent().withSetupCommand(SetupCommand.RESTART_SETUP)
        this.setResult(2000, data)
        finish()
    }

    // Open a web browser to the troubleshooting page for keypad setup
    internal fun openTroubleshootingUrl() {
        // Taken from the setup resources that the launching intent supplied.
        val troubleShootingUrl =
            setupResources?.appDevices?.webUrlsModel?.keypadSetupModeTroubleShooting
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(troubleShootingUrl))
        startActivity(intent)
    }

    override fun finish() {
        // Every finishing path goes through here, so scan success, quit and restart all leave with
        // the close animation. The transition is set right after super.finish so that it applies
        // to this exit.
        super.finish()
        overridePendingTransition(R.anim.activity_anim_default, R.anim.activity_anim_close)
    }

    internal fun navigateToRegisteredUnderAnotherUser(setupResourcesResponse: SetupResourcesResponse) {
        val imageUrl = setupResourcesResponse.appDevices?.mainImageUrls?.productImage.orEmpty()
        // The image URL goes into the route query encoded. An empty productImage yields "...="
        // and the screen receives "".
        navController.navigate("KeypadFoundRegisteredUnderAnotherUser?" +
                "${KeypadSetupRoute.deviceImageUrlKey}=${Uri.encode(imageUrl)}")
    }

    internal fun navigateToRegisteredUnderCurrentUser(setupResourcesResponse: SetupResourcesResponse) {
        val imageUrl = setupResourcesResponse.appDevices?.mainImageUrls?.productImage.orEmpty()
        // Uses the same encoding as the another-user route; only the destination and its screen
        // differ.
        navController.navigate("KeypadFoundRegisteredUnderCurrentUser?" +
                "${KeypadSetupRoute.deviceImageUrlKey}=${Uri.encode(imageUrl)}")
    }

    // Restart the scan and return to the scan screen
    internal fun retryScan() {
        scanKeypadViewModel.restartScan()
        navigateToScanScreen()
    }

    // Reset the scan state and return to the scan screen
    internal fun resumeScan() {
        // Calling resetScanState here instead of restartScan is the only difference from
        // retryScan.
        scanKeypadViewModel.resetScanState()
        navigateToScanScreen()
    }

    // Callback for serial number updates from the scan view model
    private fun onSerialNumberChanged(newSerialNumber: String?) {
        // Only a different value is stored, so repeated emissions of the same serial number
        // neither overwrite it nor log.
        if (serialNumber != newSerialNumber) {
            this.serialNumber = newSerialNumber
            // Logs REDACTED instead of the value when one is present, and null when it is absent.
            LOG.debug("Serial number updated ${if (newSerialNumber != null) "REDACTED" else null}")
        }
    }

    // Callback for redirect controller state updates
    private fun onRedirectStateChanged(newRedirectState: OperationResult<DeviceAction>) {
        // Failures are logged, progress is ignored, and success performs the emitted action with
        // this activity.
        when (newRedirectState) {
            is OperationResult.Failure -> LOG.error(
                "Failed to retrieve redirect controller",
                newRedirectState.error
            )
            is OperationResult.Success -> {
                LOG.debug("Redirecting: $newRedirectState")
                newRedirectState.value.perform(this)
            }

            is OperationResult.Progress -> {}
        }
    }

    companion object {
        private val LOG = AppLoggers.getLogger(KeypadScannerActivity::class.java)

        fun createIntent(
            context: Context,
            serialNumber: String?,
            setupResources: SetupResourcesResponse?
        ): Intent {
            // The extra keys must match the ones read in onCreate. A null serial number or null
            // resources are stored as null extras and read back as null.
            return Intent(context, KeypadScannerActivity::class.java)
                .putExtra("KeypadScannerActivity: SerialNumberIdentifier", serialNumber)
                .putExtra("Setup_Resource_Response", setupResources)
        }
    }
}
