/*
 * Sets up the Compose theme for the app. ProvideTheme publishes colors, dimens and shapes through
 * static composition locals and wraps the content in a MaterialTheme built from them. MainTheme
 * picks colors for a product line and dark mode, adjusts the status bar in light mode, and then
 * delegates to ProvideTheme.
 */
package unnamed

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * The default lambdas apply only when read outside any provider. Because these locals are static,
 * changing a provided value recomposes the whole content below it.
 */
val LocalColors = staticCompositionLocalOf { ColorSchemeKt2.defaultColors() }

val LocalTypography = staticCompositionLocalOf { AppDimens.defaultDimens() }

val LocalShapes = staticCompositionLocalOf { getDefaultTypography() }

@Composable
fun ProvideTheme(
    colors: ThemeColors = ColorSchemeKt2.colorsFor(
        ProductLine.AUGUST,
        isSystemInDarkTheme()
    ),
    dimens: AppSpacing = AppDimens.currentDimens(),
    shapes: AppShapes = createTypography(),
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        LocalColors provides colors,
        LocalTypography provides dimens,
        LocalShapes provides shapes
    ) {
        MaterialTheme(
            colors = colors.materialColors,
            typography = shapes.toMaterialTypography(),
            content = content
        )
    }
}

@Composable
fun MainTheme(
    isDark: Boolean = isSystemInDarkTheme(),
    productLine: ProductLine = ProductLine.AUGUST,
    content: @Composable () -> Unit
) {
    // Only light mode requests light status bar appearance; dark mode leaves the window untouched
    // here.
    if (!isDark) {
        val view = LocalView.current
        // SideEffect runs after each successful composition, so the window is never changed
        // mid-composition; the cast requires the view's context to be an Activity.
        SideEffect {
            val window = (view.context as Activity).window
            WindowCompat.getInsetsController(window, window.decorView).apply {
                isAppearanceLightStatusBars = !isDark
            }
        }
    }
    // Only colors follow the arguments; dimens and shapes keep ProvideTheme's defaults.
    ProvideTheme(
        colors = ColorSchemeKt2.colorsFor(productLine, isDark),
        content = content
    )
}
