/*
 * Renders a settings screen for one motion sensor with Jetpack Compose, built from the device
 * object and callbacks the caller passes in. The public composable in the object lays out a top
 * bar and a scrolling column. Private helpers fill that column with sections, in call order. Most
 * rows only show device fields or forward taps to caller lambdas. Each switch row first writes its
 * property into the view model's request and then hands a changed copy of the device to
 * onNotificationsChange. The code here keeps no state apart from the scroll state, so shown values
 * change only when the caller recomposes with a new device. The top-level function at the end
 * passes all its arguments on positionally, in the same order.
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
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.model.intermediary.AppFeaturesModel

/**
 * Groups the screen's composables; only motionSensorSettingsScreen is public, and the section
 * helpers below are private to it.
 */
object MotionSensorSettingsContent {
    /**
     * Entry point for the screen. The wrapper at the end of the file calls it positionally, and
     * many parameters share the type () -> Unit, so reordering or inserting parameters silently
     * rebinds callbacks without a compile error. For example, the wrapper's fourth argument,
     * onChangeChimeTone, lands in onRowClick, which the activation delay row invokes.
     */
    @Composable
    fun motionSensorSettingsScreen(
        model: AlarmDeviceSettingsViewModel,
        device: PirAlarmDevice,
        onBack: () -> Unit,
        onRowClick: () -> Unit,
        onModeSelected: (ArmMode) -> Unit,
        onUtilityFirstClick: () -> Unit,
        onUtilitySecondClick: () -> Unit,
        onNameDone: () -> Unit,
        onLocationClick: () -> Unit,
        onSensitivityClick: () -> Unit,
        onAreaClick: () -> Unit,
        onNotifyDeviceId: (String) -> Unit,
        onNotificationsChange: (PirAlarmDevice) -> Unit,
        securityAreas: List<SecurityArea>,
        onInfoClick: () -> Unit,
        onExternalClick: () -> Unit,
    ) {
        MainTheme {
            Surface {
                // The scaffold supplies paddingValues for the top bar. The column applies them
                // before fillMaxSize and verticalScroll, so the scrolling area starts below the
                // bar instead of under it.
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(com.bradalia.luna.phoenixv1.R.string.page_title_security_motion_sensor_settings),
                            navIconRes = AppIcon.ARROW_LEFT.resId,
                            onNavClick = onBack)
                    },
                    content = { paddingValues ->
                        Column(
                            modifier =
                                Modifier
                                    .padding(paddingValues)
                                    .fillMaxSize()
                                    .verticalScroll(rememberScrollState()),
                            verticalArrangement =
                                Arrangement.spacedBy(
                                    AppTheme.spacing.sectionGap,
                                ),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            // Sections are drawn top to bottom in this call order, separated by
                            // the theme's sectionGap.
                            deviceName(device = device, onNameDone = onNameDone)
                            // This section and deviceNotifications both take the model and
                            // onNotificationsChange because their switches write to model.request
                            // and report an updated device copy.
                            deviceSettings(
                                model = model,
                                device = device,
                                onRowClick = onRowClick,
                                onSensitivityClick = onSensitivityClick,
                                onNotificationsChange = onNotificationsChange,
                            )
                            // Mode rows only report which ArmMode was tapped; they neither touch
                            // model.request nor copy the device.
                            deviceModes(device = device, onModeSelected = onModeSelected)
                            deviceNotifications(model, device, onNotificationsChange)
                            // The first lambda is wired to the connectivity test row and the
                            // second to the delete device row.
                            deviceUtilities(onUtilityFirstClick, onUtilitySecondClick)
                            // The banner is composed only while this feature check returns true on
                            // the current composition. Its status is a fixed string, and a tap
                            // passes the device's ID string to onNotifyDeviceId.
                            if (AppFeaturesModel.isPhoenixV1_0Enabled()) {
                                StatusBanner(
                                    title = com.bradalia.luna.phoenixv1.R.string.page_text_alarm_schedules,
                                    text = com.bradalia.luna.phoenixv1.R.string.common_button_add,
                                    statusBannerState = "Connected",
                                    onClick = { onNotifyDeviceId(device.getID()) },
                                )
                            }
                            // Receives the area list so it can resolve the device's area name and
                            // decide whether the area row reacts to taps.
                            deviceInformation(
                                device,
                                securityAreas,
                                onAreaClick,
                                onLocationClick,
                                onInfoClick,
                                onExternalClick,
                            )
                        }
                    },
                )
            }
        }
    }

    /**
     * Header plus the name field. The field never edits the name itself; renaming goes through the
     * caller's onNameDone.
     */
    @Composable
    private fun deviceName(
        device: PirAlarmDevice,
        onNameDone: () -> Unit,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            sectionHeader(title = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_device_name_label))
            // The field is read-only and shows the current name; its pencil icon calls onNameDone
            // with no value.
            AppInputField(
                modifier = Modifier.padding(horizontal = AppTheme.spacing.horizontalPadding),
                value = device.name.toString(),
                onValueChange = {},
                isReadOnly = true,
                trailingIcon = AppIcon.PENCIL,
                onTrailingIconClick = onNameDone,
            )
        }
    }

    /**
     * Device settings section: two switches and two navigation rows. Each switch handler records a
     * literal key in model.request, then passes a device copy with the same field changed to
     * onNotificationsChange, so the request and the caller's copy stay in step.
     */
    @Composable
    private fun deviceSettings(
        model: AlarmDeviceSettingsViewModel,
        device: PirAlarmDevice,
        onRowClick: () -> Unit,
        onSensitivityClick: () -> Unit,
        onNotificationsChange: (PirAlarmDevice) -> Unit,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            sectionHeader(title = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_device_settings_label))
            // Shown as on for any nonzero chime value. The handler works from device.chime and not
            // from the switch's checked value. Example: chime 0 writes 1, and chime 2 writes 0, so
            // the stored value is always 0 or 1 after a tap.
            pelneTroSwitchItem(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_device_alert_label),
                description = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_device_alert_description),
                checked = device.chime != 0,
                onCheckedChange = { checked ->
                    // The chime value is flipped between 0 and 1 from the current device state.
                    val value = if (device.chime == 0) 1 else 0
                    model.request.addProperty("chime", value)
                    onNotificationsChange.invoke(device.copy(chime = value))
                },
            )
            // No subtitle or current value is shown; the row only calls onRowClick.
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_activation_delay_label),
                onClick = onRowClick,
            )
            // The subtitle comes from a when expression with no else branch, so adding a
            // Sensitivity value requires a branch here or the code will not compile.
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_sensitivity_label),
                subtitle = when (device.sensitivity) {
                    PirAlarmDevice.Sensitivity.LOW -> stringResource(com.bradalia.luna.phoenixv1.R.string.settings_sensitivity_low)
                    PirAlarmDevice.Sensitivity.MID -> stringResource(com.bradalia.luna.phoenixv1.R.string.settings_sensitivity_mid)
                    PirAlarmDevice.Sensitivity.HIGH -> stringResource(com.bradalia.luna.phoenixv1.R.string.settings_sensitivity_high)
                },
                onClick = onSensitivityClick,
            )
            // Unlike the chime switch, this one stores the switch's checked boolean directly, both
            // in the request and in the copy.
            pelneTroSwitchItem(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.setwifi_motionsensor_label_finalexit),
                description = stringResource(com.bradalia.luna.phoenixv1.R.string.setwifi_motionsensor_detail_finalexit),
                checked = device.finalExitEnabled,
                onCheckedChange = { checked ->
                    model.request.addProperty("finalExitEnabled", checked)
                    onNotificationsChange.invoke(device.copy(finalExitEnabled = checked))
                },
            )
        }
    }

    /**
     * Armed modes section with three rows. The full and part rows show labels that ModeLabelMapper
     * picks from the device's own mode fields. Each row only reports a fixed ArmMode.
     */
    @Composable
    private fun deviceModes(
        device: PirAlarmDevice,
        onModeSelected: (ArmMode) -> Unit,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            sectionHeader(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.page_text_security_armed_modes),
                subtitle = stringResource(com.bradalia.luna.phoenixv1.R.string.page_text_security_armed_modes_description),
            )
            // Full arming row; a tap reports ArmMode.AWAY whatever device.fullArmMode holds.
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_shark_mode_full),
                subtitle = stringResource(ModeLabelMapper.labelResId(device.fullArmMode)),
                onClick = { onModeSelected(ArmMode.AWAY) },
            )
            // Part arming row; a tap reports ArmMode.HOME whatever device.partArmMode holds.
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_shark_mode_part),
                subtitle = stringResource(ModeLabelMapper.labelResId(device.partArmMode)),
                onClick = { onModeSelected(ArmMode.HOME) },
            )
            // The disarmed row has no arm-mode field. Its subtitle reflects unsetArmMode and
            // shows "off" when that is false.
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_shark_mode_off),
                subtitle = if (device.unsetArmMode) {
                    stringResource(
                        com.bradalia.luna.phoenixv1.R.string.setwifi_motionsensor_armmode_always_violation,
                    )
                } else {
                    // This "off" text comes from the constraintlayout compose library's R class,
                    // not from the app's resources.
                    stringResource(androidx.constraintlayout.compose.R.string.off)
                },
                onClick = { onModeSelected(ArmMode.DISARM) },
            )
        }
    }

    /**
     * Notifications section: two switches that use the same pattern of writing to the request and
     * then reporting a copy, each storing the checked value as given.
     */
    @Composable
    private fun deviceNotifications(
        model: AlarmDeviceSettingsViewModel,
        device: PirAlarmDevice,
        onNotificationsChange: (PirAlarmDevice) -> Unit,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            sectionHeader(title = stringResource(com.bradalia.luna.phoenixv1.R.string.notifications_title_label))
            pelneTroSwitchItem(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_tamper_alert_title),
                description = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_tamper_alert_description),
                checked = device.tamperEnabled,
                onCheckedChange = { checked ->
                    model.request.addProperty("tamperEnabled", checked)
                    onNotificationsChange.invoke(device.copy(tamperEnabled = checked))
                },
            )
            // Labelled as the low battery notification, but it reads and writes
            // rfSupervisionEnabled, and that is the key sent in the request.
            pelneTroSwitchItem(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_low_battery_notification_label),
                description = stringResource(com.bradalia.luna.phoenixv1.R.string.settings_low_battery_notification_detail),
                checked = device.rfSupervisionEnabled,
                onCheckedChange = { checked ->
                    model.request.addProperty("rfSupervisionEnabled", checked)
                    onNotificationsChange.invoke(device.copy(rfSupervisionEnabled = checked))
                },
            )
        }
    }

    /**
     * Utilities section: two action rows with no state, each calling its lambda directly.
     */
    @Composable
    private fun deviceUtilities(
        onUtilityFirstClick: () -> Unit,
        onUtilitySecondClick: () -> Unit,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            sectionHeader(title = stringResource(com.bradalia.luna.phoenixv1.R.string.utilities_title_label))
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.sharktank_connectivity_test_button),
                onClick = onUtilityFirstClick,
            )
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.delete_device_button),
                onClick = onUtilitySecondClick,
            )
        }
    }

    /**
     * Information section. It mixes read-only rows that show a trailing value with tappable rows
     * that call the caller's lambdas.
     */
    @Composable
    private fun deviceInformation(
        device: PirAlarmDevice,
        securityAreas: List<SecurityArea>,
        onAreaClick: () -> Unit,
        onLocationClick: () -> Unit,
        onInfoClick: () -> Unit,
        onExternalClick: () -> Unit,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            sectionHeader(title = stringResource(com.bradalia.luna.phoenixv1.R.string.security_device_information_label))
            // Shows whatever deviceType's toString returns, with no mapping to a string resource.
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.address_device_type_label),
                trailingText = device.deviceType.toString(),
            )
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.address_device_serial_label),
                trailingText = device.serial,
            )
            // The unqualified R here is this package's R, not the phoenixv1 R used for the other
            // labels.
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.address_device_status_label),
                trailingText = stringResource(if (device.status.online) R.string.connected else R.string.not_connected),
            )
            // Takes only the first id in deviceAreaId and finds the area with that id. Example:
            // ids [3, 5] show area 3's name. An empty id list or no matching area gives an empty
            // subtitle.
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.menu_item_home_area_header),
                subtitle = securityAreas.firstOrNull { it.areaId == device.deviceAreaId.firstOrNull() }?.name ?: "",
                onClick = {
                    // Choosing an area only makes sense when there is more than one.
                    if (securityAreas.size > 1) {
                        // With zero or one area, the tap is ignored and onAreaClick is never
                        // called.
                        onAreaClick()
                    }
                },
            )
            // A blank location, whether empty or only whitespace, is replaced by the "not set"
            // text. Otherwise the stored string is shown as is.
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.location_device_label),
                subtitle = device.deviceLocation.ifBlank {
                    stringResource(
                        com.bradalia.luna.phoenixv1.R.string.security_device_location_not_set,
                    )
                },
                onClick = onLocationClick,
            )
            // Separates the editable area and location rows from the status rows below.
            verticalSpacer28()
            // The temperature value is shown as it stands, followed by °C, with no rounding or
            // unit conversion here.
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.address_device_temp_label),
                trailingText = "${device.status.temperature}°C",
            )
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.battery_device_label),
                trailingText = stringResource(com.bradalia.luna.phoenixv1.R.string.security_device_battery_level_good),
                icon = AppIcon.BATTERY_FULL.resId,
                iconTint = AppTheme.colors.batteryFullTint,
            )
            // Opens device info through onInfoClick and shows no trailing value.
            pelneTroListItemWithIcon(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.info_device_button),
                onClick = onInfoClick,
            )
            // A compact row with a leading arrow icon. The tap goes to onExternalClick.
            pelneTroCompactListItem(
                title = stringResource(com.bradalia.luna.phoenixv1.R.string.open_device_button),
                leadingIcon = AppIcon.SQUARE_ARROW_UP.resId,
                onClick = onExternalClick,
            )
            // Leaves empty space after the last row so it can scroll clear of the screen's bottom
            // edge.
            verticalSpacer96()
        }
    }
}

/** The motion sensor settings screen under the name and parameter names its fragment calls. */
@Composable
fun MotionSensorSettingsContent(
    viewModel: AlarmDeviceSettingsViewModel,
    device: PirAlarmDevice,
    onNavigateBack: () -> Unit,
    onChangeChimeTone: () -> Unit,
    onChangeContactMode: (ArmMode) -> Unit,
    onTestDeviceSignal: () -> Unit,
    onDisconnectDevice: () -> Unit,
    onEditDeviceName: () -> Unit,
    onEditDeviceLocation: () -> Unit,
    onMotionSensitivity: () -> Unit,
    onSecurityAreas: () -> Unit,
    onSelectCameras: (String) -> Unit,
    onUpdateDevice: (PirAlarmDevice) -> Unit,
    securityAreas: List<SecurityArea>,
    onOpenInstallationGuide: () -> Unit,
    onOpenTroubleshootGuide: () -> Unit,
) = MotionSensorSettingsContent.motionSensorSettingsScreen(
    viewModel, device, onNavigateBack, onChangeChimeTone, onChangeContactMode, onTestDeviceSignal,
    onDisconnectDevice, onEditDeviceName, onEditDeviceLocation, onMotionSensitivity, onSecurityAreas,
    onSelectCameras, onUpdateDevice, securityAreas, onOpenInstallationGuide, onOpenTroubleshootGuide,
)
