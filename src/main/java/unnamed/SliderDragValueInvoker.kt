/*
 * Forwards a value to whatever callback the onValueChange state holds at the time of the call.
 */
package unnamed

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

internal class SliderDragValueInvoker(
    private val onValueChange: State<(Float) -> Unit>,
) {
    suspend fun invoke(scope: CoroutineScope, value: Float) {
        onValueChange.value(value)
    }
}
