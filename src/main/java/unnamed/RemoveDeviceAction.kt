package unnamed

import androidx.navigation.NavHostController

/**
 * Handles a click on remove device.
 *
 * @property controller Navigation controller.
 */
class RemoveDeviceAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance serve as a click callback.
     */
    override fun invoke() = onRemoveDeviceClicked()

    private fun onRemoveDeviceClicked() {
        openRemoveDevice(controller)
    }
}
