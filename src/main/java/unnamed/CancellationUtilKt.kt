package unnamed

import java.util.concurrent.CancellationException

/**
 * Creates a [CancellationException] with the provided [message] and [cause].
 *
 * This is a simple builder function that can be used to replace:
 *
 * ```kotlin
 * CancellationException(message).apply { initCause(cause) }
 * ```
 */
public fun cancellationWithCause(message: String?, cause: Throwable?): CancellationException =
    CancellationException(message).apply { initCause(cause) }
