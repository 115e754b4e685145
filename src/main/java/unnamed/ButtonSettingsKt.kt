/*
 * Builds the Compose settings screen for one alarm button. ButtonSettingsScreen wraps a top bar
 * and a scrolling column that stacks the other composables in a fixed order. All navigation is
 * handed up through callbacks. The only edits happen in DeviceNotifications: each switch writes a
 * property onto the view model's request and then passes an updated copy of the button to
 * onAlarmChanged. The button's panicAlarmEnabled flag hides the advanced settings section, adds
 * the silent-alarm switch, and switches texts in the utilities row and the status banner.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.intermediary.AppFeaturesModel

/**
 * The sections below render in this order: name, optional settings, notifications, utilities,
 * optional status banner, information. The column scrolls vertically, so adding sections will not
 * clip the last ones. Each callback is forwarded unchanged, except onDeviceChipClick, which is
 * wrapped so the current button is passed in.
 */
@Composable
fun ButtonSettingsScreen(
    model: AlarmDeviceSettingsViewModel,
    button: Button,
    onBackClick: () -> Unit,
    onUtilityOneClick: () -> Unit,
    onDeviceSettingsClick: () -> Unit,
    onUtilityTwoClick: () -> Unit,
    onUtilityThreeClick: () -> Unit,
    onDeviceNameClick: () -> Unit,
    onInfoOneClick: () -> Unit,
    onDeviceChipClick: (AugDevice) -> Unit,
    onAlarmChanged: (AlarmDevice) -> Unit,
    onInfoTwoClick: () -> Unit,
    onInfoThreeClick: () -> Unit,
) {
    MainTheme {
        Surface {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.button_settings_header_title),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = onBackClick
                    )
                },
                content = { padding ->
                    Column(
                        modifier = Modifier
                            .padding(padding)
                            .fillMaxSize()
                            .verticalScroll(state = rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.sectionSpacing),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // DeviceName has no Column of its own, so its header and field land
                        // straight in this column and each gets the section spacing.
                        DeviceName(
                            button = button,
                            onNameClick = onDeviceNameClick
                        )
                        // A button in panic mode gets no advanced settings entry; every other
                        // button does.
                        if (!button.panicAlarmEnabled) {
                            DeviceSettings(onSettingsClick = onDeviceSettingsClick)
                        }
                        DeviceNotifications(
                            model = model,
                            button = button,
                            onAlarmChanged = onAlarmChanged
                        )
                        DeviceUtilities(
                            button = button,
                            onUtilityOneClick = onUtilityOneClick,
                            onUtilityTwoClick = onUtilityTwoClick,
                            onUtilityThreeClick = onUtilityThreeClick
                        )
                        // The banner appears only when this feature check returns true at
                        // composition time. Its title and state string are fixed, and only the
                        // body text follows the panic flag.
                        if (AppFeaturesModel.isPhoenixV1_0Enabled()) {
                            StatusBanner(
                                title = R.string.button_almort_header_label_singular,
                                text = if (button.panicAlarmEnabled) R.string.button_almort_panic else R.string.button_almort_connected,
                                statusBannerState = "Connected",
                                onClick = { onDeviceChipClick(button) },
                            )
                        }
                        DeviceInformation(
                            button = button,
                            onInfoOneClick = onInfoOneClick,
                            onInfoTwoClick = onInfoTwoClick,
                            onInfoThreeClick = onInfoThreeClick
                        )
                    }
                }
            )
        }
    }
}

/**
 * Lists read-only facts taken from the button. Only the location, radio and update rows respond to
 * clicks, and each click is passed straight to the caller.
 */
@Composable
fun DeviceInformation(
    button: Button,
    onInfoOneClick: () -> Unit,
    onInfoTwoClick: () -> Unit,
    onInfoThreeClick: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        sectionHeader(title = stringResource(id = R.string.button_settingsinfterview_header_info))
        // The device type comes from toString, so the row shows whatever that type's string form
        // is.
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.button_settingsinfterview_header_button),
            subtitle = button.deviceType.toString(),
        )

        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.button_settingsinfterview_label_serial_number),
            subtitle = button.serial
        )

        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.button_settingsinfterview_label_pairing_status),
            // Paired = the button is online with the hub (connected / not connected, as the siren settings word it).
            subtitle = stringResource(if (button.status.online) R.string.connected else R.string.not_connected),
        )

        // A location that is empty or only whitespace shows the util_setting text instead of a
        // blank subtitle.
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.button_settingsinfterview_label_location),
            subtitle = button.location.ifBlank { stringResource(id = R.string.util_setting) },
            onClick = onInfoOneClick,
        )

        verticalSpacer28()

        // lowBattery picks both the text and the icon, so they always agree. For example, true
        // gives batterylow_title with BATTERY_LOW, and false gives battery_good with BATTERY_FULL.
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.button_settingsinfterview_label_battery),
            subtitle = stringResource(id = if (button.status.lowBattery) R.string.batterylow_title else R.string.battery_good),
            icon = (if (button.status.lowBattery) AppIcon.BATTERY_LOW else AppIcon.BATTERY_FULL).resId,
            iconTint = AppTheme.colors.iconTint
        )

        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.button_settingsinfterview_label_radio),
            onClick = onInfoTwoClick,
        )

        // The update-data action uses the compact item with a trailing arrow icon, unlike the rows
        // above it.
        pelneTroCompactListItem(
            title = stringResource(id = R.string.button_settingsinfterview_label_update_data),
            trailingIcon = AppIcon.SQUARE_ARROW_UP.resId,
            onClick = onInfoThreeClick
        )
        verticalSpacer96()
    }
}

/**
 * The field shows the button's name, but onValueChange drops every keystroke, so the value on
 * screen never changes from typing. Renaming happens only through onNameClick, which fires from
 * the pencil icon.
 */
@Composable
fun DeviceName(
    button: Button,
    onNameClick: () -> Unit
) {
    sectionHeader(title = stringResource(id = R.string.button_name))
    AppInputField(
        modifier = Modifier.padding(horizontal = AppTheme.spacing.contentPadding),
        value = button.name.toString(),
        onValueChange = { },
        isEnabled = true,
        trailingIcon = AppIcon.PENCIL,
        onTrailingIconClick = onNameClick
    )
}

/**
 * Each switch shows a flag from the button. When it is toggled, the switch records the new value
 * on the request returned by model.getRequest() under the property's name, then reports a copy of
 * the button to the caller.
 */
@Composable
fun DeviceNotifications(
    model: AlarmDeviceSettingsViewModel,
    button: Button,
    onAlarmChanged: (AlarmDevice) -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        sectionHeader(title = stringResource(id = R.string.overflow_notifications_title))
        // The handler is remembered with model, onAlarmChanged and button as keys. When a new
        // button arrives, the lambda is rebuilt, so the copy never starts from an outdated button.
        pelneTroSwitchItem(
            title = stringResource(id = R.string.settingsnotifications_label_tamper),
            description = stringResource(id = R.string.settingsnotifications_label_tamper_body),
            checked = button.tamperEnabled,
            onCheckedChange = remember(model, onAlarmChanged, button) {
                { checked ->
                    model.getRequest().addProperty("tamperEnabled", checked)
                    // The request is written before the callback runs. Only tamperEnabled differs
                    // in the copy, and every other field keeps the value of the button passed in.
                    onAlarmChanged(button.copy(tamperEnabled = checked))
                }
            }
        )
        pelneTroSwitchItem(
            title = stringResource(id = R.string.settingsnotifications_label_supervision),
            description = stringResource(id = R.string.settingsnotifications_label_supervision_body),
            checked = button.rfSupervisionEnabled,
            onCheckedChange = remember(model, onAlarmChanged, button) {
                { checked ->
                    model.getRequest().addProperty("rfSupervisionEnabled", checked)
                    // This follows the tamper switch: the property key matches the field name, and
                    // the copy changes only rfSupervisionEnabled.
                    onAlarmChanged(button.copy(rfSupervisionEnabled = checked))
                }
            }
        )

        // The silent-alarm switch exists only for panic buttons. With panic off,
        // silentAlarmEnabled is neither shown nor editable here.
        if (button.panicAlarmEnabled) {
            pelneTroSwitchItem(
                title = stringResource(id = R.string.settingsnotifications_panicsilent_label),
                description = stringResource(id = R.string.settingsnotifications_panicsilent_body),
                checked = button.silentAlarmEnabled,
                onCheckedChange = remember(model, onAlarmChanged, button) {
                    { checked ->
                        model.getRequest().addProperty("silentAlarmEnabled", checked)
                        onAlarmChanged(button.copy(silentAlarmEnabled = checked))
                    }
                }
            )
        }
    }
}

/**
 * Shows one advanced settings row under a settings header. The caller composes it only for buttons
 * that are not in panic mode.
 */
@Composable
fun DeviceSettings(
    onSettingsClick: () -> Unit
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        sectionHeader(title = stringResource(R.string.settings))
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.advanced),
            onClick = onSettingsClick,
        )
    }
}

/**
 * Lists three utility entries that each forward a click to the caller. Only the first entry reads
 * the button.
 */
@Composable
fun DeviceUtilities(
    button: Button,
    onUtilityOneClick: () -> Unit,
    onUtilityTwoClick: () -> Unit,
    onUtilityThreeClick: () -> Unit,
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        sectionHeader(title = stringResource(id = R.string.button_almort_header_utilities))
        // The subtitle depends on panic mode: true gives the multiple-test description, and false
        // gives the singular one.
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.alarm_title),
            subtitle = if (button.panicAlarmEnabled) stringResource(id = R.string.button_almort_test_description_multiple)
            else stringResource(id = R.string.button_almort_test_description_singular),
            onClick = onUtilityOneClick,
        )

        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.app_virtualkey),
            onClick = onUtilityTwoClick,
        )

        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.button_almort_pin_pads),
            onClick = onUtilityThreeClick,
        )
    }
}
