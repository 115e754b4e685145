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

@Composable
private fun DeviceName(
    sensor: BreakInSensor,
    onClick: () -> Unit
) {
    sectionHeader(stringResource(R.string.settings))
    // The field is read-only and ignores typing, so the name changes only through the pencil
    // icon's onClick.
    pelneTroInputField(
        modifier = Modifier.padding(horizontal = AppTheme.spacing.contentPadding),
        value = sensor.getName().toString(),
        onValueChange = {},
        readOnly = true,
        inputTrailingIconResId = AppIcon.PENCIL,
        onInputTrailingIconClick = onClick
    )
}

@Composable
private fun DeviceNotifications(
    model: AlarmDeviceSettingsViewModel,
    sensor: BreakInSensor,
    setSensor: (sensor: AlarmDevice) -> Unit
) {
    sectionHeader(stringResource(R.string.notifications))
    // Each toggle writes the change into model.request under the name of the field it copies, then
    // passes the copied sensor to setSensor so the switch shows the new state.
    pelneTroSwitchItem(
        labelText = stringResource(R.string.tamper_alerts),
        layoutDescriptionText = stringResource(R.string.tamper_alerts_desc),
        isChecked = sensor.tamperEnabled,
        onCheckedChange = { enabled ->
            model.request.putBoolean("tamperEnabled", enabled)
            setSensor(sensor.copy(tamperEnabled = enabled))
        }
    )
    pelneTroSwitchItem(
        labelText = stringResource(R.string.low_rf_signal_alerts),
        layoutDescriptionText = stringResource(R.string.low_signal_desc),
        isChecked = sensor.rfSupervisionEnabled,
        onCheckedChange = { enabled ->
            model.request.putBoolean("rfSupervisionEnabled", enabled)
            setSensor(sensor.copy(rfSupervisionEnabled = enabled))
        }
    )
}


/**
 * The chime switch stores an Int in "chime", while the other switches here store Booleans.
 */
@Composable
private fun DeviceSettings(
    model: AlarmDeviceSettingsViewModel,
    sensor: BreakInSensor,
    onReedEdit: () -> Unit,
    setSensor: (sensor: AlarmDevice) -> Unit,
    onFinalExitSounds: () -> Unit,
) {
    sectionHeader(heading = stringResource(R.string.security_settings))
    // Same pattern as the notification switches: the request key matches the copied BreakInSensor
    // field.
    pelneTroSwitchItem(
        labelText = stringResource(R.string.entry_delay_security_beeps),
        layoutDescriptionText = stringResource(R.string.entry_delay_security_beeps_desc),
        isChecked = sensor.reedEnabled,
        onCheckedChange = { enabled ->
            model.request.putBoolean("reedEnabled", enabled)
            setSensor(sensor.copy(reedEnabled = enabled))
        }
    )
    switchItem(labelText = stringResource(R.string.reed), onItemClick = onReedEdit)
    // Any nonzero stored chime value shows as on, so a tap from a stored 3 writes 0, and a tap
    // from 0 always writes 1.
    pelneTroSwitchItem(
        labelText = stringResource(R.string.chime),
        layoutDescriptionText = stringResource(R.string.chime_desc),
        isChecked = sensor.chime != 0,
        onCheckedChange = { enabled ->
            // The new chime value is derived from the stored one, not from the switch state.
            val chimeMode = if (sensor.chime == 0) 1 else 0
            model.request.putInt("chime", chimeMode)
            setSensor(sensor.copy(chime = chimeMode))
        }
    )
    switchItem(
        labelText = stringResource(R.string.chime_volume_and_tone),
        onItemClick = onFinalExitSounds
    )
    pelneTroSwitchItem(
        labelText = stringResource(R.string.final_exit_beep),
        layoutDescriptionText = stringResource(R.string.final_exit_beep_desc),
        isChecked = sensor.finalExitEnabled,
        onCheckedChange = { enabled ->
            model.request.putBoolean("finalExitEnabled", enabled)
            setSensor(sensor.copy(finalExitEnabled = enabled))
        }
    )
}

@Composable
private fun DeviceUtilities(
    onBatterySupport: () -> Unit,
    onHelpGuide: () -> Unit
) {
    sectionHeader(stringResource(R.string.device_utilities))
    switchItem(
        labelText = stringResource(R.string.battery_support),
        onItemClick = onBatterySupport
    )
    switchItem(
        labelText = stringResource(R.string.help_guide),
        onItemClick = onHelpGuide
    )
}

/**
 * Read-only rows show sensor fields; the area, location and battery rows open other screens
 * through the callbacks.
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
    switchItem(
        labelText = stringResource(R.string.category),
        endLabelText = sensor.getDeviceType().toString()
    )
    switchItem(
        labelText = stringResource(R.string.serial_no),
        endLabelText = sensor.getSerial()
    )
    switchItem(
        labelText = stringResource(R.string.status),
        endLabelText = sensor.status.label
    )
    // Only the first of the sensor's area ids is looked up; if no area in the list has that id,
    // the subtitle is an empty string.
    switchItem(
        labelText = stringResource(R.string.security_area),
        subtitleText = areas.firstOrNull { it.id == sensor.areaIds.firstElement() }?.name.orEmpty(),
        onItemClick = {
            // Changing the area only makes sense when there is more than one to choose from.
            areas.takeIf { it.size > 1 }?.let {
                onChangeSecurityArea()
            }
        }
    )
    switchItem(
        labelText = stringResource(R.string.location),
        subtitleText = sensor.location,
        onItemClick = onChangeLocation)

    verticalSpacer28()

    switchItem(
        labelText = stringResource(R.string.battery_measured_2),
        labelTextColor = AppTheme.colors.positive,
        endLabelText = stringResource(R.string.battery_good),
        trailingIconResId = AppIcon.BATTERY_FULL.getResId()
    )
    switchItem(labelText = stringResource(2132021460),
        onItemClick = onBatterySupport)

    headerItem(
        label = stringResource(R.string.keypad_key),
        trailingIconResId = AppIcon.SQUARE_ARROW_UP.getResId(),
        onClick = onNavVisibility
    )

    verticalSpacer96Large()
}

@Composable
fun DeviceModes(
    device: BreakInSensor,
    onChangeContactMode: (selectedMode: ArmMode) -> Unit
) {
    sectionHeader(
        heading = stringResource(R.string.modes),
        layoutDescriptionText = stringResource(R.string.modes_desc)
    )
    // Away reads fullArmMode and Night reads partArmMode; Night sends ArmMode.HOME, not a night
    // value.
    switchItem(labelText = stringResource(R.string.away_mode), subtitleText = stringResource(
        ModeLabelMapper.labelResId(device.fullArmMode)),
        onItemClick = {
            onChangeContactMode(ArmMode.AWAY)
        })
    switchItem(labelText = stringResource(R.string.night_mode), subtitleText =  stringResource(
        ModeLabelMapper.labelResId(device.partArmMode)
    ),
        onItemClick = {
            onChangeContactMode(ArmMode.HOME)
        })
    // Shows "armed" or "off" from disarmModeEnabled rather than from a mode label.
    switchItem(labelText = stringResource(R.string.arm_mode_disarmed), subtitleText = if (device.disarmModeEnabled) {
        stringResource(R.string.armed)
    } else {
        stringResource(R.string.off)
    },
        onItemClick = {
            onChangeContactMode(ArmMode.DISARM)
        })
}

/**
 * Sections are laid out top to bottom in call order, so moving a call here moves that section on
 * screen.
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
    PelneTroTheme {
        Surface {
            // The Scaffold's paddingValues go on the column so content starts below the top bar;
            // the column scrolls because the sections together can be taller than the screen.
            Scaffold(
                topBar = {
                    PelneTroTopBar(
                        title = stringResource(R.string.break_in_sensor),
                        navigationIconResId = AppIcon.ARROW_LEFT.getResId(),
                        onNavigationClick = onBack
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
                    DeviceName(sensor, onClick = onProductIdentifyOn)
                    DeviceSettings(model, sensor,
                        onReedEdit, setSensor, onFinalExitSounds,)
                    DeviceModes(device = sensor, onChangeContactMode = onSetArmMode)
                    DeviceNotifications(model, sensor, setSensor = setSensor)
                    DeviceUtilities(onBatterySupport, onHelpGuide,)

                    // The banner appears only while this feature flag is on; its action passes
                    // this sensor's id to onSetIdentifyOn.
                    if (AppFeaturesModel.isPhoenixV1_0Enabled()) {
                        eu8Banner(titleResId = R.string.turn_on_stuff, descriptionResId = R.string.stuff_is_enabled, ctaText  = "Connected") {
                            onSetIdentifyOn(sensor.getID())
                        }
                    }

                    // This section gets onBatteryInfo for its battery row, while DeviceUtilities
                    // gets onBatterySupport, so the two battery rows go to different places.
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
