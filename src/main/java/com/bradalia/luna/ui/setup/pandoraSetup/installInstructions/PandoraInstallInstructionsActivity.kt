/*
 * Shows the keypad installation-instructions screen in Compose and reports the user's choice back
 * to the caller as an activity result. The intent extras written by createIntent are read lazily
 * on first use: a fromSetup flag, the setup resources that hold the guide URL, and an optional
 * keypad setup data provider. Viewing the guide starts a web view activity for a result, and an OK
 * result from it either continues setup or just closes, depending on the flag. Continuing returns
 * RESULT_OK with a CONTINUE_SETUP command and the provider. Quitting, after confirmation, returns
 * 2003 with a QUIT command.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.installInstructions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.ui.setup.installationWebView.DeviceInstallationWebViewActivityV2
import com.bradalia.luna.ui.setup.installationWebView.InstallationDialogData
import com.bradalia.luna.ui.setup.pandoraSetup.setupFlows.KeypadSetupDataProvider
import unnamed.AnalyticsEvent2
import unnamed.AugustUtils
import unnamed.CompatUtils
import unnamed.EdgeToEdgeNavHost
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.PandoraInstallInstructionsScreen
import unnamed.QuitConfirmationAlertDialog
import unnamed.SetupCommandHandler
import unnamed.addComposable
import unnamed.EdgeToEdgeSurface

class PandoraInstallInstructionsActivity : BaseActivity(), SetupCommandHandler {

    /**
     * Each extra is read through a lazy, so the activity's intent is only accessed on first use,
     * after the framework has attached it, rather than during construction when it is not yet set.
     */
    private val setupResourcesLazy: Lazy<SetupResourcesResponse> = lazy { readSetupResourcesExtra() }
    private val keypadProviderLazy: Lazy<KeypadSetupDataProvider?> = lazy { readKeypadSetupDataProviderExtra() }
    private val showInstructionsLazy: Lazy<Boolean> = lazy { readShowInstructionsExtra() }

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * activity reaches STARTED, which the result API requires.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleInstallResult(result)
        }

    private fun continueSetup() {
        // The same continueSetup path serves "skip for now", "device installed" and an OK return
        // from the guide, so the GUIDE_SKIPPED event is sent in all three cases whenever a
        // provider extra is present.
        getKeypadSetupDataProvider()?.also { provider ->
            AugustUtils.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_INSTALLATION_GUIDE_SKIPPED, provider.capabilitiesInput)
        }
        setResult(
            RESULT_OK,
            Intent()
                .withSetupCommand(SetupCommandHandler.SetupCommand.CONTINUE_SETUP)
                .putExtra("Keypad_Setup_Data_Provider", getKeypadSetupDataProvider()),
        )
        finish()
    }

    private fun readShowInstructionsExtra(): Boolean {
        // A missing extra counts as true, so the screen behaves as part of setup unless the caller
        // explicitly passes false.
        return intent.getBooleanExtra("Setup_Install_Instructions", true)
    }

    private fun readSetupResourcesExtra(): SetupResourcesResponse {
        return CompatUtils.getParcelableIntentExtraOrThrow(intent, "Setup_Resource_Response", SetupResourcesResponse::class.java)
    }

    private fun readKeypadSetupDataProviderExtra(): KeypadSetupDataProvider? {
        return CompatUtils.getParcelableIntentExtra(intent, "Keypad_Setup_Data_Provider", KeypadSetupDataProvider::class.java)
    }

    // Result of the installation guide web view: continue the setup flow or just close.
    private fun handleInstallResult(result: ActivityResult) {
        when (result.resultCode) {
            // With the flag false, an OK result only closes the screen without calling setResult,
            // so the caller receives the default canceled result. Result codes other than OK and
            // CANCELED are ignored.
            Activity.RESULT_OK -> if (getShowInstructions()) continueSetup() else finish()
            Activity.RESULT_CANCELED -> LOG.info("User returned from the installation instructions, canceling out of it.")
        }
    }

    private fun quitSetup() {
        setResult(
            2003,
            Intent().withSetupCommand(SetupCommandHandler.SetupCommand.QUIT),
        )
        finish()
    }

    @Composable
    fun prepareNavHostController() {
        val navController: NavHostController = rememberNavController()
        EdgeToEdgeNavHost(
            navController = navController,
            startDestination = "LandingPageRoute"
        ) {
            addLandingPageRoute(this)
        }
    }

    private fun addLandingPageRoute(
        navGraphBuilder: NavGraphBuilder
    ) {
        navGraphBuilder.addComposable("LandingPageRoute") {
            // The flag lives in remember rather than rememberSaveable, so an open quit dialog is
            // not restored after the activity is recreated.
            var showQuitDialog by remember { mutableStateOf(false) }
            val showInstructions = getShowInstructions()
            PandoraInstallInstructionsScreen(
                fromSetup = showInstructions,
                onViewInstructions = ::openInstallationGuide,
                onSkipForNow = ::continueSetup,
                onDeviceInstalled = ::continueSetup,
                onQuit = { showQuitDialog = true },
                onNavigateBack = ::finish,
            )
            if (showQuitDialog) {
                QuitConfirmationAlertDialog.showDialog(
                    type = QuitConfirmationAlertDialog.QuitType.QuitDeviceSetup,
                    onCancel = { showQuitDialog = false },
                    onQuit = ::quitSetup
                )
            }
        }
    }

    fun getShowInstructions(): Boolean = showInstructionsLazy.value
    fun getSetupResources(): SetupResourcesResponse = setupResourcesLazy.value
    fun getKeypadSetupDataProvider(): KeypadSetupDataProvider? = keypadProviderLazy.value

    private fun openInstallationGuide() {
        // If any link in this chain is null, for example when appDevices is missing, the else
        // branch logs a warning and shows a toast instead of opening the guide.
        val keypadInstallationGuideUrl: String? = getSetupResources()
            .appDevices
            ?.webUrlsModel
            ?.keypadInstallationGuideUrl
        if (keypadInstallationGuideUrl != null) {
            getKeypadSetupDataProvider()?.also { provider ->
                AugustUtils.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_INSTALLATION_GUIDE_URL_VIEWED, provider.capabilitiesInput)
            }
            val options = ActivityOptionsCompat.makeCustomAnimation(
                this,
                R.anim.slide_up,
                R.anim.slide_down,
            )
            // Passed to the web view activity, which decides when to show this dialog; here it
            // only supplies string resources and makes the dialog closeable.
            val installationDialogData = InstallationDialogData(
                title = R.string.send_to_lock_error_title,
                message = R.string.send_to_lock_error_message,
                positiveButton = R.string.retry,
                negativeButton = R.string.device_install_error_cancel_later,
                closeable = true
            )
            val intent: Intent = DeviceInstallationWebViewActivityV2.create(
                context = this,
                url = keypadInstallationGuideUrl,
                enabledTransition = true,
                dialogData = installationDialogData,
            )
            // The options make the web view slide up on entry. Its result comes back through
            // handleInstallResult.
            resultLauncher.launch(intent, options)
        } else {
            LOG.warn("Cannot find installation instructions")
            Toast.makeText(this, "Cannot find installation instructions", Toast.LENGTH_LONG).show()
        }
    }

    // The exit animation depends on whether the screen was opened as part of setup.
    override fun finish() {
        super.finish()
        // overridePendingTransition is called after super.finish so that it replaces the exit
        // transition for this close.
        if (getShowInstructions()) {
            overridePendingTransition(R.anim.slide_up, R.anim.slide_down)
        } else {
            overridePendingTransition(R.anim.stationary, R.anim.slide_down_fast)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setComposeContent {
            EdgeToEdgeSurface {
                prepareNavHostController()
            }
        }
    }

    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger(PandoraInstallInstructionsActivity::class.java)

        /**
         * All three extras are always written, including null values. fromSetup controls both
         * whether an OK from the guide continues setup and which exit animation is used.
         */
        fun createIntent(
            context: Context,
            fromSetup: Boolean,
            keypadSetupDataProvider: KeypadSetupDataProvider?,
            setupResourcesResponse: SetupResourcesResponse?
        ): Intent {
            return Intent(context, PandoraInstallInstructionsActivity::class.java)
                .putExtra("Setup_Install_Instructions", fromSetup)
                .putExtra("Keypad_Setup_Data_Provider", keypadSetupDataProvider)
                .putExtra("Setup_Resource_Response", setupResourcesResponse)
        }
    }
}
