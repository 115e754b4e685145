/*
 * Builds a stateless screen with ConstraintLayout inside a Scaffold. It stacks an image loaded
 * from the given URL, a centered text paragraph below it, and a two-button dock pinned to the
 * bottom. Each button click goes straight to one of the caller's two callbacks.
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
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * Neither callback is invoked here; each is only handed to a button as its onClick.
 */
@Composable
fun InstallationGuideScreen(
    productImageUrl: String,
    onInstallationInstructions: () -> Unit,
    onContinue: () -> Unit,
) {
    MainTheme {
        Surface {
            // The paddingValues from Scaffold are applied to the ConstraintLayout so its content
            // sits clear of the top bar.
            Scaffold(
                topBar = InstallationGuideComposables.topBar,
                     ) { paddingValues ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                                ) {
                    // Each constrained child needs its own reference, so a new child means adding
                    // a name to this destructuring.
                    val (
                        productImageRef,
                        bannerRef,
                        continueButtonRef
                    ) = createRefs()

                    ProductImage(
                        modifier = Modifier
                            .constrainAs(productImageRef) {
                                top.linkTo(parent.top)
                            },
                        productImageUrl
                                )

                    // fillMaxWidth comes before the paddings, so the side padding is taken out of
                    // the full width instead of widening the text past it.
                    val bannerModifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AppTheme.dimensions.sectionSpacing)
                        .padding(horizontal = AppTheme.dimensions.screenPadding)

                    TextLabel.paragraphMediumText(
                        modifier = bannerModifier.constrainAs(bannerRef) {
                            // Linking to the image's bottom keeps the text below it at any image
                            // height.
                            top.linkTo(productImageRef.bottom)
                        },
                        text = stringResource(R.string.connecting_title),
                        textAlign = TextAlign.Center
                                      )

                    // topButton runs onInstallationInstructions and botButton runs onContinue.
                    PelneTroDoubleButtonDock(
                        modifier = Modifier.constrainAs(continueButtonRef) {
                            // The dock is anchored only to the parent's bottom, not to the text
                            // above it.
                            bottom.linkTo(parent.bottom)
                        },
                        topButton = {
                            primaryButton(
                                text = stringResource(R.string.btn_title_installation_instruction),
                                onClick = onInstallationInstructions
                                         )
                        },
                        botButton = {
                            secondaryButton(
                                text = stringResource(R.string.btn_title_connecting_to_internet),
                                onClick = onContinue
                                           )
                        }
                                         )
                }
            }
        }
    }
}
