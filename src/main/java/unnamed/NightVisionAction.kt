package unnamed

import androidx.navigation.NavHostController

/**
 * Open night vision settings.
 *
 * @property controller Navigation controller for settings screens.
 */
class NightVisionAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as a click lambda.
     */
    override fun invoke() = onNightVisionClicked()

    private fun onNightVisionClicked() {
        openNightVision(controller)
    }
}
