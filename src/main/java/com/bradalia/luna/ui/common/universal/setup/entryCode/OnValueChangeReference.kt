/*
 * Adapts a text state into a one-argument function object that passes each entered value, with the
 * state, to onValueChange.
 */
package com.bradalia.luna.ui.common.universal.setup.entryCode

import androidx.compose.runtime.MutableState

class OnValueChangeReference(private val textState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(enteredValue: String) {
        onValueChange(textState, enteredValue)
    }
}
