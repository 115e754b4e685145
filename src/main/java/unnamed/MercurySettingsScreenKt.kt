/*
 * Renders a keypad settings screen driven by two flows from MercurySettingsViewModel: viewState
 * carries the outcome of the latest operation, and keypadSettings carries the device data. Content
 * keeps local copies of the three toggle values. A tap flips a copy at once and then asks the
 * model to write it, and the copies are overwritten from keypadSettings when that data changes or
 * a toggle write succeeds. Every tap or retry raises a modal spinner and stamps its start time,
 * and each new viewState hides the spinner after at least 500 ms. Failures open one of two
 * dialogs, chosen by error code, whose buttons reload the settings or resend the last requested
 * toggle value.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModel
import com.bradalia.luna.ui.settings.keypad.viewmodel.MercurySettingsViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Used only when the error dialog is confirmed while viewState is no longer a Failure.
 */
private val LOGGER = AppLoggerFactory.getLogger("MercurySettingsScreen")

/**
 * Only forwards the request to the model. The screen reacts to whatever viewState arrives
 * afterwards, and starts an activity if it is a TroubleshootingIntent.
 */
private fun onClickTroubleshooting(model: MercurySettingsViewModel) {
    model.showTroubleshooting()
}

/**
 * SwitchListItem chooses this for a Success. The subtitle appears in both branches, while
 * subtitleDesc, checked and the callback reach only the switch.
 */
@Composable
private fun SwitchOnSuccess(
    title: String,
    subtitle: String,
    value: OperationResult.Success<MercurySettingsViewModel.ViewState>,
    subtitleDesc: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // A success carrying KeypadSettingsViewModelData shows the row as updating without a switch. Every
    // other success state shows the toggle.
    when (value.value) {
        is MercurySettingsViewModel.ViewState.KeypadSettingsViewModelData -> pelneTroListItemWithIcon(
            title = title,
            subtitle = subtitle,
            trailingText = stringResource(R.string.updating)
        )

        else -> pelneTroSwitchItem(
            title = title,
            description = subtitle,
            subtitleDesc = subtitleDesc,
            checked = checked,
            onCheckedChange = onCheckedChange
        )
    }
}

/**
 * Compact counterpart of SwitchOnSuccess with no subtitle. The same KeypadSettingsViewModelData
 * check chooses between an updating row and a switch, and the caller's trailingText is used only
 * by the switch.
 */
@Composable
private fun CompactSwitchOnSuccess(
    title: String,
    value: OperationResult.Success<MercurySettingsViewModel.ViewState>,
    trailingText: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    when (value.value) {
        is MercurySettingsViewModel.ViewState.KeypadSettingsViewModelData -> pelneTroCompactListItem(
            title = title,
            trailingText = stringResource(R.string.updating)
        )

        else -> pelneTroCompactSwitchItem(
            title = title,
            trailingText = trailingText,
            checked = checked,
            onCheckedChange = onCheckedChange
        )
    }
}

/**
 * Picks the row for the shared operation state. Success defers to SwitchOnSuccess. Progress shows
 * an updating label with no switch, so the row cannot be toggled mid-operation. Failure shows a
 * tap-to-retry row, the only place here where onRetryClick is attached.
 */
@Composable
private fun SwitchListItem(
    title: String,
    subtitle: String,
    checked: Boolean,
    subtitleDesc: String,
    state: OperationResult<MercurySettingsViewModel.ViewState>,
    onCheckedChange: (Boolean) -> Unit,
    onRetryClick: () -> Unit
) {
    when (state) {
        is OperationResult.Success -> SwitchOnSuccess(
            title = title,
            subtitle = subtitle,
            value = state,
            subtitleDesc = subtitleDesc,
            checked = checked,
            onCheckedChange = onCheckedChange
        )
        is OperationResult.Progress -> pelneTroListItemWithIcon(
            title = title,
            subtitle = subtitle,
            trailingText = stringResource(R.string.updating)
        )
        is OperationResult.Failure -> pelneTroListItemWithIcon(
            title = title,
            subtitle = subtitle,
            trailingText = stringResource(R.string.tap_to_retry),
            onClick = onRetryClick
        )
    }
}

/**
 * Compact version of SwitchListItem with the same three-way mapping. Every toggle row is given the
 * same viewState, so a pending or failed operation on any one setting turns all toggle rows into
 * updating or retry rows at once.
 */
@Composable
private fun CompactSwitchListItem(
    title: String,
    checked: Boolean,
    state: OperationResult<MercurySettingsViewModel.ViewState>,
    trailingText: String,
    onCheckedChange: (Boolean) -> Unit,
    onRetryClick: () -> Unit
) {
    when (state) {
        is OperationResult.Success -> CompactSwitchOnSuccess(
            title = title,
            value = state,
            trailingText = trailingText,
            checked = checked,
            onCheckedChange = onCheckedChange
        )
        is OperationResult.Progress -> pelneTroCompactListItem(
            title = title,
            trailingText = stringResource(R.string.updating)
        )
        is OperationResult.Failure -> pelneTroCompactListItem(
            title = title,
            trailingText = stringResource(R.string.tap_to_retry),
            onClick = onRetryClick
        )
    }
}

@Composable
private fun UpdateSettingErrorDialog(
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    // The right button confirms and the left dismisses, and both default to doing nothing.
    // Visibility is owned by the caller, which renders this only while its flag is set.
    PelneTroAlertDialog(
        title = stringResource(R.string.something_went_wrong),
        text = stringResource(R.string.error_out_of_range),
        rightButtonText = stringResource(R.string.ok),
        leftButtonText = stringResource(R.string.cancel),
        onRightClick = onConfirm,
        onLeftClick = onDismiss
    )
}

/**
 * Picks the full icon only when the battery display text equals "Full" exactly. Any other text
 * gives the low icon, so the result depends on the wording getDisplayText returns.
 */
private fun batteryIconRes(context: Context, viewData: MercurySettingsViewModel.ViewState.KeypadSettingsViewData): Int {
    val batteryLevel = viewData.batteryLevel.getDisplayText(context)
    return if (batteryLevel == "Full") IconType.BATTERY_FULL.resId else IconType.BATTERY_LOW.resId
}

/**
 * Uses the same comparison as batteryIconRes, so icon and label always agree: "Full" maps to the
 * green light label and any other text to the red one.
 */
private fun batteryLabelRes(context: Context, viewData: MercurySettingsViewModel.ViewState.KeypadSettingsViewData): Int {
    val batteryLevel = viewData.batteryLevel.getDisplayText(context)
    return if (batteryLevel == "Full") R.string.green_light else R.string.red_light
}

@Composable
private fun Content(
    modifier: Modifier = Modifier,
    deviceMac: String,
    onDisconnectRoute: () -> Unit = {}
) {
    val context = LocalContext.current
    // The factory takes effect only when no model of this class exists yet in the current
    // ViewModelStoreOwner. A later recomposition with another deviceMac gets the existing
    // instance, because the default key is the class.
    val viewModel: MercurySettingsViewModel = viewModel(
        factory = MercurySettingsViewModelFactory(deviceMac)
    )

    // Starts as initialization progress, so every toggle row renders as updating until the model
    // emits.
    val viewState = viewModel.viewState.collectAsState(
        initial = OperationResult.Progress.newInitializationProgressStart()
    )
    // Starts from a default KeypadSettingsViewData, so the device rows show its defaults until the
    // model emits.
    val viewDataState = viewModel.keypadSettings.collectAsState(
        initial = MercurySettingsViewModel.ViewState.KeypadSettingsViewData()
    )

    // These local copies let a tap move a switch immediately. The effects below overwrite them
    // from viewDataState.
    val enabledKeypad = remember { mutableStateOf(false) }
    val enabledOnTouchLock = remember { mutableStateOf(false) }
    val enabledPowerSavingMode = remember { mutableStateOf(false) }
    // Epoch millis when the spinner was last raised, or 0 after it was hidden; read by the 500 ms
    // minimum-display check.
    val showProgressBarTime = remember { mutableStateOf(0L) }
    val showProgressBar = remember { mutableStateOf(false) }
    val showUpdateSettingErrorDialog = remember { mutableStateOf(false) }
    val showReconnectDialog = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Reruns whenever a new settings object arrives. It replaces any toggle value the user set
    // locally with what the model reports.
    LaunchedEffect(viewDataState.value) {
        enabledKeypad.value = viewDataState.value.enabledKeypad
        enabledOnTouchLock.value = viewDataState.value.enabledOneTouchLock
        enabledPowerSavingMode.value = viewDataState.value.enabledPowerSavingMode
    }

    // Keyed on the operation result, so it reruns for each distinct value, Progress included. The
    // spinner-timing block at its end runs for every one of them.
    LaunchedEffect(viewState.value) {
        when (viewState.value) {
            is OperationResult.Progress -> Unit
            is OperationResult.Success -> {
                val successValue =
                    (viewState.value as OperationResult.Success<MercurySettingsViewModel.ViewState>).value
                // A TroubleshootingIntent is launched with the composition's context. A completed
                // toggle write resyncs all three toggles from the latest settings data.
                // KeypadSettingsViewModelData needs no action here.
                when (successValue) {
                    is MercurySettingsViewModel.ViewState.TroubleshootingIntent -> context.startActivity(successValue.intent)
                    is MercurySettingsViewModel.ViewState.EnabledKeypad,
                    is MercurySettingsViewModel.ViewState.EnabledOneTouchLock,
                    is MercurySettingsViewModel.ViewState.EnabledPowerSavingMode -> {
                        enabledKeypad.value = viewDataState.value.enabledKeypad
                        enabledOnTouchLock.value = viewDataState.value.enabledOneTouchLock
                        enabledPowerSavingMode.value = viewDataState.value.enabledPowerSavingMode
                    }
                    is MercurySettingsViewModel.ViewState.KeypadSettingsViewModelData -> Unit
                }
            }
            is OperationResult.Failure -> {
                // Error codes 0 and 1 open the reconnect dialog, and any other code opens the
                // update error dialog. Both branches set all three flags, so at most one dialog is
                // visible and the spinner flag is cleared immediately.
                when ((viewState.value as OperationResult.Failure).errorCode) {
                    0, 1 -> {
                        showUpdateSettingErrorDialog.value = false
                        showProgressBar.value = false
                        showReconnectDialog.value = true
                    }
                    else -> {
                        showProgressBar.value = false
                        showUpdateSettingErrorDialog.value = true
                        showReconnectDialog.value = false
                    }
                }
            }
        }

        // Minimum Time to show Progress Bar like 500ms
        val remainingTime = System.currentTimeMillis() - showProgressBarTime.value
        // remainingTime holds the time elapsed since the spinner was raised. For example, a
        // spinner raised at 1000 with a result at 1200 gives 200, so it is hidden after another
        // 300 ms. With a stamp of 0 the elapsed value is the whole epoch time, so it hides at
        // once. The delayed job runs in the composition scope and is not cancelled when this
        // effect restarts.
        if (remainingTime < 500) {
            scope.launch {
                delay(500 - remainingTime)
                showProgressBarTime.value = 0
                showProgressBar.value = false
            }
        } else {
            showProgressBarTime.value = 0
            showProgressBar.value = false
        }
    }

    // The spinner and both dialogs are declared inside the scrolling column after the rows, each
    // shown only while its flag is true.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        sectionHeader(stringResource(R.string.setting_header))
        // Each toggle row follows the same sequence: raise the spinner and stamp its time, and
        // close both dialogs. A change then stores the requested value locally and sends it, while
        // a retry reloads all settings with getSetting.
        CompactSwitchListItem(
            title = stringResource(R.string.enable_keypad_access),
            checked = enabledKeypad.value,
            trailingText = "enableKeypadSwitch",
            state = viewState.value,
            onCheckedChange = { enabled ->
                showProgressBar.value = true
                showProgressBarTime.value = System.currentTimeMillis()
                showReconnectDialog.value = false
                showUpdateSettingErrorDialog.value = false
                enabledKeypad.value = enabled
                viewModel.setKeypadUnlock(enabled)
            },
            onRetryClick = {
                showProgressBar.value = true
                showProgressBarTime.value = System.currentTimeMillis()
                showReconnectDialog.value = false
                showUpdateSettingErrorDialog.value = false
                viewModel.getSetting()
            }
        )
        CompactSwitchListItem(
            title = stringResource(R.string.one_touch_lock),
            checked = enabledOnTouchLock.value,
            trailingText = "oneTouchLockSwitch",
            state = viewState.value,
            onCheckedChange = { enabled ->
                showProgressBar.value = true
                showProgressBarTime.value = System.currentTimeMillis()
                showReconnectDialog.value = false
                showUpdateSettingErrorDialog.value = false
                enabledOnTouchLock.value = enabled
                viewModel.setKeypadOneTouchLock(enabled)
            },
            onRetryClick = {
                showProgressBar.value = true
                showProgressBarTime.value = System.currentTimeMillis()
                showReconnectDialog.value = false
                showUpdateSettingErrorDialog.value = false
                viewModel.getSetting()
            }
        )
        SwitchListItem(
            title = stringResource(R.string.power_saving_mode),
            subtitle = stringResource(R.string.when_keypad_is_not_in_use),
            checked = enabledPowerSavingMode.value,
            subtitleDesc = "powerSavingModeSwitch",
            state = viewState.value,
            onCheckedChange = { enabled ->
                showProgressBar.value = true
                showProgressBarTime.value = System.currentTimeMillis()
                showReconnectDialog.value = false
                showUpdateSettingErrorDialog.value = false
                enabledPowerSavingMode.value = enabled
                viewModel.setKeypadPowerSavingMode(enabled)
            },
            onRetryClick = {
                showProgressBar.value = true
                showProgressBarTime.value = System.currentTimeMillis()
                showReconnectDialog.value = false
                showUpdateSettingErrorDialog.value = false
                viewModel.getSetting()
            }
        )
        SectionSpacer()

        sectionHeader(stringResource(R.string.card_header))
        // Navigates through the callback supplied by MercurySettingsScreen.
        pelneTroCompactListItem(
            title = stringResource(R.string.card_list_item),
            onClick = onDisconnectRoute
        )
        SectionSpacer()

        sectionHeader(stringResource(R.string.match_header))
        // Manufacturer and model are read directly from the settings data, so they follow every
        // keypadSettings emission.
        pelneTroCompactListItem(
            title = stringResource(R.string.manufacturer),
            trailingText = viewDataState.value.manufacturer
        )
        pelneTroCompactListItem(
            title = stringResource(R.string.model),
            trailingText = viewDataState.value.modelName
        )
        SectionSpacer()

        // Label and icon come from the two battery helpers, which each read the same display text.
        pelneTroCompactListItem(
            title = stringResource(R.string.battery_status),
            trailingText = stringResource(batteryLabelRes(context, viewDataState.value)),
            leadingIcon = batteryIconRes(context, viewDataState.value),
            iconTint = PelneTroTheme.colors.iconTint
        )
        pelneTroCompactListItem(
            title = stringResource(R.string.troubleshoot_lock),
            leadingIcon = IconType.SQUARE_ARROW_UP.resId,
            onClick = { onClickTroubleshooting(viewModel) }
        )
        BottomSpacer()

        // The spinner text includes lockName from the current settings data.
        if (showProgressBar.value) {
            PelneTroProgressSpinnerModal(
                text = stringResource(R.string.updating_professionaly, viewDataState.value.lockName)
            )
        }

        if (showUpdateSettingErrorDialog.value) {
            UpdateSettingErrorDialog(
                onConfirm = {
                    showUpdateSettingErrorDialog.value = false
                    val result = viewState.value
                    if (result !is OperationResult.Failure) {
                        // Confirm acts only on a Failure, because its error code decides which
                        // setting to resend. In any other state the dialog just closes and the
                        // state is logged.
                        LOGGER.error("retry failed due to incorrect view state")
                        return@UpdateSettingErrorDialog
                    }
                    when (result.errorCode) {
                        // Codes 2, 3 and 4 resend the locally held keypad, one-touch lock and
                        // power saving values, which onCheckedChange already set to the user's
                        // request. Any other code closes the dialog without retrying, without
                        // raising the spinner and without changing its stamp.
                        2 -> {
                            showUpdateSettingErrorDialog.value = false
                            showProgressBar.value = true
                            showReconnectDialog.value = false
                            viewModel.setKeypadUnlock(enabledKeypad.value)
                        }
                        3 -> {
                            showUpdateSettingErrorDialog.value = false
                            showProgressBar.value = true
                            showReconnectDialog.value = false
                            viewModel.setKeypadOneTouchLock(enabledOnTouchLock.value)
                        }
                        4 -> {
                            showUpdateSettingErrorDialog.value = false
                            showProgressBar.value = true
                            showReconnectDialog.value = false
                            viewModel.setKeypadPowerSavingMode(enabledPowerSavingMode.value)
                        }
                        else -> return@UpdateSettingErrorDialog
                    }
                    showProgressBarTime.value = System.currentTimeMillis()
                },
                onDismiss = {
                    showUpdateSettingErrorDialog.value = false
                }
            )
        }

        if (showReconnectDialog.value) {
            // The first button closes both dialogs and reloads settings with the spinner up. The
            // second only closes this dialog.
            BleConnectionFailedDialog(
                lockName = viewDataState.value.lockName,
                onSecondButton = {
                    showReconnectDialog.value = false
                },
                onFirstButton = {
                    showProgressBar.value = true
                    showProgressBarTime.value = System.currentTimeMillis()
                    showReconnectDialog.value = false
                    showUpdateSettingErrorDialog.value = false
                    viewModel.getSetting()
                }
            )
        }
    }
}

/**
 * Wraps Content in the app theme, a full-size surface and a scaffold whose top bar calls
 * openSettings. The scaffold padding is passed on so the scrolling content starts below the bar.
 * The card row navigates to the DISCONNECT_KEYPAD route on navController.
 */
@Suppress("LongMethod")
@Composable
fun MercurySettingsScreen(
    deviceMac: String = "",
    navController: NavController = rememberNavController(),
    openSettings: () -> Unit = {}
) {
    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            Scaffold(
                topBar = { SettingTopBar(openSettings) }
            ) { innerPadding ->
                Content(
                    modifier = Modifier.padding(innerPadding),
                    deviceMac = deviceMac,
                    onDisconnectRoute = {
                        navController.navigate("DISCONNECT_KEYPAD")
                    }
                )
            }
        }
    }
}

/**
 * The back arrow calls openSettings; navController is not used here.
 */
@Composable
private fun SettingTopBar(openSettings: () -> Unit) {
    AppTopBar(
        title = stringResource(R.string.keypad_settings),
        navIconRes = IconType.ARROW_LEFT.resId,
        onNavClick = openSettings
    )
}
