/*
 * Shows the outcome of a break-in sensor connection test as a product image, a message under it
 * and a button dock pinned to the bottom, all under a titled top bar. The connection quality picks
 * both the message and the dock. GOOD gives a success text and a single done button. Any other
 * quality gives a failure text and three buttons that call the primary, secondary and tertiary
 * callbacks.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDeviceStatus

/**
 * All callbacks default to no-ops; onSecondaryAction and onTertiaryAction are only reachable when
 * the quality is not GOOD.
 */
@Composable
fun BreakInSensorConnectionTestScreen(
    imageUrl: String,
    connectionQuality: AlarmDeviceStatus.ConnectionQuality,
    onPrimaryAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {},
    onTertiaryAction: () -> Unit = {}
) {
    MainTheme {
        Surface {
            Scaffold(
                topBar = { AppTopBar(stringResource(R.string.fragment_device_testing_sensor_test_title)) }
            ) {
                // Applying the Scaffold's content padding keeps the layout from being drawn under
                // the top bar.
                ConstraintLayout(
                    modifier = Modifier
                        .padding(it)
                        .fillMaxSize()
                ) {
                    // The label is placed relative to the image, so the image's height decides
                    // where the text starts.
                    val (image, label, buttons) = createRefs()

                    ProductImage(
                        modifier = Modifier.constrainAs(image) {
                            top.linkTo(parent.top)
                        },
                        imageUrl = imageUrl
                    )

                    val textSpacing = AppTheme.dimensions.vertical
                    TextLabel.paragraphMediumText(
                        modifier = Modifier
                            .padding(horizontal = AppTheme.dimensions.horizontal)
                            .constrainAs(label) {
                                top.linkTo(image.bottom, margin = textSpacing)
                            },
                        text = when (connectionQuality) {
                            AlarmDeviceStatus.ConnectionQuality.GOOD -> stringResource(R.string.break_in_sensor_connection_test_message_success)
                            else -> stringResource(R.string.break_in_sensor_connection_test_message_fail)
                        }
                    )
                    // This uses the same GOOD test as the message above, so a success text is
                    // never paired with the retry buttons.
                    when (connectionQuality) {
                        AlarmDeviceStatus.ConnectionQuality.GOOD -> {
                            PelneTroButtonDock(
                                modifier = Modifier.constrainAs(buttons) { bottom.linkTo(parent.bottom) },
                                buttons = {
                                    primaryButton(
                                        text = stringResource(R.string.button_done),
                                        onClick = onPrimaryAction
                                    )
                                }
                            )
                        }

                        else -> {
                            // Done keeps the primary callback, skip test calls the secondary one
                            // and retry calls the tertiary one.
                            PelneTroTripleButtonDock(
                                modifier = Modifier.constrainAs(buttons) { bottom.linkTo(parent.bottom) },
                                firstText = stringResource(R.string.button_done),
                                firstOnClick = onPrimaryAction,
                                secondText = stringResource(R.string.break_in_sensor_connection_test_button_skip_test),
                                secondOnClick = onSecondaryAction,
                                thirdText = stringResource(R.string.button_retry),
                                thirdOnClick = onTertiaryAction
                            )
                        }
                    }
                }
            }
        }
    }
}
