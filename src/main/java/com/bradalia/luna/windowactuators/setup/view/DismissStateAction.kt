/*
 * A no-argument callback that only passes its held state and false to setDismissed.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.MutableState

class DismissStateAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        setDismissed(state, false)
    }
}
