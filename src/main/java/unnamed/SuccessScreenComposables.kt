/*
 * Holds a reusable composable that draws the app top bar titled with the action_done string.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object SuccessScreenComposables {
    val successScreenLambda: @Composable () -> Unit = { AppTopBar(title = stringResource(R.string.action_done)) }
}
