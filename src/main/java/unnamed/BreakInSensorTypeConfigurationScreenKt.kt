/*
 * Shows a screen where the user picks one of three behaviours for a break-in sensor, listed in the
 * order `getSensorTypes` returns them. The caller supplies the sensor and the spinner flag; the
 * screen keeps no state of its own. Tapping a row reports the same sensor to
 * `onSensorTypeSelected`, together with a Boolean and an Int that depend only on the row. A modal
 * progress spinner is layered over the whole screen while `showOverlayProgress` is true.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.BreakInSensor

@Composable
internal fun BreakInSensorTypeConfigurationScreen(
    sensor: BreakInSensor,
    showOverlayProgress: Boolean,
    onSensorTypeSelected: (AlarmDevice, Boolean, Int) -> Unit
) {
    MainTheme {
        // The Surface holds both the Scaffold and the optional spinner, so the spinner, emitted
        // last, draws above the top bar and list.
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = { AppTopBar(stringResource(R.string.break_in_sensor)) },
            ) { paddings ->
                ConstraintLayout (
                    modifier = Modifier
                        .padding(paddings)
                        .fillMaxSize()
                ) {
                    val (headerRef, listRef) = createRefs()

                    val padding = AppTheme.dimensions.screenPadding
                    val spacing = AppTheme.dimensions.spacing

                    TextLabel.paragraphMediumResText(
                        modifier = Modifier
                            .padding(horizontal = padding)
                            .constrainAs(headerRef) {
                                // The header is offset from the parent by `spacing`, but the list
                                // is offset from the header by `padding`, so the two gaps can
                                // differ.
                                top.linkTo(parent.top, spacing)
                            },
                        textResId = R.string.sensor_configuration_screen_open_close_header
                    )

                    LazyColumn(
                        modifier =  Modifier.constrainAs(listRef) {
                            top.linkTo(headerRef.bottom,padding)
                        }
                    ) {
                        // A new list is built each time this content lambda runs; its order sets
                        // the row order.
                        val sensorTypes = getSensorTypes()
                        // The lambda parameter is an index into `sensorTypes`, not a type, despite
                        // its name.
                        items(sensorTypes.size) { sensorType ->
                            val supportedType = sensorTypes[sensorType]
                            val title = stringResource(id = supportedType.typeTitle)
                            val subtitle = stringResource(id = supportedType.typeDescription)
                            pelneTroListItemWithIcon(
                                title = title,
                                subtitle = subtitle,
                                onClick = {
                                    when (supportedType) {
                                        // Each branch forwards the unchanged sensor:
                                        // `BreakInAndContact` gives (true, 4), `BreakInOnly` gives
                                        // (false, 4), `ContactOnly` gives (true, 0).
                                        ContactBreakInType.BreakInAndContact -> {
                                            onSensorTypeSelected(sensor, true, 4)
                                        }
                                        ContactBreakInType.BreakInOnly -> {
                                            onSensorTypeSelected(sensor, false, 4)
                                        }
                                        ContactBreakInType.ContactOnly -> {
                                            onSensorTypeSelected(sensor, true, 0)
                                        }
                                    }
                                },
                            )
                        }
                    }
                }
            }
            // The list stays composed under the spinner.
            if (showOverlayProgress) {
                PelneTroProgressSpinnerModal()
            }
        }
    }
}

/**
 * Reordering or adding entries here changes the rows, and any new entry also needs its own branch
 * in the click handler.
 */
private fun getSensorTypes(): List<ContactBreakInType> {
    return listOf(
        ContactBreakInType.BreakInAndContact,
        ContactBreakInType.BreakInOnly,
        ContactBreakInType.ContactOnly
    )
}
