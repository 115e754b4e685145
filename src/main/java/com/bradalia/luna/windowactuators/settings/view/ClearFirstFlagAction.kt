/*
 * A no-argument callback that resets the held boolean state by passing false to
 * setNegativeBannerShown.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState

internal class ClearFirstFlagAction(private val state: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        setNegativeBannerShown(state, false)
    }
}
