/*
 * Three product kinds; their ordinals follow the declared order, starting at zero.
 */
package unnamed

enum class ProductType2 {
    VENUS,
    DOORBELL,
    LOCK
}
