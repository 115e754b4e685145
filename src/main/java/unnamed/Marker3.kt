/*
 * Makes all Marker3 instances equal to one another, sharing one hash code.
 */
package unnamed

class Marker3 {
    override fun equals(other: Any?): Boolean {
        return other is Marker3
    }

    override fun hashCode(): Int {
        return Marker3::class.hashCode()
    }
}
