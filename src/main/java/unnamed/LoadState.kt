/*
 * Four constants: IDLE, PROCESSING, and the outcomes SUCCESS and FAILURE.
 */
package unnamed

enum class LoadState {
    IDLE, PROCESSING, SUCCESS, FAILURE
}
