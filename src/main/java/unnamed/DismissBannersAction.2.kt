package unnamed

import androidx.compose.runtime.MutableState

// Action that dismisses the banners.
class DismissBannersAction(
    private val bannerFlag: MutableState<Boolean>,
    private val detailFlag: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Only hands both flags on; this class reads or writes neither itself.
     */
    override fun invoke() {
        dismissBanners(bannerFlag, detailFlag)
    }
}
