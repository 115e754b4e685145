/*
 * Exposes coroutine internal class names and an empty stack trace element; each name is resolved
 * once, at first use, and backed by a literal fallback.
 */
package unnamed

internal object StackTraceSupport {

    val emptyStackTraceElement = mt0().a()
    val baseContinuationClassName: String
        get() = baseContinuationImplClassName
    val stackTraceRecoveryClassName: String
        get() = stackTraceRecoveryClassNameBytes

    /**
     * Returns the given exception unchanged, keeping its static type.
     */
    public fun <E : Throwable> unwrapException(exception: E): E {
        return exception
    }
}

// Falls back to the known class names when the lookup fails
private val baseContinuationImplClassName: String =
    runCatching { BaseContinuationImpl::class.java.canonicalName }
        .getOrDefault("kotlin.coroutines.jvm.internal.BaseContinuationImpl")

/**
 * When the class is on the classpath, Class.forName yields its canonical name, which matches the
 * fallback literal.
 */
private val stackTraceRecoveryClassNameBytes: String =
    runCatching { Class.forName("kotlinx.coroutines.internal.StackTraceRecoveryKt").canonicalName }
        .getOrDefault("kotlinx.coroutines.internal.StackTraceRecoveryKt")
