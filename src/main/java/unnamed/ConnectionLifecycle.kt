/*
 * Declares paired start and stop operations for implementers to carry out.
 */
package unnamed

interface ConnectionLifecycle {
    fun start()
    fun stop()
}
