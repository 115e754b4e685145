package unnamed

import androidx.navigation.NavHostController

/**
 * Open device location selection.
 *
 * @property controller Navigation controller for settings screens.
 */
class DeviceLocationAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as a click lambda.
     */
    override fun invoke() = onDeviceLocationClicked()

    private fun onDeviceLocationClicked() {
        openSelectLocation(controller)
    }
}
