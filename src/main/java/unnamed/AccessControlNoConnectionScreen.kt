/*
 * Renders a full-screen no-connection state: the caller's header at the top, a centered icon with
 * a title and message filling the remaining height, and a full-width retry button below them that
 * calls onRetry. Colors and spacing come from AppTheme, and all texts come from string resources.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import unnamed.TextLabel.headerSmallText
import unnamed.TextLabel.labelMediumText

/**
 * Fixed edge length for the cloud icon, applied through Modifier.size.
 */
private val iconSize = 48.dp

@Composable
fun NoConnectionContent(
    modifier: Modifier = Modifier,
    headerContent: @Composable () -> Unit,
    onRetry: () -> Unit
) {
    Column(modifier = modifier
            .fillMaxSize()
            .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header is drawn first, and the weighted column below fills the height between it and
        // the retry button, which centers the icon and texts in that gap.
        headerContent()
        // Main content area that takes all available space
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(
                    horizontal = AppTheme.spacing.contentPadding,
            ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            PelneTroIcon(
                icon = IconType.CLOUD_SLASH,
                tint = AppTheme.colors.iconTint,
                modifier = Modifier.size(iconSize)
            )
            // Title and message are centered, separated by the theme's section and text spacing.
            headerSmallText(
                text = stringResource(2132017319),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = AppTheme.spacing.sectionSpacing)
            )
            labelMediumText(
                text = stringResource(2132017318),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = AppTheme.spacing.textSpacing)
            )
        }
        val spacing = AppTheme.spacing
        // The button sits outside the weighted column, so it stays at the bottom; tapping it only
        // forwards to onRetry.
        secondaryButton(
            text = stringResource(2132017591),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = spacing.buttonPadding, top = spacing.sectionSpacing, end = spacing.buttonPadding),
            onClick = onRetry,
        )

    }
}
