package unnamed

import androidx.navigation.NavHostController

/**
 * Open motion detection sensitivity settings.
 *
 * @property controller Navigation controller for settings screens.
 */
class MotionSensitivityAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as the sensitivity row's click
     * lambda.
     */
    override fun invoke() = onMotionDetectionSensitivityClicked()

    private fun onMotionDetectionSensitivityClicked() {
        openMotionDetectionSensitivity(controller)
    }
}
