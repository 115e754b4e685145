/*
 * Shows the access-control intro tooltip as a dark bubble at the bottom of a full-screen column,
 * raised by the vertical part of the given offset. Once the bubble is laid out, its window bounds
 * are rounded to an Android Rect and passed to onBoundsInWindow. Pressing "got it" calls onDismiss
 * with GOT_IT_BUTTON_CLICKED.
 */
package unnamed

import android.graphics.Rect
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R

private val TooltipStartPadding = 52.dp
private val TooltipEndPadding = 27.dp

@Composable
fun AccessControlIntroTooltip(
    offset: Offset,
    onDismiss: (ScrimEvent) -> Unit,
    onBoundsInWindow: (Rect) -> Unit = ::ignoreBounds,
) {
    val density = LocalDensity.current
    // offset.y is in pixels, and the density turns it into dp for the padding below. For example,
    // 300 px at density 2.0 becomes 150 dp.
    val tooltipPosition = with(density) { offset.y.toDp() }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start
    ) {
        // Arrangement.Bottom plus this bottom padding puts the bubble's lower edge that distance
        // above the bottom of the column.
        PelneTroTooltipDarkBubble(
            modifier = Modifier
                .padding(bottom = tooltipPosition)
                .onGloballyPositioned { reportBoundsInWindow(onBoundsInWindow, it) },
            tooltipSectionModifier = Modifier.padding(start = TooltipStartPadding, end = TooltipEndPadding),
            title = AnnotatedString.fromHtml(stringResource(id = R.string.tooltip_access_control_guide_title)),
            description = stringResource(id = R.string.tooltip_access_control_guide_description),
            offset = offset,
            anchor = LatticeElement.BOTTOM,
            onGotItClicked = { onDismiss(ScrimEvent.GOT_IT_BUTTON_CLICKED) }
        )
    }
}

/**
 * This is the default no-op callback, so callers that do not need the bounds can leave the
 * argument out.
 */
private fun ignoreBounds(rect: Rect) {}

private fun reportBoundsInWindow(onBoundsInWindow: (Rect) -> Unit, coordinates: LayoutCoordinates) {
    val bounds = coordinates.boundsInWindow()
    // toInt truncates the float bounds toward zero, so a left edge of 10.7 becomes 10.
    onBoundsInWindow(Rect(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt()))
}
