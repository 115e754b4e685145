/*
 * Runs the step that links a keypad to one of the user's locks and reports the outcome to the
 * activity that started it. onCreate reads the intent's setup provider and resources, then a
 * Compose nav host moves through a handler route, lock selection, a connecting screen driven by
 * view-model LiveData, and success and error screens. The view model is built lazily from the
 * provider and navController is set during composition, so neither may be used before onCreate has
 * run. Every route except the handler shares one quit-confirmation flag. Each exit ends in
 * finish(), with either RESULT_OK plus the filled provider or the quit result.
 */
package com.bradalia.luna.ui.setup.pandoraSetup.connectToLock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import unnamed.AppTopBar
import unnamed.ErrorScreen
import unnamed.IconType
import unnamed.KeypadConnectToLockScreen
import unnamed.PelneTroButtonDock
import unnamed.QuitConfirmationAlertDialog
import unnamed.pelneTroRadioItem
import unnamed.primaryButton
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
import unnamed.LoggerProvider
import unnamed.SetupCommandHandler
import unnamed.addComposable
import androidx.navigation.compose.rememberNavController

class KeypadConnectToLockActivity : BaseActivity(), SetupCommandHandler {

    /**
     * The factory reads keypadSetupDataProvider only when the view model is first created, so that
     * first access must come after onCreate has copied the extra. Otherwise the factory receives
     * null. In this class the first access happens during composition.
     */
    private val viewModel: KeypadConnectToLockViewModel by viewModels { createViewModelFactory() }
    /**
     * Assigned on each composition of the root content. Because rememberNavController keeps the
     * same controller, every callback below navigates the same host. The click handlers may run
     * only after setComposeContent has composed.
     */
    lateinit var navController: NavHostController

    /**
     * Both fields stay null until onCreate reads the extras. If an extra is absent, the field
     * stays null, and the safe calls below then skip analytics input, id copies and the branded
     * image.
     */
    private var setupResourcesResponse: SetupResourcesResponse? = null
    private var keypadSetupDataProvider: KeypadSetupDataProvider? = null

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return KeypadConnectToLockViewModelFactory(keypadSetupDataProvider, application)
    }

    companion object {
        private val LOG = LoggerProvider.getLogger(KeypadConnectToLockActivity::class.java.simpleName)
        /**
         * The extra keys must match the ones onCreate reads back. The provider may be null here,
         * which leaves the activity working without one.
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

    /**
     * Only records the analytics event. Nothing in this method navigates.
     */
    private fun onGetHelpClicked() {
        AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_CONNECT_TO_LOCK_GET_HELP_CLICKED, keypadSetupDataProvider?.capabilitiesInput)
    }

    private fun onQuitClicked() {
        AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_QUIT_CONFIRMATION_CONNECT_TO_LOCK, keypadSetupDataProvider?.capabilitiesInput)
        // Result code reported to the caller when the user quits setup
        setResult(2003, Intent().withSetupCommand(SetupCommandHandler.SetupCommand.QUIT))
        finish()
    }

    /**
     * Retry handler on the error screen. It posts the selected lock again so that handshake keys
     * are requested anew.
     */
    private fun onDeletionKeypadSuccessful() {
        AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_CONNECT_TO_LOCK_RETRY_SUCCESS, keypadSetupDataProvider?.capabilitiesInput)
        viewModel.postLockSelected()

        // Example: with the stack Handler → SelectLock → AddKeypad → Error, the previous entry is
        // AddKeypad, so popping returns to the connecting screen, whose effect then waits for the
        // new keys. If anything else sits beneath, the error screen stays shown.
        if (navController.previousBackStackEntry?.destination?.route == "AddKeypadToLockScreenRoute") {
            navController.popBackStack()
        }
    }

    /**
     * The lock must already be stored in viewModel.selectedLockId. The Next button writes it just
     * before calling this, and the connecting screen compares incoming keys against it.
     */
    private fun onContinueConnectionClicked() {
        viewModel.postLockSelected()
        navController.navigate("AddKeypadToLockScreenRoute")
    }

    /**
     * Runs on Done from the success screen. It copies the linked lock, house, user and keypad
     * firmware into the provider before the provider goes back to the caller. With a null provider
     * the assignments are skipped and the result carries null.
     */
    private fun onConnectToLockSuccessContinue() {
        keypadSetupDataProvider?.lockId = viewModel.selectedLockId
        keypadSetupDataProvider?.houseId = viewModel.houseId
        keypadSetupDataProvider?.userId = viewModel.userId
        keypadSetupDataProvider?.keypadFirmwareVersion = viewModel.keypad.firmwareVersion

        AnalyticsTracker.applyCapabilities(AnalyticsEvent2.AG_PANDORA_KEYPAD_CONNECT_TO_LOCK_SUCCESS, keypadSetupDataProvider?.capabilitiesInput)
        setResult(RESULT_OK, Intent().withSetupCommand(SetupCommandHandler.SetupCommand.CONTINUE_SETUP)
            .putExtra("Keypad_Setup_Data_Provider", keypadSetupDataProvider))
        finish()
    }

    /** The quit confirmation the routes share: quitting calls onQuit, cancelling closes it. */
    @Composable
    private fun quitConfirmation(onQuit: () -> Unit, shouldShowQuitConfirmation: MutableState<Boolean>) {
        // The flag is shared by all routes, so a dialog opened on one screen is closed on any
        // screen by Cancel. Quit runs onQuit, which finishes the activity.
        if (shouldShowQuitConfirmation.value) {
            QuitConfirmationAlertDialog.showDialog(
                type = QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration,
                onCancel = { shouldShowQuitConfirmation.value = false },
                onQuit = onQuit
            )
        }
    }

    /** The user's locks that can take the keypad, one radio row each; Next takes the checked one. */
    @Composable
    private fun selectLockContent(
        onContinue: () -> Unit,
        onQuit: () -> Unit,
        shouldShowQuitConfirmation: MutableState<Boolean>
    ) {
        // The list is computed once while this route stays in composition. Changes in the view
        // model afterwards do not refresh the rows.
        val locks = remember { viewModel.compatibleLocks() }
        // Holds the pending choice locally. It is written back to the view model only when Next is
        // tapped, so browsing the list does not change viewModel.selectedLockId.
        var selectedLockId by remember { mutableStateOf(viewModel.selectedLockId) }
        // Back never pops to the handler route. It only opens the quit confirmation.
        BackHandler { shouldShowQuitConfirmation.value = true }
        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.connect_select_lock_title),
                    navIconRes = IconType.XMARK.resId,
                    onNavClick = { shouldShowQuitConfirmation.value = true }
                )
            }
        ) { padding ->
            Column(modifier = Modifier.padding(padding).fillMaxSize()) {
                LazyColumn(modifier = Modifier.weight(1f)) {
                    items(locks) { lock ->
                        pelneTroRadioItem(
                            title = lock.name.orEmpty(),
                            subtitle = lock.houseName,
                            checked = lock.id == selectedLockId,
                            onCheckedChange = { selectedLockId = lock.id }
                        )
                    }
                }
                PelneTroButtonDock {
                    // Disabled until a row is checked. If the view model already had a lock id,
                    // that row starts checked and Next is enabled at once.
                    primaryButton(
                        text = stringResource(R.string.next_button),
                        enabled = selectedLockId != null,
                        onClick = {
                            viewModel.selectedLockId = selectedLockId
                            onContinue()
                        }
                    )
                }
            }
        }
        quitConfirmation(onQuit, shouldShowQuitConfirmation)
    }

    /**
     * Connecting: waits for the keypad's handshake keys with the selected lock, sets the keypad up
     * with it (Bluetooth, then POST keypads), then shows the success; a failure goes to the error route.
     */
    @Composable
    private fun addKeypadContent(onQuit: () -> Unit, shouldShowQuitConfirmation: MutableState<Boolean>) {
        val handshakeKeys by viewModel.handshakeKeys.observeAsState()
        val failureMessage by viewModel.failureMessage.observeAsState()
        val connectedToLock by viewModel.connectedToLock.observeAsState()
        // The effect restarts whenever any of the three observed values changes. The branches are
        // checked in order, so a failure wins over success, and success wins over starting a
        // connection. For example, failureMessage set together with connectedToLock == true goes
        // to the error route.
        LaunchedEffect(handshakeKeys, failureMessage, connectedToLock) {
            when {
                failureMessage != null -> {
                    LOG.error("Error: Failed to connect the keypad to the lock due to $failureMessage")
                    navController.navigate("ErrorConnectingKeypadToLockRoute")
                }
                connectedToLock == true -> navController.navigate("AddKeypadToLockSuccessRoute")
                // With the keys for the selected lock, the keypad is set up with it.
                handshakeKeys != null && viewModel.keysLockId == viewModel.selectedLockId ->
                    viewModel.connectKeypadToLock(handshakeKeys!!)
                else -> Unit
            }
        }
        BackHandler { shouldShowQuitConfirmation.value = true }
        // The screen itself shows no result. Every outcome leaves this route through the effect
        // above.
        KeypadConnectToLockScreen()
        quitConfirmation(onQuit, shouldShowQuitConfirmation)
    }

    @Composable
    private fun addKeypadSuccessContent(
        onDoneTap: () -> Unit,
        onQuit: () -> Unit,
        shouldShowQuitConfirmation: MutableState<Boolean>
    ) {
        BackHandler { shouldShowQuitConfirmation.value = true }
        // The shared error-screen layout is reused to show success. Its close action asks to quit
        // rather than finishing with a success result, so only Done reports RESULT_OK.
        ErrorScreen(
            title = stringResource(R.string.attaching_keypad_headline),
            message = stringResource(R.string.attaching_keypad_copy),
            imageUrl = setupResourcesResponse?.deviceBrandedImageURL,
            showCloseAction = true,
            showBackNav = false,
            showSecondary = false,
            primaryText = stringResource(R.string.done),
            onClose = { shouldShowQuitConfirmation.value = true },
            onPrimary = onDoneTap
        )
        quitConfirmation(onQuit, shouldShowQuitConfirmation)
    }

    /**
     * The connection failed: retry asks for the keypad's handshake keys again (back to the
     * connecting screen), get help and close as their names say.
     */
    @Composable
    private fun errorContent(
        onDeletionKeypadSuccessful: () -> Unit,
        onGetHelp: () -> Unit,
        onQuit: () -> Unit,
        shouldShowQuitConfirmation: MutableState<Boolean>
    ) {
        // As on the other routes, Back opens the quit confirmation instead of returning to the
        // connecting screen. Only Retry can do that.
        BackHandler { shouldShowQuitConfirmation.value = true }
        ErrorScreen(
            title = stringResource(R.string.keypad_error_title),
            message = stringResource(R.string.keypad_error_body),
            showCloseAction = true,
            showBackNav = false,
            showSecondary = true,
            primaryText = stringResource(R.string.keypad_error_button_retry),
            tertiaryText = stringResource(R.string.get_help),
            onClose = { shouldShowQuitConfirmation.value = true },
            onPrimary = onDeletionKeypadSuccessful,
            onTertiary = onGetHelp
        )
        quitConfirmation(onQuit, shouldShowQuitConfirmation)
    }

    /**
     * Every exit runs through here, both the quit result and the success result. The transition is
     * therefore applied to each of them.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(2130772012, 2130772015)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setComposeContent. The view-model factory and the success screen's image
        // read these fields later.
        intent.extras?.let { extras ->
            setupResourcesResponse = CompatUtils.getParcelableBundleValue(extras, "Setup_Resource_Response", SetupResourcesResponse::class.java)
            keypadSetupDataProvider = CompatUtils.getParcelableBundleValue(extras, "Keypad_Setup_Data_Provider", KeypadSetupDataProvider::class.java)
        }

        setComposeContent {
            // Created once above the nav host, so all four screen routes toggle the same dialog
            // state.
            val shouldShowQuitConfirmation = remember { mutableStateOf(false) }
            navController = rememberNavController()
            EdgeToEdgeNavHost(
                navController = navController,
                startDestination = "ScreenHandlerRoute",
            ) {
                // The handler receives the view model and controller and decides which route
                // follows the start. Its logic is not in this class.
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

                // Reached only from the connecting screen's effect when failureMessage is
                // non-null.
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
