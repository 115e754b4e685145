package unnamed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.model.UniversalDeviceLocation

internal class LocationHeaderItem(
    private val location: UniversalDeviceLocation?,
    private val onSelect: (UniversalDeviceLocation?) -> Unit
) {
    @Composable
    fun LazyItemScope.Header() {
        ListControlItems.compactRadioItem(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.Header_ChangeAccess_NoLocation),
            selected = location == null,
            onSelectedChange = { onSelect(null) }
        )
    }
}
