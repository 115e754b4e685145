/*
 * Composes one radio row for a list index, checked when its location equals selectedLocation.
 */
package com.bradalia.luna.windowactuators.settings.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bradalia.bennu.R
import com.bradalia.luna.model.UniversalDeviceLocation

internal class LocationItemContent(
    private val locations: List<UniversalDeviceLocation>,
    private val selectedLocation: UniversalDeviceLocation,
    private val onSelect: (UniversalDeviceLocation) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val location = locations[index]
        // Index 0 always shows the no-location-assigned text; other rows use locationName, or an
        // empty title when it is null.
        val title = if (index == 0) {
            stringResource(R.string.no_location_assigned)
        } else {
            location.locationName ?: ""
        }

        AugListItems.RadioItem(
            title = title,
            isSelected = location == selectedLocation,
            onSelect = remember(onSelect, location) { LocationSelectCallback(onSelect, location) }
        )
    }
}
