/*
 * Wraps a text state in a no-argument function object that calls clearInput on that state.
 */
package com.bradalia.luna.ui.common.universal.setup.entryCode

import androidx.compose.runtime.MutableState

class ClearInputReference(private val textState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        clearInput(textState)
    }
}
