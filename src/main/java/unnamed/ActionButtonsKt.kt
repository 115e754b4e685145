/*
 * Builds bottom docks that stack one, two or three buttons in a full-width column. All three
 * public docks go through DockContainer, which paints the theme surface, fills the width, applies
 * dock padding and stacks content from the top. The double and triple docks put verticalSpacer12
 * between buttons. The triple dock makes its own primary, secondary and tertiary buttons from
 * text, enabled and click arguments, and keeps a minimum height.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * dock height steps, each 60 dp above the previous one.
 */
val smallDockHeight = 80.dp
val mediumDockHeight = 140.dp
val largeDockHeight = 200.dp
val extraLargeDockHeight = 260.dp

/**
 * full-width column with the theme's background and dock padding
 */
@Composable
private fun DockContainer(
    modifier: Modifier = Modifier,
    horizontal: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    // background comes before padding, so the padded margin is painted too; fillMaxWidth comes
    // before padding, so the padding sits inside the full width.
    Column(
        modifier = modifier
            .background(AppTheme.colors.surface)
            .fillMaxWidth()
            .padding(AppTheme.dimensions.dockPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontal
    ) {
        content()
    }
}

/**
 * single button
 */
@Composable
fun PelneTroButtonDock(
    modifier: Modifier = Modifier,
    horizontal: Alignment.Horizontal = Alignment.Start,
    buttons: @Composable () -> Unit
) {
    // only this dock passes horizontal through; the double and triple docks keep the container's
    // Start default.
    DockContainer(modifier = modifier, horizontal = horizontal) {
        buttons()
    }
}

/**
 * double button
 */
@Composable
fun PelneTroDoubleButtonDock(
    modifier: Modifier = Modifier,
    topButton: @Composable () -> Unit,
    botButton: @Composable () -> Unit
) {
    DockContainer(modifier = modifier) {
        topButton()

        verticalSpacer12()

        botButton()
    }
}

/**
 * triple button
 */
@Composable
fun PelneTroTripleButtonDock(
    modifier: Modifier = Modifier,

    firstText: String,
    firstOnClick: () -> Unit = {},

    secondText: String,
    secondOnClick: () -> Unit = {},

    thirdText: String,
    thirdOnClick: () -> Unit = {},

    firstEnabled: Boolean = true,
    secondEnabled: Boolean = true,
    thirdEnabled: Boolean = true
) {
    // the caller's modifier is applied first, then a floor of 200 dp; taller content still grows
    // the dock.
    DockContainer(modifier = modifier.heightIn(min = largeDockHeight)) {

        primaryButton(
            text = firstText,
            enabled = firstEnabled,
            onClick = firstOnClick,
        )
        // one spacer between each pair of buttons, none after the last.
        verticalSpacer12()
        secondaryButton(
            text = secondText,
            enabled = secondEnabled,
            onClick = secondOnClick,
        )
        verticalSpacer12()
        tertiaryButton(
            text = thirdText,
            enabled = thirdEnabled,
            onClick = thirdOnClick,
        )
    }
}
