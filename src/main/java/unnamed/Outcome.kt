/*
 * Wraps either a plain success value or a Failure holding a throwable in one untyped field, so
 * success and failure are told apart only by whether that field is a Failure.
 */
package unnamed

import java.io.Serializable

@JvmInline
value class Outcome<out T> @PublishedApi internal constructor(
    @PublishedApi internal val value: Any?
) : Serializable {

    val isSuccess: Boolean get() = value !is Failure

    val isFailure: Boolean get() = value is Failure

    /**
     * Gives the wrapped throwable for a failure and null for any success.
     */
    fun exceptionOrNull(): Throwable? =
        when (value) {
            is Failure -> value.exception
            else -> null
        }

    override fun toString(): String =
        when (value) {
            is Failure -> value.toString() // "Failure($exception)"
            else -> "Success($value)"
        }

    class Failure(
        @JvmField
        val exception: Throwable
    ) : Serializable {
        /**
         * Two failures are equal exactly when their exceptions are equal, which keeps wrapped
         * outcomes comparable.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }

    companion object
}
