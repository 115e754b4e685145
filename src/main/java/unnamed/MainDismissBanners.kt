/*
 * A no-argument callback that hands the issue flag and the notification flag to dismissBanners as
 * its banner and dialog states.
 */
package unnamed

import androidx.compose.runtime.MutableState

class MainDismissBanners(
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
