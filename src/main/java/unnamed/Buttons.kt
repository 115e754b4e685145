/*
 * Renders the app's primary call-to-action button with Compose Material. ContinueButton turns a
 * ButtonSize into a ButtonConfig that supplies the minimum height, padding and text style, then
 * hands off to Material Button with no elevation. getPrimaryColors supplies the default enabled
 * and disabled colors from AppTheme.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun ContinueButton(
    modifier: Modifier,
    text: String?,
    size: ButtonSize = ButtonSize.MEDIUM,
    colors: ButtonColors = getPrimaryColors(),
    stroke: BorderStroke? = null,
    source: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = RoundedCornerShape(AppTheme.dimens.cornerRadius),
    enabled: Boolean,
    onClick: () -> Unit
) {
    // Built once per composition from size, and feeds both the height floor and the label style.
    val buttonConfig = ButtonConfig(size)
    Button(
        modifier = modifier.requiredHeightIn(
            min = buttonConfig.minHeight,
        ),
        enabled = enabled,
        onClick = onClick,
        interactionSource = source,
        elevation = null,
        shape = shape,
        border = stroke,
        colors = colors,
        contentPadding = buttonConfig.contentPadding,
    ) {
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // With a null text the Row stays empty, so only the button's background, border and
            // minimum height are drawn.
            text?.let {
                // Labels are shown in uppercase and capped at two lines, with longer text cut off
                // by an ellipsis.
                Text(
                    text = text.uppercase(),
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = buttonConfig.textStyle
                )
            }
        }
    }
}

/**
 * Maps AppTheme primary colors to the four slots Material uses for enabled and disabled background
 * and content.
 */
@Composable
fun getPrimaryColors(): ButtonColors =
    ButtonDefaults.buttonColors(
        backgroundColor = AppTheme.colors.primary,
        contentColor = AppTheme.colors.onPrimary,
        disabledBackgroundColor = AppTheme.colors.primaryDisabled,
        disabledContentColor = AppTheme.colors.onPrimaryDisabled
    )
