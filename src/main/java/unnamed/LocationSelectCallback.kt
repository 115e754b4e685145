/*
 * Binds one location to onSelect; onSelected ignores its flag, so any change reports that
 * location.
 */
package unnamed

import com.bradalia.luna.model.UniversalDeviceLocation

internal class LocationSelectCallback(
    private val onSelect: (UniversalDeviceLocation) -> Unit,
    private val location: UniversalDeviceLocation
) {
    fun onSelected(selected: Boolean) {
        onSelect(location)
    }
}
