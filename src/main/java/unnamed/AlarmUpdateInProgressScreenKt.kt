/*
 * Shows a full-screen status view while timers are being updated: a progress spinner with an
 * in-progress caption, then a centered small paragraph explaining the sync, stacked in the middle
 * of the themed background.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.bradalia.luna.R

@Composable
fun AlarmUpdateInProgressScreen() {
    // Fills the whole screen and centers both children on both axes, so the spinner and its
    // explanation sit together in the middle.
    Column(
        Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        PelneTroProgressSpinner(
            text = stringResource(R.string.in_progress)
        )
        TextLabel.paragraphSmallText(
            modifier = Modifier.padding(
                horizontal = AppTheme.dimens.horizontalSpacing,
                vertical = AppTheme.dimens.verticalSpacing,
            ),
            text = stringResource(id = R.string.timers_updating_sync),
            textAlign = TextAlign.Center,
        )
    }
}
