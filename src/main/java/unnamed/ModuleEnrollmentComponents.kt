/*
 * Three centered Compose text styles for module enrollment screens, all 17sp in the primary font
 * family. They differ only in color handling, padding and line height.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

@Composable
internal fun ModuleEnrollmentButtonText(text: String, modifier: Modifier) {
    // No color is passed, so Text uses its default color rather than the fixed one below.
    Text(
        text = text,
        modifier = modifier,
        fontSize = 17.sp,
        fontFamily = AppFontFamilies.primaryFontFamily,
        textAlign = TextAlign.Center,
        lineHeight = 23.sp
    )
}

@Composable
internal fun ModuleEnrollmentParagraph(
    modifier: Modifier,
    text: String
) {
    val mediumSpace = AppTheme.spacing.medium
    // Adds vertical padding of the theme's medium spacing and uses a tighter 19sp line height than
    // the other two.
    Text(
        text = text,
        modifier = modifier.padding(vertical = mediumSpace),
        color = Color(0xFF454547),
        fontSize = 17.sp,
        fontFamily = AppFontFamilies.primaryFontFamily,
        textAlign = TextAlign.Center,
        lineHeight = 19.sp,
    )
}

/**
 * Same style as the button text, but the caller may set the color, defaulting to the paragraph's
 * color.
 */
@Composable
internal fun ModuleEnrollmentText(
    text: String, modifier: Modifier, color: Color = Color(0xFF454547)
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = 17.sp,
        fontFamily = AppFontFamilies.primaryFontFamily,
        textAlign = TextAlign.Center,
        lineHeight = 23.sp
    )
}
