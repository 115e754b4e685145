package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable

/** The window actuator screens' top bar: title, navigation icon and an optional action icon. */
@Composable
fun ActuatorTopBar(
    stringRes: String,
    @DrawableRes navigationIconRes: Int,
    onNavigationClick: () -> Unit,
    @DrawableRes actionIconRes: Int?,
    onActionClick: () -> Unit,
) {
    AppTopBar(
        title = stringRes,
        navIconRes = navigationIconRes,
        onNavClick = onNavigationClick,
        actionIconRes = actionIconRes,
        onActionClick = onActionClick,
    )
}

/** A card row with a title and an icon; without onClick it can't be tapped. */
@Composable
fun ActuatorBasicCardView(
    titleResOrText: String,
    painter: DesignIcon,
    onClick: (() -> Unit)?,
) {
    pelneTroListItemWithIcon(
        title = titleResOrText,
        icon = painter.resId,
        onClick = onClick,
    )
}
