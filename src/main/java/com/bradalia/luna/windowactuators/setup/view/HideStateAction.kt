/*
 * A no-argument callback that only passes its held state and false to setVisible.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.MutableState

class HideStateAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() {
        setVisible(state, false)
    }
}
