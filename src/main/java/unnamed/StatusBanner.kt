package unnamed

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/**
 * A device screen's status banner (shown while the Phoenix v1 feature is on): its [title] and
 * [text], and the device's status [statusBannerState] on its button; a tap calls [onClick].
 */
@Composable
fun StatusBanner(
    @StringRes title: Int,
    @StringRes text: Int,
    statusBannerState: String,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.bannerBackground)
            .padding(AppTheme.spacing.medium),
        verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.small),
    ) {
        TextLabel.title(text = stringResource(title))
        BodyText(text = stringResource(text))
        secondaryButton(text = statusBannerState, onClick = onClick)
    }
}
