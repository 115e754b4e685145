/*
 * Renders a full-screen progress view inside the app theme. A scaffold's top bar shows the title,
 * and the body is a constraint layout that stacks an image area, a progress bar and an extra
 * message from top to bottom, with an optional button docked at the bottom. All values come in as
 * parameters on each recomposition, and no state is kept here. A single onClick lambda serves both
 * the top-bar action and the cancel button, so both lead to the same handling.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun ProgressBarScreen(
    title: String,
    progressMessage: String,
    progressMessageExtra: String,
    showImage:Boolean = true,
    showCloseIcon: Boolean = false,
    showActionButton: Boolean = false,
    onClick: () -> Unit = {},
    imageUrl: String = "",
    progress: Float,
) {
    MainTheme {
        Surface(

        ) {
            // The top bar gets the XMARK icon resource only when showCloseIcon is true and null
            // otherwise, yet onClick is passed either way. The scaffold's paddingValues are
            // applied to the layout so content starts below the bar.
            Scaffold(
                topBar = {

                    AppTopBar(
                        title = title,
                        actionIconRes = if (showCloseIcon) IconType.XMARK.resId else null,
                        onActionClick = onClick
                    )
                }
            ) { paddingValues ->

                ConstraintLayout(modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()) {
                    // All four references are created every time, but actionButton is only
                    // attached to a composable when showActionButton is true.
                    val (productImage, progressBar, message, actionButton) = createRefs()


                    // The productImage reference is always bound, to the image or to a spacer, so
                    // the progress bar below always has an anchor to link to. imageUrl is only
                    // read on the image branch.
                    if (showImage) {
                        ProductImage(
                            modifier = Modifier.constrainAs(productImage) {
                                top.linkTo(parent.top)
                            },
                            imageUrl = imageUrl
                        )
                    } else {
                        // The 240 dp spacer keeps the progress bar at a fixed offset from the top
                        // when no image is shown.
                        Spacer(
                            modifier = Modifier
                                .height(240.dp)
                                .constrainAs(productImage) {
                                    top.linkTo(parent.top)
                                },
                        )
                    }
                    // Progress Bar
                    PelneTroProgressBar(
                        modifier = Modifier
                            .padding(
                                horizontal = AppTheme.spacing.horizontal,
                            )
                            .constrainAs(progressBar) {
                                // The bar sits the theme's vertical spacing below the image area,
                                // and its start and end links center it horizontally.
                                top.linkTo(productImage.bottom, margin = AppTheme.spacing.vertical)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                        progress = progress,
                        text = progressMessage
                    )

                    TextLabel.paragraphSmallText(
                        modifier = Modifier
                            .padding(
                                horizontal = AppTheme.spacing.horizontal,
                            )
                            .constrainAs(message) {
                                // The message is chained below the progress bar the same way,
                                // which gives the vertical order image, then bar, then message.
                                top.linkTo(progressBar.bottom, margin = AppTheme.spacing.vertical)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                        text = progressMessageExtra,
                        color = AppTheme.colors.text,
                        textAlign = TextAlign.Center
                    )

                    if (showActionButton) {
                        PelneTroButtonDock(
                            modifier = Modifier.constrainAs(actionButton) {
                                // The dock links only to the parent's bottom, separate from the
                                // stacked content. Its cancel button reuses the close icon's
                                // onClick.
                                bottom.linkTo(parent.bottom)
                            },
                            buttons = {
                                destructiveButton(
                                    text = stringResource(id = R.string.cancel),
                                    onClick = onClick
                                )
                            }
                        )
                    }
                }

            }
        }
    }

}
