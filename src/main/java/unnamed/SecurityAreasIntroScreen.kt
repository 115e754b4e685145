package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/**
 * Body of the security areas introduction (SecurityAreasIntroductionScreenWithButtons holds its
 * top bar and buttons): the feature's name and what it is for.
 */
@Composable
fun SecurityAreasIntroScreen(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.padding(horizontal = AppTheme.spacing.large),
        verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.medium),
    ) {
        TextLabel.headerMediumText(text = stringResource(R.string.security_areas))
        TextLabel.paragraphMediumText(text = stringResource(R.string.security_areas_intro_description))
    }
}
