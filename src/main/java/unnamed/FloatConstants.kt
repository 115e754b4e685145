/*
 * Exposes Float.NaN through a getter on a singleton object.
 */
package unnamed

object FloatConstants {
    val NaN: Float
        get() = Float.NaN
}
