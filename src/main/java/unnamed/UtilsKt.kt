package unnamed

import biweekly.util.DayOfWeek as BiweeklyDayOfWeek
import com.github.michaelbull.retry.ContinueRetrying
import com.github.michaelbull.retry.StopRetrying
import com.github.michaelbull.retry.policy.RetryPolicy
import com.github.michaelbull.retry.policy.limitAttempts
import com.github.michaelbull.retry.policy.plus
import com.bradalia.luna.exception.NetworkException
import com.bradalia.luna.utils.toHexString
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.communication.exception.DeviceConnectionAttemptException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.UnknownHostException
import java.security.MessageDigest
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.EnumSet
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

/**
 * Never throws for a failed source: any error becomes Err, except ordinary cancellation, which is
 * rethrown below.
 */
suspend inline fun <T> SingleSource<T>.awaitResult(): Result<T, Throwable> = try {
    Ok(awaitSingle())
} catch (e: Throwable) {
    when {
        // TimeoutCancellationException is a CancellationException, so it must be singled out here
        // to be reported as Err rather than cancelling the caller.
        e !is CancellationException || e is TimeoutCancellationException -> {
            ErrResult(e)
        }
        else -> {
            // let the cancellation run its course
            throw e
        }
    }
}

/**
 * Retry policy for device commands, limited to [maxAttempts]. A failure caused by a
 * [DeviceConnectionAttemptException] gets [StopRetrying] when [retryOnConnectionAttempts]
 * is set; any other failure gets [ContinueRetrying].
 */
fun commandRetryPolicy(
    maxAttempts: Int = 3,
    retryOnConnectionAttempts: Boolean = true
): RetryPolicy<DeviceCommandException> {
    return limitAttempts(maxAttempts) + {
        if (
            retryOnConnectionAttempts &&
            reason.findCause(DeviceConnectionAttemptException::class.java) { true } != null
        ) {
            StopRetrying
        } else {
            ContinueRetrying
        }
    }
}

fun DayOfWeek.toBiweeklyDayOfWeek(): BiweeklyDayOfWeek {
    return when (this) {
        DayOfWeek.MONDAY -> BiweeklyDayOfWeek.MONDAY
        DayOfWeek.TUESDAY -> BiweeklyDayOfWeek.TUESDAY
        DayOfWeek.WEDNESDAY -> BiweeklyDayOfWeek.WEDNESDAY
        DayOfWeek.THURSDAY -> BiweeklyDayOfWeek.THURSDAY
        DayOfWeek.FRIDAY -> BiweeklyDayOfWeek.FRIDAY
        DayOfWeek.SATURDAY -> BiweeklyDayOfWeek.SATURDAY
        DayOfWeek.SUNDAY -> BiweeklyDayOfWeek.SUNDAY
    }
}

fun Set<DayOfWeek>.toBiweeklyDayOfWeeks(): Set<BiweeklyDayOfWeek> {
    // EnumSet iterates in enum declaration order whatever the input order, and empty input gives
    // an empty set.
    val set = EnumSet.noneOf(BiweeklyDayOfWeek::class.java)
    for (day in this) {
        set.add(day.toBiweeklyDayOfWeek())
    }
    return set
}

fun BiweeklyDayOfWeek.toJavaDayOfWeek(): DayOfWeek {
    return when (this) {
        BiweeklyDayOfWeek.SUNDAY -> DayOfWeek.SUNDAY
        BiweeklyDayOfWeek.MONDAY -> DayOfWeek.MONDAY
        BiweeklyDayOfWeek.TUESDAY -> DayOfWeek.TUESDAY
        BiweeklyDayOfWeek.WEDNESDAY -> DayOfWeek.WEDNESDAY
        BiweeklyDayOfWeek.THURSDAY -> DayOfWeek.THURSDAY
        BiweeklyDayOfWeek.FRIDAY -> DayOfWeek.FRIDAY
        BiweeklyDayOfWeek.SATURDAY -> DayOfWeek.SATURDAY
    }
}

fun Set<BiweeklyDayOfWeek>.toJavaDayOfWeeks(): Set<DayOfWeek> {
    // Same as above: EnumSet iterates in declaration order, and empty input gives an empty set.
    val set = EnumSet.noneOf(DayOfWeek::class.java)
    for (biweeklyDayOfWeek in this) {
        set.add(biweeklyDayOfWeek.toJavaDayOfWeek())
    }
    return set
}

/**
 * Converts to an Instant at the given zone
 */
fun LocalDateTime.toInstantInZone(timeZone: ZoneId): Instant {
    // For a time inside a daylight-saving gap, java.time shifts it forward by the gap length; in
    // an overlap it takes the earlier offset.
    return atZone(timeZone).toInstant()
}

/**
 * If the receiver is or contains a [NetworkException] or an [UnknownHostException], returns
 * that exception; null otherwise.
 */
fun Throwable.asNetworkException(): Exception? {
    // NetworkException is looked for first, so it wins when both kinds appear.
    return findCause(NetworkException::class.java) { true }
        ?: findCause(UnknownHostException::class.java) { true }
}

/**
 * Returns generic type argument for the class's [superclass][Class.getSuperclass], if it is present.
 * Otherwise throws an exception.
 *
 * @throws IllegalStateException if superclass does not contain parametrized generic type
 * @throws IllegalArgumentException if [index] is a bad out of bounds index
 * @throws IllegalStateException if element of superclass' actual type arguments is in unexpected format
 */
fun <T : Any> getSuperclassGenericTypeArgument(
        clazz: Class<*>,
        index: Int
): Class<T> {
    // Only the direct superclass is examined; generic interfaces and a raw superclass are not
    // used.
    val parametrizedSuperclass: ParameterizedType = clazz.genericSuperclass as? ParameterizedType
            ?: error("Class $clazz doesn't have parametrized generic superclass")
    val genericTypeArguments: Array<Type> = parametrizedSuperclass.actualTypeArguments
    // Checked up front so a bad index fails with IllegalArgumentException rather than an array
    // index error.
    require(index in 0..genericTypeArguments.lastIndex) { "There is no type argument with index $index" }

    @Suppress("UNCHECKED_CAST")
    return when (val typeArgument: Type = genericTypeArguments[index]) {
        is Class<*> -> typeArgument as Class<T>
        is ParameterizedType -> typeArgument.rawType as Class<T>
        else -> error("Unexpected type: $typeArgument")
    }
}

/**
 * Creates a SHA-256 hash of the string with the [salt]. By default this is [SessionIds.hashedSessionId].
 */
fun String.hashWithSalt(salt: String = SessionIds.getHashedSessionId()): String {
    // The salt is appended after the string before hashing; Kotlin's toByteArray encodes as UTF-8.
    return MessageDigest.getInstance("SHA-256")
        .digest((this + salt).toByteArray())
        .toHexString()
}

fun String?.orDefault(value: String): String {
    // An empty string is replaced too, not only null.
    return if (this.isNullOrEmpty()) {
        value
    } else {
        this
    }
}
