/*
 * Builds a full-screen layout with a top bar, an image placeholder, a paragraph of instruction
 * text and a two-button dock at the bottom. The three callback parameters go straight to the back
 * icon, the primary button and the tertiary button. The screen holds no state, and all text comes
 * from string resources.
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

/**
 * Nothing here runs navigation itself; each click simply calls the lambda the caller supplied.
 */
@Composable
fun ConnectEthernetCableScreen(navigateBack: () -> Unit, onContinue: () -> Unit, onTroubleShoot: () -> Unit) {
    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(R.string.cable_connection_title),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = navigateBack
                    )
                }
            ) {
                // The padding value `it` is supplied by Scaffold and reserves room for the top
                // bar, so the content starts below it.
                ConstraintLayout(
                    modifier = Modifier
                        .padding(it)
                        .fillMaxSize(),
                ) {
                    // Each reference from createRefs is attached to exactly one child through
                    // constrainAs.
                    val (contentString, contentImage, actionButtons) = createRefs()
                    imagePlaceholder(
                        modifier = Modifier.constrainAs(contentImage) {
                            // Only vertical links are set for each child, so horizontal placement
                            // follows ConstraintLayout's default for unconstrained axes.
                            top.linkTo(parent.top)
                        }
                    )
                    TextLabel.paragraphMediumText(
                        modifier = Modifier
                            .padding(AppTheme.spacing.medium)
                            .constrainAs(contentString) {
                                // The text is linked below the image, so its vertical position
                                // moves with the image's measured height.
                                top.linkTo(contentImage.bottom)
                            },
                        text = stringResource(R.string.check_ethernet_connection_text),
                    )
                    PelneTroDoubleButtonDock(
                        modifier = Modifier
                            .constrainAs(actionButtons) {
                                // The dock is anchored to the parent bottom, independent of the
                                // image-and-text chain above it.
                                bottom.linkTo(parent.bottom)
                            },
                        topButton = {
                            primaryButton(
                                text = stringResource(R.string.button_next),
                                onClick = onContinue
                            )
                        },
                        botButton = {
                            tertiaryButton(
                                text = stringResource(R.string.title_troubleshoot),
                                onClick = onTroubleShoot,
                            )
                        }
                    )
                }
            }
        }
    }
}
