package unnamed

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bradalia.luna.model.UniversalDeviceLocation

/**
 * The house's locations as a list of radio rows (LocationListItem), one of them checked: the list part
 * of the device location screen (ConstrainedContentLambda). Tapping a row hands its location on.
 */
@Composable
fun LocationListContent(
    modifier: Modifier = Modifier,
    locations: List<UniversalDeviceLocation>,
    selectedLocation: UniversalDeviceLocation?,
    onLocationSelected: (UniversalDeviceLocation) -> Unit,
) {
    val row = LocationListItem(locations, selectedLocation, onLocationSelected)
    LazyColumn(modifier = modifier) {
        items(locations.size) { index -> with(row) { invoke(index) } }
    }
}
