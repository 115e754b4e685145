package unnamed

import androidx.navigation.NavHostController

/**
 * Open the power save mode settings entry.
 *
 * @property controller Navigation controller for power settings.
 */
class PowerSavingAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as a click lambda.
     */
    override fun invoke() = onPowerSavingModeClicked()

    private fun onPowerSavingModeClicked() {
        openPowerSaveMode(controller)
    }
}
