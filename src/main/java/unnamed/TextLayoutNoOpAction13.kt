/*
 * Singleton TextLayoutResult callback that ignores the result and does nothing.
 */
package unnamed

import androidx.compose.ui.text.TextLayoutResult

object TextLayoutNoOpAction13 : Function1<TextLayoutResult, Unit> {
    override fun invoke(
        it: TextLayoutResult
    ) {
    }
}
