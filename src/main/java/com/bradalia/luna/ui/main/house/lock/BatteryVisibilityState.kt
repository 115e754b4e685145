/*
 * Applies a visibility flag to a ComposeView, composing the lock content when true and hiding the
 * view when false.
 */
package com.bradalia.luna.ui.main.house.lock

import android.view.View
import androidx.compose.ui.platform.ComposeView

// Shows the battery content when visible, hides the view otherwise.
class BatteryVisibilityState(
    private val view: ComposeView,
    private val fragment: LockFragmentK
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(visible: Boolean) {
        if (visible) {
            view.visibility = View.VISIBLE
            // Runs on every true value and replaces any earlier content.
            view.setContent { LockContentLambda(fragment).LockContent() }
        } else {
            view.visibility = View.GONE
        }
    }
}
