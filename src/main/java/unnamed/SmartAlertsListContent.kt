/*
 * Builds the body inside the pull-to-refresh box: an optional centred message, then a LazyColumn
 * of alerts. PullToRefreshContent picks the message from uiState and hands list building to
 * populateAlertList. populateAlertList adds a header item, then one SmartAlertItemContent row per
 * alert. Both read uiState.value during composition, so any state change rebuilds the list from
 * the current alerts.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.ui.smartAlerts.SmartAlertsListViewModel
import unnamed.TextLabel.paragraphMediumText
import unnamed.TextLabel.paragraphSmallText

class SmartAlertsListContent(
    private val uiState: State<SmartAlertsUiState>,
    private val viewModel: SmartAlertsListViewModel,
    private val onAlertClick: (SmartAlert) -> Unit
) {
    @Composable
    fun PullToRefreshContent(that: BoxScope) {
        val boxScope = that
        with(boxScope) {
            // The message shows when there are no alerts or the device cannot add alerts.
            // canAddAlerts takes priority: false gives the inactive-device text even when alerts
            // exist, and only true with an empty list gives the empty-locks text.
            if (uiState.value.alerts.isEmpty() || !uiState.value.canAddAlerts) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    paragraphMediumText(
                        modifier = Modifier.testTag("emptyView").fillMaxWidth(),
                        text = if (!uiState.value.canAddAlerts)
                            stringResource(id = R.string.smart_alerts_inactive_device)
                        else
                            stringResource(id = R.string.smart_alerts_empty_locks),
                        color = AppTheme.colors.onPrimaryColor,
                        textAlign = TextAlign.Center
                    )
                }
            }

            // The LazyColumn is composed in every case after the message, so both sit in the same
            // BoxScope while the message is shown.
            LazyColumn(
                modifier = Modifier.testTag("alert_recycler_view").fillMaxSize()
            ) {
                populateAlertList(uiState, viewModel, onAlertClick, this)
            }
        }
    }

    /**
     * Appends items to the given LazyListScope, for example four items for three alerts: the
     * header, then three rows.
     */
    private fun populateAlertList(
        uiState: State<SmartAlertsUiState>,
        model: SmartAlertsListViewModel,
        onAlert: (SmartAlert) -> Unit,
        lazyListScope: LazyListScope
    ) {
        // The header is skipped for an empty list, so no items are added at all then.
        if (uiState.value.alerts.isNotEmpty()) {
            lazyListScope.item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = AppTheme.dimens.horizontalPadding,
                            vertical = AppTheme.dimens.verticalPadding
                        )
                        .background(AppTheme.colors.surfaceBackgroundColor),
                    contentAlignment = Alignment.CenterStart
                ) {
                    paragraphSmallText(
                        text = stringResource(id = R.string.generic_locks),
                        color = AppTheme.colors.primaryTextColor,
                        textAlign = TextAlign.Start
                    )
                }
            }
        }

        // Items are added without keys, so each row is identified by its position in the list.
        for (alert in uiState.value.alerts) {
            lazyListScope.item {
                SmartAlertItemContent(alert, model, onAlert, uiState).SmartAlertItem(this)
            }
        }
    }
}
