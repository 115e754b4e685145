/*
 * Supplies composable lambdas that draw nothing, for callers that must pass a slot but want it
 * empty; the Modifier-taking ones ignore their argument.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Empty slot contents
object ListItemComposables {
    val lambda1: @Composable () -> Unit = {}

    val lambda2: @Composable (Modifier) -> Unit = {}

    val lambda3: @Composable () -> Unit = {}

    val lambda4: @Composable (Modifier) -> Unit = {}

    val lambda5: @Composable (Modifier) -> Unit = {}
}
