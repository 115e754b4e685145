/*
 * Supplies a composable that emits no UI when it is invoked.
 */
package unnamed

import androidx.compose.runtime.Composable

object KeychainAppUpdateSingletons {
    val content: @Composable () -> Unit = {}
}
