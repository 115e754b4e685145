/*
 * Selection callback that stores each chosen location in the held MutableState through
 * setSelectedLocation; invoke and onLocationSelected do no other work.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.runtime.MutableState
import com.bradalia.luna.model.UniversalDeviceLocation

internal class LocationSelectionSetter(
    private val state: MutableState<UniversalDeviceLocation>
) : Function1<UniversalDeviceLocation, Unit> {
    override fun invoke(it: UniversalDeviceLocation) {
        onLocationSelected(it)
    }

    private fun onLocationSelected(it: UniversalDeviceLocation) {
        setSelectedLocation(state, it)
    }
}
