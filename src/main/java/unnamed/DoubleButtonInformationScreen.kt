package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

@Composable
fun DoubleButtonInformationScreen(
    modifier: Modifier = Modifier,
    title: String,
    content: (@Composable () -> Unit)? = null,
    infoMessage: String,
    infoMessageSubtitle: String? = null,
    hasIcon: Boolean = false,
    hasSubtitle: Boolean = false,
    primaryButtonText: String,
    secondaryButtonText: String,
    isSecondaryButtonVisible: Boolean = false,
    onPrimaryClick: () -> Unit = { },
    onSecondaryClick: () -> Unit = { },
    onTertiaryClick: () -> Unit = { },
    onDismissClick: () -> Unit = { },
    footerText: String? = null,
    scale: ContentScale = ContentScale.Fit,
    isFullWidth: Boolean = false,
) {
    // Two-button form of the dynamic screen: tertiaryButtonText is always null here, though
    // onTertiaryClick and onDismissClick are still forwarded unchanged.
    DynamicButtonInformationScreen(
        modifier = modifier,
        title = title,
        content = content,
        infoMessage = infoMessage,
        infoMessageSubtitle = infoMessageSubtitle,
        hasIcon = hasIcon,
        hasSubtitle = hasSubtitle,
        primaryButtonText = primaryButtonText,
        tertiaryButtonText = null,
        secondaryButtonText = secondaryButtonText,
        isSecondaryButtonVisible = isSecondaryButtonVisible,
        onPrimaryClick = onPrimaryClick,
        onSecondaryClick = onSecondaryClick,
        onTertiaryClick = onTertiaryClick,
        onDismissClick = onDismissClick,
        footerText = footerText,
        scale = scale,
        isFullWidth = isFullWidth
    )
}
