/*
 * Draws shimmering skeleton rows for lists while their content loads. LoadingHeader lays out an
 * optional icon block and a title bar. LoadingItem lays out an optional icon or circular artwork
 * block, two stacked bars, an optional trailing bar and a divider inside a ConstraintLayout. Every
 * placeholder block gets its moving highlight from the shimmer modifier, which measures the
 * element after layout and slides a three-stop gradient across it.
 */
package unnamed

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

private val smallSpacing = 13.dp
private val shortBarWidth = 49.dp
private val longBarWidth = 77.dp

private val iconSize = 24.dp
private val iconPadding = 12.dp
private val artworkSize = 48.dp

private val rowHeight = 72.dp
private val titleHeight = 20.dp

private val loadingHeaderWidth = 115.dp
private val loadingTrailingWidth = 132.dp

@Composable
private fun HeaderPlaceholder(
    kind: ImageKind,
) {
    // Any other kind, such as NONE, yields 0.dp, so only the start padding takes up space.
    val size = when (kind) {
        ImageKind.ICON -> iconSize
        ImageKind.ARTWORK -> artworkSize
        else -> 0.dp
    }
    // Padding comes before size, so the 24.dp or 48.dp applies to the inner box. Because clip
    // comes before shimmer, artwork's gradient background is drawn inside the circle.
    val modifier = Modifier
        .padding(start = AppTheme.spacing.horizontalPadding)
        .size(size)
        .conditional(kind == ImageKind.ARTWORK) { clip(CircleShape) }

    Box(modifier = modifier.shimmer())
}

@Composable
private fun HeaderTitlePlaceholder(
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .height(height = titleHeight)
            .shimmer(),
    )
}
@Composable
internal fun LoadingHeader(
    modifier: Modifier = Modifier,
    showIcon: Boolean = false,
) {
    // Padding is applied inside the fixed width, so the visible bar is the width minus the
    // horizontal padding, for example 132.dp minus that padding when there is no icon.
    val titleModifier = Modifier
        .width(width = if (showIcon) loadingHeaderWidth else loadingTrailingWidth)
        .padding(start = AppTheme.spacing.horizontalPadding)
    // The background comes before the padding, so the 26.dp top and 18.dp bottom areas are filled
    // with the placeholder color as well.
    Row(
        modifier = modifier
            .background(color = AppTheme.colors.placeholder)
            .wrapContentHeight()
            .padding(top = 26.dp, bottom = 18.dp)
            .fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        if (showIcon) {
            HeaderPlaceholder(kind = ImageKind.ICON)
        }
        HeaderTitlePlaceholder(modifier = titleModifier)
    }
}


@Composable
internal fun LoadingItem(
    modifier: Modifier = Modifier,
    kind: ImageKind = ImageKind.NONE,
    showTitles: Boolean = false,
) {
    var padding = AppTheme.spacing.horizontalPadding
    // Icons use their own gap before the titles instead of AppTheme.spacing.horizontalPadding.
    if (kind == ImageKind.ICON) padding = iconPadding
    // The 72.dp height gives the ConstraintLayout below a fixed height to centre within and to
    // place the divider against.
    Row(
        modifier = modifier
            .background(color = AppTheme.colors.placeholder)
            .height(height = rowHeight)
            .fillMaxSize(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // NONE skips the image block entirely, so the titles begin after the start padding alone.
        if (kind != ImageKind.NONE) {
            HeaderPlaceholder(kind = kind)
        }
        // fillMaxHeight lets parent.top and parent.bottom span the whole 72.dp row.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxHeight()
                .padding(start = padding),
        ) {
            val (title, trailer, divider) = createRefs()

            // Linking to both top and bottom centres the column vertically. It is 13 + 13 + 13 =
            // 39.dp tall, which leaves 16.5.dp above and below it.
            TitlesPlaceholder(
                modifier = Modifier.constrainAs(title) {
                    top.linkTo(anchor = parent.top)
                    bottom.linkTo(anchor = parent.bottom)
                    start.linkTo(anchor = parent.start)
                },
            )

            // The trailing bar is tied to the title's top and bottom, so it lines up with the
            // title column's vertical centre.
            if (showTitles) {
                TrailerPlaceholder(
                    modifier = Modifier.constrainAs(trailer) {
                        top.linkTo(anchor = title.top)
                        bottom.linkTo(anchor = title.bottom)
                        end.linkTo(anchor = parent.end)
                    },
                )
            }

            // The divider starts at the title's start, so it is indented past any image block and
            // the start padding.
            Divider(
                modifier = Modifier.constrainAs(divider) {
                    bottom.linkTo(anchor = parent.bottom)
                    start.linkTo(anchor = title.start)
                },
                color = AppTheme.colors.divider,
            )
        }
    }
}

@Composable
private fun TitlesPlaceholder(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .height(smallSpacing)
                .width(shortBarWidth)
                .shimmer(),
        )
        // Padding comes before height, so this box adds 26.dp to the column: a 13.dp gap and then
        // the 13.dp bar.
        Box(
            modifier = Modifier.padding(top = smallSpacing)
                .height(smallSpacing)
                .width(longBarWidth)
                .shimmer(),
        )
    }
}

@Composable
private fun TrailerPlaceholder(
    modifier: Modifier = Modifier,
) {
    // Padding comes first, so the 49.dp by 13.dp bar keeps the horizontal padding as a gap before
    // the parent's end.
    Box(
        modifier = modifier
            .padding(end = AppTheme.spacing.horizontalPadding)
            .width(shortBarWidth)
            .height(smallSpacing)
            .shimmer(),
    )
}

/*
* utils methods
*/
fun Modifier.shimmer(): Modifier {

    // composed gives each element that uses this modifier its own remembered size and transition.
    return composed {
        // Size starts at zero, so the first frames animate from 0 to 0. Once onGloballyPositioned
        // stores the real size, recomposition gives the animation its new bounds.
        var size by remember { mutableStateOf(IntSize.Zero) }

        val transition = rememberInfiniteTransition(label = "")

        // The sweep runs from -2w to 2w over 1500 ms and then restarts. For a width of 100 px, the
        // band's start moves from -200 to 200.
        val startOffsetX by transition.animateFloat(
            initialValue = -2 * size.width.toFloat(),
            targetValue = 2 * size.width.toFloat(),
            animationSpec = infiniteRepeatable(tween(1500)),
            label = "",
        )

        // The matching outer stops and different middle stop form the highlight band. It runs
        // diagonally from startOffsetX to startOffsetX plus the width, reaching the element's full
        // height.
        background(
            brush = Brush.linearGradient(
                colors = listOf(
                    Color09,
                    Color10,
                    Color09,
                ),
                start = Offset(startOffsetX, 0f),
                end = Offset(startOffsetX + size.width.toFloat(), size.height.toFloat()),
            ),
        )
            .onGloballyPositioned {
                // The reported size is in pixels. Writing it to state triggers the recomposition
                // that updates the animation bounds.
                size = it.size
            }
    }
}
