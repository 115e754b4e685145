/*
 * Builds an AppShapes value from sixteen AppTypography styles plus a default Material Typography;
 * getDefaultTypography only delegates to createTypography.
 */
package unnamed

import androidx.compose.material.Typography

fun getDefaultTypography(): AppShapes {
    return createTypography()
}

/**
 * Arguments bind by position, so their order decides which slot gets each style; each call builds
 * a new instance.
 */
fun createTypography() = AppShapes(
    AppTypography.displayLarge,
    AppTypography.displayMedium,
    AppTypography.displaySmall,
    AppTypography.headlineLarge,
    AppTypography.headlineMedium,
    AppTypography.titleLarge,
    AppTypography.titleMedium,
    AppTypography.labelSmallEmphasized,
    AppTypography.titleSmall,
    AppTypography.bodyLarge,
    AppTypography.bodyMedium,
    AppTypography.bodySmall,
    AppTypography.labelSmall,
    AppTypography.bodyLargeEmphasized,
    AppTypography.bodyMediumTracked,
    AppTypography.labelLargeEmphasized,
    Typography()
)
