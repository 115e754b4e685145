/*
 * Draws a horizontal chain of device nodes joined by signal-state segments, with a label under
 * each node and a row of icons above. SignalStrengthComponent (three nodes, two segments) and
 * SingleSegmentSignalStrengthComponent (two nodes, one segment) each pass three slot lambdas to
 * BaseSignalStrengthComponent, which places them in its top, middle and bottom rows. Nodes and
 * labels share the fixed SegmentWidth, while segments and spacers take weight 1f, so each label
 * lines up under its node.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import unnamed.TextLabel.labelMediumText

val SegmentWidth: Dp = 72.dp
val MarkerSize: Dp = 32.dp

// Stacks three full-width rows: the offset top row, the nodes and segments, and the labels.
@Composable
internal fun BaseSignalStrengthComponent(
    modifier: Modifier = Modifier,
    leftContent: @Composable RowScope.() -> Unit,
    middleContent: @Composable RowScope.() -> Unit,
    rightContent: @Composable RowScope.() -> Unit,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // offset moves only where this row is drawn, not its measured height, so the icons are
        // drawn 8dp lower and can overlap the node row below.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .offset(y = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leftContent()
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            middleContent()
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = AppTheme.dimens.small),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            rightContent()
        }
    }
}

/**
 * The weighted Box takes a share of the row's leftover width and centres an icon of MarkerSize
 * inside it.
 */
@Composable
private fun RowScope.Marker(
    icon: IconType,
) {
    Box(
        modifier = Modifier.weight(1f),
        contentAlignment = Alignment.Center,
    ) {
        PelneTroIcon(
            modifier = Modifier.size(MarkerSize),
            icon = icon,
        )
    }
}

/**
 * background comes before padding in the chain, so the rounded fill covers the whole SegmentWidth
 * square while the glyph is inset by extraSmall.
 */
@Composable
private fun Node(
    painter: Painter,
) {
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = Modifier
            .size(SegmentWidth)
            .background(
                // The tree has no shaded brand palette (smartRed.color09): the light fill the app
                // draws behind a device icon.
                color = PelneTroTheme.colors.iconBackground,
                shape = RoundedCornerShape(AppTheme.dimens.small),
            )
            .padding(AppTheme.dimens.extraSmall),
        tint = PelneTroTheme.colors.iconTint,
    )
}

/**
 * The label's fixed width equals the node width, so centred text sits under the centre of its node
 * when both rows use the same fixed widths and weighted gaps.
 */
@Composable
private fun NodeLabel(
    label: String,
) {
    labelMediumText(
        modifier = Modifier.width(SegmentWidth),
        text = label,
        color = PelneTroTheme.current.label,
        textAlign = TextAlign.Center,
    )
}


/**
 * weight(1f) makes the indicator fill the gap between neighbouring nodes, and its track height is
 * set to MarkerSize through the remembered tokens.
 */
@Composable
private fun RowScope.Segment(
    state: PelneTroSignalState,
) {
    PelneTroSignalStateIndicator(
        state = state,
        modifier = Modifier.weight(1f),
        tokens = rememberPelneTroSignalIndicatorTokens(
            trackHeight = MarkerSize,
        ),
    )
}

/**
 * leftState is drawn between the left and middle nodes and rightState between the middle and right
 * nodes. On a 360dp row the three nodes take 216dp, leaving two 72dp gaps, and the label row's two
 * spacers get the same 72dp.
 */
@Composable
fun SignalStrengthComponent(
    modifier: Modifier = Modifier,
    leftPainter: Painter,
    middlePainter: Painter,
    rightPainter: Painter,
    leftLabel: String,
    middleLabel: String,
    rightLabel: String,
    leftState: PelneTroSignalState,
    rightState: PelneTroSignalState,
) {
    BaseSignalStrengthComponent(
        modifier = modifier,
        leftContent = { SignalStrengthComponentSingletons.wifiBluetoothIcons(this) },
        middleContent = {
            Node(painter = leftPainter)
            Segment(state = leftState)
            Node(painter = middlePainter)
            Segment(state = rightState)
            Node(painter = rightPainter)
        },
        rightContent = {
            NodeLabel(leftLabel)
            Spacer(modifier = Modifier.weight(1f))
            NodeLabel(middleLabel)
            Spacer(modifier = Modifier.weight(1f))
            NodeLabel(rightLabel)
        },
    )
}

/**
 * With two nodes on a 360dp row, 144dp is fixed, so the single segment and the single label spacer
 * both get 216dp.
 */
@Composable
fun SingleSegmentSignalStrengthComponent(
    modifier: Modifier = Modifier,
    leftPainter: Painter,
    rightPainter: Painter,
    leftLabel: String,
    rightLabel: String,
    state: PelneTroSignalState,
) {
    BaseSignalStrengthComponent(
        modifier = modifier,
        leftContent = { SignalStrengthComponentSingletons.wifiIcon(this) },
        middleContent = {
            Node(painter = leftPainter)
            Segment(state = state)
            Node(painter = rightPainter)
        },
        rightContent = {
            NodeLabel(leftLabel)
            Spacer(modifier = Modifier.weight(1f))
            NodeLabel(rightLabel)
        },
    )
}
