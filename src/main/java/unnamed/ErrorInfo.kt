/*
 * Describes an outcome that may be an error, with an optional message.
 */
package unnamed

interface ErrorInfo {
    val isError: Boolean
    val errorMessage: String?
}
