package unnamed

import androidx.navigation.NavHostController

/**
 * Open the recording quality settings screen.
 *
 * @property controller Navigation controller for settings screens.
 */
class RecordingQualityAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed directly as a click lambda.
     */
    override fun invoke() = onRecordingQualityClicked()

    private fun onRecordingQualityClicked() {
        openRecordingQuality(controller)
    }
}
