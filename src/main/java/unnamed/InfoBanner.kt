/*
 * Lays out an icon beside a column of header, optional message and optional button, all coloured
 * from the theme; the caller's modifier comes first, so it is applied before the width,
 * background, border and padding.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * An in-page information card in the colours of its [theme] (BannerPropertyKt): the theme's icon
 * (or [icon]), [headerText] and [message], and, when [buttonText] and [dismissAction] are given, a
 * button that dismisses it.
 */
@Composable
fun InfoBanner(
    modifier: Modifier = Modifier,
    headerText: String,
    message: String? = null,
    theme: BannerType = BannerType.NEUTRAL_BANNER,
    icon: AppIcon? = null,
    contentDescription: String? = null,
    buttonText: String? = null,
    dismissAction: (() -> Unit)? = null,
    maxLines: Int = Int.MAX_VALUE,
) {
    // One shape for background and border keeps their 8 dp corners matching.
    val shape = RoundedCornerShape(8.dp)
    val contentColor = getBannerContentColor(theme)
    // Padding follows background and border, so it lies inside the card; the content description
    // is set only when one is given.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.bannerBackground, shape)
            .border(1.dp, getBannerButtonBorderColors(theme), shape)
            .padding(AppTheme.spacing.medium)
            .semantics { contentDescription?.let { this.contentDescription = it } },
        horizontalArrangement = Arrangement.spacedBy(AppTheme.spacing.medium),
    ) {
        // The theme's icon stands in only when no icon is passed.
        PelneTroIcon(icon = icon ?: getBannerIcon(theme), tint = contentColor)
        Column(verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.small)) {
            // maxLines applies to header and message separately; at the default Int.MAX_VALUE the
            // ellipsis never shows.
            TextLabel.title(text = headerText, color = contentColor, maxLines = maxLines, overflow = TextOverflow.Ellipsis)
            message?.let {
                TextLabel.paragraphSmallText(text = it, color = contentColor, maxLines = maxLines, overflow = TextOverflow.Ellipsis)
            }
            // Both are needed: a text without an action, or an action without a text, shows no
            // button.
            if (buttonText != null && dismissAction != null) {
                Button(onClick = dismissAction, colors = getBannerButtonBackgroundColors(theme)) {
                    Text(text = buttonText)
                }
            }
        }
    }
}
