/*
 * Sealed state type based on BaseState, with Empty as its singleton case.
 */
package unnamed

sealed class SealedState : BaseState() {
    object Empty : SealedState()
}
