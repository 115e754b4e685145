/*
 * Draws a rounded, surface-colored dialog card for invite flows: a column with an avatar, an
 * optional title and the caller's content, with a close button over the top-end corner. The close
 * button and the dialog's own dismiss request both call the same onDismissRequest callback. The
 * avatar loads from imageUrl when one is given, and the formatter derives its placeholder initials
 * from title.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.window.DialogProperties
import coil.compose.rememberAsyncImagePainter

@Composable
fun InviteUserBaseDialog(
    modifier: Modifier = Modifier,
    title: String?,
    imageUrl: String?,
    properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = false),
    formatter: DisplayDateFormatter = LocalFormatters.current,
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit
) {
    // By default the platform's default width is turned off, so the card is not held to the system
    // dialog width.
    BaseDialog(
        onDismissRequest = onDismissRequest,
        properties = properties
    ) {
        // Clipping comes before background so the surface color stays inside the rounded corners.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(AppTheme.spacing.large))
                .background(AppTheme.colors.surface),
            contentAlignment = Alignment.TopStart
        ) {
            // The caller's modifier is applied to this inner column, not to the outer card.
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppTheme.spacing.medium)
                    .padding(top = AppTheme.spacing.contentTop, bottom = AppTheme.spacing.inset),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Stays null when imageUrl is null, so LargeAvatar then gets no painter and has
                // only the initials.
                val imgPainter = imageUrl?.let { rememberAsyncImagePainter(model = it) }
                LargeAvatar(
                    painter = imgPainter,
                    placeholderText = formatter.initials(title)
                )
                verticalSpacer28()
                // When title is null the header is skipped, but initials are still requested from
                // the formatter with null.
                title?.let { TextLabel.headerSmallText(text = it) }
                content()
            }
            // Declared after the column so it draws on top of it, pinned to the card's top-end
            // corner.
            IconButton(
                onClick = onDismissRequest,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = AppTheme.spacing.inset, end = AppTheme.spacing.medium)
                    .size(AppTheme.spacing.medium)
            ) {
                PelneTroIcon(icon = IconType.XMARK)
            }
        }
    }
}
