/*
 * Renders the pre-test screen for a siren volume check, with a title bar, a product image, help
 * text and a docked pair of buttons that hand the continue and skip choices back to the caller.
 * While loading, a progress spinner modal is composed in addition to the themed content rather
 * than replacing it. Constraint references place the image at the top, the help text directly
 * below it and the buttons at the bottom.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import unnamed.TextLabel.paragraphMediumText

/**
 * Screen shown before a siren volume test, letting the user continue with the test or skip it.
 */
@Composable
fun SirenTestVolumeInitialStateScreen(
    isLoading: Boolean,
    imageUrl: String,
    onContinue: () -> Unit,
    onSkip: () -> Unit,
) {
    // The spinner is emitted outside AppTheme and before it, so the full screen is still composed
    // underneath while isLoading is true.
    if (isLoading) {
        PelneTroProgressSpinnerModal()
    }
    AppTheme {
        Surface {
            Scaffold(
                topBar = { AppTopBar(title = stringResource(id = R.string.tv_siren_test_title)) }
            ) { padding ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize()
                ) {
                    // One reference each for image, help text and button dock; the constraints
                    // below place them relative to each other.
                    val (productImage, instructions, buttonRow) = createRefs()
                    ProductImage(
                        modifier = Modifier.constrainAs(productImage) {
                            top.linkTo(parent.top)
                        },
                        imageUrl = imageUrl
                    )
                    paragraphMediumText(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = AppTheme.dimensions.spacingDefault)
                            .padding(horizontal = AppTheme.dimensions.spacingSmall)
                            .constrainAs(instructions) {
                                // Anchoring to the image bottom keeps the help text below the
                                // image at whatever height the image takes.
                                top.linkTo(productImage.bottom)
                            },
                        text = stringResource(id = R.string.settings_test_volume_help)
                    )
                    PelneTroDoubleButtonDock(
                        modifier = Modifier.constrainAs(buttonRow) {
                            // Only the bottom edge is constrained, so the dock sits at the foot of
                            // the layout independent of the text above.
                            bottom.linkTo(parent.bottom)
                        },
                        topButton = {
                            primaryButton(
                                text = stringResource(id = R.string.global_continue),
                                onClick = onContinue
                            )
                        },
                        botButton = {
                            secondaryButton(
                                text = stringResource(id = R.string.settings_skip_test),
                                onClick = onSkip
                            )
                        }
                    )
                }
            }
        }
    }
}
