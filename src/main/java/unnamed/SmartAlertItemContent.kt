/*
 * Renders one alert row inside a LazyColumn item by passing the alert, the view model and the
 * current thumbnail map to SmartAlertListItem, and binding the row click to onAlertClick with this
 * alert.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.ui.smartAlerts.SmartAlertsListViewModel

class SmartAlertItemContent(
    private val alert: SmartAlert,
    private val model: SmartAlertsListViewModel,
    private val onAlertClick: (SmartAlert) -> Unit,
    private val uiState: State<SmartAlertsUiState>
) {
    @Composable
    fun SmartAlertItem(that: LazyItemScope) {
        val lazyItemScope = that
        with(lazyItemScope) {
            SmartAlertListItem(
                smartAlert = alert,
                viewModel = model,
                userThumbnailUrls = uiState.value.userThumbnailUrls,
                onClick = { onAlertClick(alert) }
            )
        }
    }
}
