/*
 * Shows an app top bar titled with a string resource.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun Content() {
    AppTopBar(
        title = stringResource(
            id = 2132017480
        ),
    )
}
