/*
 * Draws a dark tooltip: a rounded bubble holding a text paragraph and a trailing button, with a
 * small arrow drawn either above or below it in the same background colour. Every public overload
 * wraps its text, plain or annotated, in a padded paragraph and ends in TooltipDarkBubbleInternal.
 * That function sets the column's horizontal alignment, works out how far to shift the arrow
 * sideways, and emits arrow and bubble in an order set by the arrow direction. The
 * PelneTroTooltipDarkBubble variants pass only an offset, with no alignment or anchor coordinates.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import unnamed.TextLabel.paragraphMediumAnnotatedText
import unnamed.TextLabel.paragraphMediumText

/**
 * Shared by both text variants: the paragraph fills the bubble's width and is inset 16dp on every
 * side.
 */
private val ContentPadding = Modifier.fillMaxWidth().padding(16.dp)

/**
 * Draws the arrow as a POLYGON icon of arrowSize, shifted sideways by arrowOffset from wherever
 * the parent column's alignment puts it. The graphicsLayer rotation turns about the icon's own
 * centre by default, so flipping it leaves it at the same x. Any direction other than BOTTOM is
 * drawn unrotated.
 */
@Composable
fun ArrowIcon(
    arrowSize: DpSize,
    arrowOffset: Dp,
    arrowDirection: LatticeElement,
    tint: Color = AppTheme.colors.bubbleBackground
) {
    BaseIconFromIcon(
        modifier = Modifier
            .size(arrowSize)
            .offset(x = arrowOffset)
            .then(
                // The bottom arrow is the top one turned upside down
                if (arrowDirection == LatticeElement.BOTTOM) {
                    Modifier.graphicsLayer {
                        rotationZ = 180f
                    }
                } else Modifier
            ),
        iconType = IconType.POLYGON,
        tint = tint
    )
}

/**
 * Builds the bubble body: a box filled with backgroundColor and rounded by cornerRadius, holding
 * the caller's content above a tertiary button. bubbleModifier comes before the background, so any
 * size or padding it carries shapes the filled area.
 */
@Composable
private fun BubbleContent(
    bubbleModifier: Modifier,
    content: @Composable () -> Unit,
    contentColor: Color,
    backgroundColor: Color,
    cornerRadius: Dp,
    buttonText: String,
    onButtonClick: () -> Unit
) {
    Box(
        modifier = bubbleModifier
            .background(backgroundColor, RoundedCornerShape(cornerRadius))
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()

            // The content fills the width, which makes the column as wide as the box, so End
            // alignment puts the button at the bubble's right edge. Its colours are a transparent
            // background with contentColor, so it reads as text on the bubble.
            tertiaryButton(
                modifier = Modifier
                    .align(Alignment.End),
                text = buttonText,
                colors = ButtonDefaults.buttonColors(Color.Transparent, contentColor),
                onClick = onButtonClick
            )
        }
    }
}

/**
 * Annotated-text entry point that requires a pixel offset and defaults the arrow to TOP. Alignment
 * and coordinates stay null, so the arrow is placed from offset.x alone and the column aligns to
 * Start.
 */
@Composable
fun PelneTroTooltipDarkBubble(
    modifier: Modifier = Modifier,
    bubbleModifier: Modifier = Modifier,
    text: AnnotatedString,
    buttonText: String,
    offset: Offset,
    arrowDirection: LatticeElement = LatticeElement.TOP,
    backgroundColor: Color = AppTheme.colors.bubbleBackground,
    contentColor: Color = AppTheme.colors.bubbleContent,
    cornerRadius: Dp = 8.dp,
    arrowSize: DpSize = DpSize(17.dp, 14.dp),
    onButtonClick: () -> Unit,
) = TooltipDarkBubble(
    modifier = modifier,
    bubbleModifier = bubbleModifier,
    text = text,
    buttonText = buttonText,
    offset = offset,
    arrowDirection = arrowDirection,
    backgroundColor = backgroundColor,
    contentColor = contentColor,
    cornerRadius = cornerRadius,
    arrowSize = arrowSize,
    onButtonClick = onButtonClick
)

/**
 * Same forwarding as the annotated variant, for plain String text.
 */
@Composable
fun PelneTroTooltipDarkBubble(
    modifier: Modifier = Modifier,
    bubbleModifier: Modifier = Modifier,
    text: String,
    buttonText: String,
    offset: Offset,
    arrowDirection: LatticeElement = LatticeElement.TOP,
    backgroundColor: Color = AppTheme.colors.bubbleBackground,
    contentColor: Color = AppTheme.colors.bubbleContent,
    cornerRadius: Dp = 8.dp,
    arrowSize: DpSize = DpSize(17.dp, 14.dp),
    onButtonClick: () -> Unit,
) = TooltipDarkBubble(
    modifier = modifier,
    bubbleModifier = bubbleModifier,
    text = text,
    buttonText = buttonText,
    offset = offset,
    arrowDirection = arrowDirection,
    backgroundColor = backgroundColor,
    contentColor = contentColor,
    cornerRadius = cornerRadius,
    arrowSize = arrowSize,
    onButtonClick = onButtonClick
)

/**
 * Wraps annotated text in a padded paragraph coloured contentColor. Unlike the PelneTro variants,
 * arrowDirection has no default here. For placing the arrow, coordinates win over offset, and
 * offset wins over tooltipAlignment.
 */
@Composable
fun TooltipDarkBubble(
    modifier: Modifier = Modifier,
    bubbleModifier: Modifier = Modifier,
    text: AnnotatedString,
    buttonText: String,
    tooltipAlignment: TooltipAlignment? = null,
    coordinates: LayoutCoordinates? = null,
    offset: Offset? = null,
    arrowDirection: LatticeElement,
    backgroundColor: Color = AppTheme.colors.bubbleBackground,
    contentColor: Color = AppTheme.colors.bubbleContent,
    cornerRadius: Dp = 8.dp,
    arrowSize: DpSize = DpSize(17.dp, 14.dp),
    onButtonClick: () -> Unit
) = TooltipDarkBubbleInternal(
    modifier = modifier,
    bubbleModifier = bubbleModifier,
    content = {
        paragraphMediumAnnotatedText(
            modifier = ContentPadding,
            text = text,
            color = contentColor
        )
    },
    buttonText = buttonText,
    tooltipAlignment = tooltipAlignment,
    coordinates = coordinates,
    offset = offset,
    arrowDirection = arrowDirection,
    backgroundColor = backgroundColor,
    contentColor = contentColor,
    cornerRadius = cornerRadius,
    arrowSize = arrowSize,
    onButtonClick = onButtonClick
)

/**
 * Plain-text twin of the annotated TooltipDarkBubble; only the paragraph composable differs.
 */
@Composable
fun TooltipDarkBubble(
    modifier: Modifier = Modifier,
    bubbleModifier: Modifier = Modifier,
    text: String,
    buttonText: String,
    tooltipAlignment: TooltipAlignment? = null,
    coordinates: LayoutCoordinates? = null,
    offset: Offset? = null,
    arrowDirection: LatticeElement,
    backgroundColor: Color = AppTheme.colors.bubbleBackground,
    contentColor: Color = AppTheme.colors.bubbleContent,
    cornerRadius: Dp = 8.dp,
    arrowSize: DpSize = DpSize(17.dp, 14.dp),
    onButtonClick: () -> Unit
) = TooltipDarkBubbleInternal(
    modifier = modifier,
    bubbleModifier = bubbleModifier,
    content = {
        paragraphMediumText(
            modifier = ContentPadding,
            text = text,
            color = contentColor,
        )
    },
    buttonText = buttonText,
    tooltipAlignment = tooltipAlignment,
    coordinates = coordinates,
    offset = offset,
    arrowDirection = arrowDirection,
    backgroundColor = backgroundColor,
    contentColor = contentColor,
    cornerRadius = cornerRadius,
    arrowSize = arrowSize,
    onButtonClick = onButtonClick
)

/**
 * Common layout for every overload. The column fills the width, the arrow is one of its children,
 * and the bubble is the other.
 */
@Composable
private fun TooltipDarkBubbleInternal(
    modifier: Modifier = Modifier,
    bubbleModifier: Modifier = Modifier,
    content: @Composable () -> Unit,
    buttonText: String,
    tooltipAlignment: TooltipAlignment? = null,
    coordinates: LayoutCoordinates? = null,
    offset: Offset? = null,
    arrowDirection: LatticeElement,
    backgroundColor: Color = AppTheme.colors.bubbleBackground,
    contentColor: Color = AppTheme.colors.bubbleContent,
    cornerRadius: Dp = 8.dp,
    arrowSize: DpSize = DpSize(17.dp, 14.dp),
    onButtonClick: () -> Unit
) {

    // A null alignment is treated like LEFT. Only the arrow is visibly affected, because the
    // bubble fills the width.
    val horizontalAlignment = when (tooltipAlignment) {
        null, TooltipAlignment.LEFT, TooltipAlignment.LEFT_SHIFTED -> Alignment.Start
        TooltipAlignment.CENTER -> Alignment.CenterHorizontally
        TooltipAlignment.RIGHT_SHIFTED,
        TooltipAlignment.RIGHT -> Alignment.End
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment,
    ) {
        // Needed to turn pixel positions from coordinates or offset into dp.
        val density = LocalDensity.current

        // Centre the arrow on the anchor when one is given, else shift it by the alignment
        val arrowOffset = when {
            // Takes the anchor's horizontal centre in its parent's pixel frame, converts it to dp
            // and subtracts half the arrow width, so the arrow's centre sits over the anchor.
            // Example: x=100px, width 40px, density 2 gives 120px, which is 60dp, and with a 17dp
            // arrow the result is 51.5dp. The shift is added to the column's alignment position,
            // so it lines up as computed only under Start alignment.
            coordinates != null -> {
                with(density) {
                    coordinates.positionInParent().x.plus(coordinates.size.width.div(2f)).toDp()
                } - arrowSize.width / 2
            }
            // Same centring from a raw pixel x. Example: 150px at density 3 is 50dp, and 50dp
            // minus 8.5dp gives 41.5dp.
            offset != null -> {
                with(density) { offset.x.toDp() } - arrowSize.width / 2
            }
            else -> {
                // Fixed insets. The right-hand cases are negative because the arrow is end-aligned
                // there, so it must move left from the right edge. CENTER and null leave it
                // unshifted.
                when (tooltipAlignment) {
                    TooltipAlignment.LEFT -> 20.dp
                    TooltipAlignment.LEFT_SHIFTED -> 56.dp
                    TooltipAlignment.RIGHT_SHIFTED -> (-56).dp
                    TooltipAlignment.RIGHT -> (-20).dp
                    else -> 0.dp
                }
            }
        }

        // Emission order decides the placement in the column: TOP puts the arrow before the
        // bubble, BOTTOM puts it after. Any other LatticeElement value draws neither arrow nor
        // bubble.
        when (arrowDirection) {
            LatticeElement.TOP -> {
                ArrowIcon(arrowSize, arrowOffset, arrowDirection, backgroundColor)
                BubbleContent(
                    bubbleModifier = bubbleModifier,
                    content = content,
                    contentColor = contentColor,
                    backgroundColor = backgroundColor,
                    cornerRadius = cornerRadius,
                    buttonText = buttonText,
                    onButtonClick = onButtonClick
                )
            }
            LatticeElement.BOTTOM -> {
                BubbleContent(
                    bubbleModifier = bubbleModifier,
                    content = content,
                    contentColor = contentColor,
                    backgroundColor = backgroundColor,
                    cornerRadius = cornerRadius,
                    buttonText = buttonText,
                    onButtonClick = onButtonClick
                )
                ArrowIcon(arrowSize, arrowOffset, arrowDirection, backgroundColor)
            }
            else -> Unit
        }
    }
}
