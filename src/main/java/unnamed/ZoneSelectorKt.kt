/*
 * Lays a grid of rectangular regions over a stretched background image, and lets taps and drags
 * flip each region between selected and unselected. After every flip it reports the whole grid as
 * a list of 1s and 0s. The composable keeps the regions in a snapshot list, built from the
 * incoming zone flags once the canvas has a size. Gesture handlers find the region under the
 * pointer through selectZone, which replaces that region in the list, and the canvas redraws from
 * the list through drawZones. A held selected region stops one drag from flipping the same cell
 * again until the pointer moves to another cell or the gesture ends.
 */
package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.unit.dp

@Composable
@ExperimentalComposeUiApi
fun ZoneSelector(
    modifier: Modifier = Modifier,
    zone: List<Int>,
    rows: Int,
    columns: Int,
    background: Painter,
    colors: DetectionZoneColors = DetectionZoneColors(),
    onSelectionChanged: (List<Int>) -> Unit,
) {
    // Fails with IllegalArgumentException unless the flag list has exactly one entry per cell; for
    // example, rows = 2 and columns = 3 need six flags.
    require(zone.count() == rows * columns) {
        "Number of zones in the ZoneSelector must be equal to width * height"
    }

    // Regions are kept in index order, and replacing an entry here is what makes the canvas
    // redraw.
    val zones = remember { mutableStateListOf<Region>() }
    val canvasSize = remember { mutableStateOf(Size.Zero) }
    // Running pointer position during a drag, null outside one; the drag callbacks build it from
    // the start point plus each dragAmount.
    val pointerOffset = remember { mutableStateOf<Offset?>(null) }
    // Region last flipped by the current gesture; selectZone compares it by rect to skip repeat
    // flips.
    val selected = remember { mutableStateOf<Region?>(null) }

    // The effect is keyed on the measured size, so it reruns when onPlaced reports a new size, but
    // it only fills an empty list, so regions already built keep their first rects.
    LaunchedEffect(canvasSize.readSize()) {
        if (zones.isEmpty())
            zones.addAll(
                createZones(
                    canvasSize = canvasSize.readSize(),
                    rows = rows,
                    columns = columns,
                    zones = zone,
                )
            )
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .border(2.dp, colors.border),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            painter = background,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                .onPlaced { coordinates ->
                    canvasSize.updateCanvasSize(coordinates)
                }
                .pointerInput(Unit) {
                    // Each drag step moves the tracked position by dragAmount and flips the region
                    // now under it; ending or cancelling clears both the position and the held
                    // region, so the next gesture can flip any cell.
                    detectDragGestures(
                        onDragStart = {
                            pointerOffset.setPointerOffset(offset = it)
                        },
                        onDragEnd = {
                            pointerOffset.setPointerOffset(offset = null)
                            selected.setSelectedZone(region = null)
                        },
                        onDragCancel = {
                            pointerOffset.setPointerOffset(offset = null)
                            selected.setSelectedZone(region = null)
                        },
                        onDrag = { change, dragAmount ->
                            pointerOffset.setPointerOffset(
                                offset = pointerOffset.getPointerOffset()?.plus(dragAmount)
                            )
                            pointerOffset.getPointerOffset()?.let { mOffset ->
                                zones.selectZone(
                                    offset = mOffset,
                                    selected = selected,
                                    onSelectionChanged = onSelectionChanged,
                                )
                            }
                            change.consume()
                        },
                    )
                }
                .pointerInput(Unit) {
                    // A tap flips the region under it, then clears the held region at once, so
                    // tapping the same cell again flips it back.
                    detectTapGestures(
                        onTap = {
                            zones.selectZone(
                                offset = it,
                                onSelectionChanged = onSelectionChanged,
                                selected = selected,
                            )
                            selected.setSelectedZone(region = null)
                        }
                    )
                },
        ) {
            zones.drawZones(
                detectionZoneColors = colors,
                drawScope = this@Canvas,
            )
        }
    }
}

/**
 * Splits the canvas into equal blocks, with rows dividing the width and columns dividing the
 * height, and walks x over rows and y over columns so that list order matches index = columns * x
 * + y. For example, a 200 by 300 canvas with rows = 2 and columns = 3 gives 100 by 100 blocks, and
 * x = 1, y = 2 yields a block at (100, 200) with index 5, whose flag is read from zones[5].
 */
private fun createZones(
    canvasSize: Size,
    rows: Int,
    columns: Int,
    zones: List<Int>,
): List<Region> {
    val blockSize = Size(
        width = canvasSize.width / rows,
        height = canvasSize.height / columns,
    )
    return mutableListOf<Region>().also { list ->
        for (x in 0 until rows) {
            for (y in 0 until columns) {
                val position = Offset(
                    x = x * blockSize.width,
                    y = y * blockSize.height,
                )
                list.add(
                    Region(
                        index = columns * x + y,
                        rect = Rect(
                            offset = position,
                            size = blockSize
                        ),
                        selected = zones[columns * x + y] == 1,
                    )
                )
            }
        }
    }
}

/**
 * Fills each selected region with the selection colour before stroking its 2 px outline, so the
 * grid lines stay visible over the fill.
 */
private fun SnapshotStateList<Region>.drawZones(
    detectionZoneColors: DetectionZoneColors,
    drawScope: DrawScope,
) {
    val gridLineStroke = Stroke(2f)
    forEach { region ->
        if (region.selected) {
            drawScope.drawRect(
                color = detectionZoneColors.selection,
                topLeft = region.rect.topLeft,
                size = region.rect.size,
            )
        }
        drawScope.drawRect(
            color = detectionZoneColors.gridLines,
            topLeft = region.rect.topLeft,
            size = region.rect.size,
            style = gridLineStroke,
        )
    }
}

private fun SnapshotStateList<Region>.selectZone(
    offset: Offset,
    selected: MutableState<Region?>,
    onSelectionChanged: (List<Int>) -> Unit,
) {
    // Takes the first region whose rect contains the point; a point outside all regions changes
    // nothing and sends no callback.
    val region = find { it.rect.contains(offset) }

    region?.run {
        // Rects are compared instead of whole regions because the held region still carries its
        // flag from before its flip; a match means the pointer is still in the cell just flipped.
        if (selected.readSelectedZone()?.rect == region.rect) return

        val index = indexOf(region)
        // The region is replaced by a copy rather than altered, so the snapshot list records the
        // change and the canvas redraws.
        val selectedRegion = region.copy(
            selected = !region.selected
        )
        set(index, selectedRegion)

        // Holds the pre-flip region; only its rect is used later.
        selected.setSelectedZone(region = region)

        // Report every zone as 1 when selected, otherwise 0
        onSelectionChanged(
            mutableListOf<Int>().also { list ->
                forEach {
                    list.add(if (it.selected) 1 else 0)
                }
            }
        )
    }
}

/**
 * These helpers only write or read the state's value; reads made during composition or drawing
 * subscribe the reader to later changes.
 */
private fun MutableState<Offset?>.setPointerOffset(offset: Offset?) {
    value = offset
}

private fun MutableState<Offset?>.getPointerOffset(): Offset? {
    return value
}

/**
 * Converts the layout's integer pixel size to the float Size the grid is built from.
 */
private fun MutableState<Size>.updateCanvasSize(coordinates: LayoutCoordinates) {
    value = Size(
        width = coordinates.size.width.toFloat(),
        height = coordinates.size.height.toFloat(),
    )
}

private fun MutableState<Size>.readSize() = value

private fun MutableState<Region?>.setSelectedZone(region: Region?) {
    value = region
}

private fun MutableState<Region?>.readSelectedZone() = value
