/*
 * Three network failure kinds; each constant's ordinal follows its declaration order.
 */
package unnamed

enum class NetworkFailure {
    BAD_REQUEST,
    NO_NETWORK,
    OTHER
}
