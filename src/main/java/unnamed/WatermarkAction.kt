package unnamed

import androidx.navigation.NavHostController

/**
 * Open watermark settings.
 *
 * @property controller Navigation controller for settings screens.
 */
class WatermarkAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * An instance can be passed wherever a click lambda is expected.
     */
    override fun invoke() = onWatermarkClicked()

    private fun onWatermarkClicked() {
        openWatermark(controller)
    }
}
