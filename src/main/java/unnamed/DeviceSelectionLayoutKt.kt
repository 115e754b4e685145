/*
 * Builds a horizontally scrolling row of selectable text items, with an animated highlight under
 * the selected one and, optionally, a trailing fade and a more-options button.
 * PelneTroDeviceSelectionLayout measures its own width and arranges DeviceItemList, Gradient and
 * MoreOptionsButton in a ConstraintLayout, passing that width down as sliderWidth. DeviceItemList
 * records each item's layout coordinates from positioning callbacks. It then draws SelectionSlider
 * across the selected item's x-range and scrolls so that item sits centred. Because coordinates
 * only arrive after a layout pass, the slider and the scroll appear on the recomposition that
 * follows the first layout.
 */
package unnamed

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import kotlinx.coroutines.launch

/**
 * Draws each item's label, tracks where each one is laid out, and uses the selected item's
 * position both to place the slider and to set the scroll target.
 */
@Composable
fun <T> DeviceItemList(
    modifier: Modifier,
    list: List<T>,
    selectedItem: T,
    onItemSelected: (T) -> Unit,
    displayValueAccessor: (T) -> String,
    sliderWidth: Float,
    spacerWidth: Dp,
) {
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()

    // IntrinsicSize.Min makes the Box as tall as its Row, so the slider, which fills the Box,
    // takes the row's height.
    val scrollableModifier =
        modifier
            .height(IntrinsicSize.Min)
            .horizontalScroll(scrollState)

    // Stays null until the selected item has been positioned once, so nothing is drawn under the
    // row before then.
    var selectedItemCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }

    Box(modifier = scrollableModifier, contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier
                .zIndex(2F) // To make it to display over the moving slider
                .padding(vertical = 2.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start,
        ) {
            Spacer(modifier = Modifier.width(spacerWidth)) // For constant gap
            list.forEach {
                // Each item gets its own holder, remembered by its place in the loop and updated
                // by onGloballyPositioned.
                var itemCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
                DeviceListItem(
                    Modifier.onGloballyPositioned {
                        itemCoordinates = it
                    },
                    displayValueAccessor.invoke(it),
                ) {
                    onItemSelected(it)
                }
                // This reads the coordinates from the previous layout pass, because the callback
                // runs after composition.
                if (it == selectedItem) {
                    selectedItemCoordinates = itemCoordinates
                }
            }
            Spacer(modifier = Modifier.width(spacerWidth)) // For constant gap
        }
        selectedItemCoordinates?.let {
            val startX = it.positionInParent().x
            val size = it.size.width.toFloat()
            // Scroll so that the selected item ends up centred in the container
            val parentItemUpdatedPos = startX - sliderWidth / 2 + size / 2
            SelectionSlider(startX, startX + size)
            // A scroll is launched on every recomposition that has coordinates. Near the ends,
            // negative or oversized targets are clamped by the scroll state.
            coroutineScope.launch {
                scrollState.animateScrollTo(parentItemUpdatedPos.toInt())
            }
        }
    }
}

@Composable
fun DeviceListItem(
    modifier: Modifier,
    text: String,
    onClick: () -> Unit,
) {
    // The remembered interaction source, together with a null indication, makes the item clickable
    // without showing a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    TextLabel.labelLargeText(
        modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .height(IntrinsicSize.Max)
            .width(IntrinsicSize.Max)
            .padding(horizontal = AppTheme.dimensions.itemSpacing, vertical = 8.dp),
        text,
        maxLines = 1,
    )
}

/**
 * Fades from transparent to white. Its height comes from the constraints it is given, because
 * nothing here sets it.
 */
@Composable
fun Gradient(modifier: Modifier) = Spacer(
    modifier
        .width(AppTheme.dimensions.gradientWidth)
        .background(Brush.horizontalGradient(listOf(Color.Transparent, Color.White))),
)

@Composable
fun MoreOptionsButton(
    modifier: Modifier,
    onClick: () -> Unit,
) = PelneTroIcon(
    modifier
        .padding(horizontal = AppTheme.dimensions.edgeSpacing)
        .clickable(onClick = onClick),
    AppIcon.THREE_DOTS_SLASH,
)

/**
 * Animates the left and right edges separately over 300 ms. The width is their difference, so
 * during a move from 0..100 to 200..260 the pill both slides and resizes.
 */
@Composable
fun SelectionSlider(
    startX: Float,
    endX: Float,
) {
    val localDensity = LocalDensity.current

    val animatedSliderOffset by
    animateDpAsState(
        targetValue = with(localDensity) { startX.toDp() },
        animationSpec = tween(durationMillis = 300),
        label = "",
    )

    val animatedWidth by
    animateDpAsState(
        targetValue = with(localDensity) { endX.toDp() },
        animationSpec = tween(durationMillis = 300),
        label = "",
    )

    val width = animatedWidth.value - animatedSliderOffset.value

    // The width call fixes the horizontal size, then fillMaxSize takes the full height available.
    // The Box's intrinsic height makes that the row's height.
    Spacer(
        Modifier
            .offset(x = animatedSliderOffset)
            .wrapContentSize(Alignment.BottomStart)
            .width(width.dp)
            .fillMaxSize()
            .background(ConnectivityColors.sliderColor(), RoundedCornerShape(50)),
    )
}

/**
 * Throws IllegalArgumentException unless selectedItem is in itemList. By default the more-options
 * button shows only when there are more than 16 items.
 */
@Composable
fun <T> PelneTroDeviceSelectionLayout(
    itemList: List<T>,
    selectedItem: T,
    displayValueAccessor: (T) -> String,
    onItemSelected: (T) -> Unit,
    onMoreOptionsClicked: () -> Unit,
    showMoreOptions: Boolean = itemList.size > 16,
    alignment: ItemAlignment = ItemAlignment.CENTER,
) {
    require(itemList.contains(selectedItem)) { "The selection must be part of the initial set of items." }
    // Holds the width in pixels. It is 0 until the first size callback, so the first centring uses
    // a sliderWidth of 0.
    val listContainerWidth = remember { mutableFloatStateOf(0f) }
    val mainModifier = Modifier
        .fillMaxWidth()
        .onSizeChanged {
            listContainerWidth.floatValue = it.width.toFloat()
        }
    ConstraintLayout(modifier = mainModifier) {
        val (gradientId, moreOptionsId, listId) = createRefs()
        DeviceItemList(
            modifier = Modifier.constrainAs(listId) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                // With the button shown, the list stretches up to the button. Without it, the list
                // wraps its content and sits centred between the parent edges.
                if (showMoreOptions) {
                    end.linkTo(moreOptionsId.start)
                    width = Dimension.fillToConstraints
                } else {
                    end.linkTo(parent.end)
                }
                // START alignment stretches the list across the available space, so the items
                // begin at its left edge rather than centred.
                if (alignment == ItemAlignment.START) {
                    width = Dimension.fillToConstraints
                }
            },
            list = itemList,
            selectedItem = selectedItem,
            onItemSelected = onItemSelected,
            displayValueAccessor = displayValueAccessor,
            sliderWidth = listContainerWidth.floatValue,
            spacerWidth = AppTheme.dimensions.edgeSpacing,
        )
        // The gradient sits just left of the button and spans the list's height, fading out the
        // items that scroll under it.
        if (showMoreOptions) {
            Gradient(
                Modifier.constrainAs(gradientId) {
                    end.linkTo(moreOptionsId.start)
                    top.linkTo(listId.top)
                    bottom.linkTo(listId.bottom)
                    height = Dimension.fillToConstraints
                },
            )
            MoreOptionsButton(
                modifier = Modifier.constrainAs(moreOptionsId) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                },
                onClick = onMoreOptionsClicked,
            )
        }
    }
}
