/*
 * Draws a 296 dp wide tooltip: an optional triangular arrow above a rounded body that holds the
 * paragraph text and a clickable done label. The arrow's horizontal place comes from two values
 * derived from arrowPosition: an alignment inside the outer column and a padding that insets it
 * from that edge. The arrow and the body use the same theme background, so they read as one shape.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bradalia.luna.ui.widgets.TriangleEdge
import unnamed.TextLabel.labelMediumResText
import unnamed.TextLabel.paragraphMediumText

/**
 * Tooltip composable.
 *
 * @param modifier Modifier for the composable.
 * @param text String for the tooltip text.
 * @param arrowPosition ArrowPosition enum for the alignment of the upper arrow.
 * @param onLabelClicked Lambda function to execute when the label button is clicked.
 * @param textAlignment Text alignment.
 */
@Composable
public fun Tooltip(
    modifier: Modifier = Modifier,
    text: String,
    arrowPosition: ArrowPosition,
    onLabelClicked: () -> Unit,
    textAlignment: TextAlign = TextAlign.Center
) {

    // This padding insets the arrow from the edge it is aligned to: START pads the start side,
    // FAR_END and END pad the end side by different theme offsets, and MIDDLE and NO_ARROW get no
    // padding.
    val horizontalArrowPadding: PaddingValues = when (arrowPosition) {
        ArrowPosition.MIDDLE -> PaddingValues(0.0.dp)
        ArrowPosition.START -> PaddingValues(start = AppTheme.dimens.arrowOffset, top = 0.0.dp, end = 0.0.dp, bottom = 0.0.dp)
        ArrowPosition.FAR_END -> PaddingValues(start = 0.0.dp, top = 0.0.dp, end = AppTheme.dimens.arrowOffset, bottom = 0.0.dp)
        ArrowPosition.END -> PaddingValues(start = 0.0.dp, top = 0.0.dp, end = AppTheme.dimens.arrowEndOffset, bottom = 0.0.dp)
        ArrowPosition.NO_ARROW -> PaddingValues(horizontal = 0.0.dp, vertical = 0.0.dp)
    }

    // FAR_END, END and NO_ARROW all fall to End; the NO_ARROW result goes unused because no arrow
    // is drawn in that case.
    val horizontalAlignment = when(arrowPosition) {
        ArrowPosition.MIDDLE -> Alignment.CenterHorizontally
        ArrowPosition.START -> Alignment.Start
        else -> Alignment.End
    }

    // The column's children align to start, and the arrow box overrides this with its own align
    // modifier.
    Column(
        modifier = modifier.width(296.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With NO_ARROW the body sits at the top of the column with no gap above it.
        if(arrowPosition != ArrowPosition.NO_ARROW) {
            Box(
                modifier = Modifier
                    .padding(horizontalArrowPadding)
                    .align(horizontalAlignment)
                    .background(
                        color = AppTheme.colors.tooltipBackground,
                        shape = TriangleEdge
                    )
                    .width(17.dp)
                    .height(14.dp)
            )
        }

        val textColor = AppTheme.colors.tooltipContent

        Column(
            modifier = Modifier.background(AppTheme.colors.tooltipBackground, RoundedCornerShape(AppTheme.dimens.cornerRadius)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            paragraphMediumText(
                modifier = Modifier.padding(AppTheme.dimens.contentPadding), text = text,
                color = textColor, textAlign = textAlignment
            )

            val labelTextColor = AppTheme.colors.tooltipContent

            // The label always aligns to the body's end; textAlignment affects only the paragraph
            // above it.
            labelMediumResText(
                modifier = Modifier
                    .padding(AppTheme.dimens.contentPadding)
                    .align(alignment = Alignment.End)
                    .clickable {
                        // The click covers the padded label area, so the tappable region is larger
                        // than the text itself.
                        onLabelClicked()
                    },
                textResId = R.string.common_done, color = labelTextColor
            )

        }
    }
}
