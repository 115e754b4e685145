/*
 * Clears the positive-banner flag whenever a dismiss callback fires, ignoring the Boolean value it
 * receives.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState

internal class DismissStateListener(private val positiveBannerState: MutableState<Boolean>) :
    (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        positiveBannerState.setPositiveBannerShown(false)
    }
}
