/*
 * Holds the app's named text styles and maps them onto Material's Typography slots, so Material
 * components use them too. toMaterialTypography overwrites the slots of the given material
 * Typography. titleSmall2, bodyLargeEmphasized and bodyMediumTracked have no slot and reach only
 * code that reads them directly.
 */
package unnamed

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle

/**
 * The text styles MainTheme provides (createTypography fills them from AppTypography, in this
 * order), and the material Typography that MaterialTheme gets from them.
 */
class AppShapes(
    val displayLarge: TextStyle,
    val displayMedium: TextStyle,
    val displaySmall: TextStyle,
    val headlineLarge: TextStyle,
    val headlineMedium: TextStyle,
    val titleLarge: TextStyle,
    val titleMedium: TextStyle,
    val titleSmall2: TextStyle,
    val titleSmall: TextStyle,
    val bodyLarge: TextStyle,
    val bodyMedium: TextStyle,
    val bodySmall: TextStyle,
    val labelSmall: TextStyle,
    val bodyLargeEmphasized: TextStyle,
    val bodyMediumTracked: TextStyle,
    val labelLargeEmphasized: TextStyle,
    val material: Typography,
) {
    /**
     * All 13 slots are set, so none of material's own styles is left in the result.
     */
    fun toMaterialTypography(): Typography = material.copy(
        h1 = displayLarge,
        h2 = displayMedium,
        h3 = displaySmall,
        h4 = headlineLarge,
        h5 = headlineMedium,
        h6 = titleLarge,
        subtitle1 = titleMedium,
        subtitle2 = titleSmall,
        body1 = bodyLarge,
        body2 = bodyMedium,
        button = labelLargeEmphasized,
        caption = bodySmall,
        overline = labelSmall,
    )
}
