/*
 * Builds a screen with a product image at the top, a paragraph of copy under it and a two-button
 * dock at the bottom. The constraint layout places these three parts by linking each to the parent
 * or to the image, inside the space the scaffold leaves below its top bar. The screen has no state
 * of its own: the caller supplies the image URL and two callbacks. onContinue runs from the top
 * button and onInstructions from the bottom one. The back key is swallowed, so those buttons are
 * the only ways the screen reacts to the user.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun CodeSavedScreen(onContinue: () -> Unit, onInstructions: () -> Unit, productImageUrl: String) {
    MainTheme {
        Surface {
            // The top bar comes from CodeSavedLambdas, and paddingValues keeps the layout clear of
            // it.
            Scaffold(topBar = CodeSavedLambdas.codeSavedLambda, content = { paddingValues ->
                ConstraintLayout(modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()) {
                    // Each reference is used by exactly one child below to constrain itself.
                    val (productImage, text, buttons) = createRefs()

                    // Only the top edge is linked, so the image is pinned to the top of the
                    // layout.
                    ProductImage(modifier = Modifier.constrainAs(productImage) {
                        top.linkTo(parent.top)
                    }, imageUrl = productImageUrl)

                    PelneTroTextComposables.paragraphMediumText(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = AppThemeInstance.spacing.medium)
                        .padding(horizontal = AppThemeInstance.spacing.medium)
                        .constrainAs(text) {
                            // Linking to the image's bottom makes the text follow the image's
                            // height.
                            top.linkTo(productImage.bottom)
                        }, text = stringResource(R.string.dbm_setup_keypad_saved_modal_copy))

                    // The dock is anchored to the parent's bottom only, not to the text above it.
                    PelneTroDoubleButtonDock(
                        modifier = Modifier.constrainAs(buttons) { bottom.linkTo(parent.bottom) },
                        topButton = {
                            primaryButton(
                                text = stringResource(R.string.dbm_setup_keypad_saved_modal_next_button),
                                onClick = onContinue
                            )
                        },
                        botButton = {
                            secondaryButton(
                                text = stringResource(R.string.dbm_setup_keypad_saved_modal_instructions_button),
                                onClick = onInstructions
                            )
                        })
                }
            })
        }
        // Back presses are consumed and ignored on this screen.
        BackHandler {}
    }
}
