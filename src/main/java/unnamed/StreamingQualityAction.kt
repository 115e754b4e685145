package unnamed

import androidx.navigation.NavHostController

/**
 * Open the streaming quality settings screen.
 *
 * @property controller Navigation controller for settings screens.
 */
class StreamingQualityAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed directly as a click lambda.
     */
    override fun invoke() = onStreamingQualityClicked()

    private fun onStreamingQualityClicked() {
        openStreamingQuality(controller)
    }
}
