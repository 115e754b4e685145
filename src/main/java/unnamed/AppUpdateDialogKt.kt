/*
 * Shows an app update prompt as an informational dialog. AppUpdateDialog takes its styled text
 * from dialogContent and picks a logo based on a config flag. It passes these to
 * PelneTroInformationalDialog, along with a warning severity, window properties and two actions.
 * The primary action is a full-width button that calls onOpenStoreClick, and the secondary action
 * calls onDismiss.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties

@Composable
public fun AppUpdateDialog(onDismiss: () -> Unit, onOpenStoreClick: () -> Unit) {
    val content = dialogContent()
    // The logo depends only on HttpLoggingConfig.isExtraFeatureOn, so flipping that flag switches
    // which of the two icons appears.
    val icon = if (HttpLoggingConfig.isExtraFeatureOn)
        IconType.YALE_LOGO else IconType.AUGUST_LOGO
    val severity = AlertSeverity.WARNING
    val iconTint = Color.Unspecified
    // Turning off the platform default width lets the dialog size itself instead of using the
    // window's standard dialog width.
    val properties = DialogProperties(usePlatformDefaultWidth = false)
    // Marked @Composable so stringResource and the button can be called inside it when the dialog
    // renders the primary slot.
    val primaryAction = @Composable {
        val modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = AppTheme.spacing.horizontalPadding,
                vertical = AppTheme.spacing.verticalPadding
            )
        val label = stringResource(R.string.play_store)
        primaryButton(modifier, label, onClick = { onOpenStoreClick() })
    }
    val secondaryAction = { onDismiss() }

    PelneTroInformationalDialog(
        content,
        icon,
        severity,
        iconTint,
        properties,
        primaryAction,
        secondaryAction
    )
}

@Composable
public fun dialogContent(): AnnotatedString {
    val title = stringResource(R.string.authorization_enable_background)
    val keyText = stringResource(R.string.app_name)
    // The app name fills this string's format argument.
    val part1 = stringResource(R.string.notification_update_subtitle, keyText)
    val part2 = stringResource(R.string.notification_update_subtitle_2)
    val part3 = stringResource(R.string.notification_update_subtitle_3)

    return buildAnnotatedString {
        withStyle(SpanStyle(fontSize = 24.sp, fontWeight = FontWeight.SemiBold)) {
            append(title)
        }
        append("\n\n")
        // The nested styles merge, so part1 renders at 16sp and bold, and part2 at 16sp in normal
        // weight after a single space.
        withStyle(SpanStyle(fontSize = 16.sp)) {
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append(part1)
            }
            append(" $part2")
        }
        append("\n\n")
        withStyle(SpanStyle(fontSize = 14.sp)) {
            append(part3)
        }
    }
}
