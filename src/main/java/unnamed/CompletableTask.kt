/*
 * Lets a job be finished either normally or with a failure.
 */
package unnamed

internal interface CompletableTask : Job2 {
    fun complete(): Boolean

    fun completeExceptionally(exception: Throwable): Boolean
}
