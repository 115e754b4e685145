package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/**
 * The device location screen's top bar (DeviceLocationContentLambda): its title, the back arrow and,
 * while the list can be edited, a help icon.
 */
@Composable
fun DeviceLocationTopBarContent(onBackClick: () -> Unit, onHelpClick: () -> Unit, isEditable: Boolean) {
    AppTopBar(
        title = stringResource(R.string.universal_device_location),
        navIconRes = IconType.ARROW_LEFT.resId,
        onNavClick = onBackClick,
        actionIconRes = if (isEditable) IconType.QUESTION_MARK_CIRCLE.resId else null,
        onActionClick = onHelpClick
    )
}
