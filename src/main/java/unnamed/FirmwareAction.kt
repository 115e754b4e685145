package unnamed

import androidx.navigation.NavHostController

/**
 * Open firmware update settings entry.
 *
 * @property controller Navigation controller for settings screens.
 */
class FirmwareAction(
    private val controller: NavHostController
) : (Boolean) -> Unit {
    override fun invoke(showLaunchDarklyToggle: Boolean) = handleFirmware(showLaunchDarklyToggle)

    /**
     * The flag reaches openFirmwareUpdate unchanged; handleFirmware is public, so callers can
     * bypass invoke.
     */
    fun handleFirmware(showLaunchDarklyToggle: Boolean) {
        openFirmwareUpdate(controller, showLaunchDarklyToggle)
    }
}
