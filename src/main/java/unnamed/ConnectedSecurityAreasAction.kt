package unnamed

import androidx.navigation.NavHostController

/**
 * Navigate to connected security areas.
 *
 * @property controller Navigation controller for security area settings.
 */
class ConnectedSecurityAreasAction(
    private val controller: NavHostController
) : (Boolean) -> Unit {
    override fun invoke(useDetectNowRedesign: Boolean) =
        handleConnectedSecurityAreas(useDetectNowRedesign)

    /**
     * The redesign flag is passed through unchanged; this action never chooses between screens
     * itself.
     */
    fun handleConnectedSecurityAreas(useDetectNowRedesign: Boolean) {
        openConnectedSecurityAreas(controller, useDetectNowRedesign)
    }
}
