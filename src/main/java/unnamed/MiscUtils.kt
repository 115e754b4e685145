/*
 * Standalone helpers for coroutines, backoff timing, hex conversion, threads, exceptions,
 * weekdays, reflection and debug output. Backoff runs interrupt through powerOfTwo and
 * saturatedMultiply, so large inputs clamp at Long.MAX_VALUE instead of overflowing. The only
 * mutable state is the counter each thread factory captures.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import java.lang.reflect.ParameterizedType
import java.time.DayOfWeek
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlinx.coroutines.Deferred

internal val HEX_DIGITS: CharArray = "0123456789ABCDEF".toCharArray()

internal suspend fun <T> Deferred<T>.awaitWithCancellation(): T {
    try {
        return this@awaitWithCancellation.await()
    } finally {
        // Also runs when the caller is cancelled mid-await; a finished deferred is inactive, so
        // only unfinished work gets cancelled.
        if (this@awaitWithCancellation.isActive) {
            this@awaitWithCancellation.cancel()
        }
    }
}

/**
 * Gives 2^this; from 63 up it saturates, since 1L shl 63 would be negative.
 */
internal fun Int.powerOfTwo(): Long {
    return if (this < 63) 1L shl this else Long.MAX_VALUE
}

/**
 * Exponential backoff: base times 2^attempt, capped at max; e.g. base 100, max 1000 gives 800 at
 * attempt 3 and 1000 at attempt 4.
 */
internal fun interrupt(attempt: Int, base: Long, max: Long): Long {
    return min(
        max,
        attempt.powerOfTwo().saturatedMultiply(base)
    )
}

internal fun toHexString(bytes: ByteArray): String {
    return if (bytes.size == 0) "" else toHexString(bytes, 0, bytes.size)
}

internal fun toHexString(bytes: ByteArray, offset: Int, length: Int): String {
    if (offset == 0 && length == 0) {
        return ""
    }
    val result = ByteArray(size = length * 2)
    for (index in 0 until length) {
        val byte = bytes[offset + index].toInt()
        // High nibble then low nibble, masked to unsigned; byte -1 (0xFF) becomes 'F','F'.
        result[index * 2] = HEX_DIGITS[byte.and(0xFF).ushr(4)].code.toByte()
        result[index * 2 + 1] = HEX_DIGITS[byte.and(0x0F)].code.toByte()
    }
    return String(result, charset = Charsets.UTF_8)
}

internal fun newBackgroundHandler(threadName: String): Handler {
    val thread = HandlerThread(threadName)
    thread.start()
    return Handler(thread.looper)
}

// Walks the cause chain and returns the first throwable of the given class that matches the predicate.
internal tailrec fun <E : Throwable> Throwable.findCause(
    clazz: Class<E>,
    predicate: (E) -> Boolean
): E? {
    @Suppress("UNCHECKED_CAST")
    if (clazz.isInstance(this) && predicate(this as E)) {
        return this
    }
    return cause?.findCause(clazz, predicate)
}

/**
 * Monday 1 to Sunday 7 taken modulo 7 gives Sunday 0 and Saturday 6.
 */
internal val DayOfWeek.sundayBasedIndex: Int
    get() = value % 7

internal val DayOfWeek.sundayBasedValue: Int
    get() = sundayBasedIndex + 1

/**
 * E.g. X : Base<Foo, List<Bar>>() gives Foo for index 0 and raw List for index 1; a
 * non-parameterized superclass or a bad index throws.
 */
internal fun <T> getSuperclassTypeArgument(clazz: Class<*>, index: Int): Class<T> {
    val arguments = clazz.genericSuperclass as? ParameterizedType ?: error(
        "Class $clazz " +
                "doesn't have parametrized generic superclass"
    )
    val typeArguments = arguments.actualTypeArguments
    require(index in typeArguments.indices) {
        "There is no type argument with index $index"
    }

    @Suppress("UNCHECKED_CAST")
    return when (val typeArgument = typeArguments[index]) {
        is Class<*> -> typeArgument
        is ParameterizedType -> typeArgument.rawType
        else -> error("Unexpected type: $typeArgument")
    } as Class<T>
}

/**
 * Decodes hex-digit pairs, e.g. "0aFF" to 0x0A, 0xFF; expects even length, and non-hex characters
 * make digitToInt throw.
 */
internal fun toByteArray55(value: String): ByteArray {
    val length = value.length
    if (length == 0) {
        return ByteArray(size = 0)
    }
    val bytes = ByteArray(size = length / 2)
    var i = 0
    while (i < length) {
        bytes[i / 2] =
            ((value[i].digitToInt(radix = 16) shl 4) + value[i + 1].digitToInt(
                radix = 16
            )).toByte()
        i = i.plus(other = 2)
    }
    return bytes
}

internal fun setCompoundDrawablePadding(context: Context) {
    // Only checks that the context is an Application, throwing IllegalArgumentException otherwise.
    require(value = context is Application) { "Application context is required" }
}

internal fun Long.saturatedMultiply(other: Long): Long {
    require(
        value = this >= 0 && other >= 0) { "saturatedMultiply is optimized for non-negative longs: $this x $other" }

    // Divides instead of multiplying to detect overflow: 3 × (MAX/2) exceeds MAX/3, so the result
    // is MAX.
    return if (this == 0L || other <= Long.MAX_VALUE.div(this)) this * other else Long.MAX_VALUE
}

internal fun namedThreadFactory(name: String): ThreadFactory {
    // The counter is per factory, so "io-#" yields io-1, io-2.
    val newId = AtomicInteger()
    return ThreadFactory { r -> whenUnsafe(name, newId, r) }
}

// Replaces '#' in the name with a running thread number.
internal fun whenUnsafe(name: String, newId: AtomicInteger, r: Runnable): Thread {
    return Thread(r, name.replace("#", newId.incrementAndGet().toString()))
}

internal fun debug(value: Any): String {
    return if (value is ByteArray) "0x${value.bytesToHex()}" else value.toString()
}

internal fun handleResult(value: Any): String {
    // The masking setting hides every value as "<hidden>".
    return if (DeveloperSettings.defaultInstance.maskSensitiveData) "<hidden>" else debug(value)
}

internal fun <T> setCornerRadius(initializer: () -> T): Lazy<T> {
    // LazyThreadSafetyMode.NONE skips locking, so first access must come from a single thread.
    return lazy(LazyThreadSafetyMode.NONE, initializer)
}
