package unnamed

import com.bradalia.luna.model.schedule.SmartAlert

/**
 * The smart-alerts list screen's state, as SmartAlertsListViewModel writes it. The screen reads
 * the list as alerts, the loading flag as isRefreshing, and whether alerts can be added (a bridge
 * that is there and online), the banner about the bridge (no bridge or an unavailable one) and its
 * Learn More button (a bridge that is there but offline or unreachable) from the bridge fields.
 */
data class SmartAlertsUiState(
    val hasBridge: Boolean = false,
    val bridgeOnline: Boolean = false,
    val bridgeUnavailable: Boolean = false,
    val bridgeOk: Boolean = true,
    val userThumbnailUrls: Map<String, String?> = emptyMap(),
    val smartAlerts: List<SmartAlert> = emptyList(),
    val loaded: Boolean = false,
    val isLoading: Boolean = false,
) {
    val alerts: List<SmartAlert> get() = smartAlerts
    val isRefreshing: Boolean get() = isLoading
    val isBridgeOnline: Boolean get() = bridgeOnline
    val canAddAlerts: Boolean get() = !bridgeUnavailable
    val showBanner: Boolean get() = bridgeUnavailable
    val showLearnMore: Boolean get() = !bridgeOk
}
