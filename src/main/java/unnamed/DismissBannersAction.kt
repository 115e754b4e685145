package unnamed

import androidx.compose.runtime.MutableState

/**
 * Dismisses the banners.
 *
 * @property flagState Primary banner flag state.
 * @property otherFlagState Secondary banner flag state.
 */
class DismissBannersAction(
    private val flagState: MutableState<Boolean>,
    private val otherFlagState: MutableState<Boolean>
) : () -> Unit {
    /**
     * Resets both flag states through the same helper the settings entry content uses.
     */
    override fun invoke() = dismissBanners()

    private fun dismissBanners() {
        dismissBanners(flagState, otherFlagState)
    }
}
