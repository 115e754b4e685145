/*
 * Renders the result of a keypad connection test as one composable: a product image at the top, a
 * body text under it, and a button dock pinned to the bottom. The single connectionQuality
 * argument picks the body text, its alignment and which dock appears, and the callbacks are passed
 * through to the dock's buttons. All three callbacks default to empty lambdas, so a caller may
 * omit any of them and the matching button then does nothing. Positions come from ConstraintLayout
 * references created once and linked to the parent or to each other.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.alarms.model.AlarmDeviceStatus

// region Init ==============================
@Composable
fun KeypadConnectionTestResultScreen(
    connectionQuality: AlarmDeviceStatus.ConnectionQuality,
    imageUrl: String,
    // Events ---
    onRetry: () -> Unit = {},
    onClose: () -> Unit = {},
    onDone: () -> Unit = {},
) {
    // The theme, surface and scaffold nest in this order around the content, and the scaffold
    // takes its top bar from KeypadTestLambdas rather than building one here.
    MainTheme {
        Surface {
            // The padding handed to the content lambda is applied to the layout's modifier before
            // fillMaxSize, so the constrained children are measured inside the area the scaffold
            // leaves free.
            Scaffold(
                topBar = KeypadTestLambdas.keypadTestLambda
            ) { padding ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize()
                ) {
                    // region Init constraints ==============================

                    val (
                        productImageRef,
                        textInfoRef,
                        footerRef,
                    ) = createRefs()

                    // region productImage ==============================

                    ProductImage(
                        Modifier
                            .constrainAs(productImageRef) {
                                // Only the top edge is linked, so this block gives the image no
                                // horizontal constraint of its own.
                                top.linkTo(parent.top)
                            },
                        imageUrl = imageUrl
                    )

                    // endregion productImage ==============================
                    // region Body ==============================

                    // Read outside constrainAs, whose block is not composable
                    val textTopMargin = AppTheme.spacing.s
                    // Text and alignment both switch on GOOD alone. Every other quality gets the
                    // "bad" text and a null textAlign, which leaves alignment to paragraphMediumText's own
                    // default.
                    TextLabel.paragraphMediumText(
                        modifier = Modifier
                            .padding(horizontal = AppTheme.spacing.extraSmall)
                            .constrainAs(textInfoRef) {
                                // Linking to the image's bottom makes the text's vertical position
                                // follow the image's height, plus the small spacing margin; the
                                // horizontal padding is applied before constrainAs.
                                top.linkTo(productImageRef.bottom, margin = textTopMargin)
                            },
                        text = if (connectionQuality == AlarmDeviceStatus.ConnectionQuality.GOOD) {
                            // For example, GOOD yields this string together with TextAlign.Center.
                            stringResource(id = R.string.keypad_test_result_body_good)
                        } else {
                            // Reached for every value other than GOOD, which is also the case
                            // where textAlign below is null.
                            stringResource(id = R.string.keypad_test_result_body_bad)
                        },
                        textAlign = if (connectionQuality == AlarmDeviceStatus.ConnectionQuality.GOOD) TextAlign.Center else null
                    )

                    // endregion Body ==============================
                    // region Footer ==============================

                    if (connectionQuality == AlarmDeviceStatus.ConnectionQuality.GOOD) {
                        // Only GOOD offers a single finish button, so onRetry and onClose are never
                        // invoked on this path. Both branches reuse footerRef, which is fine
                        // because only one of them is composed.
                        PelneTroButtonDock(
                            Modifier
                                .constrainAs(footerRef) {
                                    // Only the bottom edge is linked, so the dock sits at the
                                    // bottom of the padded layout whatever the body text's height.
                                    bottom.linkTo(parent.bottom)
                                },
                            buttons = {
                                primaryButton(
                                    text = stringResource(id = R.string.finish),
                                    onClick = onDone
                                )
                            }
                        )
                    } else {
                        // Every quality other than GOOD shows three buttons in the order retry,
                        // close, finish; finish calls the same onDone as the GOOD path's single
                        // button.
                        PelneTroTripleButtonDock(
                            Modifier
                                .constrainAs(footerRef) {
                                    // The same bottom anchoring as the single-button dock, so
                                    // switching between the two branches keeps the footer at the
                                    // bottom edge.
                                    bottom.linkTo(parent.bottom)
                                },
                            firstText = stringResource(id = R.string.retry_test),
                            firstOnClick = onRetry,
                            secondText = stringResource(id = R.string.close),
                            secondOnClick = onClose,
                            thirdText = stringResource(id = R.string.finish),
                            thirdOnClick = onDone
                        )
                    }

                    // endregion Footer ==============================

                    // endregion  ==============================
                }
            }
        }
    }
}
// endregion Init ==============================
