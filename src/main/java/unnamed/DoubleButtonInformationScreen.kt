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
    // Two-button form of the dynamic screen: the tree's form takes the button labels as
    // headerText/bodyText/footerText and their clicks as tertiary/fourth/fifthAction; the close
    // icon's click is primaryAction. isFullWidth has no counterpart there.
    DynamicButtonInformationScreen(
        modifier = modifier,
        title = title,
        content = content,
        infoMessage = infoMessage,
        subtitle = infoMessageSubtitle.takeIf { hasSubtitle },
        showCloseIcon = hasIcon,
        headerText = primaryButtonText,
        bodyText = secondaryButtonText.takeIf { isSecondaryButtonVisible },
        tertiaryAction = onPrimaryClick,
        fourthAction = onSecondaryClick,
        fifthAction = onTertiaryClick,
        primaryAction = onDismissClick,
        footerText = footerText,
        contentScale = scale,
    )
}
