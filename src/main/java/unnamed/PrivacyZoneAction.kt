package unnamed

import androidx.navigation.NavHostController

/**
 * Handles a click on the privacy zone setting.
 *
 * @property controller Navigation controller.
 */
class PrivacyZoneAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as a click lambda.
     */
    override fun invoke() = onPrivacyZoneClicked()

    private fun onPrivacyZoneClicked() {
        openPrivacyZoneIntro(controller)
    }
}
