/*
 * Immutable pair of a flip flag and a rotation in degrees.
 */
package unnamed

class DisplayRotation(val isFlipped: Boolean, val rotationDegrees: Int) {
    companion object {
        val DEFAULT = DisplayRotation(false, 0)
    }
}
