/*
 * Compose helpers draw short text labels centred in a Box with a rounded, surface-coloured
 * background. The two text sizes share labelContainer and differ only in which text composable
 * they call. The time variants turn a ZonedDateTime into text through a caller-supplied resolver
 * and then delegate, so the caller controls all date formatting.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.ZonedDateTime
import unnamed.TextLabel.labelSmallText
import unnamed.TextLabel.paragraphExtraSmallText

/**
 * The caller's modifier comes before background in the chain, so any padding or size the caller
 * sets lies outside the rounded fill.
 */
@Composable
private fun labelContainer(
    modifier: Modifier,
    content: @Composable () -> Unit,
) = Box(
    modifier = modifier
        .background(
            AppTheme.colors.surface,
            RoundedCornerShape(AppTheme.radius.small)
        ),
    contentAlignment = Alignment.Center
) {
    content()
}

@Composable
fun extraSmallLabel(
    modifier: Modifier,
    label: String
) {
    val verticalPadding = 2.dp
    labelContainer(modifier) {
        paragraphExtraSmallText(
            modifier = Modifier.padding(
                horizontal = AppTheme.radius.small,
                vertical = verticalPadding
            ),
            text = label,
            color = AppTheme.colors.textSecondary
        )
    }
}

@Composable
fun smallLabel(
    modifier: Modifier = Modifier,
    label: String
) {
    val verticalPadding = 2.dp
    labelContainer(modifier) {
        labelSmallText(
            modifier = Modifier.padding(
                horizontal = AppTheme.radius.small,
                vertical = verticalPadding
            ),
            text = label,
            color = AppTheme.colors.textSecondary
        )
    }
}

@Composable
fun extraSmallTimeLabel(
    modifier: Modifier = Modifier,
    date: ZonedDateTime,
    relativeTimeResolver: (ZonedDateTime) -> String
) = extraSmallLabel(
    modifier = modifier,
    label = relativeTimeResolver(date)
)

@Composable
fun smallTimeLabel(
    modifier: Modifier = Modifier,
    date: ZonedDateTime,
    relativeTimeResolver: (ZonedDateTime) -> String
) = smallLabel(
    modifier = modifier,
    label = relativeTimeResolver(date)
)
