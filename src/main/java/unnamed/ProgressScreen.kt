/*
 * Shows a full-screen progress state: a themed Scaffold whose top bar shows back and close icons
 * only when their flags are set, over a ConstraintLayout that stacks an image or blank block, a
 * spinner with its message, and an optional bottom button dock. The spinner is always anchored
 * below whatever holds imageRef, so its position does not depend on showImage. The top-bar close
 * icon and the dock button both call onClose.
 */
package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * With only title and progressMessage given, the defaults produce an image, a spinner and no
 * buttons. progressLabel is used only as the image URL, so it has no effect when showImage is
 * false.
 */
@Composable
fun ProgressScreen(
    title: String,
    progressMessage: String,
    showImage: Boolean = true,
    showBackButton: Boolean = false,
    showCloseButton: Boolean = false,
    showRetryButton: Boolean = false,
    onBack: () -> Unit = {},
    onClose: () -> Unit = {},
    progressLabel: String = "",
    scale: ContentScale = ContentScale.Fit
) {
    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = title,
                        navIconRes = if (showBackButton) IconType.ARROW_LEFT.resId else null,
                        onNavClick = onBack,
                        actionIconRes = if (showCloseButton) IconType.XMARK.resId else null,
                        onActionClick = onClose
                    )
                }
            ) { innerPadding ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                ) {
                    // All three refs are created on every composition, but buttonRef is only
                    // constrained when showRetryButton is true.
                    val (imageRef, spinnerRef, buttonRef) = createRefs()
                    if (showImage) {
                        ProductImage(
                            modifier = Modifier
                                .constrainAs(imageRef) {
                                    top.linkTo(parent.top)
                                },
                            imageUrl = progressLabel,
                            scale = scale
                        )
                    } else {
                        // The 240.dp spacer takes imageRef so the spinner's top constraint still
                        // resolves when no image is drawn.
                        Spacer(
                            modifier = Modifier
                                .height(240.dp)
                                .constrainAs(imageRef) {
                                    top.linkTo(parent.top)
                                }
                        )
                    }
                    PelneTroProgressSpinner(
                        modifier = Modifier
                            .padding(horizontal = AppTheme.spacing.horizontal)
                            .constrainAs(spinnerRef) {
                                top.linkTo(
                                    imageRef.bottom,
                                    margin = AppTheme.spacing.vertical
                                )
                                // Linking both start and end centres the spinner horizontally
                                // within the parent.
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                        text = progressMessage
                    )
                    // When true, the dock holds one destructive button labelled with the close
                    // string and wired to onClose.
                    if (showRetryButton) {
                        PelneTroButtonDock(
                            modifier = Modifier
                                .constrainAs(buttonRef) {
                                    // Only the bottom edge is constrained, which pins the dock to
                                    // the bottom of the layout.
                                    bottom.linkTo(parent.bottom)
                                }
                        ) {
                            destructiveButton(
                                text = stringResource(R.string.action_close),
                                onClick = onClose
                            )
                        }
                    }
                }
            }
        }
    }
}
