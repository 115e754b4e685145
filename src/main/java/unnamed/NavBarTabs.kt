/*
 * Draws a horizontally scrollable row of home tabs over a divider, where the selected tab gains a
 * rounded background pill, wider padding and a title beside its icon. HomeTabRow builds one
 * TabItem per entry, sends clicks to onTabSelected and can report each tab's centre x. TabItem
 * animates padding and background alpha, then places HomeTabIcon and HomeTabText, which both
 * animate on the same selected flag. The row holds no selection state, so the caller must update
 * selectedTab from onTabSelected for a change to show. Every animation is built by tweenSpec, so
 * all share its default easing curve.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
internal fun HomeTabRow(
    modifier: Modifier = Modifier,
    tabs: List<HomeTabItem>,
    selectedTab: HomeTabItem,
    onTabSelected: (HomeTabItem) -> Unit,
    onTabPositioned: ((HomeTabItem, Float) -> Unit)? = null
) = Box(
    modifier
        .background(AppTheme.colors.background)
        .fillMaxWidth(),
    contentAlignment = Alignment.TopStart
) {
    // Drawn as the Box's first child at TopStart, so the tab row is laid over it and the divider
    // sits along the top edge.
    Divider(color = AppTheme.colors.secondaryDivider)
    // With more than two tabs the outer tabs touch the padded edges (SpaceBetween). With one or
    // two tabs, space is shared around each tab instead (SpaceAround).
    Row(
        Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = AppTheme.dims.paddingSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = if (tabs.size > 2) Arrangement.Absolute.SpaceBetween else Arrangement.Absolute.SpaceAround
    ) {
        tabs.forEach { item ->
            val positionModifier = if (onTabPositioned == null) {
                Modifier
            } else {
                // Reports the horizontal centre of the tab in window coordinates
                Modifier.onGloballyPositioned { coordinates ->
                    onTabPositioned(
                        item,
                        coordinates.positionInWindow().x + (coordinates.size.width / 2f)
                    )
                }
            }
            // Clicks show no ripple because indication is null. A tab counts as selected when it
            // equals selectedTab, so equal items in the list would all highlight.
            TabItem(
                modifier = Modifier
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null
                    ) { onTabSelected.invoke(item) }
                    .semantics {
                        // Gives each tab an accessibility label from its title and a test tag from
                        // its icon type's name.
                        contentDescription = item.title
                        testTag = item.iconType.name
                    }
                    .then(positionModifier),
                navTab = item.iconType,
                title = item.title,
                selected = selectedTab == item
            )
        }
    }
}

@Composable
private fun HomeTabIcon(
    selected: Boolean,
    navTab: NavTab,
    modifier: Modifier = Modifier
) {
    // Crossfades over 200 ms between the icon returned for the unselected and the selected state.
    Crossfade(selected, animationSpec = tweenSpec(duration = 200)) { selected ->
        AppIcon(
            modifier.size(32.dp),
            navTab.getIcon(selected),
            tint = Color.Unspecified
        )
    }
}

@Composable
private fun TabItem(
    modifier: Modifier = Modifier,
    navTab: NavTab,
    title: String,
    selected: Boolean
) {
    // Padding and background alpha both run for 300 ms, so the pill widens while it fades in.
    val horizontalPadding by animateDpAsState(
        if (selected) AppTheme.dims.comboPadding else AppTheme.dims.paddingSmall,
        tweenSpec(duration = 300)
    )
    val backgroundAlpha by animateFloatAsState(if (selected) 1f else 0f, tweenSpec(duration = 300))
    // The vertical padding is applied before the background, so the pill is inset from the row's
    // edges. The animated horizontal padding is applied after it, so it widens the pill itself.
    Row(
        modifier.padding(vertical = AppTheme.dims.paddingSmall)
            .background(
                color = Color(0xFFE5E5E5).copy(alpha = backgroundAlpha),
                shape = RoundedCornerShape(50)
            )
            .padding(horizontal = horizontalPadding, vertical = AppTheme.dims.paddingTiny),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The label follows the icon and, being expanded from Alignment.Start, grows to the icon's
        // right.
        HomeTabIcon(selected, navTab)
        HomeTabText(selected, title)
    }
}

/**
 * On entry the width expands over 300 ms while the text stays invisible; the 10 ms fade starts
 * only at 300 ms, after the expansion. On exit the text fades within 10 ms, then the width shrinks
 * over 300 ms.
 */
@Composable
private fun HomeTabText(selected: Boolean, title: String, modifier: Modifier = Modifier) = AnimatedVisibility(
    visible = selected,
    enter = fadeIn(tweenSpec(duration = 10, delay = 300)) + expandHorizontally(tweenSpec(duration = 300), expandFrom = Alignment.Start),
    exit = fadeOut(tweenSpec(duration = 10)) + shrinkHorizontally(tweenSpec(duration = 300), shrinkTowards = Alignment.Start),
) {
    // The minimum width keeps short titles from being narrower than navRowDpSize. Longer titles
    // stay on one line and end in an ellipsis.
    TextLabel.labelExtraSmallText(
        text = title,
        modifier = modifier.padding(start = AppTheme.dims.paddingTiny).defaultMinSize(minWidth = AppTheme.dims.navRowDpSize),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

// Tween animation using an ease-in-out curve unless another easing is given
fun <T> tweenSpec(
    duration: Int,
    delay: Int = 0,
    easing: Easing = CubicBezierEasing(0.65f, 0f, 0.35f, 1f)
): FiniteAnimationSpec<T> = tween(duration, delay, easing)
