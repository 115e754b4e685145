/*
 * Two constants; ordinals and entry order follow declaration order.
 */
package unnamed

enum class LinkAction {
    OPEN_LINK,
    NEXT_STEP
}
