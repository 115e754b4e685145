/*
 * A no-argument callback that passes the issue flag and the notification flag to dismissBanners,
 * which takes them as its banner and dialog states.
 */
package unnamed

import androidx.compose.runtime.MutableState

class BannerDismissAction(
    private val showIssueState: MutableState<Boolean>,
    private val showNotifsState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        dismissBanners(
            showBanner = showIssueState,
            showDialog = showNotifsState
        )
    }
}
