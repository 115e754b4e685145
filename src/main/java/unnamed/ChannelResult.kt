package unnamed

/**
 * A successful value is stored directly in holder. Only failures use the Failed or Closed marker
 * objects.
 */
@JvmInline
value class ChannelResult<out T>(
    /**
     * Holds the internal state of the result:
     * * any other value is the successful result itself;
     * * [Failed] means no value was passed into the result;
     * * [Closed] means no value was passed into the result, and [Closed.cause] holds the close cause.
     */
    @PublishedApi
    internal val holder: Any?
) {
    /**
     * Returns `true` if this instance represents a successful operation.
     */
    val isSuccess: Boolean get() = holder !is Failed

    /**
     * Returns `true` if this instance represents a failed operation, closed or not.
     */
    val isFailure: Boolean get() = holder is Failed

    /**
     * Returns `true` if this instance represents a closed channel.
     */
    val isClosed: Boolean get() = holder is Closed

    /**
     * Returns the encapsulated value on success or `null` on failure.
     */
    @Suppress("UNCHECKED_CAST")
    fun getOrNull(): T? = if (holder is Failed) null else holder as T

    /**
     * Returns the close cause if this instance represents a closed channel, `null` otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    fun exceptionOrNull(): Throwable? = if (holder is Closed) holder.cause else null

    /**
     * Returns the encapsulated value on success. On failure, throws the close cause if there is one,
     * or [IllegalStateException] otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    fun getOrThrow(): T {
        // Closed extends Failed, so this branch covers both. A close cause is rethrown as is; a
        // plain failure or a normal close throws IllegalStateException.
        if (holder is Failed) {
            (holder as? Closed)?.cause?.let { throw it }
            throw IllegalStateException("Trying to call 'getOrThrow' on a failed channel result: $holder")
        }
        return holder as T
    }

    override fun toString(): String =
        if (holder is Closed) holder.toString() else "Value($holder)"

    internal open class Failed {
        override fun toString(): String = "Failed"
    }

    internal class Closed(
        /**
         * `null` if the channel was closed normally, otherwise the exception it was closed with.
         */
        @JvmField
        val cause: Throwable?
    ) : Failed() {
        /**
         * Results closed with the same cause compare equal; two normal closes, both with null
         * causes, are also equal.
         */
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause

        override fun hashCode(): Int = cause?.hashCode() ?: 0

        override fun toString(): String = "Closed($cause)"
    }

    companion object {
        /**
         * All plain failures share this one instance. Failed does not override equals, so these
         * failures are equal by identity.
         */
        private val failed = Failed()

        @PublishedApi
        internal fun <E> success(value: E): ChannelResult<E> = ChannelResult(value)

        @PublishedApi
        internal fun <E> failure(): ChannelResult<E> = ChannelResult(failed)

        @PublishedApi
        internal fun <E> closed(cause: Throwable?): ChannelResult<E> = ChannelResult(Closed(cause))
    }
}
