package unnamed

/** The callers' second name for [AppTheme]. */
typealias AppThemeInstance = AppTheme
