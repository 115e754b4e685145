/*
 * Maps each BannerType to the colours and icon a banner uses, reading colours from AppTheme during
 * composition. All four functions switch over the same four enum cases, and each `when` is
 * exhaustive. A new BannerType therefore fails to compile until every function handles it.
 * Positive, negative and neutral banners share the generic border and content colours. Only
 * warning banners take dedicated ones.
 */
package unnamed

import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Each case wraps a single theme colour in ButtonDefaults.buttonColors, so only the background
 * varies between banner types.
 */
@Composable
fun getBannerButtonBackgroundColors(type: BannerType): ButtonColors {
    return when (type) {
        BannerType.POSITIVE_BANNER -> ButtonDefaults.buttonColors(backgroundColor = AppTheme.colors.positive)
        BannerType.NEGATIVE_BANNER -> ButtonDefaults.buttonColors(backgroundColor = AppTheme.colors.negative)
        BannerType.WARNING_BANNER -> ButtonDefaults.buttonColors(backgroundColor = AppTheme.colors.warning)
        BannerType.NEUTRAL_BANNER -> ButtonDefaults.buttonColors(backgroundColor = AppTheme.colors.neutral)
    }
}

/**
 * Returns a plain Color rather than ButtonColors; WARNING_BANNER is the only case that maps to
 * warningBorder.
 */
@Composable
fun getBannerButtonBorderColors(type: BannerType): Color {
    return when (type) {
        BannerType.POSITIVE_BANNER -> AppTheme.colors.border
        BannerType.NEGATIVE_BANNER -> AppTheme.colors.border
        BannerType.WARNING_BANNER -> AppTheme.colors.warningBorder
        BannerType.NEUTRAL_BANNER -> AppTheme.colors.border
    }
}

/**
 * Mirrors the border mapping: every case except WARNING_BANNER uses the shared content colour.
 */
@Composable
fun getBannerContentColor(type: BannerType): Color {
    return when (type) {
        BannerType.POSITIVE_BANNER -> AppTheme.colors.content
        BannerType.NEGATIVE_BANNER -> AppTheme.colors.content
        BannerType.WARNING_BANNER -> AppTheme.colors.warningContent
        BannerType.NEUTRAL_BANNER -> AppTheme.colors.content
    }
}

/**
 * Unlike the colour functions, this reads nothing from AppTheme, so its result depends only on the
 * enum value.
 */
@Composable
fun getBannerIcon(type: BannerType): IconType {
    return when (type) {
        BannerType.POSITIVE_BANNER -> IconType.CHECK_CIRCLE
        BannerType.NEGATIVE_BANNER -> IconType.XMARK_CIRCLE_FILLED
        BannerType.WARNING_BANNER -> IconType.EXCLAMATION_TRIANGLE
        BannerType.NEUTRAL_BANNER -> IconType.EXCLAMATION_CIRCLE
    }
}
