package unnamed

import androidx.navigation.NavHostController

/**
 * Open motion retrigger time settings.
 *
 * @property controller Navigation controller for settings screens.
 */
class MotionRetriggerAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed directly as a click lambda.
     */
    override fun invoke() = onMotionRetriggerTimeClicked()

    private fun onMotionRetriggerTimeClicked() {
        openMotionRetriggerTime(controller)
    }
}
