/*
 * Holds one reusable composable lambda for a lazy list item whose only content is
 * verticalSpacer96.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object AlarmSystemSettingsSingletons {
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        verticalSpacer96()
    }
}
