/*
 * A no-argument callback that passes false to setPopupOpen for the held boolean state.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState

internal class ClearSecondFlagAction(private val state: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        setPopupOpen(state, false)
    }
}
