package unnamed

import androidx.navigation.NavHostController

/**
 * Handles a click on restart device.
 *
 * @property controller Navigation controller for device actions.
 */
class RestartDeviceAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as a click lambda.
     */
    override fun invoke() = onRestartDeviceClicked()

    private fun onRestartDeviceClicked() {
        openRestartDevice(controller)
    }
}
