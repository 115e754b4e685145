package unnamed

import androidx.navigation.NavHostController

/**
 * Handles a click on the detection zone setting.
 *
 * @property controller Navigation controller.
 */
class DetectionZoneAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as a click lambda.
     */
    override fun invoke() = onDetectionZoneClicked()

    private fun onDetectionZoneClicked() {
        openDetectionZoneIntro(controller)
    }
}
