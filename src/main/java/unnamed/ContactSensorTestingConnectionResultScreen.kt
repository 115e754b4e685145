/*
 * Renders the outcome of a contact sensor connection test as a stateless composable. The caller
 * passes the product image URL, the measured connection quality and whether the contact reads
 * open. From those two values the screen derives an icon, an optional warning colour, a headline
 * and a paragraph. Content scrolls in a list above a fixed three-button dock whose clicks go
 * straight to the caller's continue, retest and help callbacks. Nothing is remembered here, so
 * each recomposition re-derives every text from the current arguments.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDeviceStatus

/**
 * With both defaults (quality UNKNOWN, contactOpen false), the headline falls to the generic
 * try-again text and the paragraph to the try-again paragraph.
 */
@Composable
fun ContactSensorTestingConnectionResultScreen(
    imageUrl: String,
    connectionQuality: AlarmDeviceStatus.ConnectionQuality = AlarmDeviceStatus.ConnectionQuality.UNKNOWN,
    contactOpen: Boolean = false,
    onContinue: () -> Unit,
    onRetest: () -> Unit,
    onGetHelp: () -> Unit
) {
    MainTheme {
        Surface {
            Scaffold(topBar = ContactSensorTestingSingletons.contentLambda) {
                // The Scaffold's inner padding is applied first so the content is not laid out
                // under the bar from ContactSensorTestingSingletons.contentLambda.
                Column(
                    modifier = Modifier
                        .padding(it)
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Weight 1 gives the list only the height left after the unweighted dock is
                    // measured, so the dock stays at the bottom while the list scrolls.
                    LazyColumn(modifier = Modifier.weight(1f)) {
                        item {
                            ProductImage(imageUrl = imageUrl)
                            verticalSpacer()
                        }
                        item {
                            // Only GOOD shows the check icon and only POOR takes the warning
                            // colour, so UNKNOWN gets the exclamation icon with a null colour.
                            IconAndLabel(
                                modifier = Modifier.fillMaxWidth(),
                                icon = if (connectionQuality == AlarmDeviceStatus.ConnectionQuality.GOOD) AppIcon.CHECK_CIRCLE else AppIcon.EXCLAMATION_CIRCLE,
                                color = if (connectionQuality == AlarmDeviceStatus.ConnectionQuality.POOR) AppTheme.colors.warningSignal else null,
                                text =
                                    when {
                                        // Branch order matters: this GOOD-and-closed case must
                                        // precede the plain GOOD case below, which would also
                                        // match it. GOOD with contactOpen true reaches the success
                                        // text, while POOR with the contact open, or UNKNOWN
                                        // either way, falls to else.
                                        connectionQuality == AlarmDeviceStatus.ConnectionQuality.GOOD && !contactOpen -> stringResource(
                                            R.string.sensor_test_contact_result_make_sure_magnet_paired
                                        )
                                        connectionQuality == AlarmDeviceStatus.ConnectionQuality.POOR && !contactOpen -> stringResource(
                                            R.string.sensor_test_contact_result_try_again_magnet
                                        )
                                        connectionQuality == AlarmDeviceStatus.ConnectionQuality.GOOD -> stringResource(R.string.sensor_test_contact_result_success_magnet)
                                        else -> stringResource(R.string.sensor_test_contact_result_try_again)
                                    }
                            )
                        }

                        // Unlike the headline, the paragraph ignores contactOpen, and only GOOD
                        // gets the success paragraph.
                        item {
                            TextLabel.paragraphMediumText(
                                modifier = Modifier.padding(AppTheme.spacing.medium),
                                text = if (connectionQuality == AlarmDeviceStatus.ConnectionQuality.GOOD) {
                                    stringResource(R.string.sensor_test_contact_result_paragraph_success)
                                } else {
                                    stringResource(R.string.sensor_test_contact_result_paragraph_try_again)
                                }
                            )
                        }
                    }

                    // The dock holds no logic of its own; it wires each label to one of the three
                    // callbacks.
                    PelneTroTripleButtonDock(
                        firstText = stringResource(R.string.sensor_test_connection_result_continue),
                        firstOnClick = onContinue,
                        secondText = stringResource(R.string.sensor_test_connection_result_retry),
                        secondOnClick = onRetest,
                        thirdText = stringResource(R.string.sensor_test_connection_result_get_help),
                        thirdOnClick = onGetHelp
                    )
                }
            }
        }
    }
}
