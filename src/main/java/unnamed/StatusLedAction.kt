package unnamed

import androidx.navigation.NavHostController

/**
 * Open device status LED settings.
 *
 * @property controller Navigation controller for settings screens.
 */
class StatusLedAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as a click lambda.
     */
    override fun invoke() = onStatusLedClicked()

    private fun onStatusLedClicked() {
        openStatusLed(controller)
    }
}
