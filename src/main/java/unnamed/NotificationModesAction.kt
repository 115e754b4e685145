package unnamed

import androidx.navigation.NavHostController

/**
 * Open notification modes settings.
 *
 * @property controller Navigation controller for notification settings.
 */
class NotificationModesAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed directly as a click lambda.
     */
    override fun invoke() = onNotificationModesClicked()

    private fun onNotificationModesClicked() {
        openNotificationModes(controller)
    }
}
