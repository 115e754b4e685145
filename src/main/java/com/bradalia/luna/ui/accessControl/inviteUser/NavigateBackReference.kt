/*
 * Function object that keeps the requested flag, back callback and state, and forwards all three
 * to navigateBack on each invoke.
 */
package com.bradalia.luna.ui.accessControl.inviteUser

import androidx.compose.runtime.MutableState

private class NavigateBackReference(
    private val requested: Boolean?,
    private val onBack: () -> Unit,
    private val state: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        navigateBack(requested, onBack, state)
    }
}
