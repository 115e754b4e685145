package unnamed

import androidx.navigation.NavHostController

/**
 * Open the clip length settings screen.
 *
 * @property controller Navigation controller for settings screens.
 */
class ClipLengthAction(
    private val controller: NavHostController
) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed as a click lambda.
     */
    override fun invoke() = onClipLengthClicked()

    private fun onClipLengthClicked() {
        openClipLength(controller)
    }
}
