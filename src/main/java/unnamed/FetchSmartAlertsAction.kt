/*
 * Wraps the view model's alert-list fetch as a no-argument callback for pull-to-refresh.
 */
package unnamed

import com.bradalia.luna.ui.smartAlerts.SmartAlertsListViewModel

class FetchSmartAlertsAction(
    private val viewModel: SmartAlertsListViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.fetchSmartAlertsList()
    }
}
