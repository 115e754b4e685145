/*
 * Shows the result of a motion sensor connection test, driven by a single ConnectionQuality value.
 * That value picks the status icon, the heading, the body text and which button dock appears.
 * Everything is laid out in a ConstraintLayout inside the theme, surface and scaffold. The image,
 * status row and paragraph chain downward from the top, while the buttons anchor to the bottom.
 * The screen reports user actions only through its three click callbacks, each of which does
 * nothing by default.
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
import com.bradalia.luna.alarms.model.AlarmDeviceStatus
import unnamed.TextLabel.paragraphMediumText

/**
 * onSecondaryClick and onTertiaryClick are only wired up when status is not GOOD, so they have no
 * effect on a GOOD result.
 */
@Composable
fun MotionSensorConnectionTestResultScreen(
    imageUrl: String,
    status: AlarmDeviceStatus.ConnectionQuality,
    onPrimaryClick: () -> Unit = { },
    onSecondaryClick: () -> Unit = { },
    onTertiaryClick: () -> Unit = { },
) {
    AppTheme {
        Surface {
            Scaffold(
                topBar = TestResultComposables.testResultContent,
            ) {
                // padding(it) applies the Scaffold's inner padding, which keeps the content clear
                // of the top bar.
                ConstraintLayout(
                    modifier = Modifier
                        .padding(it)
                        .fillMaxSize()
                ) {
                    // Each of the four references is constrained exactly once in either branch
                    // below. A reference that is created but never constrained would leave its
                    // view unplaced.
                    val (image, isGoodStatus, text, buttons) = createRefs()
                    ProductImage(
                        modifier = Modifier.constrainAs(image) { top.linkTo(parent.top) },
                        imageUrl = imageUrl,
                    )
                    val smallSpacing = AppTheme.dimens.smallSpacing
                    IconAndLabel(
                        modifier = Modifier.constrainAs(isGoodStatus) {
                            top.linkTo(image.bottom, margin = smallSpacing)
                        },
                        icon = if (status == AlarmDeviceStatus.ConnectionQuality.GOOD) IconType.CHECK_CIRCLE else IconType.EXCLAMATION_CIRCLE,
                        color = if (status == AlarmDeviceStatus.ConnectionQuality.POOR) AppTheme.colors.error else null,
                        text = if (status == AlarmDeviceStatus.ConnectionQuality.GOOD) stringResource(R.string.zwave_associate_confirmation) else stringResource(
                            R.string.zwave_associate_failure
                        )
                    )
                    val mediumSpacing = AppTheme.dimens.mediumSpacing
                    paragraphMediumText(
                        text = if (status == AlarmDeviceStatus.ConnectionQuality.GOOD) stringResource(R.string.zwave_alarm_system_press_test_button) else stringResource(R.string.zwave_alarm_did_not_recieve_signal),
                        modifier = Modifier
                            .padding(horizontal = mediumSpacing)
                            .constrainAs(text) {
                                // This row hangs below the status row, which hangs below the
                                // image. Reordering these links changes the vertical stacking.
                                top.linkTo(
                                    isGoodStatus.bottom,
                                    margin = mediumSpacing
                                )
                            },
                    )
                    // A GOOD result offers a single OK button. Any other status shows three
                    // buttons, and the first one reuses onPrimaryClick, so OK behaves the same in
                    // both cases.
                    if (status == AlarmDeviceStatus.ConnectionQuality.GOOD) {
                        PelneTroButtonDock(
                            modifier = Modifier.constrainAs(buttons) {
                                bottom.linkTo(parent.bottom)
                            },
                        ) {
                            primaryButton(
                                text = stringResource(R.string.verisure_common_ok),
                                onClick = onPrimaryClick
                            )
                        }
                    } else {
                        PelneTroTripleButtonDock(
                            modifier = Modifier.constrainAs(buttons) {
                                // The dock pins to the parent's bottom with no link to the text
                                // above it, so the gap between them is whatever space is left
                                // over.
                                bottom.linkTo(parent.bottom)
                            },
                            firstText = stringResource(id = R.string.verisure_common_ok),
                            secondText = stringResource(id = R.string.ev_charger_connect_failure_instruction),
                            thirdText = stringResource(id = R.string.noun_need_help),
                            firstOnClick = onPrimaryClick,
                            secondOnClick = onSecondaryClick,
                            thirdOnClick = onTertiaryClick,
                        )
                    }
                }
            }
        }
    }
}
