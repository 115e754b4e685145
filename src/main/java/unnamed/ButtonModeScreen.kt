/*
 * Renders the settings screen where a button device is switched between panic alarm mode and
 * smart-lock mode, and shows a banner after the view model reports a result. A tap on either radio
 * item records panicAlarmEnabled in deviceSettingsViewModel.request, passes an updated copy of the
 * device to onChangeButtonMode and hides both banners. Emissions from viewModel.refreshState then
 * raise the positive banner for true or the negative one for false. Closing a banner writes its
 * flag back through onDismiss.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.Button
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import kotlinx.coroutines.flow.collectLatest

/**
 * The selected radio item comes only from device.panicAlarmEnabled, so the selection moves only
 * when the caller recomposes this screen with the updated device it received through
 * onChangeButtonMode. The color value is the background of both banners.
 */
@Composable
fun ButtonModeScreen(
    deviceSettingsViewModel: AlarmDeviceSettingsViewModel,
    device: Button,
    onBack: () -> Unit = ::doNothing,
    onChangeButtonMode: (AlarmDevice) -> Unit,
    viewModel: AlarmDeviceSettingsViewModel,
    color: Int,
) {
    // Each flag drives one banner. remember keeps them across recompositions, but they start as
    // false whenever the screen enters composition again.
    val isPanicAlarmTurnedToEnable = remember { mutableStateOf(false) }
    val isPanicAlarmTurnedToDisable = remember { mutableStateOf(false) }

    // Show the enable or disable banner for each emitted panic alarm state
    LaunchedEffect(Unit) {
        // Keyed on Unit, this collection starts once per entry into composition and is not
        // restarted if a different viewModel is passed later. Each emission sets only the flag
        // that matches it and leaves the other as it was.
        viewModel.refreshState.collectLatest { enabled ->
            if (enabled) {
                isPanicAlarmTurnedToEnable.writeFirstFlag(true)
            } else {
                isPanicAlarmTurnedToDisable.writeSecondFlag(true)
            }
        }
    }

    MainTheme {
        Surface {
            Box(contentAlignment = Alignment.TopStart) {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(id = R.string.button_settings_button),
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = onBack,
                        )
                    },
                    content = { paddings ->
                        Column(
                            modifier = Modifier
                                .padding(paddings)
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start,
                        ) {

                            TextLabel.paragraphMediumText(
                                modifier = Modifier.padding(AppTheme.spacing.contentPadding),
                                text = stringResource(id = R.string.button_panic_description),
                            )
                            pelneTroRadioItem(
                                title = stringResource(id = R.string.panicAlarmTitle),
                                subtitle = stringResource(id = R.string.panicAlarmDescription),
                                checked = device.panicAlarmEnabled,
                            ) {
                                // The request entry is written before onChangeButtonMode runs, so
                                // it already holds true when the callback starts.
                                deviceSettingsViewModel.request.addProperty("panicAlarmEnabled", true)
                                val updatedDevice = device.copy(panicAlarmEnabled = true)
                                onChangeButtonMode(updatedDevice)
                                // Clearing both flags hides any banner from an earlier result, so
                                // the next refreshState emission shows a banner only for the new
                                // outcome.
                                isPanicAlarmTurnedToDisable.writeSecondFlag(false)
                                isPanicAlarmTurnedToEnable.writeFirstFlag(false)
                            }
                            // The checked value is the complement of the panic option, so exactly
                            // one of the two items is selected for any device value.
                            pelneTroRadioItem(
                                title = stringResource(id = R.string.openSmartLockTitle),
                                subtitle = stringResource(id = R.string.openSmartLockDescription),
                                checked = !device.panicAlarmEnabled,
                            ) {
                                // Mirrors the panic item with false: smart-lock mode is stored as
                                // panicAlarmEnabled set to false rather than under a key of its
                                // own.
                                deviceSettingsViewModel.request.addProperty("panicAlarmEnabled", false)
                                val updatedDevice = device.copy(panicAlarmEnabled = false)
                                onChangeButtonMode(updatedDevice)
                                isPanicAlarmTurnedToDisable.writeSecondFlag(false)
                                isPanicAlarmTurnedToEnable.writeFirstFlag(false)
                            }
                        }
                    }
                )
                // Color(Int) reads color as a packed ARGB value. Each banner stays until it is
                // closed. onDismiss is remembered
                // so the same lambda instance is passed on every recomposition.
                PelneTroPositiveBanner(
                    text = stringResource(R.string.panicAlarmEnableDescription),
                    isVisible = isPanicAlarmTurnedToEnable.readFirstFlag(),
                    backgroundColor = Color(color),
                    showCloseButton = true,
                    onDismiss = remember { { isVisible ->
                        isPanicAlarmTurnedToEnable.writeFirstFlag(isVisible)
                    } }
                )
                // Uses the same color as the positive banner; only the text, the flag and the
                // banner style differ.
                PelneTroNegativeBanner(
                    text = stringResource(R.string.panicAlarmDisableDescription),
                    isVisible = isPanicAlarmTurnedToDisable.readSecondFlag(),
                    backgroundColor = Color(color),
                    showCloseButton = true,
                    onDismiss = remember { { isVisible ->
                        isPanicAlarmTurnedToDisable.writeSecondFlag(isVisible)
                    } }
                )
            }
        }
    }

}

/**
 * Both extension properties read and write the receiver's own value, so the state that changes
 * depends on the receiver, not on the property name.
 */
private var MutableState<Boolean>.isPanicAlarmTurnedToEnable: Boolean
    get() = value
    set(newValue) {
        value = newValue
    }

private var MutableState<Boolean>.isPanicAlarmTurnedToDisable: Boolean
    get() = value
    set(newValue) {
        value = newValue
    }

/**
 * Like writeSecondFlag, this assigns the receiver's value. For example, writeFirstFlag(true)
 * called on the disable state would show the negative banner.
 */
private fun MutableState<Boolean>.writeFirstFlag(newValue: Boolean) {
    isPanicAlarmTurnedToEnable = newValue
}

private fun MutableState<Boolean>.readFirstFlag() = isPanicAlarmTurnedToEnable

private fun MutableState<Boolean>.writeSecondFlag(newValue: Boolean) {
    isPanicAlarmTurnedToDisable = newValue
}

private fun MutableState<Boolean>.readSecondFlag() = isPanicAlarmTurnedToDisable
