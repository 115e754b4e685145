/*
 * Shares a thread-safe map keyed by functions, and a helper that always throws.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

@JvmField
internal val cache = ConcurrentHashMap<() -> Any?, Any>()

/**
 * Its Nothing return type lets a call stand wherever any type is expected.
 */
internal fun fail(message: String =
                    "should not be called"): Nothing = throw IllegalStateException(message.toString())
