/*
 * Builds a Material top app bar with an optional navigation icon and up to two optional action
 * icons. AppTopBar turns its nullable icon resources and click callbacks into an actions row. It
 * passes that row, with the title and colors, to BaseTopBar, which wraps TopAppBar with zero
 * elevation. A null resource drops the matching button entirely.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun ActionIcon(modifier: Modifier = Modifier, iconRes: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = modifier) {
        // The tint is fixed to the theme's topBarContent rather than the contentColor given to the
        // bar, and no content description is set.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            tint = AppTheme.colors.topBarContent
        )
    }
}

@Composable
fun BaseTopBar(
    title: String,
    @DrawableRes navIconRes: Int?,
    backgroundColor: Color = AppTheme.colors.topBarBackground,
    contentColor: Color = AppTheme.colors.topBarContent,
    tertiaryColor: Color = AppTheme.colors.tertiary,
    onNavClick: () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {}
) {
    // A null navIconRes yields a null slot, so TopAppBar leaves out the navigation area instead of
    // showing an empty button.
    val navigationIcon: (@Composable () -> Unit)? = navIconRes?.let { iconRes ->
        {
            NavIcon(iconRes, onNavClick)
        }
    }
    TopAppBar(
        title = {
            TextLabel.title(
                text = title,
                color = contentColor
            )
        },
        navigationIcon = navigationIcon,
        actions = actions,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        elevation = 0.dp
    )
}

@Composable
fun NavIcon(iconRes: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        // No tint is passed, so Icon falls back to the local content color, which TopAppBar sets
        // from contentColor.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(AppTheme.dimens.iconSize)
        )
    }
}

@Composable
fun AppTopBar(
    title: String,
    @DrawableRes navIconRes: Int? = null,
    backgroundColor: Color = AppTheme.colors.topBarBackground,
    contentColor: Color = AppTheme.colors.topBarContent,
    onNavClick: () -> Unit = {},
    @DrawableRes actionIconRes: Int? = null,
    onActionClick: () -> Unit = {},
    @DrawableRes secondActionIconRes: Int? = null,
    onSecondActionClick: () -> Unit = {},
) {
    BaseTopBar(
        title = title,
        navIconRes = navIconRes,
        backgroundColor = backgroundColor,
        contentColor = contentColor,
        onNavClick = onNavClick,
    ) {
        actionIconRes?.let {
            ActionIcon(iconRes = it, onClick = onActionClick)
        }
        secondActionIconRes?.let {
            // The start padding is applied whenever the second icon is shown, even if the first
            // icon is absent.
            ActionIcon(
                modifier = Modifier.padding(start = AppTheme.dimens.spacing),
                iconRes = it,
                onClick = onSecondActionClick,
            )
        }
    }
}
