/*
 * Holds reusable composable lambdas for one screen: a top bar titled from a string resource, and a
 * progress spinner with its own label.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

object FirmwareUpdateSingletons {
    val title: @Composable () -> Unit = {
        AppTopBar(stringResource(2132020358))
    }

    /**
     * Applies the scaffold paddings first, then fills the space and centers the spinner vertically
     * within it.
     */
    val progressContent: @Composable (PaddingValues) -> Unit = { paddings ->
        PelneTroProgressSpinner(
            Modifier.padding(paddings).fillMaxSize().wrapContentHeight(Alignment.CenterVertically),
            stringResource(2132020357)
        )
    }
}
