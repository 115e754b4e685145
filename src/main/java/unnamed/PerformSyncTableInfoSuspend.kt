/*
 * Sets the d field of the given j8e to the current time in milliseconds.
 */
package unnamed

class PerformSyncTableInfoSuspend(
    val remoteTimestamp: j8e
) {
    fun invokeSuspend() {
        this.remoteTimestamp.d = System.currentTimeMillis()
    }
}
