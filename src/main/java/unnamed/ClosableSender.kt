package unnamed

/**
 * Accepts elements of type [E] and can be closed.
 */
interface ClosableSender<in E> {
    fun C(): Boolean

    fun t(handler: (cause: Throwable?) -> Unit)

    /**
     * Non-suspending send; y is the suspending one.
     */
    fun u(element: E): Any

    suspend fun y(element: E)

    /**
     * Closes this instance, optionally with a [cause].
     */
    fun close(cause: Throwable? = null): Boolean

}
