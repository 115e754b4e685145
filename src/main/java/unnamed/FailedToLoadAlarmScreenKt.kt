/*
 * Fills the screen with a column on the theme background and centers its content both ways. An
 * exclamation-circle icon sits above a centered large label. The screen takes no inputs and offers
 * no actions, so it serves only as a static error display.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun FailedToLoadAlarmScreen() {
    Column(modifier = Modifier.fillMaxSize().background(AppTheme.colors.background), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        PelneTroIcon(modifier = Modifier.size(AppTheme.spacing.large), icon = AppIcon.EXCLAMATION_CIRCLE, tint = AppTheme.colors.onBackground)
        // The horizontal padding keeps long text off the screen edges and wrapping. The second
        // padding adds a medium gap below the icon.
        PelneTroTextComposables.labelLargeText(modifier = Modifier.padding(horizontal = AppTheme.spacing.large, vertical = 0.dp).padding(top = AppTheme.spacing.medium), text = stringResource(2132017477), textAlign = TextAlign.Center)
    }
}
