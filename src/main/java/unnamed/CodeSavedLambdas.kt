/*
 * Holds a composable lambda that shows the app top bar, titled with the code-saved string
 * resource.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object CodeSavedLambdas {

    val codeSavedLambda: @Composable () -> Unit = {
        AppTopBar(
            title = stringResource(id = R.string.code_saved_title)
        )
    }
}
