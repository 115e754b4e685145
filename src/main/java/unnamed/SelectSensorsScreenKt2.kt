/*
 * Compose screen for choosing sensors from a SecurityAreasViewModel. It shows a top bar with back
 * navigation, a scrollable list of checkbox rows and a Done button in a bottom dock. The rows read
 * and change the view model's selected list, and Done stays disabled while that list is empty. The
 * extension function uses the view model as its receiver and passes its navigation callbacks on as
 * onBack and onDone.
 */
package unnamed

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
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import unnamed.TextLabel.paragraphMediumText

/** The screen as MoveSensorsSelectionFragment shows it: Done goes on to choosing the target area. */
@Composable
fun SecurityAreasViewModel.invokeSelectSensorsScreen(
    navigateBack: () -> Unit,
    navigateToSelectSecurityArea: () -> Unit
) = SelectSensorsScreen(this, onBack = navigateBack, onDone = navigateToSelectSecurityArea)

/**
 * sensors defaults to the view model's available devices but can be replaced with another list.
 * The selection is still kept in the model, not in this composable.
 */
@Composable
fun SelectSensorsScreen(
    model: SecurityAreasViewModel,
    sensors: List<AlarmDevice> = model.availableDevices,
    onBack: () -> Unit,
    onDone: () -> Unit
) {
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            // Scaffold passes innerPadding to its content, and the column applies it so the list
            // is not drawn under the top bar or the button dock.
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.alarm_setup_select_sensors_title),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = onBack
                    )
                },
                bottomBar = {
                    PelneTroButtonDock {
                        // The button is enabled only when at least one sensor is selected.
                        // Clicking only calls onDone and leaves the selection in the model.
                        primaryButton(
                            text = stringResource(id = R.string.display_mode_done_btn),
                            enabled = model.getSelectedSensors().isNotEmpty(),
                            onClick = { onDone() }
                        )
                    }
                },
            ) { innerPadding ->

                Column(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                ) {
                    paragraphMediumText(
                        text = stringResource(id = R.string.alarm_setup_select_sensors_description),
                        modifier = Modifier.padding(
                            horizontal = AppTheme.spacing.horizontal,
                            vertical = AppTheme.spacing.vertical
                        )
                    )

                    // One row per offered sensor (by default the view model's available devices); each
                    // row's check state comes from membership
                    // in the selected list, and a null name shows as an empty title.
                    sensors.forEach { sensor ->
                        pelneTroCheckboxItem(
                            text = sensor.getName() ?: "",
                            subtext = sensor.location,
                            checkState = if (model.getSelectedSensors()
                                    .contains(sensor)
                            ) CheckState.CHECKED else CheckState.UNCHECKED,
                            onCheckedChange = { checkboxState ->
                                if (checkboxState == CheckState.UNCHECKED) {
                                    // A callback value of UNCHECKED adds the sensor and any other
                                    // value removes it. The row's shown state is then read back
                                    // from the model's selected list.
                                    model.addSelectedSensor(sensor)
                                } else {
                                    model.removeSelectedSensor(sensor)
                                }
                            }
                        )
                    }

                }
            }
        }
    }
}
