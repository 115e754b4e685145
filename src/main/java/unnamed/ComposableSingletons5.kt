/*
 * Shared composable lambdas, defined once so callers reuse the same instances.
 */
package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletons5 {
    @JvmField
    val EmptyItemContent: @Composable () -> Unit = {
    }

    /**
     * Adds 16 dp of horizontal space and draws nothing else.
     */
    val SpacerItemContent: @Composable () -> Unit = {
        Spacer(modifier = Modifier.width(16.dp))
    }

}
