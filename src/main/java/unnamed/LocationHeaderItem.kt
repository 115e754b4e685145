/*
 * Renders the leading "no location" radio item of a lazy list. It is checked only while location
 * is null, and any change to it reports null through onSelect, which clears the selection.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.model.UniversalDeviceLocation

internal class LocationHeaderItem(
    private val location: UniversalDeviceLocation?,
    private val onSelect: (UniversalDeviceLocation?) -> Unit
) {
    @Composable
    fun LazyItemScope.Header() {
        CheckboxListItem.pelneTroCompactRadioItem(
            label = stringResource(id = R.string.Header_ChangeAccess_NoLocation),
            checked = location == null,
            onCheckedChange = { onSelect(null) }
        )
    }
}
