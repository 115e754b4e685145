/*
 * Renders the radio item at one index of locations, checked when that location equals
 * selectedLocation, and reports a selection through a LocationSelectCallback.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.bradalia.luna.model.UniversalDeviceLocation

internal class LocationListItem(
    private val locations: List<UniversalDeviceLocation>,
    private val selectedLocation: UniversalDeviceLocation?,
    private val onSelect: (UniversalDeviceLocation) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // An index past the end of the list throws, and a location without a name shows empty
        // text.
        val location = locations[index]
        CheckboxListItem.pelneTroCompactRadioItem(
            label = location.locationName.orEmpty(),
            checked = location == selectedLocation,
            onCheckedChange = remember(onSelect, location) {
                LocationSelectCallback(onSelect, location)::onSelected
            }
        )
    }
}
