/*
 * Shows the result of a siren connection test on one screen: a product image at the top, a message
 * under it picked from the connection quality, and a button dock pinned to the bottom. The screen
 * keeps no state of its own. It reads the status and passes button taps to the callbacks it was
 * given. A ConstraintLayout inside a Scaffold places the three parts through refs created once per
 * composition.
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
 * All three callbacks default to empty lambdas, so a caller that omits one gets a button that does
 * nothing when tapped. imageUrl may be null and is handed to ProductImage as is.
 */
@Composable
fun SirenConnectionTestResultScreen(
        imageUrl: String?,
        status: AlarmDeviceStatus.ConnectionQuality,
        onRetry: () -> Unit = {},
        onDone: () -> Unit = {},
        onHelp: () -> Unit = {}
) {
    MainTheme {
        Surface {
            // The top bar comes from SirenTestComposables.content, and innerPadding is applied
            // below so the layout is not drawn under that bar.
            Scaffold(topBar = SirenTestComposables.content) { innerPadding ->
                ConstraintLayout(
                        modifier = Modifier
                                .padding(paddingValues = innerPadding)
                                .fillMaxSize(),
                ) {
                    // Each ref is bound by exactly one constrainAs call in a given composition.
                    // For buttonRef, that is whichever dock the status branch composes.
                    val (imageRef, labelRef, buttonRef) = createRefs()

                    ProductImage(
                            modifier = Modifier.constrainAs(imageRef) { top.linkTo(parent.top) },
                            imageUrl = imageUrl
                    )

                    val spacing = AppTheme.spacing
                    val topMargin = spacing.top_margin

                    // Only GOOD selects the good message. Every other ConnectionQuality value
                    // falls through to the bad message, so any status that is not GOOD shows the
                    // bad text.
                    val message =
                            if (status == AlarmDeviceStatus.ConnectionQuality.GOOD)
                                    stringResource(R.string.app_alarms_setup_siren_connection_test_good)
                            else
                                    stringResource(R.string.app_alarms_setup_siren_connection_test_bad)

                    // Only the label's top edge is constrained, to the image bottom plus
                    // topMargin. The horizontal start_margin padding is applied before
                    // constrainAs, so it insets the text inside the constrained box.
                    paragraphMediumText(
                            modifier =
                                    Modifier.padding(horizontal = AppTheme.spacing.start_margin)
                                            .constrainAs(labelRef) {
                                                top.linkTo(imageRef.bottom, margin = topMargin)
                                            },
                            message
                    )

                    // Only one of the two docks is composed, so buttonRef gets a single set of
                    // constraints. Both docks pin to the parent bottom. onRetry and onHelp are
                    // reachable only when status is not GOOD. A GOOD result offers just the done
                    // action.
                    if (status == AlarmDeviceStatus.ConnectionQuality.GOOD)
                            PelneTroButtonDock(
                                    modifier =
                                            Modifier.constrainAs(buttonRef) {
                                                bottom.linkTo(parent.bottom)
                                            },
                            ) {
                                // On a GOOD result the single primary button reuses the done text
                                // and calls onDone.
                                primaryButton(
                                        text =
                                                stringResource(
                                                        R.string.app_alarms_setup_siren_done_cta
                                                ),
                                        onClick = onDone
                                )
                            }
                    else
                            PelneTroTripleButtonDock(
                                    modifier =
                                            Modifier.constrainAs(buttonRef) {
                                                // The three buttons appear in the order retry, done,
                                                // help, each wired to the callback of the same
                                                // position.
                                                bottom.linkTo(parent.bottom)
                                            },
                                    firstText =
                                            stringResource(
                                                    R.string.app_common_alarms_try_again_title
                                            ),
                                    firstOnClick = onRetry,
                                    secondText =
                                            stringResource(
                                                    R.string.app_alarms_setup_siren_done_cta
                                            ),
                                    secondOnClick = onDone,
                                    thirdText =
                                            stringResource(
                                                    R.string.app_alarms_setup_siren_get_help_cta
                                            ),
                                    thirdOnClick = onHelp
                            )
                }
            }
        }
    }
}
