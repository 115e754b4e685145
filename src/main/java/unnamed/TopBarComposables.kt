/*
 * Supplies a RowScope composable lambda that draws nothing.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object TopBarComposables {
    val rowLambda: @Composable RowScope.() -> Unit = {
        // Empty row
    }
}
