/*
 * Chooses the ThemeColors for a product line in light or dark mode, filling each semantic role and
 * the Material colours from shared palette constants. colorsFor branches on the product line and
 * then on isDark, calling one of two private builders. light() and dark() build a new ThemeColors
 * on each call and cache nothing.
 */
package unnamed

import androidx.compose.material.darkColors
import androidx.compose.material.lightColors

/**
 * The colour scheme of a product line, light or dark, built from the app palette
 * (ConnectivityColors: greys Color04-10, then blue, green, amber and red blocks, darkest first).
 * No file gives which palette tone each role takes: light schemes use dark content on white and
 * the light tones for tinted backgrounds, dark schemes the reverse.
 */
object ColorSchemeKt2 {

    /**
     * Always the light scheme, whatever the system's dark setting: it gives the same result as
     * colorsFor(ProductLine.AUGUST, false).
     */
    fun defaultColors(): ThemeColors = colorsFor(ProductLine.AUGUST, false)

    /**
     * This when is an expression with no else, so it must cover every ProductLine value; a new
     * value will not compile until it gets a branch here.
     */
    fun colorsFor(productLine: ProductLine, isDark: Boolean): ThemeColors = when (productLine) {
        ProductLine.AUGUST -> if (isDark) dark() else light()
    }

    /**
     * Primary content Color04 sits on primary background Color03, and the inverse pair swaps these
     * two (backgroundInversePrimary Color04, contentInversePrimary Color03). The Material colours
     * repeat the semantic choices so Material components match the app's roles: primary is the
     * accent Color13, the same as backgroundAccent and borderSelected, and error is Color34, the
     * same as backgroundNegative.
     */
    private fun light() = ThemeColors(
        backgroundPrimary = Color03,
        backgroundDisabled = Color09,
        backgroundSecondary = Color10,
        backgroundTertiary = Color09,
        backgroundOverlay = Color02,
        backgroundNegative = Color34,
        backgroundWarning = Color27,
        backgroundPositive = Color20,
        backgroundAccent = Color13,
        backgroundLightNegative = Color38,
        backgroundLightWarning = Color31,
        backgroundLightPositive = Color24,
        backgroundLightAccent = Color17,
        backgroundInversePrimary = Color04,
        backgroundInverseSecondary = Color05,
        contentPrimary = Color04,
        contentSecondary = Color06,
        contentTertiary = Color07,
        contentDisabled = Color08,
        contentNegative = Color33,
        contentWarning = Color26,
        contentPositive = Color19,
        contentAccent = Color13,
        contentInversePrimary = Color03,
        contentInverseSecondary = Color09,
        contentInverseTertiary = Color08,
        contentInverseDisabled = Color07,
        borderSelected = Color13,
        borderDivider = Color08,
        borderInverseSelected = Color15,
        borderInverseDivider = Color05,
        dialogPrimary = Color03,
        dialogSecondary = Color10,
        materialColors = lightColors(
            primary = Color13,
            primaryVariant = Color12,
            secondary = Color20,
            background = Color03,
            surface = Color03,
            error = Color34,
            onPrimary = Color03,
            onSecondary = Color03,
            onBackground = Color04,
            onSurface = Color04,
            onError = Color03,
        ),
    )

    /**
     * Mirrors the light scheme on the grey pair: backgroundPrimary is Color04 and contentPrimary
     * is Color03. The accent moves to Color15 for content, the selected border and Material
     * primary, while backgroundAccent is Color14. borderSelected and borderInverseSelected swap
     * their values compared with light(). Material surface is Color05, like backgroundSecondary
     * and dialogPrimary, not background's Color04, so surfaces get a different tone from the
     * screen background.
     */
    private fun dark() = ThemeColors(
        backgroundPrimary = Color04,
        backgroundDisabled = Color05,
        backgroundSecondary = Color05,
        backgroundTertiary = Color06,
        backgroundOverlay = Color02,
        backgroundNegative = Color35,
        backgroundWarning = Color28,
        backgroundPositive = Color21,
        backgroundAccent = Color14,
        backgroundLightNegative = Color32,
        backgroundLightWarning = Color25,
        backgroundLightPositive = Color18,
        backgroundLightAccent = Color11,
        backgroundInversePrimary = Color03,
        backgroundInverseSecondary = Color10,
        contentPrimary = Color03,
        contentSecondary = Color08,
        contentTertiary = Color07,
        contentDisabled = Color06,
        contentNegative = Color36,
        contentWarning = Color29,
        contentPositive = Color22,
        contentAccent = Color15,
        contentInversePrimary = Color04,
        contentInverseSecondary = Color05,
        contentInverseTertiary = Color06,
        contentInverseDisabled = Color07,
        borderSelected = Color15,
        borderDivider = Color05,
        borderInverseSelected = Color13,
        borderInverseDivider = Color08,
        dialogPrimary = Color05,
        dialogSecondary = Color04,
        materialColors = darkColors(
            primary = Color15,
            primaryVariant = Color14,
            secondary = Color22,
            background = Color04,
            surface = Color05,
            error = Color36,
            onPrimary = Color04,
            onSecondary = Color04,
            onBackground = Color03,
            onSurface = Color03,
            onError = Color04,
        ),
    )
}
