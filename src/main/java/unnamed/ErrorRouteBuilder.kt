package unnamed

import com.bradalia.luna.utils.replacePlaceholder

object ErrorRouteBuilder {
    fun errorRoute(
        errorType: SetupError,
        retryAction: String? = null,
        isExternalDevice: Boolean = false,
        showHelp: Boolean = true,
    ): String {
        // Placeholder names must match the keys passed below; retryAction is the only query
        // parameter; a null one is left empty (the error route reads blank as no retry).
        return "error/{errorType}/{externalDevice}/{showHelp}?retryAction={retryAction}"
            .replacePlaceholder("errorType", errorType.name)
            .replacePlaceholder("externalDevice", isExternalDevice)
            .replacePlaceholder("showHelp", showHelp)
            .replacePlaceholder("retryAction", retryAction.orEmpty())
    }
}
