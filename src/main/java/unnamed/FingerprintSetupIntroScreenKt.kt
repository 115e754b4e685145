package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent

/**
 * Intro screen shown for starting fingerprint setup.
 * 
 * This composable provides a standardized intro screen for the fingerprint setup process,
 * supporting both single and double button layouts with optional product images and an error dialog.
 * 
 * @param modifier Additional modifiers for the screen layout
 * @param title Title text displayed in the top bar
 * @param productImageUrl Optional product image URL to display
 * @param usePlaceholderImage Whether to use placeholder image instead of product image
 * @param content Main description text explaining the process
 * @param showBackButton Whether to show back navigation button in top bar
 * @param showCloseButton Whether to show close button in top bar
 * @param showDoubleButtons Whether to show double button layout (secondary + primary) or single button layout
 * @param primaryButtonText Text for primary action button
 * @param secondaryButtonText Text for secondary action button (used only in double button layout)
 * @param backAction Callback for back button navigation
 * @param closeAction Callback for close button action
 * @param primaryAction Callback for primary button action
 * @param secondaryAction Callback for secondary button action (double button layout only)
 * @param isLoading Whether the screen is currently in loading state
 * @param progressBarText Optional progress text displayed during loading
 * @param showErrorDialog Whether to show error dialog
 * @param errorTitle Error dialog title
 * @param errorDescription Error dialog description
 * @param onErrorPrimaryAction Callback for error dialog primary action button
 * @param onErrorSecondaryAction Callback for error dialog secondary action button
 */
@Composable
fun FingerprintSetupIntroScreen(
    modifier: Modifier,
    
    // Title
    title: String,
    
    // Product image
    productImageUrl: String? = null,
    usePlaceholderImage: Boolean = false,
    
    // Content
    content: String,
    
    // Layout configuration
    showBackButton: Boolean = true,
    showCloseButton: Boolean = false,
    showDoubleButtons: Boolean = false,
    
    // Button configuration - adaptive text based on layout type
    primaryButtonText: String = stringResource(R.string.PelneTro_Fingerprint_Intro_PrimaryButton),
    secondaryButtonText: String = stringResource(R.string.PelneTro_Fingerprint_Intro_SecondaryButton), // Only used in double button layout
    
    // Actions
    backAction: () -> Unit = {}, // Back button navigation
    closeAction: () -> Unit = {}, // Close button in top bar
    primaryAction: () -> Unit = {}, // Primary button action
    secondaryAction: () -> Unit = {}, // Secondary button action (double button layout only)
    
    // Loading state
    isLoading: () -> Boolean = { false },
    progressBarText: String? = null,
    
    // Error dialog state
    showErrorDialog: Boolean = false,
    errorTitle: String? = null,
    errorDescription: String? = null,
    onErrorPrimaryAction: () -> Unit = {},
    onErrorSecondaryAction: () -> Unit = {}
) {
    // The theme wraps the whole Scaffold, so values such as AppTheme.colors.background resolve
    // inside every child, including the image container.
    PelneTroTheme {
        // The innerPadding from the Scaffold is applied before fillMaxSize, so the layout starts
        // below the top bar rather than under it.
        Scaffold(
            topBar = {
                val topBarLeftIcon = if (showBackButton) IconType.ARROW_LEFT.resId else null
                val topBarRightIcon = if (showCloseButton) IconType.XMARK.resId else null
                
                AppTopBar(
                    title = title,
                    navIconRes = topBarLeftIcon,
                    onNavClick = backAction,
                    actionIconRes = topBarRightIcon,
                    onActionClick = closeAction
                )
            }
        ) { innerPadding ->
            ConstraintLayout(
                modifier = modifier
                    .padding(innerPadding)
                    .fillMaxSize()
            ) {
                // The content column has no bottom link, so the dock does not limit its height.
                // Tall content plus the 240dp image can reach into the dock area.
                val (contentSection, buttonDock) = createRefs()
                
                // Product image and description, anchored to the top
                Column(
                    modifier = Modifier
                        .constrainAs(contentSection) {
                            top.linkTo(parent.top) // Anchor to top of parent
                            start.linkTo(parent.start) // Anchor to left edge
                            end.linkTo(parent.end) // Anchor to right edge
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    ProductImageWithWhiteBackground(productImageUrl, usePlaceholderImage)
                    verticalSpacer16() // Spacing between image and description
                    TextLabel.paragraphMediumText(
                        text = content,
                        modifier = Modifier
                            .padding(start = AppTheme.dimensions.horizontalPadding, end = AppTheme.dimensions.horizontalPadding)
                            .align(Alignment.CenterHorizontally)
                    )
                }
                
                // Adaptive button dock that shows single or double buttons based on layout type
                val double_button_enabled = showDoubleButtons
                if (double_button_enabled) {
                    // secondaryButtonText and secondaryAction are used only on this branch. The
                    // single-button dock ignores them.
                    PelneTroDoubleButtonDock(
                        modifier = Modifier
                            .constrainAs(buttonDock) {
                                bottom.linkTo(parent.bottom) // Anchor to bottom of parent
                                start.linkTo(parent.start) // Anchor to left edge
                                end.linkTo(parent.end) // Anchor to right edge
                            },
                        topButton = {
                            primaryButton(
                                text = primaryButtonText,
                                onClick = primaryAction
                            )
                        },
                        botButton = {
                            tertiaryButton( // Use tertiary button style for secondary action
                                text = secondaryButtonText,
                                onClick = secondaryAction
                            )
                        }
                    )
                } else {
                    // Only one of the two docks is composed, so the buttonDock reference is always
                    // constrained exactly once.
                    PelneTroButtonDock(
                        modifier = Modifier
                            .constrainAs(buttonDock) {
                                bottom.linkTo(parent.bottom) // Anchor to bottom of parent
                                start.linkTo(parent.start) // Anchor to left edge
                                end.linkTo(parent.end) // Anchor to right edge
                            },
                        buttons = {
                            primaryButton(
                                text = primaryButtonText,
                                onClick = primaryAction
                            )
                        }
                    )
                }
                
                // Error dialog with configurable title, description and actions
                if (showErrorDialog) {
                    // The dialog buttons are always labelled OK and Cancel, whatever the caller
                    // supplies. errorTitle and errorDescription are passed through even when null.
                    PelneTroAlertDialog(
                        title = errorTitle,
                        text = errorDescription,
                        rightButtonText = stringResource(R.string.PelneTro_General_Ok),
                        leftButtonText = stringResource(R.string.PelneTro_General_Cancel),
                        onRightClick = onErrorPrimaryAction,
                        onLeftClick = onErrorSecondaryAction
                    )
                }
                
                // Loading spinner modal, shown only when there is progress text
                if (isLoading()) {
                    // The spinner needs both a true isLoading() and non-null progressBarText.
                    // While loading with no text, nothing is shown and the buttons stay usable.
                    if (progressBarText != null) {
                        PelneTroProgressSpinnerModal(
                            text = progressBarText
                        )
                    }
                }
            }
        }
    }
}

/**
 * Product image on a white background.
 * 
 * Container height: 240dp; shows a placeholder image when [usePlaceholderImage] is set.
 */
@Composable
private fun ProductImageWithWhiteBackground(
    productImageUrl: String? = null,
    usePlaceholderImage: Boolean
) {
    // White background container using system theme colors
    val backgroundColor = AppTheme.colors.background
    
    // The same modifier is used for the container and the loaded image
    val containerModifier = Modifier
        .fillMaxWidth()
        .height(ProductImageHeight)
        .background(backgroundColor)
    
    // Without a loaded or placeholder image, this box still reserves the 240dp height. The
    // description therefore stays at the same vertical offset.
    Box(
        modifier = containerModifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Product/placeholder image
        if (!usePlaceholderImage) {
            // productImageUrl is read only on this branch. With usePlaceholderImage set, any URL
            // passed in is ignored.
            SubcomposeAsyncImage(
                model = productImageUrl,
                contentDescription = stringResource(R.string.Hub_Device_Fingerprint_Information_ProductImageDescription),
                content = {
                    val state = painter.state
                    // Nothing is drawn for these two painter states
                    if (state !is AsyncImagePainter.State.Loading && state !is AsyncImagePainter.State.Error) {
                        // The loaded image gets containerModifier, so it fills the full width and
                        // the 240dp height of the white box. For the two excluded states the empty
                        // white container stays visible instead.
                        SubcomposeAsyncImageContent(modifier = containerModifier)
                    }
                }
            )
        } else {
            // The placeholder keeps its own size and is centred, overriding the box's TopStart
            // alignment. Its null contentDescription leaves it without a spoken label, unlike the
            // loaded image.
            Image(
                painter = painterResource(id = R.drawable.AppRes_Image_ProductPlaceholder),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

// Shared size constants
private val ProductImageHeight = 240.dp
private val TopBarHeight = 56.dp
