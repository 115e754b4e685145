package unnamed

import androidx.navigation.NavHostController

/**
 * Navigates to the security area selection.
 *
 * @property controller Navigation controller for area selection.
 */
class SecurityAreaSelectionAction(
    private val controller: NavHostController
) : (Boolean) -> Unit {
    override fun invoke(useDetectNowRedesign: Boolean) =
        handleSecurityAreaSelection(useDetectNowRedesign)

    /**
     * The redesign flag is passed through unchanged; this action never chooses between screens
     * itself.
     */
    fun handleSecurityAreaSelection(useDetectNowRedesign: Boolean) {
        openSelectSecurityAreas(controller, useDetectNowRedesign)
    }
}
