/*
 * Fills the body of an invite dialog built on InviteUserBaseDialog: a centred column with an
 * optional subtitle, an optional formatted header, the description and one primary button.
 * Dismissal and the button click are passed through to the base dialog and the button unchanged.
 * The formatter defaults to the one provided by LocalFormatters, so callers pass it only to
 * override that.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import unnamed.TextLabel.paragraphMediumText

@Composable
internal fun InviteUserFromOwnedHouseDialog(
    modifier: Modifier = Modifier,
    title: String?,
    headerText: String?,
    descriptionText: String,
    primaryButtonText: String,
    subtitle: String?,
    formatter: DisplayDateFormatter = LocalFormatters.current,
    onPrimaryButtonClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    InviteUserBaseDialog(
        modifier = modifier,
        onDismissRequest = onDismissRequest,
        title = title,
        // The person's profile gives no picture: the base dialog shows the initials of the title.
        imageUrl = null,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = AppTheme.spacing.contentTop,
                        bottom = AppTheme.spacing.inset,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The subtitle (the person's email) sits under the title when given.
                subtitle?.let { paragraphMediumText(text = it, textAlign = TextAlign.Center) }
                // When headerText is null, both the header and the spacer after it are skipped, so
                // the description follows the subtitle directly.
                if (headerText != null) {
                    paragraphMediumText(
                        text = formatter.formatName(headerText), // the formatter's one String form (trimmed display text)
                        color = AppTheme.colors.headerTextColor
                    )
                    verticalSpacer24()
                }
                paragraphMediumText(
                    text = descriptionText,
                    textAlign = TextAlign.Center,
                )
                // Unlike the header's spacer, this one between the description and the button is
                // always shown.
                verticalSpacer24()
                primaryButton(
                    text = primaryButtonText,
                    onClick = onPrimaryButtonClick
                )
            }
        }
    )
}
