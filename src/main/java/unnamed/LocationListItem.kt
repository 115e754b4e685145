package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.bradalia.luna.model.UniversalDeviceLocation

internal class LocationListItem(
    private val locations: List<UniversalDeviceLocation>,
    private val selectedLocation: UniversalDeviceLocation?,
    private val onSelect: (UniversalDeviceLocation) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val location = locations[index]
        ListControlItems.compactRadioItem(
            modifier = Modifier.fillMaxWidth(),
            text = location.locationName.orEmpty(),
            selected = location == selectedLocation,
            onSelectedChange = remember(onSelect, location) {
                LocationSelectCallback(onSelect, location)::onSelected
            }
        )
    }
}
