package unnamed

import androidx.navigation.NavHostController

/**
 * Opens the Wi-Fi connection screen.
 *
 * @property controller Navigation controller.
 */
class WifiConnectionAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as a click lambda.
     */
    override fun invoke() = onWifiConnectionClicked()

    private fun onWifiConnectionClicked() {
        openWifiConnection(controller)
    }
}
