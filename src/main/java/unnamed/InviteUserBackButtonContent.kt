/*
 * Draws the invite-user screen's top bar with its access title and a left-arrow back button that
 * calls the given onFinish.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal class InviteUserBackButtonContent(private val onFinish: () -> Unit) {
    @Composable
    fun Content() {
        AppTopBar(
            title = stringResource(id = R.string.invite_user_access_title),
            navIconRes = AppIcon.ARROW_LEFT.resId,
            onNavClick = onFinish,
        )
    }
}
