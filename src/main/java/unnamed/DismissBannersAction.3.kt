package unnamed

import androidx.compose.runtime.MutableState

/**
 * Sends both flags to dismissBanners together in a single call.
 */
internal class DismissBannersAction(
    private val flagState: MutableState<Boolean>,
    private val flagState1: MutableState<Boolean>,
) : Function0<Unit> {
    override operator fun invoke() {
        dismissBanners(flagState, flagState1)
    }
}
