/*
 * A bounds contract that adds start and end models and an optional transition.
 */
package unnamed

internal interface LayoutBounds : Bounded {
    val startBounds: Model

    val endBounds: Model
    val transition: Transition?
}
