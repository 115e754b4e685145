/*
 * Shows a settings screen where one arm-mode setting of an alarm device is chosen from a radio
 * list, plus a function that supplies that list. The screen picks a title and reads the device's
 * current value for the requested mode, then marks the option whose value equals it as checked.
 * Picking an option writes the matching key into the settings view model's request and reports the
 * device through onModeChanged. A flow in the second view model toggles one of two banners, and
 * picking any option hides both.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import kotlinx.coroutines.flow.collectLatest
import unnamed.TextLabel.paragraphMediumText

/**
 * Supported devices are DoorContact, PirAlarmDevice and BreakInSensor; any other device type, or a
 * mode other than AWAY, HOME or DISARM, throws IllegalArgumentException during composition.
 */
@Composable
fun DoorContactModeScreen(
        deviceSettingsViewModel: AlarmDeviceSettingsViewModel,
        device: AlarmDevice,
        sensorContactMode: ArmMode, // Determines which mode to handle.
        onNavigateBack: () -> Unit,
        onModeChanged: (AlarmDevice) -> Unit,
        viewModel: AlarmDeviceSettingsViewModel,
        resolvedColorInt: Int,
) {
    // Both lateinit locals are assigned in every branch of the when below, and every other branch
    // throws, so no read can hit an uninitialized value.
    lateinit var title: String
    lateinit var initialValue: Any

    // AWAY maps to the device's fullArmMode, HOME to partArmMode and DISARM to unsetArmMode; the
    // same property names are used as request keys when an option is picked.
    when (sensorContactMode) {
        ArmMode.AWAY -> {
            title = stringResource(R.string.sensor_settings_contact_alarm_title)
            initialValue =
                    when (device) {
                        is DoorContact -> device.fullArmMode
                        is PirAlarmDevice -> device.fullArmMode
                        is BreakInSensor -> device.fullArmMode
                        else -> throw IllegalArgumentException("Invalid device type")
                    }
        }
        ArmMode.HOME -> {
            title = stringResource(R.string.sensor_settings_contact_perimeter_title)
            initialValue =
                    when (device) {
                        is DoorContact -> device.partArmMode
                        is PirAlarmDevice -> device.partArmMode
                        is BreakInSensor -> device.partArmMode
                        else -> throw IllegalArgumentException("Invalid device type")
                    }
        }
        ArmMode.DISARM -> {
            title = stringResource(R.string.sensor_settings_contact_disabled_title)
            initialValue =
                    when (device) {
                        is DoorContact -> device.unsetArmMode
                        is PirAlarmDevice -> device.unsetArmMode
                        is BreakInSensor -> device.unsetArmMode
                        else -> throw IllegalArgumentException("Invalid device type")
                    }
        }
        // The screen edits only the AWAY, HOME and DISARM settings (ArmMode holds more modes).
        else -> throw IllegalArgumentException("Invalid contact mode")
    }

    // Banner visibility is remembered across recompositions and starts hidden.
    var showDialogEnablePairingMode by remember { mutableStateOf(false) }
    var showDialogDisableModeConfirmation by remember { mutableStateOf(false) }

    // Keyed on Unit, so collection starts once when the screen enters composition and runs until
    // it leaves; collectLatest drops work for an older value when a newer one arrives. A true
    // value opens the positive banner, false opens the negative one.
    LaunchedEffect(Unit) {
        viewModel.refreshState.collectLatest {
            when (it) {
                true -> showDialogEnablePairingMode = true
                false -> showDialogDisableModeConfirmation = true
            }
        }
    }

    // The warning is formatted with the mode's toString() text, so for HOME it receives whatever
    // HOME.toString() returns.
    val pairingConfirmationWarning =
            stringResource(R.string.warning_pairing_confirmation, sensorContactMode.toString())

    // Called on every recomposition; for DISARM it yields two Boolean-valued options, otherwise
    // four ArmMode-valued ones.
    val options = buildModeOptions(sensorContactMode)
    PelneTroTheme {
        Surface {
            Box {
                Scaffold(
                        topBar = {
                            AppTopBar(
                                    title = title,
                                    navIconRes = IconType.ARROW_LEFT.resId,
                                    onNavClick = onNavigateBack
                            )
                        }
                ) { paddingValues ->
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Scaffold padding is applied first so the warning clears the top bar,
                        // then the theme's medium spacing is added.
                        paragraphMediumText(
                                modifier =
                                        Modifier.padding(paddingValues)
                                                .padding(AppTheme.spacing.medium),
                                text = pairingConfirmationWarning
                        )
                        // Each Triple is read as label resource, description resource, stored
                        // value.
                        options.forEach { option ->
                            val label = stringResource(option.first)
                            val description = stringResource(option.second)
                            val value = option.third
                            // Example: with HOME and a device whose partArmMode equals
                            // ArmMode.PERIMETER, only the third row is checked; for DISARM, an
                            // unsetArmMode of true checks the first row.
                            val isSelected = (value == initialValue)

                            pelneTroRadioItem(
                                    title = label,
                                    subtitle = description,
                                    checked = isSelected,
                                    onCheckedChange = {
                                        when (sensorContactMode) {
                                            // The casts match buildModeOptions: AWAY and HOME
                                            // options hold ArmMode values, so the request gets the
                                            // enum name, for example "ALARM".
                                            ArmMode.AWAY ->
                                                    deviceSettingsViewModel.request.addProperty(
                                                            "fullArmMode",
                                                            (value as ArmMode).name
                                                    )
                                            ArmMode.HOME ->
                                                    deviceSettingsViewModel.request.addProperty(
                                                            "partArmMode",
                                                            (value as ArmMode).name
                                                    )
                                            // DISARM options hold Booleans, so the request stores
                                            // true or false under this key rather than a name.
                                            ArmMode.DISARM ->
                                                    deviceSettingsViewModel.request.addProperty(
                                                            "unsetArmMode",
                                                            value as Boolean
                                                    )
                                            else -> Unit
                                        }
                                        onModeChanged(device)
                                        showDialogDisableModeConfirmation = false
                                        showDialogEnablePairingMode = false
                                    }
                            )
                        }
                    }
                }

                // Both banners are drawn in the same Box after the Scaffold, so they sit above the
                // list, and both use the caller's resolvedColorInt as background.
                val positiveAction = stringResource(R.string.ok)
                // onDismiss stores whatever Boolean the banner passes back, so the banner itself
                // decides the new visibility.
                PelneTroPositiveBanner(
                        isVisible = showDialogEnablePairingMode,
                        action = positiveAction,
                        backgroundColor = Color(resolvedColorInt),
                        showActionButton = true,
                        onDismiss = { showDialogEnablePairingMode = it }
                )

                val negativeAction = stringResource(R.string.cancel)
                // Unlike the positive banner, this one also shows a close button.
                PelneTroNegativeBanner(
                        isVisible = showDialogDisableModeConfirmation,
                        action = negativeAction,
                        backgroundColor = Color(resolvedColorInt),
                        showActionButton = true,
                        showCloseButton = true,
                        onDismiss = { showDialogDisableModeConfirmation = it }
                )
            }
        }
    }
}

/**
 * Returns label and description string resources paired with the value an option stands for; the
 * order of the list is the order rows appear on screen.
 */
fun buildModeOptions(sensorContactMode: ArmMode): List<Triple<Int, Int, Any>> {
    // Only DISARM gets the Boolean on/off pair; AWAY and HOME share the four-option list.
    return if (sensorContactMode == ArmMode.DISARM) {
        listOf(
                Triple(
                        R.string.comm_state_recoverable_health,
                        2132020296,
                        true
                ),
                Triple(
                        androidx.constraintlayout.compose.R.string.off,
                        R.string.sensor_comm_perimeter_alarm_description,
                        false
                )
        )
    } else {
        // The third value in each Triple is the ArmMode that the screen casts and sends by name
        // when the row is picked.
        listOf(
                Triple(
                        R.string.sensor_comm_tone_reminder_alarm_volume,
                        R.string.sensor_comm_tone_reminder_alarm_description,
                        ArmMode.ALARM
                ),
                Triple(
                        R.string.sensor_contact_perimeter_title,
                        R.string.sensor_contact_perimeter_description,
                        ArmMode.ENTRY_DELAY
                ),
                Triple(
                        R.string.comm_state_recoverable_health,
                        2132020296,
                        ArmMode.PERIMETER
                ),
                Triple(
                        androidx.constraintlayout.compose.R.string.off,
                        R.string.sensor_comm_perimeter_alarm_description,
                        ArmMode.OFF
                )
        )
    }
}
