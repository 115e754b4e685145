package unnamed

import androidx.compose.runtime.Composable

/** The design system's name for the app theme's values, [AppTheme]. */
typealias PelneTroTheme = AppTheme

/** The design system's name for the app theme's content wrapper, [AppTheme]. */
@Composable
fun PelneTroTheme(content: @Composable () -> Unit) = AppTheme(content)
