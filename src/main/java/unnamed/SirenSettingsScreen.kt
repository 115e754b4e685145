/*
 * Builds a scrollable Compose settings screen for one siren, made of stacked sections: name,
 * settings, notifications, utility actions, an optional status banner and device information. The
 * screen holds no state of its own. Every value it shows comes from the passed Siren, and every
 * tap goes to a caller-supplied callback. Each switch first records its new value in model.request
 * through addProperty, then hands onDeviceUpdated a copy of the siren with that one field changed.
 * A switch therefore shows its new position only once the caller recomposes with the updated
 * siren. INTERNAL_SIREN devices get a different type label and a different set of settings
 * switches from all other siren types.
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

import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.intermediary.AppFeaturesModel

/**
 * Entry point that lays out the sections in a fixed top-to-bottom order inside MainTheme.
 * Navigation and actions are forwarded to the lambdas unchanged. The only exceptions are the
 * switch handlers, which also need model, and the banner, which adds the siren id to its click.
 */
@Composable
fun showSirenSettingsScreen(
    model: AlarmDeviceSettingsViewModel,
    siren: Siren,
    onBackClick: () -> Unit,
    onPrimaryActionClick: () -> Unit,
    onSecondaryActionClick: () -> Unit,
    onVolumeClick: (VolumeOption) -> Unit,
    onNameClick: () -> Unit,
    onLocationClick: () -> Unit,
    onAreaClick: () -> Unit,
    onActionClick: () -> Unit,
    onConnectedClick: (deviceId: String) -> Unit,
    onDeviceUpdated: (AlarmDevice) -> Unit,
) {
    MainTheme {
        Surface {
            // The Scaffold's innerPadding is applied to the column so the first section starts
            // below AppTopBar. verticalScroll lets sections taller than the screen scroll.
            // Arrangement.spacedBy puts the theme's large spacing between each pair of sections.
            Scaffold(
                content = { innerPadding ->
                    Column(
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.large),
                        modifier = Modifier
                            .padding(paddingValues = innerPadding)
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                    ) {
                        showDeviceName(
                            siren = siren,
                            onNameClick = onNameClick,
                        )
                        showDeviceSettings(
                            siren = siren,
                            onVolumeClick = onVolumeClick,
                            model = model,
                            onDeviceUpdated = onDeviceUpdated,
                        )
                        showDeviceNotifications(
                            siren = siren,
                            model = model,
                            onDeviceUpdated = onDeviceUpdated,
                        )
                        showUtilityActions(
                            onPrimaryActionClick = onPrimaryActionClick,
                            onSecondaryActionClick = onSecondaryActionClick,
                        )
                        // The status banner is composed only while this feature check returns
                        // true. Tapping it calls onConnectedClick with siren.getID(), so the
                        // caller learns which device was tapped.
                        if (AppFeaturesModel.isPhoenixV1_0Enabled()) {
                            StatusBanner(
                                R.string.device_status,
                                R.string.connected,
                                "Connected",
                                onClick = { onConnectedClick(siren.getID()) })
                        }
                        showDeviceInformation(
                            siren = siren,
                            onLocationClick = onLocationClick,
                            onAreaClick = onAreaClick,
                            onActionClick = onActionClick,
                        )
                    }
                },
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.AlarmDeviceSettings_sirenTitle),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = onBackClick)
                }
            )
        }
    }
}

/**
 * Mostly read-only rows. Location, the add-sirens row and additional actions are the only
 * clickable entries, each wired to its own callback.
 */
@Composable
private fun showDeviceInformation(
    siren: Siren,
    onLocationClick: () -> Unit,
    onAreaClick: () -> Unit,
    onActionClick: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        SectionHeader(headerText = stringResource(id = R.string.device_information))
        // The type label depends on deviceType. For INTERNAL_SIREN, takeIf keeps the value and let
        // maps it to the attachedAlarmType string. For any other type, takeIf yields null and the
        // elvis falls back to DeviceTile_siren_type.
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.DeviceTile_type),
            trailingText = siren.deviceType
                .takeIf { it == AugDeviceType.INTERNAL_SIREN }
                ?.let { stringResource(id = R.string.attachedAlarmType) }
                ?: stringResource(id = R.string.DeviceTile_siren_type)
        )
        // Serial and firmware rows show the siren's values directly, with no fallback text and no
        // click handler.
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.serialNumber),
            trailingText = siren.serial
        )
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.universal_firmware_version),
            trailingText = siren.status.firmwareVersion
        )
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.location),
            // A blank location shows a "Not Set" placeholder
            subtitle = siren.location
                .takeIf { it.isNotBlank() }
                ?: stringResource(id = R.string.not_set),
            onClick = onLocationClick,
        )
        verticalSpacer28()
        // This row has no onClick. Its trailing text and icon come from fixed resources, not from
        // any field of siren.
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.battery_level),
            trailingText = stringResource(id = R.string.die),
            icon = AppIcon.BATTERY_FULL.resId,
            iconTint = AppTheme.colors.primary,
        )
        // Only a title and onAreaClick are passed. What happens on tap is decided entirely by the
        // caller.
        pelneTroListItemWithIcon(
            title = stringResource(
                id = R.string.DeviceSettings_additionalSirenTile_addIASirens
            ),
            onClick = onAreaClick,
        )
        pelneTroCompactListItem(
            title = stringResource(id = R.string.additional_actions),
            leadingIcon = AppIcon.SQUARE_ARROW_UP.resId,
            onClick = onActionClick
        )
        // Leaves empty space after the last row so it can be scrolled up clear of the screen's
        // bottom edge.
        verticalSpacer96()
    }
}

/**
 * Shows the current name in a read-only input field. Renaming happens only through onNameClick,
 * which the trailing pencil icon triggers.
 */
@Composable
private fun showDeviceName(
    siren: Siren,
    onNameClick: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        SectionHeader(headerText = stringResource(id = R.string.device_name))
        // The field is read-only; the name is changed through the trailing icon
        AppInputField(
            onValueChange = {},
            isReadOnly = true,
            trailingIcon = AppIcon.PENCIL,
            value = siren.name.toString(),
            onTrailingIconClick = onNameClick,
            modifier = Modifier
                .padding(horizontal = AppTheme.spacing.medium),
        )
    }
}

/**
 * Two notification switches, tamper and RF supervision. Each treats a null flag on the siren as
 * off.
 */
@Composable
private fun showDeviceNotifications(
    model: AlarmDeviceSettingsViewModel,
    siren: Siren,
    onDeviceUpdated: (AlarmDevice) -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        SectionHeader(headerText = stringResource(id = R.string.notifications))
        // Worked case: tamperEnabled is null, so the switch shows off. Turning it on writes
        // "tamperEnabled" = true into model.request and then passes siren.copy(tamperEnabled =
        // true) to onDeviceUpdated. The request key is spelled the same as the copied field, so
        // the pending request and the reported device stay in step.
        pelneTroSwitchItem(
            title = stringResource(id = R.string.device_tamper) ,
            description = stringResource(id = R.string.siren_tamper_description),
            checked = siren.tamperEnabled ?: false,
            onCheckedChange = { enabled: Boolean ->
                model.request.addProperty("tamperEnabled", enabled)
                onDeviceUpdated(siren.copy(tamperEnabled = enabled))
            },
        )
        // Same pattern as tamper. The request is updated before the callback, so by the time the
        // caller sees the updated device, model.request already holds the change.
        pelneTroSwitchItem(
            title = stringResource(id = R.string.deviceSettings_battery_rf_super_title),
            description = stringResource(id = R.string.deviceSettings_battery_rf_super_message),
            checked = siren.rfSupervisionEnabled ?: false,
            onCheckedChange = { enabled: Boolean ->
                model.request.addProperty("rfSupervisionEnabled", enabled)
                onDeviceUpdated(siren.copy(rfSupervisionEnabled = enabled))
            },
        )
    }
}

/**
 * The volume row is shown for every siren. The switches that follow depend on deviceType.
 */
@Composable
private fun showDeviceSettings(
    model: AlarmDeviceSettingsViewModel,
    siren: Siren,
    onDeviceUpdated: (AlarmDevice) -> Unit,
    onVolumeClick: (VolumeOption) -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        SectionHeader(headerText = stringResource(id = R.string.AlarmDeviceSettings_deviceSettings))
        // This row has no value or switch of its own. It only reports SIREN_VOLUME so the caller
        // can open the matching volume choice.
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.tone_volume),
            onClick = { onVolumeClick(VolumeOption.SIREN_VOLUME) },
        )
        // INTERNAL_SIREN shows only the entry/exit sounds switch. Every other type, including any
        // added to AugDeviceType later, falls into else and shows the comfort LED and strobe
        // switches instead.
        when (siren.deviceType) {
            AugDeviceType.INTERNAL_SIREN -> {
                pelneTroSwitchItem(
                    title = stringResource(id = R.string.entry_exit_sounds),
                    description = stringResource(id = R.string.entry_exit_sounds_description),
                    checked = siren.entryExitToneEnabled ?: false,
                    onCheckedChange = { enabled: Boolean ->
                        model.request.addProperty("entryExitToneEnabled", enabled)
                        onDeviceUpdated(siren.copy(entryExitToneEnabled = enabled))
                    },
                )
            }
            else -> {
                // Null comfortLedEnabled or strobeEnabled shows as off. Toggling records the
                // property under its field name and reports a copy with that field set.
                pelneTroSwitchItem(
                    title = stringResource(id = R.string.device_settings_comfort_led_title),
                    description = stringResource(
                        R.string.device_settings_comfort_led_description
                    ),
                    checked = siren.comfortLedEnabled ?: false,
                    onCheckedChange = { enabled: Boolean ->
                        model.request.addProperty("comfortLedEnabled", enabled)
                        onDeviceUpdated(siren.copy(comfortLedEnabled = enabled))
                    },
                )
                pelneTroSwitchItem(
                    title = stringResource(id = R.string.siren_settings_strobe_title),
                    description = stringResource(id = R.string.siren_settings_strobe_description),
                    checked = siren.strobeEnabled ?: false,
                    onCheckedChange = { enabled: Boolean ->
                        model.request.addProperty("strobeEnabled", enabled)
                        onDeviceUpdated(siren.copy(strobeEnabled = enabled))
                    },
                )
            }
        }
    }
}

/**
 * Two plain action rows with no state. The siren test row calls onPrimaryActionClick and the
 * refresh row calls onSecondaryActionClick, so swapping the callbacks would swap what the rows do.
 */
@Composable
private fun showUtilityActions(
    onPrimaryActionClick: () -> Unit,
    onSecondaryActionClick: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        SectionHeader(headerText = stringResource(id = R.string.utility_actions))
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.AlarmDeviceSettings_sirenTestAction),
            onClick = onPrimaryActionClick,
        )
        pelneTroListItemWithIcon(
            title = stringResource(id = R.string.refresh),
            onClick = onSecondaryActionClick,
        )
    }
}
