/*
 * Builds a scrollable Compose settings screen for one break-in sensor from a sensor value, the
 * list of security areas and a settings view model. BreakInSensorSettingsScreen stacks private
 * section composables in a fixed order, and every section reads the same sensor value. Each switch
 * works in two steps: it records the changed field on the view model's request with addProperty,
 * then passes a copy of the sensor with that field changed to setSensor. The composables here
 * remember only the scroll position, so a switch shows its new state only after the caller
 * recomposes with the copied sensor. Row taps go straight to caller lambdas, and the public
 * showSettingsScreen maps its own parameter names onto the screen's.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.model.intermediary.AppFeaturesModel

/**
 * Shows the sensor's name, taken from getName() and converted with toString(), in a read-only
 * field. Because onValueChange discards input, the only action here is the pencil icon, which runs
 * onClick.
 */
@Composable
private fun DeviceName(
    sensor: BreakInSensor,
    onClick: () -> Unit
) {
    sectionHeader(stringResource(R.string.settings))
    AppInputField(
        modifier = Modifier.padding(horizontal = AppTheme.spacing.contentPadding),
        value = sensor.getName().toString(),
        onValueChange = {},
        isReadOnly = true,
        trailingIcon = AppIcon.PENCIL,
        onTrailingIconClick = onClick
    )
}

/**
 * Two alert switches that use the shared pattern. The request keys are string literals that match
 * the sensor's property names, so renaming a property in BreakInSensor does not rename the key
 * sent.
 */
@Composable
private fun DeviceNotifications(
    model: AlarmDeviceSettingsViewModel,
    sensor: BreakInSensor,
    setSensor: (sensor: AlarmDevice) -> Unit
) {
    sectionHeader(stringResource(R.string.notifications))
    // The key is added to the request before setSensor runs. The switch's checked state comes from
    // sensor.tamperEnabled, so the switch keeps its old position until the caller supplies the
    // copied sensor.
    pelneTroSwitchItem(
        title = stringResource(R.string.tamper_alerts),
        description = stringResource(R.string.tamper_alerts_desc),
        checked = sensor.tamperEnabled,
        onCheckedChange = { enabled ->
            model.getRequest().addProperty("tamperEnabled", enabled)
            setSensor(sensor.copy(tamperEnabled = enabled))
        }
    )
    pelneTroSwitchItem(
        title = stringResource(R.string.low_rf_signal_alerts),
        description = stringResource(R.string.low_signal_desc),
        checked = sensor.rfSupervisionEnabled,
        onCheckedChange = { enabled ->
            model.getRequest().addProperty("rfSupervisionEnabled", enabled)
            setSensor(sensor.copy(rfSupervisionEnabled = enabled))
        }
    )
}


/**
 * Security switches with two navigation rows between them. The reed row and the chime volume row
 * only forward taps to onReedEdit and onFinalExitSounds.
 */
@Composable
private fun DeviceSettings(
    model: AlarmDeviceSettingsViewModel,
    sensor: BreakInSensor,
    onReedEdit: () -> Unit,
    setSensor: (sensor: AlarmDevice) -> Unit,
    onFinalExitSounds: () -> Unit,
) {
    sectionHeader(title = stringResource(R.string.security_settings))
    pelneTroSwitchItem(
        title = stringResource(R.string.entry_delay_security_beeps),
        description = stringResource(R.string.entry_delay_security_beeps_desc),
        checked = sensor.reedEnabled,
        onCheckedChange = { enabled ->
            model.getRequest().addProperty("reedEnabled", enabled)
            setSensor(sensor.copy(reedEnabled = enabled))
        }
    )
    pelneTroListItemWithIcon(title = stringResource(R.string.reed), onClick = onReedEdit)
    // chime is an Int, and the switch shows as on for any nonzero value. With a stored chime of 2
    // the switch is on and a tap sends 0. With a stored 0 a tap sends 1, so a nonzero mode other
    // than 1 is not restored by turning the switch off and on again.
    pelneTroSwitchItem(
        title = stringResource(R.string.chime),
        description = stringResource(R.string.chime_desc),
        checked = sensor.chime != 0,
        onCheckedChange = { enabled ->
            // The new chime value is derived from the stored one, not from the switch state.
            val chimeMode = if (sensor.chime == 0) 1 else 0
            model.getRequest().addProperty("chime", chimeMode)
            setSensor(sensor.copy(chime = chimeMode))
        }
    )
    pelneTroListItemWithIcon(
        title = stringResource(R.string.chime_volume_and_tone),
        onClick = onFinalExitSounds
    )
    pelneTroSwitchItem(
        title = stringResource(R.string.final_exit_beep),
        description = stringResource(R.string.final_exit_beep_desc),
        checked = sensor.finalExitEnabled,
        onCheckedChange = { enabled ->
            model.getRequest().addProperty("finalExitEnabled", enabled)
            setSensor(sensor.copy(finalExitEnabled = enabled))
        }
    )
}

/**
 * Two plain navigation rows that use no sensor data.
 */
@Composable
private fun DeviceUtilities(
    onBatterySupport: () -> Unit,
    onHelpGuide: () -> Unit
) {
    sectionHeader(stringResource(R.string.device_utilities))
    pelneTroListItemWithIcon(
        title = stringResource(R.string.battery_support),
        onClick = onBatterySupport
    )
    pelneTroListItemWithIcon(
        title = stringResource(R.string.help_guide),
        onClick = onHelpGuide
    )
}

/**
 * Read-only device facts followed by action rows. In this section onBatterySupport is the action
 * the screen passes in as onBatteryInfo, not the one the utilities section uses.
 */
@Composable
private fun DeviceInformation(
    sensor: BreakInSensor,
    areas: List<SecurityArea>,
    onChangeSecurityArea: () -> Unit,
    onChangeLocation: () -> Unit,
    onBatterySupport: () -> Unit,
    onNavVisibility: () -> Unit
) {
    sectionHeader(stringResource(R.string.device_information))
    // Category and serial are shown as returned by getDeviceType().toString() and getSerial().
    pelneTroListItemWithIcon(
        title = stringResource(R.string.category),
        trailingText = sensor.getDeviceType().toString()
    )
    pelneTroListItemWithIcon(
        title = stringResource(R.string.serial_no),
        trailingText = sensor.getSerial()
    )
    pelneTroListItemWithIcon(
        title = stringResource(R.string.status),
        // The device's link to the hub, in the words the siren settings use for it (device_status: connected).
        trailingText = stringResource(if (sensor.status.online) R.string.connected else R.string.not_connected)
    )
    // Only the first entry of areaIds is looked up. For example, with areaIds [3, 5] and an area
    // whose areaId is 3, that area's name is shown. When no area's id equals that first id, the
    // subtitle is an empty string.
    pelneTroListItemWithIcon(
        title = stringResource(R.string.security_area),
        subtitle = areas.firstOrNull { it.areaId == sensor.areaIds?.firstOrNull() }?.name.orEmpty(),
        onClick = {
            // Changing the area only makes sense when there is more than one to choose from.
            areas.takeIf { it.size > 1 }?.let {
                // takeIf returns null for a list of zero or one areas, so the let block is skipped
                // and a tap does nothing. With two areas the callback runs.
                onChangeSecurityArea()
            }
        }
    )
    pelneTroListItemWithIcon(
        title = stringResource(R.string.location),
        subtitle = sensor.location,
        onClick = onChangeLocation)

    verticalSpacer28()

    // This row shows fixed text, a full-battery icon and the positive tint, and reads no battery
    // field from the sensor.
    pelneTroListItemWithIcon(
        title = stringResource(R.string.battery_measured_2),
        iconTint = AppTheme.colors.positive,
        trailingText = stringResource(R.string.battery_good),
        icon = AppIcon.BATTERY_FULL.resId
    )
    // The title comes from a raw resource id instead of an R.string name. Tapping calls
    // onBatterySupport.
    pelneTroListItemWithIcon(title = stringResource(2132021460),
        onClick = onBatterySupport)

    // A compact row with an arrow icon whose tap runs onNavVisibility.
    pelneTroCompactListItem(
        title = stringResource(R.string.keypad_key),
        trailingIcon = AppIcon.SQUARE_ARROW_UP.resId,
        onClick = onNavVisibility
    )

    verticalSpacer96()
}

/**
 * Three mode rows. Each tap passes a fixed ArmMode to onChangeContactMode and does not change the
 * sensor here. The away and night subtitles map fullArmMode and partArmMode through
 * ModeLabelMapper.labelResId to string resources.
 */
@Composable
fun DeviceModes(
    device: BreakInSensor,
    onChangeContactMode: (selectedMode: ArmMode) -> Unit
) {
    sectionHeader(
        title = stringResource(R.string.modes),
        subtitle = stringResource(R.string.modes_desc)
    )
    pelneTroListItemWithIcon(title = stringResource(R.string.away_mode), subtitle = stringResource(
        ModeLabelMapper.labelResId(device.fullArmMode)),
        onClick = {
            onChangeContactMode(ArmMode.AWAY)
        })
    // The night-mode row reads partArmMode but sends ArmMode.HOME.
    pelneTroListItemWithIcon(title = stringResource(R.string.night_mode), subtitle =  stringResource(
        ModeLabelMapper.labelResId(device.partArmMode)
    ),
        onClick = {
            onChangeContactMode(ArmMode.HOME)
        })
    // unsetArmMode is a Boolean, so this subtitle shows only the armed or off text, not a mapped
    // mode label.
    pelneTroListItemWithIcon(title = stringResource(R.string.arm_mode_disarmed), subtitle = if (device.unsetArmMode) {
        stringResource(R.string.armed)
    } else {
        stringResource(R.string.off)
    },
        onClick = {
            onChangeContactMode(ArmMode.DISARM)
        })
}

/**
 * Lays out the sections inside the theme, a surface and a scaffold whose top bar back arrow runs
 * onBack. The content column takes the scaffold's padding, spaces sections by the theme's section
 * spacing and scrolls vertically. rememberScrollState keeps the scroll position across
 * recompositions.
 */
@Composable
private fun BreakInSensorSettingsScreen(
    model: AlarmDeviceSettingsViewModel,
    sensor: BreakInSensor,
    areas: List<SecurityArea>,
    onBack: () -> Unit,
    onReedEdit: () -> Unit,
    onSetArmMode: (newMode: ArmMode) -> Unit,
    onBatterySupport: () -> Unit,
    onHelpGuide: () -> Unit,
    onProductIdentifyOn: () -> Unit,
    onChangeSecurityArea: () -> Unit,
    onChangeLocation: () -> Unit,
    onSetIdentifyOn: (deviceId: String) -> Unit,
    setSensor: (sensor: AlarmDevice) -> Unit,
    onFinalExitSounds: () -> Unit,
    onBatteryInfo: () -> Unit,
    onNavVisibility: () -> Unit,
) {
    AppTheme {
        Surface {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(R.string.break_in_sensor),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = onBack
                    )
                }
            ) { paddingValues ->
                Column(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.sectionSpacing)
                ) {
                    // The pencil on the name field runs onProductIdentifyOn.
                    DeviceName(sensor, onClick = onProductIdentifyOn)
                    // DeviceSettings and DeviceNotifications both receive setSensor. Whichever
                    // switch fires last hands up a copy built from the sensor passed into this
                    // composition.
                    DeviceSettings(model, sensor,
                        onReedEdit, setSensor, onFinalExitSounds,)
                    // The modes section sits between the security settings and the notifications.
                    DeviceModes(device = sensor, onChangeContactMode = onSetArmMode)
                    DeviceNotifications(model, sensor, setSensor = setSensor)
                    DeviceUtilities(onBatterySupport, onHelpGuide,)

                    // The banner is shown only when AppFeaturesModel's feature check returns true.
                    // Its action passes the sensor's getID() to onSetIdentifyOn. Its action text
                    // is a fixed literal, not a resource or the sensor's status.
                    if (AppFeaturesModel.isPhoenixV1_0Enabled()) {
                        ActionBanner(title = stringResource(R.string.turn_on_stuff), content = stringResource(R.string.stuff_is_enabled), actionText = "Connected", actionClick = {
                            onSetIdentifyOn(sensor.getID())
                        })
                    }

                    // onBatteryInfo is passed as this section's onBatterySupport, so the two
                    // battery-related rows on the screen trigger different actions.
                    DeviceInformation(
                        sensor = sensor,
                        areas = areas,
                        onChangeSecurityArea = onChangeSecurityArea,
                        onChangeLocation = onChangeLocation,
                        onBatterySupport = onBatteryInfo,
                        onNavVisibility = onNavVisibility
                    )
                }

            }
        }
    }
}

/**
 * The break-in sensor settings screen under the name and action names BreakInSensorSettingsFragment
 * calls it by (its screen above is private). Rows take the fragment's actions by what they do, as
 * the keypad settings screen of the same family: the utilities rows open the guides (battery support:
 * testing without a connection; help guide: installation), the information section's two action
 * rows test the signal and disconnect; reed edit opens the sensor settings, the identify banner the
 * camera choice.
 */
@Composable
fun showSettingsScreen(
    viewModel: AlarmDeviceSettingsViewModel,
    deviceModel: BreakInSensor,
    areas: List<SecurityArea>,
    backButtonAction: () -> Unit,
    stressTestAction: () -> Unit,
    disconnectAction: () -> Unit,
    editDeviceNameAction: () -> Unit,
    securityAreasAction: () -> Unit,
    deviceLocationAction: () -> Unit,
    camerasAction: (deviceId: String) -> Unit,
    soundAction: (device: AlarmDevice) -> Unit,
    contactModeAction: (mode: ArmMode) -> Unit,
    sensitivityAction: () -> Unit,
    chimeToneAction: () -> Unit,
    installationGuideAction: () -> Unit,
    testingGuideAction: () -> Unit,
) = BreakInSensorSettingsScreen(
    model = viewModel,
    sensor = deviceModel,
    areas = areas,
    onBack = backButtonAction,
    onReedEdit = sensitivityAction,
    onSetArmMode = contactModeAction,
    onBatterySupport = testingGuideAction,
    onHelpGuide = installationGuideAction,
    onProductIdentifyOn = editDeviceNameAction,
    onChangeSecurityArea = securityAreasAction,
    onChangeLocation = deviceLocationAction,
    onSetIdentifyOn = camerasAction,
    setSensor = soundAction,
    onFinalExitSounds = chimeToneAction,
    onBatteryInfo = stressTestAction,
    onNavVisibility = disconnectAction,
)
