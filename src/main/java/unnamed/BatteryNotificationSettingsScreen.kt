/*
 * Shows a scrollable settings screen with switches for battery notifications by email, push and,
 * optionally, text, plus two dialogs. The switch positions come from the view model's battery
 * state flow. Email and text changes go straight back to the view model through
 * updateBatterySwitch. Push changes are only handed to the caller through onSummaryChanged. A
 * launched effect watches the view model's update events and sets a local flag when an update
 * fails for a network cause, which shows an error dialog until the user confirms or dismisses it.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.viewmodel.LockPolicyViewModel
import com.bradalia.luna.viewmodel.LockPolicyViewModel.BatterySwitch

@Composable
fun BatteryNotificationSettingsScreen(
    viewModel: LockPolicyViewModel,
    onBackClick: () -> Unit = {},
    onSummaryChanged: (Boolean) -> Unit = {},
    pushAvailable: Boolean = true,
    showAlert: Boolean = false,
    showTextSetting: Boolean = false,
    onAlertConfirm: () -> Unit = {},
    onAlertDismiss: () -> Unit = {}
) {
    // The screen recomposes each time the battery state flow emits, and the switches below read
    // its email, push and text fields.
    val settings by viewModel.observeBatteryState().collectAsState()
    // This is remembered so the network-error flag survives recomposition. It starts false, only
    // the event collector sets it, and only the error dialog clears it.
    val networkError = remember { mutableStateOf(false) }
    val haptics = LocalHapticFeedback.current

    // Show the network error dialog when an update fails because of the network
    LaunchedEffect(viewModel) {
        // The effect is keyed on viewModel, so collection restarts if a different view model is
        // passed and stops when the screen leaves composition. Other event types, and failures
        // with any other cause, are ignored.
        viewModel.observeUpdateEvents().collect { event ->
            if (event is com.bradalia.luna.viewmodel.LockPolicyViewModel.UpdateState.FailedToUpdate &&
                event.cause == com.bradalia.luna.viewmodel.LockPolicyViewModel.UpdateState.Cause.NETWORK
            ) {
                setFlagValue(networkError, true)
            }
        }
    }

    MainTheme {
        Scaffold(
            modifier = Modifier.systemBarsPadding(),
            topBar = {
                AppTopBar(
                    navIconRes = AppIcon.ARROW_LEFT.resId,
                    onNavClick = onBackClick,
                    title = stringResource(id = 2132017938)
                )
            }
        ) { padding ->
            Column(
                modifier = Modifier
                    .padding(padding)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                pelneTroSwitchItem(
                    title = stringResource(id = 2132017904),
                    description = stringResource(id = 2132017903),
                    onCheckedChange = {
                        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        viewModel.updateBatterySwitch(BatterySwitch.EMAIL, it)
                    },
                    checked = settings.email
                )

                // The switch shows on only when both pushAvailable and settings.push are true. For
                // example, push true with pushAvailable false shows off. A toggle changes nothing
                // here, so the switch moves only when the state flow or pushAvailable changes.
                pelneTroSwitchItem(
                    title = stringResource(id = 2132017941),
                    description = stringResource(id = 2132017940),
                    onCheckedChange = {
                        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        onSummaryChanged(it)
                    },
                    checked = pushAvailable && settings.push
                )

                // The text row needs showTextSetting to be true and settings.text to be non-null.
                // A null text value hides the row even when the flag is set.
                if (showTextSetting) {
                    settings.text?.let { textChecked ->
                        pelneTroSwitchItem(
                            title = stringResource(id = 2132017945),
                            description = stringResource(id = 2132017944),
                            onCheckedChange = {
                                haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                                viewModel.updateBatterySwitch(BatterySwitch.TEXT, it)
                            },
                            checked = textChecked
                        )
                    }
                }
            }
        }

        // The caller controls whether this dialog shows. Nothing here resets showAlert, so the
        // caller's confirm and dismiss callbacks must do it.
        if (showAlert) {
            PelneTroAlertDialog(
                title = stringResource(id = 2132017937),
                text = stringResource(id = 2132017935),
                onRightClick = onAlertConfirm,
                onLeftClick = onAlertDismiss,
                rightButtonText = stringResource(id = 2132020292),
                leftButtonText = stringResource(id = 2132017936)
            )
        }

        // Both the button and a dismiss request clear the flag, which hides the dialog. A later
        // network failure sets the flag again.
        if (isFlagSet(networkError)) {
            PelneTroAlertDialog(
                title = stringResource(id = 2132017934),
                text = stringResource(id = 2132017933),
                onRightClick = {
                    setFlagValue(networkError, false)
                },
                onDismissRequest = {
                    setFlagValue(networkError, false)
                },
                rightButtonText = stringResource(id = 2132017559)
            )
        }
    }
}

private fun isFlagSet(state: MutableState<Boolean>): Boolean = readFlag(state)

/**
 * This is called from the event-collecting coroutine and from the dialog callbacks, never during
 * composition itself.
 */
private fun setFlagValue(state: MutableState<Boolean>, value: Boolean) {
    writeFlag(state, value)
}
