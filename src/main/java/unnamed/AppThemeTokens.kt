/*
 * Gives AppTheme a second name, AppThemeTokens, for its callers.
 */
package unnamed

typealias AppThemeTokens = AppTheme
