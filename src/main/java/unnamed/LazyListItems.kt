/*
 * Adds a collapsible block of rows to a lazy list. expandableItems emits items in two keyed
 * groups: a head of up to initialCount entries and a tail wrapped in AnimatedVisibility driven by
 * isExpanded. A single footer row follows, either a spinner while loading or a clickable toggle
 * row. The function only reads isExpanded and isLoading and never changes them, so onAction must
 * update them for the toggle to take effect. Keys come from itemIdentifierAccessor in both groups,
 * so they must be unique across the whole list.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun ActionListElement(
    text: String,
    onClick: () -> Unit,
    icon: IconType,
) {
    // Remembered so the same source survives recomposition. With indication = null, taps show no
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Padding comes before clickable, so taps in the outer padding area do not trigger onClick.
    Box(
        modifier = Modifier
            .padding(AppTheme.dimens.padding)
            .height(AppTheme.dimens.rowHeight)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            )
            .fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        Row {
            // The small end padding keeps the label from touching the chevron icon that follows
            // it.
            Text(
                modifier = Modifier.padding(end = AppTheme.dimens.small),
                text = text
            )
            AppIcon(
                modifier = Modifier.height(20.dp),
                icon = icon,
            )
        }
    }
}

@Composable
private fun LoadingListElement() {
    // The row has a fixed 72 dp height, so the list does not jump much when the spinner replaces
    // the toggle row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The spinner's own align(Center) overrides the box's TopStart alignment.
        SpinnerCircle(
            modifier = Modifier.align(Alignment.Center),
            size = SpinnerSize,
        )
    }
}

// Shows the first initialCount items, the rest only while expanded,
// followed by either a loading element or an expand/collapse element.
fun <T> LazyListScope.expandableItems(
    items: List<T>,
    itemIdentifierAccessor: (T) -> Any,
    initialCount: Int,
    isLoading: Boolean,
    isExpanded: Boolean,
    onAction: () -> Unit,
    actionText: String,
    enterTransition: EnterTransition = expandVertically(
        expandFrom = Alignment.Top,
        animationSpec = tween(durationMillis = 500),
    ).plus(fadeIn(initialAlpha = 0.5f)),
    exitTransition: ExitTransition = shrinkVertically(
        animationSpec = tween(durationMillis = 500),
        shrinkTowards = Alignment.Top
    ).plus(fadeOut(targetAlpha = 0.5f)),
    itemContent: @Composable LazyItemScope.(Modifier, T) -> Unit
) {
    // Add the items that are always displayed
    items(
        count = items.size.coerceAtMost(initialCount),
        key = { index: Int -> itemIdentifierAccessor(items[index]) },
        itemContent = { index ->
            itemContent(Modifier, items[index])
        },
    )

    // The remaining items stay in the list but are only visible
    //  while expanded
    items(
        count = (items.size - initialCount).coerceAtLeast(0),
        key = { index: Int -> itemIdentifierAccessor(items[index + initialCount]) },
        itemContent = { index ->
            AnimatedVisibility(
                visible = isExpanded,
                enter = enterTransition,
                exit = exitTransition,
            ) {
                // Tail indices are offset by initialCount. With 5 items and initialCount 3, tail
                // indices 0 and 1 map to items[3] and items[4]. When collapsed, these rows keep
                // their lazy slots but shrink to zero height.
                itemContent(Modifier, items[index + initialCount])
            }
        },
    )

    // Add Loading Element if isLoading
    if (isLoading) {
        item {
            LoadingListElement()
        }
        // Returning early means the toggle row is never shown while loading, even if items are
        // hidden.
        return
    }

    // Add the "Load more Element" only if it's needed
    if (items.size > initialCount) {
        // With 3 items and initialCount 3, nothing is hidden, so no toggle row is added.
        item {
            ActionListElement(
                onClick = onAction,
                icon = if (isExpanded) IconType.CHEVRON_UP else IconType.CHEVRON_DOWN,
                text = actionText,
            )
        }
    }
}
