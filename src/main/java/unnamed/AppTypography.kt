/*
 * Holds the app's fixed text styles as one immutable object. Most styles are copies of a base
 * style on the primary font, with font padding turned off and line height centered and untrimmed.
 * The last three copy a separate base on the secondary font that sets only the font family. Each
 * style changes only size, weight, letter spacing and line height.
 */
package unnamed

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Text styles built on the app's primary and secondary font families.
 *
 * @see AppFontFamilies for available font families
 */
@Immutable
public object AppTypography {
    /**
     * Font padding is off and the line height is centered and untrimmed. This lets each lineHeight
     * value below set the height of the line box, with the extra space placed evenly around the
     * glyphs.
     */
    private val baseStyle = TextStyle(
        fontFamily = AppFontFamilies.primaryFontFamily,
        platformStyle = PlatformTextStyle(includeFontPadding = false),
        lineHeightStyle = LineHeightStyle(
            alignment = LineHeightStyle.Alignment.Center,
            trim = LineHeightStyle.Trim.None,
        ),
    )

    /** Display typography */
    public val displayLarge: TextStyle = baseStyle.copy(
        fontSize = 56.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = (-0.04).em,
        lineHeight = 60.sp,
    )

    /**
     * Letter spacing in em scales with font size: -0.04em at 44sp comes to about -1.76sp.
     */
    public val displayMedium: TextStyle = baseStyle.copy(
        fontSize = 44.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = (-0.04).em,
        lineHeight = 52.sp,
    )

    /**
     * The tracking loosens to -0.02em here, which is about -0.72sp at 36sp.
     */
    public val displaySmall: TextStyle = baseStyle.copy(
        fontSize = 36.sp,
        fontWeight = FontWeight.SemiBold,
        letterSpacing = (-0.02).em,
        lineHeight = 44.sp,
    )

    /** Headline typography */
    public val headlineLarge: TextStyle = baseStyle.copy(
        fontSize = 32.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 40.sp,
    )

    /**
     * No letterSpacing is set here, and baseStyle sets none either. So the headline, title, body
     * and plain label styles use the default spacing.
     */
    public val headlineMedium: TextStyle = baseStyle.copy(
        fontSize = 24.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 32.sp,
    )

    /** Title typography */
    public val titleLarge: TextStyle = baseStyle.copy(
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 22.sp,
    )

    /**
     * Uses the same 22sp line height as titleLarge, bodyLarge and bodyMedium. The 16sp and 18sp
     * styles therefore take up equal line heights.
     */
    public val titleMedium: TextStyle = baseStyle.copy(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 22.sp,
    )

    public val titleSmall: TextStyle = baseStyle.copy(
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 20.sp,
    )

    /**
     * Has the same 12sp size and 16sp line height as labelSmall. It differs only in its SemiBold
     * weight.
     */
    public val labelSmallEmphasized: TextStyle = baseStyle.copy(
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 16.sp,
    )

    /** Body typography */
    public val bodyLarge: TextStyle = baseStyle.copy(
        fontSize = 18.sp,
        lineHeight = 22.sp,
    )

    /**
     * The body styles set no fontWeight, so they keep the weight left unset in baseStyle.
     */
    public val bodyMedium: TextStyle = baseStyle.copy(
        fontSize = 16.sp,
        lineHeight = 22.sp,
    )

    public val bodySmall: TextStyle = baseStyle.copy(
        fontSize = 14.sp,
        lineHeight = 20.sp,
    )

    public val labelSmall: TextStyle = baseStyle.copy(
        fontSize = 12.sp,
        lineHeight = 16.sp,
    )

    /**
     * Starts from a fresh TextStyle rather than from baseStyle. The three styles below therefore
     * do not inherit the disabled font padding or the centered line height style.
     */
    private val emphasizedBaseStyle: TextStyle = TextStyle(
        fontFamily = AppFontFamilies.secondaryFontFamily,
    )

    /** Emphasized styles using the secondary font */
    public val bodyLargeEmphasized: TextStyle = emphasizedBaseStyle.copy(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = 0.15.sp,
        lineHeight = 24.sp,
    )

    /**
     * Unlike its two siblings, it sets no weight. Its spacing is in sp, so it stays 0.25sp at any
     * font size, unlike the em values above.
     */
    public val bodyMediumTracked: TextStyle = emphasizedBaseStyle.copy(
        fontSize = 14.sp,
        letterSpacing = 0.25.sp,
        lineHeight = 20.sp,
    )

    /**
     * Uses wide 1.25sp tracking with a 16sp line height. That is tighter than the 20sp used by the
     * other 14sp styles.
     */
    public val labelLargeEmphasized: TextStyle = emphasizedBaseStyle.copy(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        letterSpacing = 1.25.sp,
        lineHeight = 16.sp,
    )
}
