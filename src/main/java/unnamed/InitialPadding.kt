/*
 * Immutable holder of four integer padding values, one for each side.
 */
package unnamed

data class InitialPadding(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
)
