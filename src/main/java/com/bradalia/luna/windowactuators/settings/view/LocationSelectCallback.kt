/*
 * Adapts a radio item's boolean callback: it ignores the flag and passes the bound location to
 * onSelect.
 */
package com.bradalia.luna.windowactuators.settings.view

import com.bradalia.luna.model.UniversalDeviceLocation

internal class LocationSelectCallback(
    private val onSelect: (UniversalDeviceLocation) -> Unit,
    private val location: UniversalDeviceLocation
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        onSelect(location)
    }
}
