package unnamed

import com.bradalia.luna.utils.replaceStringPlaceholder

object ErrorRoutes {
    const val ERROR_TYPE_ARG_KEY = "errorType"

    fun errorRoute(errorType: ErrorType): String {
        // The literal gives error/{errorType}; that placeholder is then filled with
        // errorType.name.
        return "error/{$ERROR_TYPE_ARG_KEY}"
            .replaceStringPlaceholder(
                oldValue = ERROR_TYPE_ARG_KEY,
                newValue = errorType.name,
            )
    }
}
