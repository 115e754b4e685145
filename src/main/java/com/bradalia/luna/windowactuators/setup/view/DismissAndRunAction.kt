/*
 * A no-argument callback that passes its state and false to setDismissed, then runs onDismiss,
 * always in that order.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.MutableState

class DismissAndRunAction(
    private val onDismiss: () -> Unit,
    private val state: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        setDismissed(state, false)
        onDismiss()
    }
}
