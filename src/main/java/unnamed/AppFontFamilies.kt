/*
 * Holds the app's two font families built from font resources, marked immutable so Compose can
 * treat them as stable.
 */
package unnamed

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

@Immutable
object AppFontFamilies {
    /**
     * A Font given no weight defaults to FontWeight.Normal, so the regular resource serves
     * normal-weight text.
     */
    val primaryFontFamily: FontFamily = FontFamily(
        Font(resId = FontResources.primaryRegular),
        Font(resId = FontResources.primaryBold, weight = FontWeight.Bold),
        Font(resId = FontResources.primaryLight, weight = FontWeight.Light),
        Font(resId = FontResources.primaryThin, weight = FontWeight.Thin),
        Font(resId = FontResources.primarySemiBold, weight = FontWeight.SemiBold),
    )

    val secondaryFontFamily: FontFamily = FontFamily(
        Font(resId = FontResources.secondaryRegular),
        Font(resId = FontResources.secondaryMedium, weight = FontWeight.Medium),
    )
}
