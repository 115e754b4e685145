/*
 * Builds navigation route strings: one fixed route, and two templates whose {entryCode} or
 * {errorType} placeholder is filled through replaceStringPlaceholder, the error route using
 * errorType.name.
 */
package unnamed


object NavRoutes {
    val createEntryCodeRoute: String
        get() = "createEntryCode"

    fun createEntryCodeSuccessRoute(entryCode: String): String {
        return "createEntryCodeSuccess?entryCode={entryCode}".replaceStringPlaceholder(
            placeholder = "entryCode",
            value = entryCode
        )
    }

    fun errorRoute(errorType: ErrorType): String {
        return "error/{errorType}".replaceStringPlaceholder(
            placeholder = "errorType",
            value = errorType.name
        )
    }
}
