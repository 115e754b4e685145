/*
 * Supplies a reusable composable lambda that renders no UI at all.
 */
package unnamed

import androidx.compose.runtime.Composable

object KtExtensionsEmptyContent {
    val renderContent: @Composable () -> Unit = {}
}
