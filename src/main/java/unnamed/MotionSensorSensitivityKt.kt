/*
 * Shows a screen for choosing a motion sensor's sensitivity from three options, writes the choice
 * into the view model's pending request and passes an updated device to the caller. Each option
 * pairs two string resources with a Sensitivity value, and its radio item is checked when that
 * value equals motionSensor.sensitivity. The screen stores no selection of its own, so the check
 * only moves when the caller recomposes with the device it got from onModeChanged. Picking an
 * option hides both banners, and the next refreshState emission shows the positive or the negative
 * one.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner

import kotlinx.coroutines.flow.collectLatest
import unnamed.TextLabel.paragraphMediumText

/**
 * Sensitivity menu for alarms supporting a Motion sensor.
 */
@Composable
fun MotionSensorSensitivityScreen(
    deviceSettingsViewModel: AlarmDeviceSettingsViewModel,
    index: Int,
    motionSensor: PirAlarmDevice,
    onBack: () -> Unit = {},
    onModeChanged: (PirAlarmDevice) -> Unit
) {
    // label, description and sensitivity level of each option
    val android = listOf(
        Triple(
            stringResource(R.string.common_sensitivity_high),
            stringResource(R.string.alarm_settings_screen_motion_sensor_sensitivity_high),
            PirAlarmDevice.Sensitivity.HIGH
        ),
        Triple(
            stringResource(R.string.common_sensitivity_mid),
            stringResource(R.string.alarm_settings_screen_motion_sensor_sensitivity_mid),
            PirAlarmDevice.Sensitivity.MID
        ),
        Triple(
            stringResource(R.string.common_sensitivity_low),
            stringResource(R.string.alarm_settings_screen_motion_sensor_sensitivity_low),
            PirAlarmDevice.Sensitivity.LOW
        )
    )
    // Drives the positive banner's visibility. It is set when refreshState emits true and cleared
    // by a selection or by the banner's dismiss callback.
    var savedPositiveFlag by remember { mutableStateOf(false) }
    // Drives the negative banner. It is independent of the positive flag, so after one true and
    // one false emission both banners can be visible.
    var savedNegativeFlag by remember { mutableStateOf(false) }

    // The Unit key starts this collection once, when the screen enters composition. Recomposition
    // does not restart it, and it is cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        // Each emission only raises a flag and never lowers the other one. For example, false then
        // true leaves both flags true until a selection or a dismiss.
        deviceSettingsViewModel.refreshState.collectLatest { refreshState ->
            if (refreshState) {
                savedPositiveFlag = true
            } else {
                savedNegativeFlag = true
            }
        }
    }

    AppTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Box(contentAlignment = Alignment.TopStart) {
                Scaffold(topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.alarm_settings_menu_item_motion_sensitivity),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = onBack
                    )
                }) { paddingValues ->
                    Column(
                        modifier = Modifier
                            .padding(paddingValues)
                            .fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        paragraphMediumText(
                            modifier = Modifier.padding(AppTheme.dimens.horizontalSpacing),
                            text = stringResource(id = R.string.alarm_settings_screen_motion_sensor_sensitivity)
                        )
                        // The radio items appear in the list's order: HIGH, MID, LOW.
                        android.forEach { (label, info, sensitivity) ->
                            val isChecked = motionSensor.sensitivity == sensitivity
                            // For example, if the device is HIGH and MID is tapped, the request
                            // gets "sensitivity" → "MID" and onModeChanged receives a copy with
                            // MID. Both banners are then hidden until the view model reports
                            // again.
                            pelneTroRadioItem(
                                title = label,
                                subtitle = info,
                                checked = isChecked,
                                onCheckedChange = {
                                    val parameter = sensitivity
                                    val androidValue = parameter.name
                                    deviceSettingsViewModel.request.addProperty("sensitivity", androidValue)
                                    onModeChanged(motionSensor.copy(sensitivity = parameter))
                                    savedNegativeFlag = false
                                    savedPositiveFlag = false
                                }
                            )
                        }
                    }
                }
                // The banners come after the Scaffold inside the Box, so they are drawn on top of
                // it at the top-start corner. The background comes from Color(index), which reads
                // the Int as a packed ARGB colour.
                PelneTroPositiveBanner(
                    text = stringResource(id = R.string.common_save),
                    isVisible = savedPositiveFlag,
                    backgroundColor = Color(index),
                    showCloseButton = true,
                    onDismiss = { savedPositiveFlag = it })
                // Its dismiss callback writes the Boolean it receives straight into the flag, so
                // the banner stays shown or hidden according to that value.
                PelneTroNegativeBanner(text = stringResource(id = R.string.common_undo),
                    isVisible = savedNegativeFlag,
                    backgroundColor = Color(index),
                    showCloseButton = true,
                    onDismiss = { savedNegativeFlag = it })
            }
        }
    }
}
