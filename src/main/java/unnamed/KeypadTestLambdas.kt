/*
 * Holds a composable lambda that shows the app top bar with the keypad test instruction title.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object KeypadTestLambdas {

    val keypadTestLambda: @Composable () -> Unit = {
        AppTopBar(
            title = stringResource(id = R.string.cd_unified_remote_test_instruction)
        )
    }
}
