/*
 * Suspend collector of booleans: each true value calls setPositiveBannerShown with true, and false
 * values do nothing.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState

internal class LocationFlagCollector(
    private val state: MutableState<Boolean>
) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        if (value) {
            setPositiveBannerShown(state, true)
        }
    }
}
