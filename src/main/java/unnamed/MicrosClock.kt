/*
 * Returns wall-clock milliseconds times 1000, which gives microsecond units at millisecond
 * resolution.
 */
package unnamed

object MicrosClock : TimestampSource {
    override fun getTimeMillis(): Long = System.currentTimeMillis() * 1000
}
