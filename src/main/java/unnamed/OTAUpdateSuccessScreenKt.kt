/*
 * Shows a success screen with a check icon, an instruction text and a continue button, laid out by
 * ConstraintLayout inside the app theme, a Surface and a Scaffold with a title bar. The button's
 * click is passed straight to onContinue.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun OTAUpdateSuccessScreen(
    onContinue: () -> Unit
) {
    MainTheme {
        Surface {
            // The Scaffold's padding is applied to the layout so its content is not covered by the
            // title bar.
            Scaffold(topBar = OtaUpdateSuccessComposables.titleContent) { paddingValues ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                ) {
                    val (icon, instructionalText, button) = createRefs()

                    // Guideline 30% down the layout's height, so on a layout 1000 px tall it sits
                    // at 300 px.
                    val quarterPointGuide = createGuidelineFromTop(.3f)

                    PelneTroIcon(
                        modifier = Modifier
                            .size(AppThemeInstance.dimensions.iconSize)
                            .constrainAs(icon) {
                                // Linking both start and end to the parent centres the icon
                                // horizontally.
                                top.linkTo(quarterPointGuide)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                        icon = AppIcon.CHECK
                    )
                    TextLabel.paragraphMediumText(
                        text = stringResource(R.string.diffuser_setup_gateway_flow_continue_text),
                        modifier = Modifier
                            .padding(vertical = AppThemeInstance.dimensions.spacing)
                            .constrainAs(instructionalText) {
                                // The text sits just below the icon, centred horizontally, with
                                // theme spacing above and below.
                                top.linkTo(icon.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            }
                    )

                    PelneTroButtonDock(modifier = Modifier.constrainAs(button) {
                        // Only the bottom is constrained, so the dock sits against the layout's
                        // bottom edge.
                        bottom.linkTo(parent.bottom)
                    }) {
                        primaryButton(
                            text = stringResource(R.string.pierlock_union_continue_button_text),
                            onClick = onContinue
                        )
                    }
                }
            }
        }
    }
}
