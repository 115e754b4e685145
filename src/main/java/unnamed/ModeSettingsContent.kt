/*
 * Lays out a settings page as a vertical column: a header paragraph, then five list rows, each
 * bound to its own constructor callback. The caller passes the Scaffold padding into Content, so
 * the column starts below the top bar.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import unnamed.TextLabel.paragraphMediumText

public final class ModeSettingsContent(private val header: String,
        private val onFirstItemClick: Function0<Unit>,
        private val onSecondItemClick: Function0<Unit>,
        private val onThirdItemClick: Function0<Unit>,
        private val onFourthItemClick: Function0<Unit>,
        private val onFifthItemClick: Function0<Unit>
) {
    @Composable
    fun Content(paddingValues: PaddingValues) {
        // The Scaffold padding is applied before fillMaxSize, so the column fills only the space
        // left after the top bar's insets.
        Column(modifier = Modifier.padding(paddingValues).fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Companion.Start) {
            // The theme's screen padding is set on the header text alone, not on the whole column.
            paragraphMediumText(modifier = Modifier.padding(AppTheme.dimensions.screenPadding), text = header)
            // Rows follow callback order from top to bottom, first callback to fifth. Only the
            // first and third rows have a subtitle.
            pelneTroListItemWithIcon(title = stringResource(id = R.string.smart_res_mode_adaptive), subtitle = stringResource(id = R.string.smart_res_mode_adaptive_supporting), onClick = onFirstItemClick)
            pelneTroListItemWithIcon(title = stringResource(id = R.string.smart_res_target_resolution), onClick = onSecondItemClick)
            pelneTroListItemWithIcon(title = stringResource(id = R.string.smart_res_mode_solid), subtitle = stringResource(id = R.string.smart_res_mode_solid_supporting), onClick = onThirdItemClick)
            pelneTroListItemWithIcon(title = stringResource(id = R.string.smart_res_target_solid_density), onClick = onFourthItemClick)
            pelneTroListItemWithIcon(title = stringResource(id = R.string.smart_rse_backup_restore_title), onClick = onFifthItemClick)
        }
    }
}
