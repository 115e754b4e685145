/*
 * A clock that reads System.nanoTime, which is meaningful only for elapsed intervals, not
 * wall-clock time.
 */
package unnamed

object NanoTimeClock : Clock() {
    override fun read(): Long {
        return System.nanoTime()
    }
}
