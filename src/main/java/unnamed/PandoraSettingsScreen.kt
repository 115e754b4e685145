/*
 * Renders the keypad settings screen for one lock in Compose and turns the view model's
 * OperationResult stream into local screen state. PandoraSettingsScreen shows the settings Content
 * only when both the view model state and the setup resources result are ready; otherwise it shows
 * an error shell. Inside Content, a LaunchedEffect passes each new view state to handleViewState,
 * which copies settings into a remembered PandoraSettingsState, opens error dialogs and clears the
 * spinner. Each toggle shows the spinner, writes its value into that same state object and then
 * calls a view model setter. Two activity launchers open the keypad update and install
 * instructions screens with a custom animation.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModel
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModelFactory
import com.bradalia.luna.ui.setup.pandoraSetup.installInstructions.PandoraInstallInstructionsActivity
import com.bradalia.luna.ui.setup.pandoraSetup.keypadUpdate.KeypadUpdateActivity
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Used by the handlers below for debug and error logs, with one fixed tag for every entry from
 * this screen.
 */
private val logger = AppLoggerFactory.getLogger("PandoraSettingsScreen")

/**
 * Pandora settings route composable.
 */
@Composable
internal fun PandoraSettingsScreen(
    lockId: String,
    navController: NavController,
    onNavigateBack: () -> Unit,
    onTryAgainClick: () -> Unit,
    setupResourcesResult: OperationResult<SetupResourcesResponse>,
) {
    // The factory takes lockId, so the view model is built for this lock. Content receives this
    // instance rather than creating its own.
    val settingsViewModel: PandoraSettingsViewModel =
        viewModel(
            factory = PandoraSettingsViewModelFactory(lockId),
        )
    // The initial value is a Progress, so the first composition always takes the else branch below
    // until the flow emits something else.
    val viewState =
        settingsViewModel.uiStateFlow.collectAsState(
            initial = OperationResult.Progress.newInitializationProgressStart(),
        )

    // Both inputs must be ready. Any Progress from the view model, or a resources result that is
    // not Success, keeps the user on the shell. Example: view model Success with resources still
    // in Progress shows the shell with no error.
    if (viewState.value !is OperationResult.Progress && setupResourcesResult is OperationResult.Success) {
        // The smart cast from the is-check gives the response that Content passes on to the update
        // and install instruction screens.
        val resourceResponse = setupResourcesResult.value
        Content(
            lockId = lockId,
            model = settingsViewModel,
            navController = navController,
            onBack = onNavigateBack,
            response = resourceResponse,
        )
    } else {
        // True when either source has failed. Progress on both leaves it false, so the error
        // content stays hidden and only the top bar shows.
        val hasError =
            viewState.value is OperationResult.Failure || setupResourcesResult is OperationResult.Failure
        // hasError is passed as isLoading, which ConnectionErrorScreen uses as its visibility
        // flag. The onBack lambda becomes the error screen's primary action: it calls the caller's
        // retry and then resetToInitialization on the view model.
        LoadingScreen(
            isLoading = hasError,
            onRetry = onNavigateBack,
            onDismiss = onNavigateBack,
            onBack = {
                onTryAgainClick()
                settingsViewModel.resetToInitialization()
            },
        )
    }
}

/**
 * Holds the screen-local state for one lock: the settings snapshot, the update flag, the spinner
 * and the two error dialogs. All of it is remembered, so it survives recomposition but starts
 * fresh when Content leaves composition. This state mirrors the view model's last Success plus the
 * user's pending toggle changes.
 */
@Composable
private fun Content(
    lockId: String,
    model: PandoraSettingsViewModel,
    navController: NavController = rememberNavController(),
    onBack: () -> Unit = {},
    response: SetupResourcesResponse? = null,
) {
    val context = LocalContext.current
    // Collected again here so the LaunchedEffect below can key on it. The initial Progress value
    // only leads handleViewState to clear the spinner.
    val viewState =
        model.uiStateFlow.collectAsState(
            initial = OperationResult.Progress.newInitializationProgressStart("INITIALIZATION"),
        )
    // This is one mutable object. Toggle handlers and updateSettings change its fields in place
    // and never assign a new PandoraSettingsState to this holder.
    val settingsState = remember { mutableStateOf(PandoraSettingsState()) }
    // Set from FirmwareNeedUpdate states and cleared after a successful keypad update. While it is
    // true, the firmware row shows a fixed string instead of the version.
    val needsUpdate = remember { mutableStateOf(false) }
    // Raised by each toggle handler. Lowered by handleViewState on the next emitted state,
    // whatever its kind.
    val isLoading = remember { mutableStateOf(false) }
    val showError = remember { mutableStateOf(false) }
    val showWifiError = remember { mutableStateOf(false) }

    val keypadUpdateLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = { activityResult ->
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK counts. A cancelled or failed update leaves the update flag
                    // set and does not reload. On success the flag is cleared before getSettings
                    // asks for fresh values.
                    needsUpdate.value = false
                    model.getSettings()
                }
            },
        )

    // The result is ignored; this launcher only lets the instructions screen start with activity
    // options.
    val installInstructionsLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = {
                // no-op
            },
        )

    // Keyed on the current view state, so the handler runs again each time the flow emits a value
    // that is not equal to the previous one. An equal value emitted again does not rerun it.
    LaunchedEffect(viewState.value) {
        handleViewState(
            viewState = viewState,
            context = context,
            model = model,
            settingsState = settingsState,
            needsUpdateState = needsUpdate,
            wifiErrorState = showWifiError,
            errorState = showError,
            loadingState = isLoading,
        )
    }

    // keepConnectionAlive is the start callback and disconnectKeypad the stop callback.
    // openKeypadUpdate also disconnects before leaving the screen.
    DisposableEffectWithLifecycle(
        onStart = model::keepConnectionAlive,
        onStop = model::disconnectKeypad,
    )

    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    openSettingTopBar(onNavigateBack = onBack)
                },
            ) { padding ->
                Column(
                    modifier =
                        Modifier
                            .padding(padding)
                            .verticalScroll(rememberScrollState()),
                ) {
                    // Slot-to-field pairs: brightnessToggle drives enableNightMode, remoteItem
                    // drives enableAudio, autoUnlockSettings drives enableSound and
                    // doorbellSettings drives enableDoorbell. The last two are passed with
                    // isEnabled false. Each handler writes its local field before calling its view
                    // model setter.
                    SettingsColumn(
                        batteryItemIconId = getBatteryIconResId(context, settingsState),
                        batteryItemTextId = getBatteryTextResId(context, settingsState),
                        firmwareVersion =
                            getFirmwareVersionString(
                                needsUpdate,
                                settingsState,
                            ),
                        brightnessToggle =
                            ToggleItem(
                                isEnabled = true,
                                isChecked = settingsState.value.enableNightMode,
                                onToggleChange = { enabled ->
                                    updateRemoteToggle(
                                        model = model,
                                        loadingState = isLoading,
                                        settingsState = settingsState,
                                        remoteValue = enabled,
                                    )
                                },
                            ),
                        remoteItem =
                            ToggleItem(
                                isEnabled = true,
                                isChecked = settingsState.value.enableAudio,
                                onToggleChange = { enabled ->
                                    updateCheckedToggle(
                                        model = model,
                                        loadingState = isLoading,
                                        settingsState = settingsState,
                                        checkedValue = enabled,
                                    )
                                },
                            ),
                        troubleshoot =
                            ClickableItem(
                                isVisible = true,
                                clickAction = { openTroubleshooting(model) },
                            ),
                        autoUnlockSettings =
                            ToggleItem(
                                isEnabled = false,
                                isChecked = settingsState.value.enableSound,
                                onToggleChange = { enabled ->
                                    updateAutoUnlockToggle(
                                        model = model,
                                        loadingState = isLoading,
                                        settingsState = settingsState,
                                        tamperValue = enabled,
                                    )
                                },
                            ),
                        doorbellSettings =
                            ToggleItem(
                                isEnabled = false,
                                isChecked = settingsState.value.enableDoorbell,
                                onToggleChange = { enabled ->
                                    updateSoundToggle(
                                        model = model,
                                        loadingState = isLoading,
                                        settingsState = settingsState,
                                        audioValue = enabled,
                                    )
                                },
                            ),
                        doorbellVolume =
                            ToggleItem(
                                isEnabled = true,
                                isChecked = settingsState.value.enableVolume,
                                onToggleChange = { enabled ->
                                    updateVolumeToggle(
                                        model = model,
                                        loadingState = isLoading,
                                        settingsState = settingsState,
                                        volumeValue = enabled,
                                    )
                                },
                            ),
                        firmwareVersionClick = {
                            openKeypadUpdate(
                                context = context,
                                lockId = lockId,
                                serialNumber = settingsState.value.serialNumber.toString(),
                                firmwareVersion = "",
                                setupResourceResponse = response,
                                launchActivity = { intent, options ->
                                    keypadUpdateLauncher.launch(intent, options)
                                },
                                viewModel = model,
                            )
                        },
                        navController = navController,
                        lockId = lockId,
                        ledToggle =
                            ToggleItem(
                                isEnabled = true,
                                isChecked = settingsState.value.enableLed,
                                onToggleChange = { enabled ->
                                    updateLedToggle(
                                        model = model,
                                        loadingState = isLoading,
                                        settingsState = settingsState,
                                        ledValue = enabled,
                                    )
                                },
                            ),
                        onNightModeClick = {
                            openInstallInstructions(
                                context = context,
                                setupResourcesResponse = response,
                                launchActivity = { intent, options ->
                                    installInstructionsLauncher.launch(intent, options)
                                },
                            )
                        },
                    )
                }
            }
        }
        // Driven by isLoading, so it covers the screen from a toggle change until handleViewState
        // sees the next state.
        SpinnerModal(
            visible = isLoading.value,
            text = stringResource(id = 2132020807),
        )

        // Opened by the error_bridge_required failure. While it is shown, the doorbell field is
        // set back to false on each recomposition, which overrides the doorbell toggle's
        // optimistic write.
        if (showWifiError.value) {
            settingsState.value.enableDoorbell = false
            WifiRequiredErrorDialog(
                onClick = {
                    showWifiError.value = false
                },
            )
        }
        // The dialog body is the string resource id that handleFailureState stored in errorMessage
        // for the failure tag.
        if (showError.value) {
            SavingErrorDialog(
                body = settingsState.value.errorMessage,
                onClick = {
                    showError.value = false
                },
            )
        }
    }
}

/**
 * Reads both states. When an update is needed, the version number is replaced by a fixed string
 * resource.
 */
@Composable
private fun getFirmwareVersionString(
    needsUpdateState: MutableState<Boolean>,
    settingsState: MutableState<PandoraSettingsState>,
): String {
    return if (needsUpdateState.value) {
        stringResource(id = 2132017594)
    } else {
        settingsState.value.firmwareVersion
    }
}

/**
 * Dispatches on the kind of OperationResult. Progress is only logged, because the parent
 * composable shows the shell for it; Success and Failure go to their handlers. The spinner is
 * cleared after every branch, so any emitted value, even Progress, ends a pending toggle's loading
 * state.
 */
private fun handleViewState(
    viewState: State<OperationResult<PandoraSettingsViewModel.UiState>>,
    context: Context,
    model: PandoraSettingsViewModel,
    settingsState: MutableState<PandoraSettingsState>,
    needsUpdateState: MutableState<Boolean>,
    wifiErrorState: MutableState<Boolean>,
    errorState: MutableState<Boolean>,
    loadingState: MutableState<Boolean>,
) {
    when (viewState.value) {
        is OperationResult.Progress -> {
            logger.debug("Content Processing view state: handled by parent composable")
        }

        is OperationResult.Success -> {
            // The cast is unchecked because generics are erased at runtime. It depends on the flow
            // carrying UiState values, as its declared type says.
            @Suppress("UNCHECKED_CAST")
            handleSuccessState(
                context = context,
                model = model,
                settingsState = settingsState,
                needsUpdateState = needsUpdateState,
                successState = viewState.value as OperationResult.Success<PandoraSettingsViewModel.UiState>,
            )
        }

        is OperationResult.Failure -> {
            // An explicit cast is needed because viewState.value is a getter read on a State,
            // which the compiler will not smart-cast after the when check.
            handleFailureState(
                model = model,
                wifiErrorState = wifiErrorState,
                errorState = errorState,
                settingsState = settingsState,
                state = viewState.value as OperationResult.Failure,
            )
        }
    }
    clearIsLoadingState(loadingState)
}

/**
 * Applies a Success payload. UpdatedSettings copies settings and device info into local state, and
 * TroubleshootingIntent starts an activity. FirmwareNeedUpdate sets the update flag and also
 * copies settings. Any other UiState is only logged.
 */
private fun handleSuccessState(
    context: Context,
    model: PandoraSettingsViewModel,
    settingsState: MutableState<PandoraSettingsState>,
    needsUpdateState: MutableState<Boolean>,
    successState: OperationResult.Success<PandoraSettingsViewModel.UiState>,
) {
    when (val uiState = successState.value) {
        is PandoraSettingsViewModel.UiState.UpdatedSettings -> {
            updateSettings(
                state = settingsState,
                settings = uiState.settings,
                deviceInfo = uiState.deviceInfo,
            )
        }

        is PandoraSettingsViewModel.UiState.TroubleshootingIntent -> {
            // Started with the plain context, without the custom animation or a launcher.
            // showSettingsState is then called on the view model, as the failure path also does.
            context.startActivity(uiState.intent)
            model.showSettingsState()
        }

        is PandoraSettingsViewModel.UiState.FirmwareNeedUpdate -> {
            // Copied as given, so a FirmwareNeedUpdate with needUpdate false clears an earlier
            // true.
            needsUpdateState.value = uiState.needUpdate
            updateSettings(
                state = settingsState,
                settings = uiState.settings,
                deviceInfo = uiState.deviceInfo,
            )
        }

        else -> {
            logger.debug("Success: ${successState.value}")
        }
    }
}

/**
 * Maps the failure tag to UI. The bridge tag opens the Wi-Fi dialog, and four other known tags
 * open the saving dialog with a matching message id. An unknown tag is only logged. Every path
 * ends with showSettingsState.
 */
private fun handleFailureState(
    model: PandoraSettingsViewModel,
    wifiErrorState: MutableState<Boolean>,
    errorState: MutableState<Boolean>,
    settingsState: MutableState<PandoraSettingsState>,
    state: OperationResult.Failure,
) {
    logger.error(state.tag.toString())
    // Tags are compared as exact strings. A null or unlisted tag falls to the else branch and
    // opens no dialog.
    when (state.tag) {
        "error_bridge_required" -> {
            wifiErrorState.value = true
        }

        "error_set_parameters_over_ble" -> {
            errorState.value = true
            // Both writes happen inside the effect before the next composition, so the dialog
            // opened by errorState already sees this message id.
            settingsState.value.errorMessage = 2132019589
        }

        "error_ble_connection" -> {
            errorState.value = true
            settingsState.value.errorMessage = 2132019588
        }

        "error_network_connection" -> {
            errorState.value = true
            settingsState.value.errorMessage = 2132019597
        }

        "error_api_response" -> {
            errorState.value = true
            settingsState.value.errorMessage = 2132019582
        }

        else -> {
            logger.error("Unknown error: ${state.tag}")
        }
    }
    // Called for every failure tag, including unknown ones.
    model.showSettingsState()
}

/**
 * Copies one settings snapshot into the local state object field by field. Nullable Booleans
 * compared with == true treat null as false.
 */
private fun updateSettings(
    state: MutableState<PandoraSettingsState>,
    settings: KeypadSettings,
    deviceInfo: KeypadDeviceInfo,
) {
    state.value.powerSaveMode = settings.powerSavingMode == true
    // Needs both the AppFeaturesModel flag and the keypad setting. With the flag off, the field is
    // false whatever the keypad reports.
    state.value.enableDoorbell =
        AppFeaturesModel.isEnablePandoraDoorbellSetting() && settings.enableDoorbell == true
    state.value.enableNightMode = settings.enableNightMode == true
    state.value.enableSound = settings.doorbellNotification == true
    // Elvis binds tighter than >, so this reads (volume ?: 0) > 0. A null volume gives false, 0
    // gives false and 3 gives true.
    state.value.enableVolume = settings.speakerVolume?.toInt() ?: 0 > 0
    state.value.enableAudio = settings.alexaDoorbellNotification
    state.value.enableLed = settings.googleAssistantDoorbellNotification
    state.value.brightness = settings.keypadBrightness
    state.value.firmwareVersion = deviceInfo.firmwareVersion
    state.value.batteryLevel = deviceInfo.batteryLevel
}

// Starts the intent through the given launcher with the settings enter/exit animation
private fun launchActivityWithAnimation(
    context: Context,
    intent: Intent,
    launchActivity: (Intent, ActivityOptionsCompat) -> Unit,
) {
    // makeCustomAnimation takes the enter animation resource first and the exit animation second.
    val options =
        ActivityOptionsCompat.makeCustomAnimation(
            context,
            2130772012,
            2130772015,
        )
    launchActivity(intent, options)
}

/**
 * Builds the instructions intent with false and null as its second and third arguments and passes
 * the setup resources through. It then starts the intent with the shared animation through the
 * caller's launcher.
 */
private fun openInstallInstructions(
    context: Context,
    setupResourcesResponse: SetupResourcesResponse?,
    launchActivity: (Intent, ActivityOptionsCompat) -> Unit,
) {
    launchActivityWithAnimation(
        context,
        PandoraInstallInstructionsActivity.createIntent(
            context,
            false,
            null,
            setupResourcesResponse,
        ),
        launchActivity,
    )
}

/**
 * The keypad link is dropped before the update screen starts. Content passes an empty string for
 * firmwareVersion and converts serialNumber with toString().
 */
private fun openKeypadUpdate(
    context: Context,
    lockId: String,
    serialNumber: String,
    firmwareVersion: String,
    setupResourceResponse: SetupResourcesResponse?,
    launchActivity: (Intent, ActivityOptionsCompat) -> Unit,
    viewModel: PandoraSettingsViewModel,
) {
    viewModel.disconnectKeypad()

    launchActivityWithAnimation(
        context,
        KeypadUpdateActivity.createIntent(
            context,
            lockId,
            serialNumber,
            firmwareVersion,
            false,
            setupResourceResponse,
        ),
        launchActivity,
    )
}

/**
 * Used by both Content and LoadingScreen, so both show the same title and a back arrow wired to
 * the given callback.
 */
@Composable
internal fun openSettingTopBar(onNavigateBack: () -> Unit) {
    AppTopBar(
        title = stringResource(id = 2132019601),
        navIconRes = AppIcon.ARROW_LEFT.resId,
        onNavClick = onNavigateBack,
    )
}

/**
 * The activity is started in handleSuccessState when a TroubleshootingIntent state arrives, not
 * here.
 */
private fun openTroubleshooting(model: PandoraSettingsViewModel) {
    model.openKeypadTroubleshooting()
}

// update status of local boolean, checked (used to trigger settings update)
private fun updateRemoteToggle(
    model: PandoraSettingsViewModel,
    loadingState: MutableState<Boolean>,
    settingsState: MutableState<PandoraSettingsState>,
    remoteValue: Boolean,
) {
    // The spinner goes up first and stays until handleViewState sees the view model's next state.
    // The local night mode field is set before setAdaptiveBrightness, so local state holds the
    // requested value before any reply.
    showLoadingState(loadingState)
    settingsState.value.enableNightMode = remoteValue
    model.setAdaptiveBrightness(remoteValue)
}

// update status of local boolean, checked (used to trigger settings update)
private fun updateCheckedToggle(
    model: PandoraSettingsViewModel,
    loadingState: MutableState<Boolean>,
    settingsState: MutableState<PandoraSettingsState>,
    checkedValue: Boolean,
) {
    showLoadingState(loadingState)
    // remoteItem's value is stored in enableAudio and sent through setSecondaryToggleEnabled.
    settingsState.value.enableAudio = checkedValue
    model.setSecondaryToggleEnabled(checkedValue)
}

// update status of local boolean, checked (used to trigger settings update)
private fun updateAutoUnlockToggle(
    model: PandoraSettingsViewModel,
    loadingState: MutableState<Boolean>,
    settingsState: MutableState<PandoraSettingsState>,
    tamperValue: Boolean,
) {
    showLoadingState(loadingState)
    // Stored in enableSound and sent through setTamperAlertEnabled. The row that calls this is
    // passed with isEnabled false.
    settingsState.value.enableSound = tamperValue
    model.setTamperAlertEnabled(tamperValue)
}

// update status of local boolean, checked (used to trigger settings update)
private fun updateSoundToggle(
    model: PandoraSettingsViewModel,
    loadingState: MutableState<Boolean>,
    settingsState: MutableState<PandoraSettingsState>,
    audioValue: Boolean,
) {
    showLoadingState(loadingState)
    // A later bridge-required failure opens the Wi-Fi dialog, which resets this field to false
    // while the dialog is shown.
    settingsState.value.enableDoorbell = audioValue
    model.setDoorbellEnabled(audioValue)
}

// update status of local boolean, checked (used to trigger settings update)
private fun updateLedToggle(
    model: PandoraSettingsViewModel,
    loadingState: MutableState<Boolean>,
    settingsState: MutableState<PandoraSettingsState>,
    ledValue: Boolean,
) {
    showLoadingState(loadingState)
    // Stored in enableLed and sent through setAudibleFeedbackEnabled.
    settingsState.value.enableLed = ledValue
    model.setAudibleFeedbackEnabled(ledValue)
}

// update status of local boolean, checked (used to trigger settings update)
private fun updateVolumeToggle(
    model: PandoraSettingsViewModel,
    loadingState: MutableState<Boolean>,
    settingsState: MutableState<PandoraSettingsState>,
    volumeValue: Boolean,
) {
    showLoadingState(loadingState)
    // A Boolean is sent here. updateSettings later reads the volume back as true only when it is
    // above zero.
    settingsState.value.enableVolume = volumeValue
    model.setAudioVolume(volumeValue)
}

/**
 * Paired with clearIsLoadingState. There is one flag and no counter, so two quick toggles share
 * it, and the first state that arrives hides the spinner for both.
 */
private fun showLoadingState(state: MutableState<Boolean>) {
    state.value = true
}

private fun clearIsLoadingState(state: MutableState<Boolean>) {
    state.value = false
}

/**
 * Matches the display text against fixed English labels. "Very Low", "Low" and any text not listed
 * all get the low-battery icon.
 */
private fun getBatteryIconResId(context: Context, state: MutableState<PandoraSettingsState>): Int =
    when (state.value.batteryLevel.getDisplayText(context)) {
        "Medium" -> AppIcon.BATTERY_HALF.resId
        "Very Low" -> AppIcon.BATTERY_LOW.resId
        "Low" -> AppIcon.BATTERY_LOW.resId
        "Full" -> AppIcon.BATTERY_FULL.resId
        else -> AppIcon.BATTERY_LOW.resId
    }

/**
 * Uses the same labels as getBatteryIconResId but gives each its own string id, with a separate id
 * for unmatched text.
 */
private fun getBatteryTextResId(context: Context, state: MutableState<PandoraSettingsState>): Int =
    when (state.value.batteryLevel.getDisplayText(context)) {
        "Medium" -> 2132019585
        "Very Low" -> 2132019587
        "Low" -> 2132019584
        "Full" -> 2132019583
        else -> 2132019586
    }

/**
 * The shell shown while Content cannot be. isLoading controls whether the error screen is visible;
 * with false only the top bar shows. onRetry closes, onBack is the primary action, and onDismiss
 * handles both back paths.
 */
@Composable
private fun LoadingScreen(
    isLoading: Boolean,
    onRetry: () -> Unit = {},
    onDismiss: () -> Unit = {},
    onBack: () -> Unit,
) {
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            openSettingTopBar(onNavigateBack = onDismiss)
        }
        ConnectionErrorScreen(
            isError = isLoading,
            onClose = onRetry,
            onTryAgain = onBack,
            onNavigateBack = onDismiss,
        )
    }
}

/**
 * A thin wrapper that fixes the ErrorScreen texts and hides the secondary and tertiary actions.
 * The back arrow and close action are shown, and isError drives visibility.
 */
@Composable
private fun ConnectionErrorScreen(
    isError: Boolean,
    onClose: () -> Unit,
    onTryAgain: () -> Unit,
    onNavigateBack: () -> Unit,
) {
    ErrorScreen(
        title = stringResource(id = 2132019357),
        message = stringResource(id = 2132019594),
        showBackNav = true,
        visible = isError,
        showCloseAction = true,
        showSecondary = false,
        showTertiary = false,
        primaryText = stringResource(id = 2132021383),
        onBack = onNavigateBack,
        onClose = onClose,
        onPrimary = onTryAgain,
    )
}

/**
 * A single-button dialog. The caller's onClick clears showWifiError, which removes the dialog from
 * composition.
 */
@Composable
private fun WifiRequiredErrorDialog(onClick: () -> Unit) {
    PelneTroAlertDialog(
        title = stringResource(id = 2132019606),
        text = stringResource(id = 2132019607),
        rightButtonText = stringResource(id = 2132017559),
        onRightClick = onClick,
    )
}

/**
 * body must be a valid string resource id. errorMessage is only set in handleFailureState, so it
 * holds the id stored for the last known failure tag.
 */
@Composable
private fun SavingErrorDialog(body: Int, onClick: () -> Unit) {
    PelneTroAlertDialog(
        title = stringResource(id = 2132019604),
        text = stringResource(id = body),
        rightButtonText = stringResource(id = 2132017559),
        onRightClick = onClick,
    )
}
