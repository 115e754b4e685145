package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

// Sizes
val cornerShape = RoundedCornerShape(6.dp)
val borderWidth = 2.dp
val fieldHeight = 48.dp
val FieldExpandedHeight = 113.dp
val smallSpacing = 10.dp

// A clickable field showing a single-line label followed by a chevron icon.
@Composable
fun Selector(
    modifier: Modifier = Modifier,
    label: String,
    enabled: Boolean,
    isError: Boolean,
    onClick: () -> Unit
) {
    val backgroundColor = getBackgroundColor(enabled)
    val borderColor = getBorderColor(isError, false)
    val textColor = getTextColor(enabled = enabled)
    val shape = cornerShape
    // The end padding comes before the background, so the spacing sits outside the drawn field.
    // The minimum width reuses FieldExpandedHeight, which is 113.dp.
    Column(
        modifier = modifier
            .padding(end = smallSpacing)
            .widthIn(min = FieldExpandedHeight)
            .wrapContentWidth()
            .height(fieldHeight)
            .background(backgroundColor, shape)
            .border(borderWidth, borderColor, shape)
            .padding(horizontal = AppTheme.dimensions().fieldPadding())
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // IntrinsicSize.Max sizes the row to the label's full one-line width plus the icon, so the
        // field grows with its text above its minimum width.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxHeight()
                .width(IntrinsicSize.Max)
        ) {
            val (textRef, iconRef) = createRefs()
            paragraphMediumText(
                modifier = Modifier.constrainAs(textRef) {
                    height = Dimension.fillToConstraints
                    // fillToConstraints gives the label only the width left of the icon minus
                    // 12.dp, so a long label is ellipsized and never overlaps the chevron.
                    width = Dimension.fillToConstraints
                    start.linkTo(parent.start)
                    end.linkTo(iconRef.start, 12.dp)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                text = label,
                color = textColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            AppIcon(
                modifier = Modifier.constrainAs(iconRef) {
                    end.linkTo(parent.end)
                    // The text and icon are linked to each other in both directions, so the icon
                    // stays right after the text and at the parent's end.
                    start.linkTo(textRef.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
                icon = IconType.CHEVRON_DOWN,
                tint = textColor
            )
        }
    }
}
