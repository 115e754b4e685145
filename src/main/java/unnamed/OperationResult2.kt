/*
 * Sealed result with a success flag; only Success sets it true.
 */
package unnamed

sealed class OperationResult2(val success: Boolean) {

    object Success : OperationResult2(true)
    object Empty : OperationResult2(false)
    class Error(val error: String) : OperationResult2(false)
}
