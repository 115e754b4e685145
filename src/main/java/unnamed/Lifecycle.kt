/*
 * Declares a pair of no-argument calls, start and stop, for implementers.
 */
package unnamed

interface Lifecycle {
    fun start()

    fun stop()
}
