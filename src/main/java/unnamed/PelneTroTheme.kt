package unnamed

/** The design system's name for the app theme's values, [AppTheme]. */
typealias PelneTroTheme = AppTheme
