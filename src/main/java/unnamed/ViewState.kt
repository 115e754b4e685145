/*
 * Implementers of this interface expose one read-only status of type Any, so callers must check or
 * cast it before use.
 */
package unnamed

interface ViewState {
    val status: Any
}
