package unnamed

object ErrorRouteBuilder {
    fun errorRoute(
        errorType: SetupError,
        retryAction: String? = null,
        isExternalDevice: Boolean = false,
        showHelp: Boolean = true,
    ): String {
        // Placeholder names must match the keys passed below; retryAction is the only query
        // parameter and may be null.
        return "error/{errorType}/{externalDevice}/{showHelp}?retryAction={retryAction}"
            .withStringArgument("errorType", errorType.name)
            .withBooleanArgument("externalDevice", isExternalDevice)
            .withBooleanArgument("showHelp", showHelp)
            .withOptionalArgument("retryAction", retryAction)
    }
}
