package unnamed

import androidx.navigation.NavHostController

/**
 * Navigate to the device name edit screen.
 *
 * @property controller Navigation controller for device management screens.
 */
class DeviceNameEditAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed directly as a click lambda.
     */
    override fun invoke() = onDeviceNameEditClicked()

    private fun onDeviceNameEditClicked() {
        openEditDeviceName(controller)
    }
}
