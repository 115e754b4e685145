/*
 * Composes BatteryPrompt with three callbacks that act on the fragment's view models. The first
 * callback dismisses the dialog. The other two both run performConfirm, which shows the
 * force-operation dialog, hides the overlay and then refreshes once the education sheet is
 * reported hidden.
 */
package com.bradalia.luna.ui.main.house.lock

import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import unnamed.BatteryPrompt

class LockContentLambda(private val fragment: LockFragmentK) {

    @Composable
    fun LockContent() {
        BatteryPrompt(
            { dismiss(fragment) },
            { confirm(fragment) },
            { confirm(fragment) })
    }

    companion object {
        fun confirm(fragment: LockFragmentK) {
            performConfirm(fragment)
        }

        fun dismiss(fragment: LockFragmentK) {
            fragment.lockViewModel.dismissDialog()
        }

        fun performConfirm(fragment: LockFragmentK) {
            fragment.lockViewModel.showForceOperationDialog()
            fragment.houseOverlayViewModel.hideOverlay()

            // Refresh once the overlay state first reports false.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                // take(1) stops after the first false value, so each confirm refreshes at most
                // once, and the job is cancelled with the view lifecycle.
                FilteredFlow(ConnectionFlow(fragment.houseOverlayViewModel.state()))
                    .take(1)
                    .collect { fragment.lockViewModel.refresh() }
            }
        }
    }
}
