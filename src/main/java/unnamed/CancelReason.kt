/*
 * Enumerates cancel reasons; user cancellation is the only declared constant.
 */
package unnamed

enum class CancelReason {
    USER_CANCELED,
}
