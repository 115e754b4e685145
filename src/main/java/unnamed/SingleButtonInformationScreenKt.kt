package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import unnamed.TextLabel.paragraphMediumText

/**
 * A screen with an image, information text and a single primary button.
 *
 * @param title The title of the screen.
 * @param imageContent An optional slot for a custom image content composable.
 * @param information A composable for the informational text.
 * @param showCloseIcon Default is false
 * @param showBackIcon Default is false
 * @param primaryButtonText The text for the primary button.
 * @param centerContent Default is false
 * @param onCloseClick Default is an empty callback
 * @param onBackClick Default is an empty callback
 * @param onPrimaryClick Default is an empty callback
 * @param imageUrl Default is null
 * @param productImageContentScale Default is ContentScale.Fit
 */
@Composable
fun SingleButtonInformationScreen(
    title: String,
    imageContent: (@Composable (Modifier) -> Unit)? = null,
    information: @Composable (Modifier) -> Unit,
    showCloseIcon: Boolean = false,
    showBackIcon: Boolean = false,
    primaryButtonText: String,
    centerContent: Boolean = false,
    onCloseClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onPrimaryClick: () -> Unit = {},
    imageUrl: String? = null,
    productImageContentScale: ContentScale = ContentScale.Fit,
) {
    // Passes no bodyText, so screens built through this overload never show the body paragraph.
    SingleButtonInformationScreenContent(
        title = title,
        imageContent = imageContent,
        informationText = { paragraphModifier -> information(paragraphModifier) },
        showCloseIcon = showCloseIcon,
        showBackIcon = showBackIcon,
        primaryButtonText = primaryButtonText,
        centerContent = centerContent,
        onCloseClick = onCloseClick,
        onBackClick = onBackClick,
        onPrimaryClick = onPrimaryClick,
        imageUrl = imageUrl,
        productImageContentScale = productImageContentScale,
    )
}
/**
 * Same screen, but the information slot is built from a plain string.
 */
@Composable
fun SingleButtonInformationScreen(
    title: String,
    imageContent: (@Composable (Modifier) -> Unit)? = null,
    infoMessage: String,
    bodyText: String? = null,
    showCloseIcon: Boolean = false,
    showBackIcon: Boolean = false,
    primaryButtonText: String,
    centerInfoText: Boolean = false,
    onCloseClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onPrimaryClick: () -> Unit = {},
    imageUrl: String? = null,
    productImageContentScale: ContentScale = ContentScale.Fit,
) {
    // centerInfoText drives both the text alignment and the centerContent layout, so centering
    // always covers the info and body text together.
    SingleButtonInformationScreenContent(
        title = title,
        imageContent = imageContent,
        informationText = { paragraphModifier ->
            paragraphMediumText(
                modifier = paragraphModifier,
                text = infoMessage,
                textAlign = if (centerInfoText) TextAlign.Center else null,
            )
        },
        showCloseIcon = showCloseIcon,
        showBackIcon = showBackIcon,
        primaryButtonText = primaryButtonText,
        bodyText = bodyText,
        centerContent = centerInfoText,
        onCloseClick = onCloseClick,
        onBackClick = onBackClick,
        onPrimaryClick = onPrimaryClick,
        imageUrl = imageUrl,
        productImageContentScale = productImageContentScale,
    )
}

/**
 * A screen with an image, information text and a single primary button.
 *
 * @param title The title of the screen.
 * @param imageContent An optional slot for a custom image content composable.
 * @param informationText A composable for the informational text.
 * @param showCloseIcon Whether to show the close icon in the top bar.
 * @param showBackIcon Whether to show the back icon in the top bar.
 * @param showPrimaryButton Whether to show the primary button.
 * @param primaryButtonText The text for the primary button.
 * @param bodyText Optional paragraph shown under the information text.
 * @param centerContent Whether to center the information and body text.
 * @param onCloseClick Default is an empty callback
 * @param onBackClick Default is an empty callback
 * @param onPrimaryClick Default is an empty callback
 * @param imageUrl  Default is null
 * @param productImageContentScale  How the product image is scaled.
 */
@Composable
fun SingleButtonInformationScreenContent(
    title: String,
    imageContent: (@Composable (Modifier) -> Unit)? = null,
    informationText: @Composable (Modifier) -> Unit,
    showCloseIcon: Boolean = false,
    showBackIcon: Boolean = false,
    showPrimaryButton: Boolean = true,
    primaryButtonText: String? = null,
    bodyText: String? = null,
    centerContent: Boolean = false,
    onCloseClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
    onPrimaryClick: () -> Unit = {},
    imageUrl :String? = null,
    productImageContentScale: ContentScale
) {
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    val navIcon = if (showBackIcon) IconType.ARROW_LEFT.resId else null
                    val closeIcon = if (showCloseIcon) IconType.XMARK.resId else null
                    AppTopBar(
                        title = title,
                        navIconRes = navIcon,
                        onNavClick = onBackClick,
                        actionIconRes = closeIcon,
                        onActionClick = onCloseClick,
                    )
                },
            ) { innerPadding ->
                ConstraintLayout(
                    modifier =
                        Modifier
                            .padding(innerPadding)
                            .fillMaxSize(),
                ) {
                    // All four references are created on every composition. The body and button
                    // references stay unplaced when bodyText is null or showPrimaryButton is
                    // false.
                    val (image, info, body, button) = createRefs()
                    val spacing = AppTheme.spacing

                    // Only the top edge is constrained, so the image keeps its default horizontal
                    // placement in the layout.
                    val productImageMod = Modifier
                        .constrainAs(ref = image) {
                            top.linkTo(parent.top)
                        }

                    // A custom imageContent slot takes precedence, and imageUrl and
                    // productImageContentScale are then ignored. Both branches receive the same
                    // constrained modifier.
                    if (imageContent == null) {
                        ProductImage(
                            modifier =  productImageMod,
                            imageUrl = imageUrl,
                            scale = productImageContentScale
                        )
                    } else {
                        imageContent(productImageMod)
                    }

                    // When centered, the text is not stretched to full width, so it can be
                    // centered between the parent's start and end. Otherwise fillMaxWidth spans
                    // the row and only a top link is needed.
                    val infoMod =
                        if (centerContent) {
                            Modifier
                                .padding(horizontal = spacing.medium)
                                .constrainAs(info) {
                                    top.linkTo(image.bottom, spacing.medium)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                }
                        } else {
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = spacing.medium)
                                .constrainAs(info) {
                                    top.linkTo(image.bottom, spacing.medium)
                                }
                        }
                    // The slot must apply infoMod to its content. This modifier carries the info
                    // constraints that the body is anchored to.
                    informationText(infoMod)

                    // Mirrors infoMod, but links below info.bottom with the same medium gap, so
                    // the body stacks directly under the information text.
                    val bodyMod =
                        if (centerContent) {
                            Modifier
                                .padding(horizontal = spacing.medium)
                                .constrainAs(body) {
                                    top.linkTo(info.bottom, spacing.medium)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                }
                        } else {
                            Modifier
                                .fillMaxWidth()
                                .padding(horizontal = spacing.medium)
                                .constrainAs(body) {
                                    top.linkTo(info.bottom, spacing.medium)
                                }
                        }
                    // When bodyText is null nothing is placed, and the body reference stays
                    // unused.
                    if (bodyText != null) {
                        paragraphMediumText(
                            modifier = bodyMod,
                            text = bodyText,
                            textAlign = if (centerContent) TextAlign.Center else null,
                        )
                    }

                    // The button dock is linked only to the parent's bottom, not chained to the
                    // body or info. Its vertical position is therefore independent of how much
                    // text is shown.
                    if (showPrimaryButton) {
                        PelneTroButtonDock(
                            modifier =
                                Modifier
                                    .constrainAs(button) {
                                        bottom.linkTo(parent.bottom)
                                    },
                        ) {
                            // primaryButtonText is nullable in this function. Both public
                            // overloads always pass a non-null string.
                            primaryButton(
                                text = primaryButtonText,
                                onClick = onPrimaryClick,
                            )
                        }
                    }
                }
            }
        }
    }
}
