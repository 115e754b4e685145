/*
 * Runs the fingerprint-registration step of keypad setup as one activity that hosts a Compose
 * navigation graph. Callers build the launch intent with createIntent. onCreate copies its extras
 * into fields, and the view model factory reads those fields when viewModel is first used. The
 * screens go from entry to adding a fingerprint to success. Beside them sit a quitting screen and
 * an error route whose path carries the error type's name, which picks both the message and the
 * retry call on the view model. The flow ends through continueSetup or quitKeypadSetupFlow, which
 * set an OK result carrying a setup command and then finish with a slide-out animation.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.fingerPrintScanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.browser.customtabs.CustomTabsIntent
import androidx.navigation.NavType
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModel
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModelFactory
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupDataProvider
import unnamed.AnalyticsEvent2
import unnamed.AnalyticsTracker
import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.CompatUtils
import unnamed.CustomTabsFallback
import unnamed.CustomTabsHelper
import unnamed.EdgeToEdgeNavHost
import unnamed.RegisterFingerprintEvent
import unnamed.RegisterFingerprintEvent.EntryPandoraConnectionError
import unnamed.RegisterFingerprintEvent.EntryPinsNetworkFailure
import unnamed.RegisterFingerprintEvent.EntryResourceNetworkFailure
import unnamed.RegisterFingerprintEvent.LockConnectionBluetoothError
import unnamed.RegisterFingerprintEvent.LockConnectionOtherError
import unnamed.RegisterFingerprintEvent.ScanningFingerprintError
import unnamed.RegisterPandoraFingerprintAddFingerprintScreen
import unnamed.RegisterPandoraFingerprintEntryScreen
import unnamed.RegisterPandoraFingerprintErrorScreen
import unnamed.RegisterPandoraFingerprintQuittingScreen
import unnamed.RegisterPandoraFingerprintSuccessScreen
import unnamed.SetupCommandHandler
import unnamed.SetupCommandHandler.SetupCommand
import unnamed.addComposable
import unnamed.addVerticalComposable

class FingerPrintScannerActivity : BaseActivity(), SetupCommandHandler {

    /**
     * Falls back to an empty string when the extra is missing, so the factory never receives null
     * here.
     */
    private val userId: String by lazy { intent?.getStringExtra(KEY_USER_ID) ?: "" }

    /**
     * When the extra is absent, a CapabilitiesInput with all three values null is used, so every
     * analytics call still has an argument.
     */
    private val capabilitiesInput: CapabilitiesInput by lazy {
        intent?.let {
            CompatUtils.getParcelableIntentExtra(
                it,
                CAPABILITIES_INPUT,
                CapabilitiesInput::class.java
            )
        }?: CapabilitiesInput(null, null, null)
    }

    /**
     * These four fields are filled in onCreate from the intent extras and stay null when the
     * intent has no extras.
     */
    var keypadSetupDataProvider: KeypadSetupDataProvider? = null
    var providerId: String? = null
    var setupResourcesResponse: SetupResourcesResponse? = null
    var fingerprintFromSetup: Boolean? = null

    val viewModel: RegisterPandoraFingerprintViewModel by viewModels {
        RegisterPandoraFingerprintViewModelFactory(
            userId,
            providerId,
            setupResourcesResponse,
            fingerprintFromSetup
        )
    }

    /**
     * continueSetup and quitKeypadSetupFlow both end here, so every result-returning exit plays
     * the slide-out animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_keep, R.anim.activity_slide_out_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // providerId is taken from the parsed provider's lockId, so it is null whenever that
        // provider extra is missing.
        intent?.extras?.let {
            keypadSetupDataProvider = CompatUtils.getParcelableBundleValue(it, KEYPAD_SETUP_DATA_PROVIDER, KeypadSetupDataProvider::class.java)
            providerId = keypadSetupDataProvider?.lockId
            setupResourcesResponse = CompatUtils.getParcelableBundleValue(it, SETUP_RESOURCE_RESPONSE, SetupResourcesResponse::class.java)
            // getBoolean returns false for a missing key, so with extras present this field is
            // never null, only false.
            fingerprintFromSetup = it.getBoolean(FP_FROM_SETUP)
        }

        setComposeContent {
            val navController = rememberNavController()
            // INIT is the first screen, and the routes below are reached only through navigate
            // calls made by these screens.
            EdgeToEdgeNavHost(navController = navController, startDestination = INIT) {
                addComposable(INIT) {
                    // A failure on entry records the failed-registration event and opens the error
                    // route. For example, EntryPinsNetworkFailure goes to
                    // "Error/EntryPinsNetworkFailure". Skipping records the skipped event and
                    // hands control back to setup.
                    RegisterPandoraFingerprintEntryScreen(
                        viewModel,
                        onEntryResult = { errorType ->
                            AnalyticsTracker.applyCapabilities(
                                AnalyticsEvent2.AG_PANDORA_KEYPAD_FINGERPRINT_REGISTRATION_FAILED,
                                capabilitiesInput
                            )
                            navController.navigate("$ERROR_ROUTE/${errorType.name}")
                        },
                        onSkip = {
                         AnalyticsTracker.applyCapabilities(
                             AnalyticsEvent2.AG_PANDORA_KEYPAD_FINGERPRINT_REGISTRATION_SKIPPED,
                             capabilitiesInput
                         )
                         continueSetup()
                        }, // Tapping skip button
                        isOnboardingFlow = true,
                        // confirming "add" in the setup flow starts the registration
                        onRegister = viewModel::startRegistration,
                        onRegistrationComplete = {
                            // The view model starts the scan itself once the keypad is connected (onKeypadConnectionCompleted).
                            navController.navigate(ADD_FINGERPRINT)
                        },
                        onDismiss = ::quitKeypadSetupFlow
                    )
                }
                // Quitting pops this screen before pushing QUITTING, so leaving the quitting
                // screen does not return to an in-progress scan.
                addComposable(ADD_FINGERPRINT) {
                    RegisterPandoraFingerprintAddFingerprintScreen(
                        viewModel,
                        onContinue = {
                            navController.navigate(SUCCESS)
                        },
                        onEvent = { errorType ->
                            navController.navigate("$ERROR_ROUTE/${errorType.name}")
                        },
                        onQuit = {
                            navController.popBackStack()
                            navController.navigate(QUITTING)
                        }
                    )
                }
                // Exiting from success records the successful-registration event, then returns
                // CONTINUE_SETUP together with the keypad provider.
                addComposable(SUCCESS) {
                    RegisterPandoraFingerprintSuccessScreen(
                        viewModel,
                        onExit = {
                            AnalyticsTracker.applyCapabilities(
                                AnalyticsEvent2.AG_PANDORA_KEYPAD_FINGERPRINT_REGISTRATION_SUCCESSFUL,
                                capabilitiesInput
                            )
                            continueSetup()
                        },
                        onGetHelp = ::onGetHelp,
                        hasExternalHelpLink = true,
                        quitKeypadSetupFlow = ::quitKeypadSetupFlow
                    )
                }
                // Starting over pops back to INIT with inclusive set to false, so the entry screen
                // stays and everything above it is removed.
                addComposable(QUITTING) {
                    RegisterPandoraFingerprintQuittingScreen(
                        viewModel,
                        onStartOver = {
                            navController.popBackStack(INIT,false)
                        },
                    )
                }
                // The error type travels as a string path argument. If it is missing, the default
                // LockConnectionOtherError name is used.
                addVerticalComposable(
                    route = ERROR_ROUTE_WITH_ARGUMENT,
                    arguments = listOf(
                        navArgument(FP_SCANNER_ERROR_TYPE) {
                            type = NavType.StringType
                            defaultValue = LockConnectionOtherError.name
                        }
                    )) { scope ->
                    val errorTypeName = scope.arguments?.getString(FP_SCANNER_ERROR_TYPE) ?: LockConnectionOtherError.name
                    // Names arrive only from errorType.name at the navigate calls, so valueOf is
                    // given a name of this same type.
                    val errorType = RegisterFingerprintEvent.valueOf(errorTypeName)
                    // Both network failures share the Wi-Fi message. LockConnectionOtherError,
                    // ScanningFingerprintError and any other type get the generic message.
                    val resId = when (errorType) {
                        LockConnectionBluetoothError -> R.string.fingerprint_setup_2_error_bluetooth
                        EntryResourceNetworkFailure,
                        EntryPinsNetworkFailure -> R.string.fingerprint_setup_2_error_wifi
                        EntryPandoraConnectionError -> R.string.fingerprint_setup_2_error_offline
                        else -> R.string.fingerprint_setup_2_error_generic
                    }
                    val message = this@FingerPrintScannerActivity.getString(resId)
                    RegisterPandoraFingerprintErrorScreen(
                        errorMessage = message,
                        onTryAgain = {
                            when (errorType) {
                                // Most retries ask the view model to redo the failed step and then
                                // pop only the error screen, returning to the screen that raised
                                // it. A scanning error instead pops to INIT. Types not listed just
                                // log and stay on the error screen.
                                LockConnectionOtherError,LockConnectionBluetoothError -> {
                                    viewModel.retryLockConnection()
                                     navController.popBackStack()
                                }
                                EntryResourceNetworkFailure -> { viewModel.retryLoadResources(); navController.popBackStack()
                                }
                                EntryPinsNetworkFailure,
                                EntryPandoraConnectionError -> { viewModel.retryEntryStep(true); navController.popBackStack()
                                }
                                ScanningFingerprintError -> { viewModel.retryFingerprintScan(); navController.popBackStack(INIT,false)

                                }
                                else -> LOGGER.info("This is an invalid state for Pandora Fingerprint ")}
                        },
                        onTryOffline = {
                            when (errorType) {
                                // The offline option applies only to EntryPandoraConnectionError.
                                // It reruns the entry step with false instead of the true used by
                                // Try Again, then returns to INIT.
                                EntryPandoraConnectionError -> { viewModel.retryEntryStep(false); navController.popBackStack(INIT,false) }
                                else -> LOGGER.info("No need back to init screen.")
                            }
                        },
                        onExitSetupFlow = {
                            navController.popBackStack()
                            navController.navigate(QUITTING)
                        },
                        onGetHelpAction = getHelpAction()
                    )
                }
            }
        }
    }

    /**
     * Records the help-click event first, then opens the fingerprint help URL from the setup
     * resources with ACTION_VIEW. If any link in that chain is null it returns without launching
     * anything, but the event is already recorded.
     */
    private fun onGetHelp() {
        AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_FINGERPRINT_REGISTRATION_GET_HELP_CLICKED,capabilitiesInput)
        val helpUrl =
            setupResourcesResponse?.appDevices?.webUrlsModel?.getHelpFingerprintRegistration ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl))
        startActivity(intent)
    }

    /**
     * Returns null when the view model has no help URL, so the error screen receives no help
     * action. Otherwise it returns a lambda that opens the URL in a custom tab, with
     * CustomTabsFallback passed in as the fallback.
     */
    private fun getHelpAction(): (() -> Unit)? {
        AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_FINGERPRINT_REGISTRATION_GET_HELP_CLICKED,capabilitiesInput)
        return viewModel.getHelpUrl()?.let { url ->
            {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                CustomTabsHelper.openCustomTab(this@FingerPrintScannerActivity, customTabsIntent, Uri.parse(url), CustomTabsFallback())
            }
        }
    }

    /**
     * Resume setup.
     */
    private fun continueSetup() {
        // The keypad provider is sent back with the continue command, so the caller gets back the
        // same provider it passed in through createIntent.
        setResult(
            Activity.RESULT_OK,
            Intent().withSetupCommand(SetupCommand.CONTINUE_SETUP)
                .putExtra(KEYPAD_SETUP_DATA_PROVIDER, keypadSetupDataProvider)
        )
        finish()
    }

    /** Complete setup. */
    private fun quitKeypadSetupFlow() {
        // Unlike continueSetup, this result carries SETUP_COMPLETED and no keypad provider.
        AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_QUIT_CONFIRMATION_FINGERPRINT_REGISTRATION,capabilitiesInput)
        setResult(
            Activity.RESULT_OK, Intent().withSetupCommand(SetupCommand.SETUP_COMPLETED)
        )
        finish()
    }
    companion object {
        val LOGGER: AppLogger = AppLoggerFactory.getLogger(FingerPrintScannerActivity::class.java.simpleName)
        private const val KEY_USER_ID = "userId"
        private const val KEYPAD_SETUP_DATA_PROVIDER = "Keypad_Setup_Data_Provider"
        private const val SETUP_RESOURCE_RESPONSE = "Setup_Resource_Response"
        private const val CAPABILITIES_INPUT = "capabilities-input"
        private const val FP_SCANNER_ERROR_TYPE = "fingerprint_scanner_error_type"
        /**
         * Route names for the navigation graph in onCreate. The error route is built separately
         * because it takes an argument.
         */
        private const val INIT = "Init"
        private const val ADD_FINGERPRINT = "AddFingerprint"
        private const val SUCCESS = "Success"
        private const val QUITTING = "Quitting"

        /**
         * Public key, so callers outside this class can read or set the from-setup flag.
         */
        const val FP_FROM_SETUP = "fingerprint-from-setup"

        /**
         * Packs every extra this activity reads. The nullable objects are stored as given, so a
         * null here becomes one of the fallbacks described above.
         */
        fun createIntent(
            context: Context?,
            userId: String,
            setupResourceResponse :SetupResourcesResponse?,
            keypadSetupDataProvider: KeypadSetupDataProvider?,
            fpFromSetup: Boolean,
            capabilitiesInput: CapabilitiesInput?
        ): Intent {
            return Intent(context, FingerPrintScannerActivity::class.java).apply{                putExtra(KEY_USER_ID, userId)
                putExtra(KEYPAD_SETUP_DATA_PROVIDER, keypadSetupDataProvider)
                putExtra(SETUP_RESOURCE_RESPONSE, setupResourceResponse)
                putExtra(FP_FROM_SETUP, fpFromSetup)
                putExtra(CAPABILITIES_INPUT,capabilitiesInput)
            }
        }

        /**
         * Path prefix shared by the navigate calls and the route pattern below, so the two always
         * agree.
         */
        const val ERROR_ROUTE = "Error"

        // Route of the error screen, carrying the error type as argument.
        private val ERROR_ROUTE_WITH_ARGUMENT = "$ERROR_ROUTE/{$FP_SCANNER_ERROR_TYPE}"
    }
}
