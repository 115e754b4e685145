package unnamed

import androidx.navigation.NavHostController

/**
 * Open speaker volume settings.
 *
 * @property controller Navigation controller for settings screens.
 */
class SpeakerVolumeAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as a click lambda.
     */
    override fun invoke() = onSpeakerVolumeClicked()

    private fun onSpeakerVolumeClicked() {
        openSpeakerVolume(controller)
    }
}
