package unnamed

import androidx.navigation.NavHostController

/**
 * Open image brightness settings.
 *
 * @property controller Navigation controller for settings screens.
 */
class ImageBrightnessAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as a click lambda.
     */
    override fun invoke() = onImageBrightnessClicked()

    private fun onImageBrightnessClicked() {
        openImageBrightness(controller)
    }
}
