/*
 * Builds the Compose settings screen for one alarm keypad: a scaffold with a back-navigating top
 * bar over a single scrolling column of sections for name, settings, notifications, utilities and
 * device information. The screen keeps no state of its own. Rows read the passed keypad and view
 * model, and clicks go back to the caller through the lambdas. Each switch goes through a small
 * handler that first adds the new value to the view model's request and then passes a copy of the
 * keypad, with that field changed, to onDeviceSettingChanged.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmKeypad
import com.bradalia.luna.model.intermediary.AppFeaturesModel

/**
 * Section order in the column is fixed: name, settings, notifications, utilities, the optional
 * status banner, then information. The Scaffold's padding values are applied before fillMaxSize
 * and verticalScroll so the scrolling content starts below the top bar, and rememberScrollState
 * keeps the scroll position across recompositions.
 */
@Composable
fun AlarmKeypadSettingsScreen(
    model: AlarmDeviceSettingsViewModel,
    keypad: AlarmKeypad,
    onBackClick: () -> Unit,
    onUtilityFirstClick: () -> Unit,
    onUtilitySecondClick: () -> Unit,
    onDeviceNameClick: () -> Unit,
    onInformationFirstClick: () -> Unit,
    onDeviceNameChanged: (String) -> Unit,
    onDeviceSettingChanged: (AlarmDevice) -> Unit,
    onInformationSecondClick: () -> Unit,
    onInformationThirdClick: () -> Unit
) {
    MainTheme {
        Surface {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(R.string.keypad_settings_topbar_title),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = onBackClick
                    )
                }
            ) { paddingValues ->
                Column(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.item),
                    horizontalAlignment = Alignment.Start,
                ) {
                    DeviceName(
                        keypad = keypad,
                        onNameClick = onDeviceNameClick
                    )
                    DeviceSettings(
                        model = model,
                        keypad = keypad,
                        onSettingChanged = onDeviceSettingChanged
                    )
                    DeviceNotifications(
                        model = model,
                        keypad = keypad,
                        onSettingChanged = onDeviceSettingChanged
                    )
                    DeviceUtilities(onUtilityFirstClick, onUtilitySecondClick)
                    // Only shown when the PhoenixV1_0 feature flag is enabled.
                    if(AppFeaturesModel.isPhoenixV1_0Enabled()){
                        // The click passes the keypad's id to onDeviceNameChanged, and the banner
                        // state is given as the literal "Connected" rather than read from the
                        // keypad.
                        StatusBanner(
                            title = R.string.status_banner_test_title,
                            text = R.string.status_banner_text,
                            statusBannerState = "Connected",
                            onClick = { onDeviceNameChanged(keypad.id) }
                        )
                    }
                    DeviceInformation(
                        model = model,
                        keypad = keypad,
                        onFirstClick = onInformationFirstClick,
                        onSecondClick = onInformationSecondClick,
                        onThirdClick = onInformationThirdClick
                    )
                }
            }
        }
    }
}

/**
 * Type, serial and address are display-only rows with no click handler; only the location, RF
 * strength and delete rows forward clicks, to onFirstClick, onSecondClick and onThirdClick
 * respectively.
 */
@Composable
private fun DeviceInformation(
    model: AlarmDeviceSettingsViewModel,
    keypad: AlarmKeypad,
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit,
    onThirdClick: () -> Unit
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        sectionHeader(
            title = stringResource(R.string.keypad_information_section_title)
        )
        pelneTroListItemWithIcon(
            title = stringResource(R.string.item_title_type),
            subtitle = keypad.deviceType.toString()
        )
        pelneTroListItemWithIcon(
            title = stringResource(R.string.item_title_serial),
            subtitle = keypad.serial,
        )
        // The keypad model holds no network information: the address is the one the shared view
        // model loaded for the keypad's alarm (getAlarmNetworkInformation); none until it has.
        pelneTroListItemWithIcon(
            title = stringResource(R.string.item_title_address),
            subtitle = model.networkInfo?.ipAddress,
        )
        // ifBlank treats an empty or whitespace-only location as unset, so a location of "  "
        // shows the not-set text instead of blank space.
        pelneTroListItemWithIcon(
            title = stringResource(R.string.item_title_location),
            subtitle = keypad.location.ifBlank { stringResource(R.string.not_set) },
            onClick = onFirstClick,
        )
        verticalSpacer28()
        // This row always shows the good-level text with the full-battery icon in the success
        // colour; no keypad field feeds it.
        pelneTroListItemWithIcon(
            title = stringResource(R.string.item_title_battery_level),
            subtitle = stringResource(R.string.battery_good_level),
            subtitleIcon = IconType.BATTERY_FULL.resId,
            subtitleColor = AppTheme.colors.success
        )
        pelneTroListItemWithIcon(
            title = stringResource(R.string.item_title_rf_strength),
            onClick = onSecondClick
        )
        pelneTroCompactListItem(
            title = stringResource(R.string.delete_keypad_item_title),
            trailingIcon = IconType.SQUARE_ARROW_UP.resId,
            onClick = onThirdClick
        )
        // The tall trailing spacer leaves room below the last row at the bottom of the scroll.
        verticalSpacer96()
    }
}

@Composable
private fun DeviceName(
    keypad: AlarmKeypad,
    onNameClick: () -> Unit
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        sectionHeader(
            title = stringResource(R.string.keypad_name_section_title)
        )
        // The field is read-only with a no-op onValueChange, so typing cannot change the name;
        // renaming goes only through the pencil icon, which calls onNameClick.
        AppInputField(
            modifier = Modifier.padding(
                horizontal = AppTheme.spacing.horizontal
            ),
            value = keypad.name.toString(),
            onValueChange = {},
            trailingIcon = IconType.PENCIL,
            isReadOnly = true,
            onTrailingIconClick = onNameClick,
        )
    }
}

@Composable
private fun DeviceNotifications(
    model: AlarmDeviceSettingsViewModel,
    keypad: AlarmKeypad,
    onSettingChanged: (AlarmDevice) -> Unit,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        sectionHeader(
            title = stringResource(R.string.notifications_section_title)
        )
        // The switches are bound to the keypad's own flags, so a toggle shows only after the
        // caller recomposes this screen with the updated keypad it receives through
        // onSettingChanged.
        pelneTroSwitchItem(
            title = stringResource(R.string.notification_tamper_alerts_title),
            description = stringResource(R.string.notification_tamper_alerts_desc),
            checked = keypad.tamperEnabled,
            onCheckedChange = { onTamperEnabledChanged(model, onSettingChanged, keypad, it) },
        )
        pelneTroSwitchItem(
            title = stringResource(R.string.notification_rf_supervision_title),
            description = stringResource(R.string.notification_rf_supervision_desc),
            checked = keypad.rfSupervisionEnabled,
            onCheckedChange = { onRfSupervisionChanged(model, onSettingChanged, keypad, it) },
        )
    }
}

@Composable
private fun DeviceSettings(
    model: AlarmDeviceSettingsViewModel,
    keypad: AlarmKeypad,
    onSettingChanged: (AlarmDevice) -> Unit,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        sectionHeader(
            title = stringResource(R.string.settings_section_title)
        )
        // This toggle takes the same record-then-notify path as the notification switches, through
        // onProximityWakeupChanged.
        pelneTroSwitchItem(
            title = stringResource(R.string.notification_keypad_proximity_wakeup_title),
            description = stringResource(R.string.notification_keypad_proximity_wakeup_desc),
            checked = keypad.proximityWakeupEnabled,
            onCheckedChange = {
                onProximityWakeupChanged(
                    model,
                    onSettingChanged,
                    keypad,
                    it
                )
            },
        )
    }
}

/**
 * Both rows only forward clicks; the actions behind them belong to the caller.
 */
@Composable
private fun DeviceUtilities(
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        sectionHeader(
            title = stringResource(R.string.keypad_utilities_section_title)
        )
        pelneTroListItemWithIcon(
            title = stringResource(R.string.item_title_plug_out_keypad),
            onClick = onFirstClick
        )
        pelneTroListItemWithIcon(
            title = stringResource(R.string.keypad_item_title_register),
            onClick = onSecondClick
        )
    }
}

/**
 * The new value is first written into the view model's request object under the key
 * "tamperEnabled". Then the caller gets keypad.copy with only that field changed, and the passed
 * keypad is left as it was. Example: switching tamper off on a keypad with tamperEnabled = true
 * adds tamperEnabled = false to the request and passes a copy whose tamperEnabled is false. The
 * copy is accepted as an AlarmDevice, so AlarmKeypad is a subtype of it.
 */
private fun onTamperEnabledChanged(
    model: AlarmDeviceSettingsViewModel,
    onSettingChanged: (AlarmDevice) -> Unit,
    keypad: AlarmKeypad,
    tamperEnabled: Boolean
) {
    model.getRequest().addProperty("tamperEnabled", tamperEnabled)
    onSettingChanged(keypad.copy(tamperEnabled = tamperEnabled))
}

/**
 * This uses the same two steps as onTamperEnabledChanged with the key "rfSupervisionEnabled". The
 * key string matches the keypad field name, so the request and the copied keypad use the same name
 * for the value.
 */
private fun onRfSupervisionChanged(
    model: AlarmDeviceSettingsViewModel,
    onSettingChanged: (AlarmDevice) -> Unit,
    keypad: AlarmKeypad,
    rfSupervisionEnabled: Boolean
) {
    model.getRequest().addProperty("rfSupervisionEnabled", rfSupervisionEnabled)
    onSettingChanged(keypad.copy(rfSupervisionEnabled = rfSupervisionEnabled))
}

/**
 * This applies the same pattern to proximityWakeupEnabled. Each handler writes its own key, so
 * toggling different switches adds different keys to the request.
 */
private fun onProximityWakeupChanged(
    model: AlarmDeviceSettingsViewModel,
    onSettingChanged: (AlarmDevice) -> Unit,
    keypad: AlarmKeypad,
    proximityWakeupEnabled: Boolean
) {
    model.getRequest().addProperty("proximityWakeupEnabled", proximityWakeupEnabled)
    onSettingChanged(keypad.copy(proximityWakeupEnabled = proximityWakeupEnabled))
}
