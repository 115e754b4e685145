/*
 * Builds navigation route strings for error screens, keyed by error type.
 */
package unnamed

object ErrorRoutes {
    const val ERROR_TYPE_ARG_KEY = "errorType"

    fun errorRoute(errorType: ErrorType): String {
        // Fills the errorType placeholder with the enum constant's name.
        return "error/{$ERROR_TYPE_ARG_KEY}"
            .replaceStringPlaceholder(
                placeholder = ERROR_TYPE_ARG_KEY,
                value = errorType.name,
            )
    }
}
