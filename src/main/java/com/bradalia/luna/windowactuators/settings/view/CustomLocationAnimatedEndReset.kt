/*
 * When invoked as a no-argument callback, sets the other-error flag to true and then clears the
 * checked flag.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState

class CustomLocationAnimatedEndReset(
        private val otherError: MutableState<Boolean>,
        private val checked: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setOtherError(otherError, true)
        setChecked(checked, false)
    }
}
