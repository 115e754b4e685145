/*
 * Builds navigation route strings from templates with brace placeholders: an error route from an
 * error name and optional network name, and a network route from network data.
 */
package unnamed

import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkData
import com.bradalia.luna.utils.replacePlaceholder

object NavRoutes2 {
    /**
     * A null networkName is passed on as an empty string.
     */
    fun errorRoute(errorType: MatterNetworkError, networkName: String?) = "error/{errorType}?networkName={networkName}"
        .replaceStringPlaceholder("errorType", errorType.name)
        .replaceStringPlaceholder("networkName", networkName ?: "")

    fun networkRoute(networkData: MatterNetworkData) = "network/{networkData}"
        .replacePlaceholder("networkData", networkData)
}
