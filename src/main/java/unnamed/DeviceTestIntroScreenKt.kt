/*
 * Builds the intro screen for a device test, which stacks a product image, a centered message and
 * a two-button dock inside a themed full-size scaffold. The screen keeps no state of its own. The
 * caller's showProgress flag decides whether a modal progress spinner is added, and its two
 * callbacks receive the continue and skip taps.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun DeviceTestIntroScreen(onContinue: () -> Unit, showProgress: Boolean, onSkip: () -> Unit, imageUrl: String = "") {
    MainTheme {
        Surface(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Scaffold(
                topBar = DeviceTestIntroComposables.deviceTestIntroLambda,
            ) { paddingValues: PaddingValues ->
                if (showProgress) PelneTroProgressSpinnerModal()
                // Applying the scaffold's padding values keeps the layout clear of the top bar.
                // fillMaxSize gives the bottom-linked dock the full remaining height to anchor
                // against.
                ConstraintLayout(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                ) {
                    // Each reference names one child so that the others can constrain against it.
                    // Only vertical links are set.
                    val (text, image, buttons) = createRefs()
                    ProductImage(
                        modifier = Modifier.constrainAs(image) {
                            top.linkTo(parent.top)
                        },
                     imageUrl=imageUrl)
                    TextLabel.paragraphMediumText(
                        modifier =  Modifier
                            .fillMaxWidth()
                            .constrainAs(text) {
                                // The message is tied to the image's bottom edge, so it shifts
                                // down when the image is taller.
                                top.linkTo(image.bottom)
                            }
                            .padding(horizontal = AppTheme.spacing.large)
                            .padding(top = AppTheme.spacing.medium),
                        text = stringResource(R.string.frecit_txt_intro_msg),
                        textAlign = TextAlign.Center
                    )
                    PelneTroDoubleButtonDock(
                        topButton = {
                            primaryButton(text = stringResource(id = R.string.frecit_btn_continue), onClick = onContinue)
                        },
                        botButton = {
                            tertiaryButton(text = stringResource(id = R.string.frecit_btn_skip), onClick = onSkip)
                        },
                        modifier = Modifier.constrainAs(buttons) {
                            // The dock is pinned to the parent's bottom on its own, so its
                            // position does not depend on the image or the message above it.
                            bottom.linkTo(parent.bottom)
                        }
                    )
                }

            }

        }
    }
}
