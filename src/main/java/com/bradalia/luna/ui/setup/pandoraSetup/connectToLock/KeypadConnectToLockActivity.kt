package com.bradalia.luna.ui.setup.pandoraSetup.connectToLock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModel
import com.bradalia.luna.ui.setup.pandoraSetup.connectToLock.viewModels.KeypadConnectToLockViewModelFactory
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupDataProvider
import unnamed.AnalyticsEvent2
import unnamed.AnalyticsTracker
import unnamed.CompatUtils
import unnamed.EdgeToEdgeNavHost
import unnamed.KeypadConnectToLockScreenHandler
import unnamed.LoggerFactory3
import unnamed.SetupCommandHandler
import unnamed.addComposable
import androidx.navigation.compose.rememberNavController

class KeypadConnectToLockActivity : BaseActivity(), SetupCommandHandler {

    /**
     * The factory reads keypadSetupDataProvider only when the view model is first accessed. That
     * access must come after onCreate has read the extras, or the factory gets null.
     */
    private val viewModel: KeypadConnectToLockViewModel by viewModels { createViewModelFactory() }
    lateinit var navController: NavHostController

    private var setupResourcesResponse: SetupResourcesResponse? = null
    private var keypadSetupDataProvider: KeypadSetupDataProvider? = null

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return KeypadConnectToLockViewModelFactory(keypadSetupDataProvider, application)
    }

    companion object {
        private val LOG = LoggerFactory3.getLogger(KeypadConnectToLockActivity::class.java.simpleName)
        /**
         * These extra keys must match the ones read in onCreate and the key used in the success
         * result.
         */
        fun createIntent(
            context: Context,
            keypadSetupDataProvider: KeypadSetupDataProvider?,
            setupResourcesResponse: SetupResourcesResponse,
        ) = Intent(context, KeypadConnectToLockActivity::class.java)
                .putExtra(
                    "Keypad_Setup_Data_Provider",
                    keypadSetupDataProvider,
                )
                .putExtra(
                    "Setup_Resource_Response",
                    setupResourcesResponse,
                )
    }

    private fun onGetHelpClicked() {
        AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_CONNECT_TO_LOCK_GET_HELP_CLICKED, keypadSetupDataProvider?.capabilitiesInput)
    }

    private fun onQuitClicked() {
        AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_QUIT_CONFIRMATION_CONNECT_TO_LOCK, keypadSetupDataProvider?.capabilitiesInput)
        // Result code reported to the caller when the user quits setup
        setResult(2003, Intent().withSetupCommand(SetupCommandHandler.SetupCommand.QUIT))
        // The result is set before finish so the caller receives the quit command.
        finish()
    }

    private fun onDeletionKeypadSuccessful() {
        AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_CONNECT_TO_LOCK_RETRY_SUCCESS, keypadSetupDataProvider?.capabilitiesInput)
        viewModel.postLockSelected()

        // The error route sits on top of the add-keypad route only when it was reached from there.
        // Popping returns to that screen for a retry. From any other origin, the error screen
        // stays put.
        if (navController.previousBackStackEntry?.destination?.route == "AddKeypadToLockScreenRoute") {
            navController.popBackStack()
        }
    }

    private fun onContinueConnectionClicked() {
        viewModel.postLockSelected()
        navController.navigate("AddKeypadToLockScreenRoute")
    }

    private fun onConnectToLockSuccessContinue() {
        // These values are copied into the provider before it is placed in the result. If the
        // provider is null, all setters are skipped and the extra carries null.
        keypadSetupDataProvider?.lockId = viewModel.selectedLockId
        keypadSetupDataProvider?.houseId = viewModel.houseId
        keypadSetupDataProvider?.userId = viewModel.userId
        keypadSetupDataProvider?.keypadFirmwareVersion = viewModel.keypad.firmwareVersion

        AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_CONNECT_TO_LOCK_SUCCESS, keypadSetupDataProvider?.capabilitiesInput)
        setResult(RESULT_OK, Intent().withSetupCommand(SetupCommandHandler.SetupCommand.CONTINUE_SETUP)
            .putExtra("Keypad_Setup_Data_Provider", keypadSetupDataProvider))
        finish()
    }

    override fun finish() {
        super.finish()
        // This is called right after super.finish so that the exit transition applies to this
        // finish.
        overridePendingTransition(2130772012, 2130772015)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This has to run before setComposeContent. The composed screens are the first to touch
        // viewModel, and the lazy factory captures the provider at that point.
        intent.extras?.let { extras ->
            setupResourcesResponse = CompatUtils.getParcelableBundleValue(extras, "Setup_Resource_Response", SetupResourcesResponse::class.java)
            keypadSetupDataProvider = CompatUtils.getParcelableBundleValue(extras, "Keypad_Setup_Data_Provider", KeypadSetupDataProvider::class.java)
        }

        setComposeContent {
            // A single flag is shared by every route, so a quit dialog opened on one screen stays
            // open across navigation.
            val shouldShowQuitConfirmation = remember { mutableStateOf(false) }
            // This is assigned during composition. The click handlers are only invoked from
            // composed screens, so the lateinit is set by the time they use it.
            navController = rememberNavController()
            EdgeToEdgeNavHost(
                navController = navController,
                startDestination = "ScreenHandlerRoute",
            ) {
                addComposable("ScreenHandlerRoute") {
                    KeypadConnectToLockScreenHandler(
                        viewModel = viewModel,
                        controller = navController,
                        LOG = LOG,
                    )
                }

                addComposable("SelectLockScreenRoute") {
                    selectLockContent(
                        onContinue = ::onContinueConnectionClicked,
                        onQuit = ::onQuitClicked,
                        shouldShowQuitConfirmation = shouldShowQuitConfirmation
                    )
                }

                addComposable("AddKeypadToLockScreenRoute") {
                    addKeypadContent(
                        onQuit = ::onQuitClicked,
                        shouldShowQuitConfirmation = shouldShowQuitConfirmation
                    )
                }

                addComposable("AddKeypadToLockSuccessRoute") {
                    addKeypadSuccessContent(
                        onDoneTap = ::onConnectToLockSuccessContinue,
                        onQuit = ::onQuitClicked,
                        shouldShowQuitConfirmation = shouldShowQuitConfirmation
                    )
                }

                addComposable("ErrorConnectingKeypadToLockRoute") {
                    errorContent(
                        onDeletionKeypadSuccessful = ::onDeletionKeypadSuccessful,
                        onGetHelp = ::onGetHelpClicked,
                        onQuit = ::onQuitClicked,
                        shouldShowQuitConfirmation = shouldShowQuitConfirmation
                    )
                }
            }
        }
    }
}
