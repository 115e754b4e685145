/*
 * Builds the settings screen for one smoke sensor with Jetpack Compose. SmokeSensorSettingsScreen
 * wraps a scrolling column in the theme, a surface and a scaffold with a back-arrow top bar, then
 * stacks four private section composables and an optional status banner. The sections only read
 * the SmokeSensor passed in and forward clicks to the caller's lambdas. The one place that records
 * a change is the notification switch, which writes to the view model's request and then reports
 * the sensor through onSensorChanged.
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
import com.bradalia.luna.alarms.model.SmokeSensor
import com.bradalia.luna.model.intermediary.AppFeaturesModel

/**
 * Read-only details section: each row's trailing text or subtitle comes straight from the sensor,
 * except the battery row, whose text and full-battery icon are fixed resources rather than values
 * read from the sensor.
 */
@Composable
private fun DeviceInformation(
    sensor: SmokeSensor,
    onClick: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        sectionHeader(stringResource(id = 2132021442))
        pelneTroListItemWithIcon(title = stringResource(id = 2132018782), trailingText = sensor.deviceType.toString())
        pelneTroListItemWithIcon(title = stringResource(id = 2132021474), trailingText = sensor.serial)
        pelneTroListItemWithIcon(title = stringResource(id = 2132021452), trailingText = sensor.status.firmwareVersion)
        // A location that is empty or only whitespace, such as "  ", falls back to a resource
        // string; this is the only row in the first group that is clickable, and it forwards
        // onClick.
        pelneTroListItemWithIcon(
            title = stringResource(id = 2132021443),
            subtitle = sensor.location.ifBlank { stringResource(id = 2132020267) },
            onClick = onClick,
        )
        verticalSpacer28()
        pelneTroListItemWithIcon(
            title = stringResource(id = 2132021438),
            trailingText = stringResource(id = 2132019583),
            icon = IconType.BATTERY_FULL.resId,
            iconTint = AppTheme.colors.primary,
        )
        pelneTroListItemWithIcon(title = stringResource(id = 2132021460))
        pelneTroCompactListItem(
            title = stringResource(id = 2132021513),
            trailingIcon = IconType.SQUARE_ARROW_UP.resId,
        )
        verticalSpacer96()
    }
}

@Composable
private fun DeviceName(
    sensor: SmokeSensor,
    onClick: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        sectionHeader(stringResource(id = 2132020918))
        // The field's text is rebuilt from sensor.name on each recomposition, and gaining focus
        // calls onClick, which the screen wires to onDeviceNameClick.
        nameInputField(
            modifier = Modifier.padding(horizontal = AppTheme.spacing.medium),
            value = sensor.name.toString(),
            onValueChange = ::updateSensorName,
            enabled = true,
            onFocus = onClick,
        )
    }
}

// No-op value handler for the name field.
private fun updateSensorName(value: String) = Unit

@Composable
private fun DeviceNotifications(
    model: AlarmDeviceSettingsViewModel,
    sensor: SmokeSensor,
    onSensorChanged: (AlarmDevice) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        sectionHeader(stringResource(id = 2132020294))
        // The switch position comes from sensor.rfSupervisionEnabled, so it only moves once the
        // caller supplies a sensor holding the new value. On toggle, the value is added to
        // model.request under "rfSupervisionEnabled" before onSensorChanged runs, so anything the
        // callback reads from the request already has it; the sensor handed on is the same object
        // this section received.
        pelneTroSwitchItem(
            title = stringResource(id = 2132021197),
            description = stringResource(id = 2132021196),
            checked = sensor.rfSupervisionEnabled,
            onCheckedChange = { enabled ->
                model.request.addProperty("rfSupervisionEnabled", enabled)
                onSensorChanged(sensor)
            },
        )
    }
}

@Composable
private fun DeviceUtilities(
    onFirstClick: () -> Unit,
    onSecondClick: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        sectionHeader(stringResource(id = 2132021515))
        pelneTroListItemWithIcon(title = stringResource(id = 2132021274), onClick = onFirstClick)
        pelneTroListItemWithIcon(title = stringResource(id = 2132018831), onClick = onSecondClick)
    }
}

@Composable
fun SmokeSensorSettingsScreen(
    model: AlarmDeviceSettingsViewModel,
    sensor: SmokeSensor,
    onBack: () -> Unit,
    onFirstUtilityClick: () -> Unit,
    onSecondUtilityClick: () -> Unit,
    onDeviceNameClick: () -> Unit,
    onDeviceInformationClick: () -> Unit,
    onReportSensorId: (String) -> Unit,
    onSensorChanged: (AlarmDevice) -> Unit,
) {
    MainTheme {
        Surface {
            // The scaffold's inner padding is applied before fillMaxSize and verticalScroll so the
            // scrolled content starts below the top bar; rememberScrollState keeps the scroll
            // offset across recompositions.
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = 2132020943),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = onBack,
                    )
                },
            ) { padding ->
                Column(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.large),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Sections render top to bottom in this order, separated by the theme's large
                    // spacing.
                    DeviceName(sensor, onDeviceNameClick)
                    DeviceNotifications(model, sensor, onSensorChanged)
                    DeviceUtilities(onFirstUtilityClick, onSecondUtilityClick)
                    // The banner appears only when this AppFeaturesModel check returns true; its
                    // state string is fixed, and a tap reports the sensor's id through
                    // onReportSensorId.
                    if (AppFeaturesModel.isPhoenixV1_0Enabled()) {
                        StatusBanner(
                            title = 2132019439,
                            text = 2132020645,
                            statusBannerState = "Connected",
                            onClick = { onReportSensorId(sensor.id) },
                        )
                    }
                    DeviceInformation(sensor, onDeviceInformationClick)
                }
            }
        }
    }
}
