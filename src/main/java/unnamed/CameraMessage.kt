package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.bradalia.luna.R

/** A message drawn over a camera thumbnail, such as "offline" or "disabled". */
object CameraMessage {
    /**
     * Shows [text] centred, with the offline icon when [isOffline]; a large thumbnail gets the
     * larger style unless [style] is given.
     */
    @Composable
    fun show(
        modifier: Modifier = Modifier,
        text: String,
        isLarge: Boolean,
        style: TextStyle = if (isLarge) AppTypography.bodyLarge else AppTypography.bodySmall,
        isOffline: Boolean,
    ) {
        Column(
            modifier = modifier.padding(AppTheme.spacing.medium),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (isOffline) {
                AppIcon(icon = AppIcon.WIFI_SLASH, tint = AppTheme.colors.onPrimary)
            }
            Text(text = text, style = style, color = AppTheme.colors.onPrimary, textAlign = TextAlign.Center)
        }
    }

    /**
     * A message over the video area with a "get help" call to action (PortraitView's error state);
     * the landscape view's larger area gets the larger style.
     */
    @Composable
    operator fun invoke(
        modifier: Modifier = Modifier,
        message: String,
        onCtaButtonTap: () -> Unit,
        isLandscape: Boolean,
    ) {
        Column(
            modifier = modifier.padding(AppTheme.spacing.medium),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            show(text = message, isLarge = isLandscape, isOffline = false)
            secondaryButton(text = stringResource(R.string.get_help), onClick = onCtaButtonTap)
        }
    }
}
